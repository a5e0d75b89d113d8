/*
 * Lists downloaded posts and turns a pasted instagram.com link into a fetch request, then a
 * tracked download. DownloadClick, reached directly or through start_download, stores the cleaned
 * link in last_url, checks storage permission, opens the progress dialog and asks the api object
 * for post or story data. The api object calls back through the interface_frag_link methods
 * (login, the try_with_* fallbacks, progress_tring, get_result), and each of them moves to the UI
 * thread first. get_result appends a row to the shared
 * Global_oj.download_manager_locally.list_downloads and records it in the SQL store. It then
 * queues the files, whose progress refreshes rows by index. The login and permission callbacks
 * rebuild the same request from last_url, and one hidden WebView, created lazily, serves every
 * step that needs a browser.
 */
package com.quatator.android.frag_link;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quatator.android.Global_oj;
import com.quatator.android.MyApplication;
import com.quatator.android.R;
import com.quatator.android.api;

import java.util.ArrayList;

public class frag_link extends Fragment implements interface_frag_link {
    /**
     * Adapter over Global_oj.download_manager_locally.list_downloads; it is notified by position,
     * so positions must stay in step with that list.
     */
    private RecycleViewAdapter_frag_link recycleViewAdapter_frag_link;
    /**
     * v is the inflated root, which hosts lin_web for the WebView. v_progress is the content of
     * the current progress dialog, replaced by each create_progress call, and progress_tring edits
     * it.
     */
    private View v, v_progress;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    /**
     * Progress dialog from create_progress; its dismiss listener sets it back to null, and login,
     * progress_tring and get_result test it before use.
     */
    private AlertDialog dialog;
    /**
     * Login prompt dialog, kept non-null only while shown, so login() can refuse to open a second
     * one.
     */
    private AlertDialog alertDialog;
    private api api;
    /**
     * Link as cleaned by DownloadClick; the login and permission result callbacks read it to
     * repeat the same request later.
     */
    private String last_url;
    /**
     * Single hidden WebView, created on the UI thread the first time a story or fallback path
     * needs it, then reused by all of them.
     */
    WebView wv;
    /**
     * Reset to 0 by create_progress each time a new progress dialog opens.
     */
    int last_message = 0;
    int hast_link = 0;

    /**
     * Builds the list view; the backing list lives in Global_oj, so it outlives this view and the
     * size checks below keep the seed rows from being added again when the view is recreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.frag_link, container, false);
        // An empty list gets one blank entry at position 0, so real results always start at
        // position 1 or later.
        if (Global_oj.download_manager_locally.list_downloads.size() == 0) {
            Global_oj.download_manager_locally.list_downloads.add(new list_download("", "", "", "",false,false,"",0));
        }
        recycleViewAdapter_frag_link = new RecycleViewAdapter_frag_link(frag_link.this);
        recyclerView = v.findViewById(R.id.rec);
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(recycleViewAdapter_frag_link);
        // The fragment passes itself as the callback target, so api results come back through the
        // interface_frag_link overrides below.
        api = new api(getActivity(), this);
        // Unless the "remove_ads" preference is true, a second blank entry is added (last argument
        // 1 instead of 0). The size == 1 test adds it only when the list holds just the first seed
        // row.
        if (!getActivity().getSharedPreferences("get_data", Context.MODE_PRIVATE).
                getBoolean("remove_ads", false)) {
            if (Global_oj.download_manager_locally.list_downloads.size() == 1) {
                Global_oj.download_manager_locally.list_downloads.add(new list_download("", "", "", "", false, false, "",1));
            }
        }

        return v;
    }

    /**
     * Posts the click to the RecyclerView's queue so DownloadClick runs on the UI thread after
     * pending layout work, whatever thread calls this.
     */
    public void start_download(int i, final String link) {
        Log.e("sccssdcd", "link_frag_link=" + link);
        Log.e("api_page", "start_download = ");
        try {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    DownloadClick(link);
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Fills lin_web with the given WebView; it is first removed from any previous parent, because
     * adding a view that already has a parent throws IllegalStateException.
     */
    public void add_new_web(WebView wv) {
        LinearLayout linearLayout = v.findViewById(R.id.lin_web);
        wv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        if (wv.getParent() != null) {
            ((ViewGroup) wv.getParent()).removeView(wv);
        }
        linearLayout.addView(wv);
    }


    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created. It runs after the login screen returns, whatever the result code,
     * and retries the download for last_url.
     */
    ActivityResultLauncher<Intent> actitvi_login =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Closes and forgets the login prompt, so a later login() call
                                    // can build a fresh one.
                                    if (alertDialog != null) alertDialog.dismiss();
                                    alertDialog = null;
                                    Log.e("frag_main", "update_data");
                                    String link = last_url.split("\\?")[0];
                                    String url = url_clean(link);
                                    if (!url.endsWith("/")) url += "/?__a=1&__d=dis";
                                    else url += "?__a=1&__d=dis";
                                    if (url.contains("instagram.com")) {
                                        create_progress();
                                        if (!url.contains("instagram.com/stories/")) {
                                            // Only the path segments are rewritten, so "/reel/x/"
                                            // and "/tv/x/" are both requested as "/p/x/".
                                            api.get_data_post(url.replace("/reel/", "/p/").replace("/tv/", "/p/"));
                                        } else {
                                            // Stories go through the WebView: the query just added
                                            // is stripped again, so the story call gets the bare
                                            // path; this path passes 1 as the last argument, where
                                            // try_with_emdeded_story passes 0.
                                            if (wv == null) {
                                                wv = new WebView(getActivity());
                                                add_new_web(wv);
                                            }
                                            url = url.split("\\?")[0];
                                            api.get_data_story_data_by_username(url,wv,1);
                                        }
                                    } else {
                                        // Links without "instagram.com" are refused with a toast,
                                        // and no request is made.
                                        Toast.makeText(getActivity(), getActivity().getResources().
                                                getString(R.string.this_applaction_download_video_from_facebook_onle), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }
            );

    /**
     * Unregisters from the download manager while the fragment is stopped, so its callbacks are
     * not sent to this fragment then.
     */
    @Override
    public void onStop() {
        super.onStop();
        Global_oj.download_manager_locally.setInterface_frag_link(null);
        Log.e("afdfdfddf", "on_stop");
    }

    /**
     * Registers again on resume, then refreshes positions 1 to size-1 to show progress made while
     * stopped. Example: with size 4, itemCount 3 covers positions 1, 2 and 3. The size > 2 test
     * skips this while the list holds only seed rows.
     */
    @Override
    public void onResume() {
        super.onResume();
        Global_oj.download_manager_locally.setInterface_frag_link(this);
        if (recycleViewAdapter_frag_link != null) {
            if (Global_oj.download_manager_locally.list_downloads.size() > 2) {
                recycleViewAdapter_frag_link.notifyItemRangeChanged(1,
                        Global_oj.download_manager_locally.list_downloads.size() - 1);
            }
        }

    }

    /**
     * Called by api when a login is needed. It closes the progress dialog and shows a prompt whose
     * button opens the login screen through actitvi_login, and that callback then retries the
     * request.
     */
    @Override
    public void login() {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                // A prompt already on screen is kept, so repeated login requests never stack
                // dialogs.
                if (alertDialog != null && alertDialog.isShowing()) return;
                alertDialog = new AlertDialog.Builder(getActivity()).create();
                View v_login = getLayoutInflater().inflate(R.layout.alert_login, null, false);
                Button btn_login = v_login.findViewById(R.id.btn_login);
                btn_login.setText(getResources()
                        .getString(R.string.login_and_download));
                ImageView btn_close = v_login.findViewById(R.id.btn_close);
                btn_login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent login = new Intent(getActivity(), com.quatator.android.login.login.class);
                        actitvi_login.launch(login);
                    }
                });
                btn_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.setView(v_login);
                alertDialog.setCancelable(true);
                // Clearing the field on every kind of dismissal (close button, back press, outside
                // touch) is what lets the isShowing guard above allow the next prompt.
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (alertDialog != null) alertDialog.dismiss();
                        alertDialog = null;
                    }
                });
                alertDialog.show();
            }
        });

    }

    /**
     * Story fallback from api: the query is stripped from the link, and the story is requested
     * through the shared WebView with 0 as the last argument.
     */
    @Override
    public void try_with_emdeded_story(String link) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (wv == null) {
                    wv = new WebView(getActivity());
                    add_new_web(wv);
                }
                String     url = link.split("\\?")[0];
                api.get_data_story_data_by_username(url,wv,0);
            }
        });
    }

    /**
     * Post fallback: asks api to fetch the post through the shared WebView, creating and attaching
     * it on the UI thread first.
     */
    @Override
    public void try_with_webview(String url) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (wv == null) {
                    wv = new WebView(getActivity());
                    add_new_web(wv);
                }
                api.download_posts_normmaly(url, wv);
            }
        });
    }

    /**
     * Another WebView fallback, delegated to api.try_with_webview_api with the same lazily created
     * WebView.
     */
    @Override
    public void try_with_webview_api(String url) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (wv == null) {
                    wv = new WebView(getActivity());
                    add_new_web(wv);
                }
                api.try_with_webview_api(url,wv);

            }
        });

    }

    /**
     * Asks api for one story item by reel and story id, passing from_where through unchanged.
     */
    @Override
    public void get_story_userId_mediaId(String reel_id, String story_id, String username, int from_where) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (wv == null) {
                    wv = new WebView(getActivity());
                    add_new_web(wv);
                }
                api.get_data_story_item_by_media(reel_id,story_id,username,wv,from_where);

            }
        });
    }

    /**
     * Redraws one row by position on the UI thread; index is a position in list_downloads.
     */
    @Override
    public void notifi_adapteer(int index) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recycleViewAdapter_frag_link.notifyItemChanged(index);
            }
        });
    }

    /**
     * Updates the progress dialog's three step rows: message picks the step (0, 1 or 2),
     * work_or_stop 0 shows the row and 1 marks it failed. Any other pair changes nothing.
     */
    @Override
    public void progress_tring(int message, int work_or_stop) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing happens unless the dialog from create_progress is still showing, because
                // v_progress holds that dialog's views.
                if (v_progress == null) return;
                if (dialog == null) return;
                if (!dialog.isShowing()) return;

                if ((message == 0 && work_or_stop == 0)) {
                    v_progress.findViewById(R.id.lin_progress_1).
                            setVisibility(View.VISIBLE);
                } else if (message == 0 && work_or_stop == 1) {

                    v_progress.findViewById(R.id.progress_bar1).
                            setVisibility(View.GONE);
                    TextView tv_tring = v_progress.findViewById(R.id.text_progress1);
                    tv_tring.setTextColor(getResources().getColor(R.color.red));
                    v_progress.findViewById(R.id.text_progress2).setVisibility(View.VISIBLE);
                } else if (message == 1 && work_or_stop == 0) {

                    try {
                        AdLoader adLoader = new AdLoader.Builder(getActivity(),
                                "ca-app-pub-0000000000000000/0000000000")
                                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                    @Override
                                    public void onNativeAdLoaded(NativeAd nativeAd) {
                                        try {
                                            Activity activity = getActivity();
                                            // The ad can arrive after the fragment is detached or
                                            // the dialog is closed, so each of those cases is
                                            // checked before v_progress is touched.
                                            if (isAdded() == false) {
                                                return;
                                            }
                                            if (activity == null || isDetached() || activity != null && activity.isFinishing()) {
                                                // If the activity is finishing, return immediately
                                                return;
                                            }
                                            if (dialog == null || !dialog.isShowing()) return;
                                            FrameLayout frameLayout =
                                                    v_progress.findViewById(R.id.fl_adplaceholder3);
                                            NativeAdView adView = (NativeAdView) getLayoutInflater()
                                                    .inflate(R.layout.ad_unified_small, null);
                                            populateUnifiedNativeAdView(nativeAd, adView);
                                            // Clears the placeholder first, so a later ad replaces
                                            // the earlier one instead of stacking below it.
                                            frameLayout.removeAllViews();
                                            frameLayout.addView(adView);
                                        } catch (Exception ex) {
                                        }
                                    }
                                })
                                .withAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        super.onAdFailedToLoad(loadAdError);

                                        // Fall back to an AppLovin native ad
                                        MaxNativeAdLoader nativeAdLoader =
                                                new MaxNativeAdLoader("YOUR_AD_UNIT_ID", getActivity());
                                        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                                            @Override
                                            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, MaxAd ad)

                                            {
                                                // Add ad view to view.
                                                try {
                                                    nativeAdLoader.destroy(ad);
                                                } catch (Exception ex) {
                                                }

                                                FrameLayout frameLayout =
                                                        v_progress.findViewById(R.id.fl_adplaceholder3);
                                                frameLayout.removeAllViews();
                                                frameLayout.addView(nativeAdView);
                                            }

                                            @Override
                                            public void onNativeAdClicked(final MaxAd ad) {

                                            }

                                            @Override
                                            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                                                // Native ad load failed
                                            }
                                        });
                                        nativeAdLoader.loadAd();

                                    }

                                    // Ad clicks are logged as "ad_click" through the Facebook app
                                    // events logger.
                                    @Override
                                    public void onAdClicked() {
                                        super.onAdClicked();
                                        AppEventsLogger.newLogger(getActivity()).logEvent("ad_click");
                                    }
                                })
                                .build();

                        adLoader.loadAd(new AdRequest.Builder().build());
                    } catch (Exception ex) {
                    }


                    v_progress.findViewById(R.id.lin_progress_2).
                            setVisibility(View.VISIBLE);
                } else if (message == 1 && work_or_stop == 1) {

                    v_progress.findViewById(R.id.progress_bar2).
                            setVisibility(View.GONE);
                    TextView tv_tring = v_progress.findViewById(R.id.text_progress3);
                    tv_tring.setTextColor(getResources().getColor(R.color.red));
                    v_progress.findViewById(R.id.text_progress4).setVisibility(View.VISIBLE);

                } else if (message == 2 && work_or_stop == 0) {
                    v_progress.findViewById(R.id.lin_progress_3).setVisibility(View.VISIBLE);

                } else if (message == 2 && work_or_stop == 1) {
                    v_progress.findViewById(R.id.progress_bar3).
                            setVisibility(View.GONE);
                    TextView tv_tring = v_progress.findViewById(R.id.text_progress5);
                    tv_tring.setTextColor(getResources().getColor(R.color.red));
                }
            }
        });
    }

    private String url_clean(String link) {
        try {
            String link_clean = link.replace("https://instagram.com", "https://www.instagram.com");
            if (link_clean.startsWith("https://www.instagram.com") == false) {
                link_clean = "https://www.instagram.com" +
                        link.split("https://www.instagram.com")[1];
                if (link_clean.contains(" ")) {
                    link_clean = link_clean.split(" ")[0];
                }
            }
            return link_clean;
        } catch (Exception ex) {
            // Without the prefix anywhere, split gives a single element, index [1] throws, and the
            // link is returned as given. Trailing text is only cut in the branch above.
            return link;
        }
    }


    /**
     * Registered at construction, like actitvi_login. Only WRITE_EXTERNAL_STORAGE is requested,
     * but the download goes ahead only once both storage permissions are granted.
     */
    private ActivityResultLauncher<String> mPermissionResult = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean result) {
                    Log.e("api_page", "mPermissionResult = ");
                    // When neither storage permission is granted, the result is ignored. When only
                    // one is granted, the write request is launched again, unless it was just
                    // refused.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.
                            WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.
                                    READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        if (last_url.contains("instagram.com")) {
                            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.
                                    WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.
                                            READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                // Repeats DownloadClick's request building; url_clean runs again
                                // on last_url, which DownloadClick has already cleaned.
                                String link = last_url.split("\\?")[0];
                                String url = url_clean(link);
                                if (!url.endsWith("/")) url += "/?__a=1&__d=dis";
                                else url += "?__a=1&__d=dis";
                                create_progress();
                                Log.e("api_page", "frag_link= " + url);
                                Log.e("api_page", "frag_link= " + url.contains("instagram.com/stories/"));
                                if (!url.contains("instagram.com/stories/")) {
                                    api.get_data_post(url.replace("/reel/", "/p/").replace("/tv/", "/p/"));
                                } else {
                                    if (wv == null) {
                                        wv = new WebView(getActivity());
                                        add_new_web(wv);
                                    }
                                    url = url.split("\\?")[0];
                                    api.get_data_story_data_by_username(url, wv,1);
                                }
                            } else if (result) {
                                // Asks again only while the dialog's answer was a grant, so a
                                // refusal ends the loop.
                                mPermissionResult.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        } else {
                            // A granted permission with a last_url lacking "instagram.com" ends in
                            // the refusal toast.
                            Toast.makeText(getActivity(), getResources().
                                    getString(R.string.this_applaction_download_video_from_facebook_onle), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });


    /**
     * Entry point for a download: stores the cleaned link in last_url before any branch, so the
     * permission and login callbacks can repeat the request.
     */
    @Override
    public void DownloadClick(String link) {
        if (getActivity() == null) return;
        if (link.contains("instagram.com")) {
            Log.e("api_page", "DownloadClick");
            last_url = url_clean(link);
            if (getActivity() == null) return;
            // Both storage permissions must be granted; otherwise the request is launched, and
            // mPermissionResult continues from last_url.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.
                    WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.
                            READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // No second url_clean here, since last_url is already clean. The query is dropped
                // and the "__a=1&__d=dis" query is appended, after a "/" if the path lacks one.
                String url = last_url.split("\\?")[0];
                if (!url.endsWith("/")) url += "/?__a=1&__d=dis";
                else url += "?__a=1&__d=dis";
                // The progress dialog opens before the request, so progress_tring has a showing
                // dialog to update.
                create_progress();
                if (!url.contains("instagram.com/stories/")) {
                    api.get_data_post(url.replace("/reel/", "/p/").replace("/tv/", "/p/"));
                } else {
                    if (wv == null) {
                        wv = new WebView(getActivity());
                        add_new_web(wv);
                    }
                    url = url.split("\\?")[0];
                    api.get_data_story_data_by_username(url, wv,1);
                }
            } else {
                mPermissionResult.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().
                    getString(R.string.this_applaction_download_video_from_facebook_onle), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Final result from api. It closes the progress dialog, records the post, adds a row and
     * queues its files; each downloadvideo call gets that row's position, so progress is shown on
     * it.
     */
    @Override
    public void get_result(String last_link, String user_name, String caption, String img_profile,
                           String main_img, boolean is_slide, boolean is_video,
                           String link_video, ArrayList<slide_data> slide_data, boolean from_database) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Global_oj.show_ads();
                // Existing rows for this link are deleted first, so fetching the same link again
                // replaces its records instead of duplicating them.
                MyApplication.getSqldb().delete_all_dow(last_link);
                Log.e("onResponseffdfd", "username=" + user_name);
                Global_oj.download_manager_locally.list_downloads.add(new list_download(last_link, user_name, img_profile, main_img, is_slide,
                        is_video, link_video));
                // Position of the row just appended; the list is only appended to here, so this
                // stays the new row's position while the downloads below are queued.
                int index = Global_oj.download_manager_locally.list_downloads.size() - 1;




                recycleViewAdapter_frag_link.notifyItemInserted(Global_oj.download_manager_locally.list_downloads.
                        size() - 1);

                // Scrolls to the new row so its progress is visible.
                recyclerView.scrollToPosition(Global_oj.download_manager_locally.list_downloads.size() - 1);

                // For a slide post, slide_data must hold at least one item, since get(0) supplies
                // the cover image. Each slide gets a media record with its position i and its own
                // download.
                if (is_slide) {
                    MyApplication.getSqldb().insert_downloaded(last_link, user_name, caption,
                            img_profile, slide_data.get(0).getDisplay_resources());

                    for (int i = 0; i < slide_data.size(); i++) {
                        MyApplication.getSqldb().insert_downloaded_media(last_link, slide_data.get(i).getDisplay_resources(),
                                slide_data.get(i).isIs_video(), slide_data.get(i).getVideo_url(), false,
                                i,"");
                        // Example: three slides, one a video, give records i = 0, 1, 2 and three
                        // downloads, each with the same index and count 3; the video slide gets
                        // ".mp4", the others ".jpg".
                        if (slide_data.get(i).isIs_video()) {
                            Global_oj.download_manager_locally.downloadvideo(slide_data.get(i).getVideo_url(), ".mp4",
                                    index, slide_data.size());
                        } else {
                            Global_oj.download_manager_locally.downloadvideo(slide_data.get(i).getDisplay_resources(), ".jpg",
                                    index, slide_data.size());
                        }
                    }

                } else {
                    // A single item is queued with count 0, and its video link or image is chosen
                    // by is_video.
                    if (is_video) {
                        Global_oj.download_manager_locally.downloadvideo(link_video, ".mp4",
                                index, 0);
                    } else {
                        Global_oj.download_manager_locally.downloadvideo(main_img, ".jpg",
                                index, 0);
                    }

                    MyApplication.getSqldb().insert_downloaded(last_link, user_name, caption,
                            img_profile, main_img);
                    MyApplication.getSqldb().insert_downloaded_media(last_link, main_img, is_video, link_video,
                            false, 0,"");
                }


            }
        });

    }

    /**
     * Logs the given event name twice: to the Facebook app events logger, and to Firebase
     * Analytics with a click_ads parameter of 0.
     */
    public void log_click_ads(String ads) {
        AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
        logger.logEvent(ads);

        FirebaseAnalytics mFirebaseAnalytics;
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle firebase_bundle = new Bundle();
        firebase_bundle.putInt("click_ads", 0);
        mFirebaseAnalytics.logEvent(ads, firebase_bundle);
    }

    /**
     * Opens a new progress dialog, closing any earlier one, and inflates new views into
     * v_progress, so progress_tring always edits the current dialog.
     */
    private void create_progress() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // If the activity is gone, the method returns after closing the old dialog and leaves
        // v_progress and dialog as they were.
        if (getActivity() == null) return;
        v_progress = getActivity().
                getLayoutInflater().inflate(R.layout.progress_dialog_waiting, null, false);
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(v_progress);
        last_message = 0;
        dialog.setOnDismissListener(new DialogInterface.
                OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Once dismissed, including by a back press, the dialog counts as absent for
                // progress_tring, login and get_result. A dialog already replaced by a newer one
                // leaves the field to it.
                if (dialog == dialogInterface) dialog = null;
            }
        });
        // Cancelable, so a back press closes it, and the dismiss listener above then clears the
        // field.
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Binds a loaded native ad into ad_unified_small. Each asset view is registered, filled from
     * the ad or hidden when the ad lacks that asset, and the ad is attached last.
     */
    private void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        // Headline and media are always filled. Body, icon and advertiser are checked for a
        // missing view first; call to action, price, store and rating expect their views in the
        // layout.
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // Hide optional assets the ad does not provide.
        if (adView.getBodyView() != null) {
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
        }

        // INVISIBLE keeps the layout's spacing for a missing asset; only the icon uses GONE and
        // gives up its space.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (adView.getIconView() != null) {
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }

        // The shared lin_price_store row is shown when a non-empty price is present; if the
        // emptiness check throws, it is shown anyway.
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            try {
                if (!nativeAd.getPrice().isEmpty()) {
                    adView.findViewById(R.id.lin_price_store).setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                adView.findViewById(R.id.lin_price_store).setVisibility(View.VISIBLE);
            }
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        // The store name shows the same lin_price_store row, so either a price or a store is
        // enough to show it.
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            try {
                if (!nativeAd.getStore().isEmpty()) {
                    adView.findViewById(R.id.lin_price_store).setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                adView.findViewById(R.id.lin_price_store).setVisibility(View.VISIBLE);
            }
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // The rating is passed as a float to the RatingBar; a missing rating hides the bar and
        // keeps its space.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (adView.getAdvertiserView() != null) {
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        }

        // Attaching the ad after every asset view is registered and filled lets the ads SDK track
        // the finished view and its clicks.
        adView.setNativeAd(nativeAd);
    }
}
