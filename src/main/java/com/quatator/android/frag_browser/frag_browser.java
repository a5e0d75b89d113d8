/*
 * Hosts the in-app browser fragment. onCreateView inflates the layout and hands its containers, a
 * loading view, the shared list_webview list and this fragment (as callback) to web_view_setting,
 * with Instagram's home page as the start URL. As the clint_interface, it receives per-page
 * callbacks by position (title, icon, progress) and requests to download a single video, a single
 * image or a whole profile. Each download request is forwarded on the UI thread to a
 * SheetDialogDownloadAll bottom sheet. The fragment registers itself with MainActivity in onResume
 * and clears that registration in onStop, so the activity holds it only between those two calls.
 */
package com.quatator.android.frag_browser;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quatator.android.R;
import com.quatator.android.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class frag_browser extends Fragment implements clint_interface {
    /**
     * Static, so this record of enqueued URLs is shared by every instance and outlives the
     * fragment. download() adds to it and getList() exposes it; nothing in this class removes
     * entries.
     */
    public static final ArrayList<String> downloadlist = new ArrayList<>();
    private ViewGroup videoLayout;
    /**
     * Per-page entries, indexed by the pos value each callback receives. This same list is handed
     * to web_view_setting in onCreateView.
     */
    private List<list_webview> list_webview = new ArrayList<>();
    private View loadingView;
    private ProgressBar progressbar;
    private View rootView;
    private RelativeLayout nonVideoLayout;
    private api_browser api;
    /**
     * Index of the page that the progress bar and back navigation act on; nothing in this class
     * changes it from 0.
     */
    private int current_webview_pos = 0;
    /**
     * Profile-wide download sheet, kept as a field so pass_data and finish_pass can feed the sheet
     * that download_all_video_profile opened. The single-item downloads use their own local sheets
     * instead.
     */
    private SheetDialogDownloadAll sheetDialogDownloadAll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        rootView = inflater.inflate(R.layout.frag_browser, container, false);
        nonVideoLayout = rootView.findViewById(R.id.nonVideoLayout);
        videoLayout = rootView.findViewById(R.id.videoLayout);
        loadingView = getLayoutInflater().inflate(R.layout.view_load_vedio,null);
        progressbar = rootView.findViewById(R.id.progressBar);
        // The constructed object is not stored. This fragment is passed as the callback and
        // Instagram's home page as the start URL; the last two arguments are passed as false and
        // null.
        new web_view_setting(getActivity(),nonVideoLayout,videoLayout,loadingView,list_webview,this,"https://www.instagram.com/",false,null);

        return rootView;
    }

    @Override
    public void onReceivedTitle(String name, int pos) {

        try {
            // An out-of-range position, for example pos 3 with two entries, throws, and the empty
            // catch drops the title silently.
            list_webview.get(pos).setName(name);

        }catch (Exception e){}

    }

    @Override
    public void onReceivedIcon(Bitmap icon, int pos) {

        try {
            // Same as onReceivedTitle: an out-of-range position is silently ignored.
            list_webview.get(pos).setBitmap(icon);

        }catch (Exception e){}


    }

    @Override
    public boolean onBackpress() {

        // Returns true when the current page consumed the back press by going back in its own
        // history, and false so the caller handles it otherwise.
        if (list_webview.get(current_webview_pos).getWv().canGoBack()) {
            list_webview.get(current_webview_pos).getWv().goBack();

            return true;
        } else
            return false;
    }


    @Override
    public void onStop() {
        super.onStop();
        // getActivity() is null once the fragment is detached. The cast assumes the host is
        // MainActivity, and this undoes the registration made in onResume.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setClint_interface(null);
        }
        Log.e("afdfdfddf","frag_browser on_stop");

    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-registers on every resume, so MainActivity points at this fragment again after each
        // onStop cleared it.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setClint_interface(this);
        }
        Log.e("afdfdfddf","frag_browser onResume");



    }

    @Override
    public void on_progrees_change(int pos, int progrees) {
        // Only the current page drives the bar, and only while its index is within the list.
        // Progress 40 shows the bar at 40; exactly 100 hides it.
        if (pos == current_webview_pos && current_webview_pos < list_webview.size()) {
            if (progrees != 100) {
                progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(progrees);

            } else {
                progressbar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void goBack() {
        // Delegates to go_back, which, unlike onBackpress, does not report whether anything
        // happened.
        go_back();
    }

    @Override
    public void download_video(String video_path,String post_link,String img_preview) {
        Log.e("afvvfva","video_path = "+video_path);
        // java_sc calls this from a @JavascriptInterface method, which runs off the main thread,
        // so showing the sheet is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new local sheet, separate from the sheetDialogDownloadAll field, which this
                // download never touches.
                SheetDialogDownloadAll sheetDialogDownloadAll = new SheetDialogDownloadAll();
                sheetDialogDownloadAll.show(getActivity().getSupportFragmentManager(), sheetDialogDownloadAll.getTag());
                // Polling runs on its own thread so the UI thread is not blocked while the dialog
                // is created. There is no timeout: the thread keeps polling once per second until
                // check_created() returns true. The activity is kept, since the fragment may be
                // detached by then.
                Activity activity = getActivity();
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        // wait until the sheet dialog has been created
                        while (sheetDialogDownloadAll.check_created()==false) {
                            Log.e("csdcsdsd","sleep");

                            try {
                                sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.e("csdcsdsd","start");


                        // Adding the item and starting the download happen on the UI thread, and
                        // only after check_created has returned true.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The preview image goes in the first slot, the cleaned video URL
                                // in the third, and the fifth flag is true; download_image builds
                                // its item with the fifth flag set to false.
                                AllPostModel video_data_from_video_image = new AllPostModel(img_preview,"",video_path,post_link,true,false,null,true);
                                sheetDialogDownloadAll.add_to_list(video_data_from_video_image);
                                Log.e("csdcsdsd","addedd");

                                sheetDialogDownloadAll.start_download(false);
                                Log.e("csdcsdsd","finish");

                            }
                        });
                    }
                }.start();
            }
        });

    }

    @Override
    public void download_image(String image_path, String post_link) {
        Log.e("afvvfva","img_path = "+image_path);
        // Same flow as download_video: show a new sheet, poll check_created once a second on a
        // worker thread, then add one item and start downloading on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SheetDialogDownloadAll sheetDialogDownloadAll = new SheetDialogDownloadAll();
                sheetDialogDownloadAll.show(getActivity().getSupportFragmentManager(), sheetDialogDownloadAll.getTag());
                Activity activity = getActivity();
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        // wait until the sheet dialog has been created
                        while (sheetDialogDownloadAll.check_created()==false) {
                            Log.e("csdcsdsd","sleep");
                            try {
                                sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.e("csdcsdsd","start");


                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Here the image URL takes the first slot, the third slot is empty
                                // and the fifth flag is false, unlike the video item.
                                AllPostModel data = new AllPostModel(image_path,"","",post_link,false,false,null,true);
                                sheetDialogDownloadAll.add_to_list(data);
                                Log.e("csdcsdsd","addedd");

                                sheetDialogDownloadAll.start_download(false);
                                Log.e("csdcsdsd","finish");

                            }
                        });
                    }
                }.start();
            }
        });

    }

    @Override
    public void disaple_or_active_js() {
        // Reloads every page that has a URL, except pages under Facebook's messages path. Pages
        // whose URL is null, meaning nothing has loaded yet, are skipped, and an exception from
        // one page does not stop the loop.
        for (int i = 0; i < list_webview.size(); i++) {
            String url = list_webview.get(i).getWv().getUrl();
            if (url != null) {
                try {
                    if (url.startsWith("https://www.facebook.com/messages/t/")==false) {
                        list_webview.get(i).getWv().reload();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void download_all_video_profile(String link_account) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A new api_browser replaces any earlier one on each request, so get_more_posts
                // always continues the most recent profile.
                api = new api_browser(getActivity(), frag_browser.this);
                // The query string is appended to the account URL exactly as received; for
                // example, '/name/' becomes '/name/?__a=1&__d=dis'.
                api.download_all_profile(link_account + "?__a=1&__d=dis");

                // Any earlier profile sheet is dismissed and dropped first, so only one is tracked
                // at a time and pass_data and finish_pass always target the newest one.
                if (sheetDialogDownloadAll != null) {
                    sheetDialogDownloadAll.dismiss();
                    sheetDialogDownloadAll = null;
                }

                sheetDialogDownloadAll = new SheetDialogDownloadAll();
                sheetDialogDownloadAll.show(getActivity().getSupportFragmentManager(), sheetDialogDownloadAll.getTag());
                // Gives the sheet this fragment as its clint_interface after it has been shown.
                sheetDialogDownloadAll.clint_interface = frag_browser.this;

            }
        });
    }



    @Override
    public void pass_data(AllPostModel data) {
        Log.e("api_page", "get_pass");
        // Results that arrive while the fragment is detached are dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Items that arrive before the sheet's dialog is showing, or after it is
                    // dismissed or being removed, are discarded, not queued.
                    if (sheetDialogDownloadAll != null) {
                        if (sheetDialogDownloadAll.getDialog() != null) {
                            if (sheetDialogDownloadAll.getDialog().isShowing() && sheetDialogDownloadAll.isRemoving() == false) {

                                sheetDialogDownloadAll.add_to_list(data);

                            }
                        }

                    }
                }
            });
        }
    }

    @Override
    public void finish_pass(String userName) {
        Log.e("api_page", "finish_pass");
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (sheetDialogDownloadAll != null) {
                        if (sheetDialogDownloadAll.getDialog() != null) {
                            // Same guards as pass_data; refresh_data receives the user name only
                            // while the sheet is showing and not being removed.
                            if (sheetDialogDownloadAll.getDialog().isShowing() && sheetDialogDownloadAll.isRemoving() == false) {

                                sheetDialogDownloadAll.refresh_data(userName);
                                Log.e("api_page", "finish_and_refresh_in_frag");


                            }
                        }

                    }
                }
            });
        }
    }

    @Override
    public void get_more_posts() {
        // Uses the api_browser created by the last download_all_video_profile call.
        api.get_next_data();
    }


    public ArrayList<String> getList() {
        // Returns the static list itself, so callers share and can change the same state that
        // download() checks.
        return downloadlist;
    }

    /**
     * type is appended to the file name as given, so it should include its dot. For example, time
     * 12345 and type '.mp4' give Allsocial-12345.mp4 in the public Downloads directory.
     */
    public void download(String path, String type) {
        Log.e("pathvideo", path + "");
        try {
            DownloadManager.Request request = new DownloadManager.Request
                    (Uri.parse(path));
            // The current time in milliseconds makes each file name distinct, even for the same
            // URL.
            long time = System.currentTimeMillis();
            request.allowScanningByMediaScanner();
            // Allows the download over both Wi-Fi and mobile data.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Allsocial-" + time + type);
            if (getActivity() != null) {
                DownloadManager manager = (DownloadManager)
                        getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                // Duplicates are found by exact string match, so the same media with a different
                // query parameter counts as new.
                if (downloadlist.contains(path)) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity().getApplicationContext(), "The Video is Already Downloading", Toast.LENGTH_LONG).show();

                    }
                } else {
                    // The path is added once enqueue succeeds. If enqueue throws, it stays
                    // unlisted, so a later attempt is not refused.
                    manager.enqueue(request);
                    // The URL is recorded only after enqueue succeeds. If enqueue throws, the URL
                    // stays unlisted and a later attempt is not refused.
                    downloadlist.add(path);

                    if (getActivity() != null) {
                        Toast.makeText(getActivity().getApplicationContext(), "Downloading Video-> Allsocial-" + time + type, Toast.LENGTH_LONG).show();

                    }
                }
            }


        } catch (Exception e) {
            // Any failure, such as an unparsable URL or a storage error when the destination is
            // set, is only logged and the user gets no toast.
            Log.e("ads", e + "");

        }

    }


    private void go_back() {


        // Goes back only when the current page has history; otherwise nothing happens.
        if (list_webview.get(current_webview_pos).getWv().canGoBack()) {
            list_webview.get(current_webview_pos).getWv().goBack();
        } 

    }

    /**
     * Does nothing; the flag is ignored.
     */
    @Override
    public void set_btn_jdown(boolean jdown) {

    }

}
