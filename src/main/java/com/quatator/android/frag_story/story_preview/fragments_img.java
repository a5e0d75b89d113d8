/*
 * Shows one story page: an image drawn by Glide, or a looping video in a VideoView. Which one is
 * decided by arguments that newInstance stores and onCreate reads into type, storge_path and
 * img_preview, which onCreateView and the click handlers then use. The back button closes the host
 * activity. The download button opens SheetDialogDownloadAll and hands it one AllPostModel when
 * both storage permissions are held; otherwise it requests write permission, and the result
 * callback downloads storge_path straight into a "quatator" folder behind a progress dialog.
 * onPause and onResume pause and restart the video.
 */
package com.quatator.android.frag_story.story_preview;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.bumptech.glide.Glide;
import com.quatator.android.R;
import com.quatator.android.frag_browser.AllPostModel;
import com.quatator.android.frag_browser.SheetDialogDownloadAll;

import java.io.File;

public class fragments_img extends Fragment {
    /**
     * Root view from onCreateView; which layout it holds depends on type.
     */
    private View v;
    /**
     * Media both shown and downloaded: the img_link argument for an image page, the video_link
     * argument for a video page.
     */
    private String storge_path;
    private ImageView img_for_invasable;
    /**
     * Always the img_link argument, for video pages too; it is passed as the first AllPostModel
     * argument.
     */
    private String img_preview;
    /**
     * 0 for an image page and 1 for a video page; onCreate sets only these two values.
     */
    private int type;
    private VideoView videoView = null;
    /**
     * File name picked when a direct download starts, read again in onDownloadComplete to build
     * the path handed to the media scanner.
     */
    private String output = "";
    private String link;
    /**
     * Progress dialog of the direct download; each new download dismisses the previous one before
     * replacing it.
     */
    private ProgressDialog dialog;
    /**
     * registerForActivityResult must be called before the fragment reaches CREATED, which a field
     * initializer guarantees.
     */
    private ActivityResultLauncher<String> mPermissionResult = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(final Boolean result) {
                    // The Boolean result is not used; permissions are checked again, and the
                    // download goes ahead if either write or read is granted.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // Dismissing first keeps an earlier dialog from staying on screen once the
                        // field no longer refers to it.
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                        dialog = new ProgressDialog(getActivity());
                        dialog.setMessage(getResources().getString(R.string.Starting_download_please_wait));
                        dialog.setCancelable(false);
                        dialog.show();
                        File app_dir;

                        // Below API 30 the folder sits at the root of external storage; from API
                        // 30 on it sits inside the public Downloads directory.
                        if (Build.VERSION_CODES.R > Build.VERSION.SDK_INT) {
                            app_dir = new File(Environment.getExternalStorageDirectory().getPath() + "//quatator");

                        } else {
                            app_dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "//quatator");

                        }
                        // mkdir creates only the last level, so the storage root or Downloads
                        // directory above it has to exist already.
                        if (!app_dir.exists()) {
                            app_dir.mkdir();
                        }
                        // The millisecond stamp keeps repeated downloads from sharing a name; with
                        // now = 12345 and type 1 the name is insta_downloader-12345.mp4.
                        long now = System.currentTimeMillis();
                        if (type == 0) {
                            output = "insta_downloader-" + now + ".jpg";
                        } else {
                            output = "insta_downloader-" + now + ".mp4";
                        }
                        // app_dir is assigned in two branches and so is not effectively final;
                        // this copy is, which lets the anonymous listener below capture it.
                        File dir = app_dir;
                        AndroidNetworking.download(storge_path, app_dir.getAbsolutePath(), output)
                                .setTag("downloadTest")
                                .setPriority(Priority.MEDIUM)
                                .build()
                                .setDownloadProgressListener(new DownloadProgressListener() {
                                    @Override
                                    public void onProgress(long bytesDownloaded, long totalBytes) {
                                        // Dividing as a double avoids integer division rounding to
                                        // 0; 250 of 1000 bytes gives 0.25 * 100 = 25.
                                        int percent = (int) ((bytesDownloaded / (double) totalBytes) * 100);
                                        if (dialog != null) {
                                            if (dialog.isShowing()) {
                                                dialog.setProgress(percent);
                                            }
                                        }
                                    }
                                })
                                .startDownload(new DownloadListener() {
                                                   @Override
                                                   public void onDownloadComplete() {
                                                       // Scanning the saved file lets gallery apps list it;
                                                       // the completion listener does nothing.
                                                       MediaScannerConnection.scanFile(getActivity().getApplicationContext(),
                                                               new String[]{dir.getAbsolutePath() + "/" + output}, null,
                                                               new MediaScannerConnection.OnScanCompletedListener() {
                                                                   public void onScanCompleted(String path, Uri uri) {
                                                                   }
                                                               });
                                                       if (dialog != null) {
                                                           if (dialog.isShowing()) {
                                                               dialog.dismiss();
                                                           }
                                                       }
                                                       Toast.makeText(getActivity(), "" + getResources().getString(R.string.downloaded), Toast.LENGTH_SHORT).show();
                                                   }

                                                   @Override
                                                   public void onError(ANError error) {
                                                       if (dialog != null) {
                                                           if (dialog.isShowing()) {
                                                               dialog.dismiss();
                                                           }
                                                       }
                                                       Toast.makeText(getActivity(), getResources().getString(R.string.Retry), Toast.LENGTH_SHORT).show();
                                                   }
                                               }
                                );
                    }
                }
            });
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreate always runs before onCreateView, so type is already set here; image pages use
        // pager_story and video pages use pager_video_story.
        if (type == 0) {
            v = inflater.inflate(R.layout.pager_story, container, false);
        } else if (type == 1) {
            v = inflater.inflate(R.layout.pager_video_story, container, false);
        }
        if (type == 0) {
            // Glide loads storge_path into img_s, tied to the host activity's lifecycle.
            img_for_invasable = v.findViewById(R.id.img_s);
            Glide
                    .with(getActivity())
                    .load(storge_path)
                    .into(img_for_invasable);
        } else {
            videoView = v.findViewById(R.id.videoView);
            videoView.setVideoPath(storge_path);
            // Playback starts only once the media is prepared; any exception from start is
            // swallowed.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        videoView.start();
                    } catch (Exception e) {
                    }
                }
            });
            // Restarting on completion makes the video loop until the page is paused.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoView.start();
                }
            });
            // Returning false leaves the error to VideoView's default handling.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
        }
        // Back closes the whole host activity, not only this page.
        v.findViewById(R.id.lin_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        v.findViewById(R.id.lin_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both read and write are needed for the sheet route; if either is missing, only
                // write is requested, and the result callback above does a direct download
                // instead.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // A new sheet is created on every click and shown through the activity's
                    // fragment manager.
                    SheetDialogDownloadAll sheetDialogDownload = new SheetDialogDownloadAll();

                    sheetDialogDownload.show(getActivity().getSupportFragmentManager(),
                            sheetDialogDownload.getTag());

                    // Polls once a second off the UI thread until check_created returns true. Only
                    // then are add_to_list and start_download called, through the activity kept
                    // here, since the page may have left it by then.
                    Activity activity = getActivity();
                    new Thread() {

                        public void run() {
                            super.run();
                            while (!sheetDialogDownload.check_created()) {
                                Log.e("csdcsdsd", "sleep");

                                try {
                                    sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            Log.e("csdcsdsd", "start");

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Both models carry img_preview and link; only the video model
                                    // passes storge_path as its third argument and true as its
                                    // fifth.
                                    if (type == 0) {
                                        AllPostModel currentModel = new AllPostModel(img_preview, "", "", link, false, false, null, true);
                                        sheetDialogDownload.add_to_list(currentModel);
                                    } else {

                                        AllPostModel currentModel = new AllPostModel(img_preview, "", storge_path, link, true, false, null, true);
                                        sheetDialogDownload.add_to_list(currentModel);
                                    }
                                    Log.e("csdcsdsd", "addedd");

                                    // Called only after add_to_list, so the item just added is in
                                    // the sheet's list when the download starts.
                                    sheetDialogDownload.start_download(true);
                                    Log.e("csdcsdsd", "finish");

                                }
                            });
                        }
                    }.start();


                } else {
                    mPermissionResult.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });
        return v;
    }
    /**
     * ViewPager2's FragmentStateAdapter lets only the current page reach RESUMED, so swiping away
     * pauses this video.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            if (type == 1) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
            }
        }
    }

    /**
     * Runs each time this page becomes current again, restarting the video; image pages have no
     * videoView and are skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            if (type == 1) {
                videoView.start();
            }
        }
    }

    /**
     * Stores the four values as arguments and reduces the video flag to "true" or "false": only
     * the exact string "true" stays, so "True" or "yes" becomes "false" and gives an image page.
     * is_video must not be null, since equals is called on it.
     */
    public static fragments_img newInstance(String img_link, String video_link, String is_video, String link) {

        fragments_img fragmentFirst = new fragments_img();
        Bundle args = new Bundle();
        // Arguments are kept in a Bundle so the values survive when the system recreates the
        // fragment and onCreate reads them again.
        args.putString("link", link);

        args.putString("img_link", img_link);
        args.putString("video_link", video_link);
        if (is_video.equals("true")) {
            args.putString("is_video", "true");

        } else {
            args.putString("is_video", "false");
        }

        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }
    /**
     * Requires the arguments set by newInstance. "is_video" equal to "false" gives type 0 with
     * storge_path = img_link; any other value gives type 1 with storge_path = video_link.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        link = getArguments().getString("link");

        if (getArguments().getString("is_video").equals("false")) {
            type = 0;
            storge_path = getArguments().getString("img_link");
            img_preview = getArguments().getString("img_link");

        } else {
            type = 1;
            storge_path = getArguments().getString("video_link");
            img_preview = getArguments().getString("img_link");

        }
        Log.e("csdcsdsd", "storge_path=" + storge_path);
        Log.e("csdcsdsd", "img_preview=" + img_preview);
    }
}
