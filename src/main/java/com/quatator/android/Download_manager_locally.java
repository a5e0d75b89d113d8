/*
 * Downloads a queued URL into a storage folder that is chosen once and kept in shared preferences.
 * It reports progress for one row of list_downloads to up to two listeners and records finished
 * files in the app database. downloadvideo appends an entry and calls check_and_start, which hands
 * the head entry to run_download and then removes it. The download callbacks later clear is_run
 * and call check_and_start again, so the queue drains one transfer at a time. An entry with count
 * above zero is one of count parts that share a single row, and last_progress counts that item's
 * finished parts.
 */
package com.quatator.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.quatator.android.frag_browser.interface_SheetDialog;
import com.quatator.android.frag_link.interface_frag_link;
import com.quatator.android.frag_link.list_download;
import com.quatator.android.frag_link.list_download_manager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs downloads one at a time from list_download_managers. is_run marks a transfer in flight, and
 * each completion or failure starts the next queued entry. Each entry's index must be a valid
 * position in list_downloads.
 */
public class Download_manager_locally {
    private Context context;
    private interface_frag_link interface_frag_link;
    private interface_SheetDialog interface_sheetDialog;
    public List<list_download_manager> list_download_managers = new ArrayList<>();
    public List<list_download> list_downloads = new ArrayList<>();
    /**
     * Number of parts already finished for the current multi-part item. It is one field for all
     * entries, so the parts of one item are counted together only while they run back to back. It
     * returns to 0 once it reaches count.
     */
    private int last_progress = 0;
    /**
     * True from the start of run_download until a download callback clears it; check_and_start
     * starts nothing while it is set.
     */
    private boolean is_run = false;
    public Download_manager_locally(Context context) {
        this.context = context;
    }
    public void setInterface_frag_link(interface_frag_link interface_frag_link) {
        this.interface_frag_link = interface_frag_link;
    }
    public void setInterface_sheetDialog(interface_SheetDialog interface_sheetDialog) {
        this.interface_sheetDialog = interface_sheetDialog;
    }
    /**
     * index selects the row in list_downloads that this transfer updates. count is the number of
     * parts behind that row, or zero or less for a single-file item. type is an extension such as
     * ".mp4" or ".profile" and decides both the target directory and the file name.
     */
    public void run_download(String url, String type, int index, int count) {
        // Set first so check_and_start treats the queue as busy from here until a callback clears
        // it.
        is_run = true;
        long now = System.currentTimeMillis();
        Log.e("dcadcads", "run_download");
        Log.e("dcadcads", "url=" + url);
        Log.e("dcadcads", "type=" + type);
        if (context == null) return;
        Log.e("dcadcads", "3");
        SharedPreferences preferences = context.getSharedPreferences("get_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        String folder_name;
        int folder_number = 0;
        // The folder is chosen once and stored in "get_data", so later runs reuse it. For example,
        // with quatator_0 and _1 present, folder_number ends at 2.
        if (!preferences.getBoolean("file_created", false)) {
            // pick the first folder name that does not exist yet
            File file;
            while (true) {
                // Before Android R the candidate sits at the storage root; from R on it sits
                // inside the Downloads directory under it.
                file = new File(Build.VERSION_CODES.R > Build.VERSION.SDK_INT ? Environment.getExternalStorageDirectory().getPath() : Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS, "quatator_" + folder_number);
                if (!file.exists()) {
                    break;
                }
                folder_number++;
            }
            folder_name = "quatator_" + folder_number;
            edit.putBoolean("file_created", true);
            edit.putString("folder_name", folder_name);
            edit.commit();
        } else folder_name = preferences.getString("folder_name", "");
        // Built from the stored folder_name, so the first choice is reused on every later call;
        // mkdir creates only this last directory level.
        File filePath = Build.VERSION_CODES.R > Build.VERSION.SDK_INT ? new File(Environment.getExternalStorageDirectory().getPath() + "//" + folder_name) : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "//" + folder_name);
        if (!filePath.exists()) filePath.mkdir();
        // The timestamp keeps names distinct per call, and ".profile" and ".jpeg" both become
        // ".jpg". For example, type ".jpeg" with now = 123 gives "insta_downloader-123.jpg".
        String fileName = "insta_downloader-" + now + type.replace(".profile", ".jpg").replace(".jpeg", ".jpg");
        Log.e("dcadcads", "4");
        if (type.equals(".profile")) {
            // Profile images go to the cache directory, named after the item's link with "/"
            // turned into "-" so the name stays a single path segment. On completion or
            // failure only the queue advances; no progress, path or database update happens.
            AndroidNetworking.download(url, String.valueOf(context.getCacheDir()), list_downloads.get(index).getLink().replace("/", "-") + ".jpg").setTag("downloadTest").setPriority(Priority.MEDIUM).build().setDownloadProgressListener(new DownloadProgressListener() {
                @Override
                public void onProgress(long bytesDownloaded, long totalBytes) {
                }
            }).startDownload(new DownloadListener() {
                @Override
                public void onDownloadComplete() {
                    is_run = false;
                    check_and_start();
                }
                @Override
                public void onError(ANError anError) {
                    is_run = false;
                    check_and_start();
                }
            });
        } else {
            Log.e("dcadcads", "5 :" + filePath.getAbsolutePath() + "/" + fileName);

            AndroidNetworking.download(url, filePath.getAbsolutePath(), fileName).setTag("downloadTest").setPriority(Priority.MEDIUM).build().setDownloadProgressListener(new DownloadProgressListener() {
                @Override
                public void onProgress(long bytesDownloaded, long totalBytes) {
                    // When totalBytes is -1 no percentage can be computed, so the else branch
                    // counts the part as fully done.
                    if (totalBytes != -1) {
                        // Percent of this part, truncated: 512 of 2048 bytes gives 25.
                        int progress = (int) ((bytesDownloaded / (double) totalBytes) * 100);
                        Log.e("dcadcads", "progress :" + progress);
                        if (context != null) {
                            if (count > 0) {

                                // Each finished part adds 100 / count, using integer division, and
                                // the running part adds its own share. With count 3, last_progress
                                // 1 and progress 50: 33 * 1 + 50 / 3 = 33 + 16 = 49.
                                list_downloads.get(index).setProgress(((100 / count) * last_progress) + (progress / count));
                            } else {
                                list_downloads.get(index).setProgress(progress);
                            }
                        }
                        // The row's last_progress holds the raw percent of the running part, so
                        // listeners are notified only when that percent changes, not on every byte
                        // callback.
                        if (list_downloads.get(index).getLast_progress() != progress) {
                            if (interface_frag_link != null) {
                                interface_frag_link.notifi_adapteer(index);
                                Log.e("dcadcads", "notfi");
                            } else {
                                Log.e("dcadcads", "not notifi");
                            }
                            if (interface_sheetDialog != null) {
                                interface_sheetDialog.notifi_adapteer(index);
                            }
                            list_downloads.get(index).setLast_progress(progress);
                        }
                    } else {
                        if (context != null) {
                            if (count > 0) {

                                // An unknown length counts as a finished part: with count 4 and
                                // last_progress 2, this gives 25 * 2 + 25 = 75.
                                list_downloads.get(index).setProgress(((100 / count) * last_progress) + (100 / count));
                            } else {
                                list_downloads.get(index).setProgress(100);
                            }
                        }
                        if (list_downloads.get(index).getLast_progress() != 100) {
                            if (interface_frag_link != null) {
                                interface_frag_link.notifi_adapteer(index);
                            }
                            if (interface_sheetDialog != null) {
                                interface_sheetDialog.notifi_adapteer(index);
                            }
                            list_downloads.get(index).setLast_progress(100);
                        }
                    }
                }
            }).startDownload(new DownloadListener() {
                @Override
                public void onDownloadComplete() {
                    // The row gets its storage path before the database check below.
                    list_downloads.get(index).setStorage_path(filePath.getAbsolutePath() + "/" + fileName);
                    Log.e("dcadcads", "onDownloadComplete");
                    // Everything below, including clearing is_run and starting the next entry,
                    // runs only when the database object is available.
                    if (MyApplication.getSqldb() != null) {
                        Log.e("dcadcads", "getSqldb!=null");
                        is_run = false;
                        if (count > 0) {
                            // One more part of the current item is done. After the last of count
                            // parts the counter resets and the row is set to 100, because the
                            // integer shares can sum below 100; for example, 33 * 3 = 99.
                            last_progress += 1;
                            if (last_progress == count) {
                                last_progress = 0;
                                list_downloads.get(index).setProgress(100);
                                if (interface_frag_link != null) {
                                    interface_frag_link.notifi_adapteer(index);
                                }
                                if (interface_sheetDialog != null) {
                                    interface_sheetDialog.notifi_adapteer(index);
                                }
                            }
                            // The final argument is true only for ".mp4" files; the stored path is
                            // the same full path set on the row.
                            if (type.equals(".mp4")) {
                                MyApplication.getSqldb().update_downloaded(filePath.getAbsolutePath() + "/" + fileName, url, true);
                            } else {
                                MyApplication.getSqldb().update_downloaded(filePath.getAbsolutePath() + "/" + fileName, url, false);
                            }
                        } else {
                            if (type.equals(".mp4")) {
                                MyApplication.getSqldb().update_downloaded(filePath.getAbsolutePath() + "/" + fileName, url, true);
                            } else {
                                MyApplication.getSqldb().update_downloaded(filePath.getAbsolutePath() + "/" + fileName, url, false);
                            }
                            // Single-file items notify the listeners on every completion and keep
                            // whatever progress the listener last set.
                            if (interface_frag_link != null) {
                                interface_frag_link.notifi_adapteer(index);
                            }
                            if (interface_sheetDialog != null) {
                                interface_sheetDialog.notifi_adapteer(index);
                            }
                        }
                        Log.e("dcadcads", "before finish");
                        if (context != null) {
                            // Asks the media scanner to index the new file so that media apps can
                            // find it; the scan callback does nothing.
                            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{filePath.getAbsolutePath() + "/" + fileName}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                        }
                        Log.e("dcadcads", "check_and_start");
                        check_and_start();
                    }
                }
                @Override
                public void onError(ANError error) {
                    Log.e("dcadcads", "onError = " + error.getMessage());
                    Log.e("dcadcads", "onError = " + error.getErrorBody());
                    Log.e("dcadcads", "onError = " + error.getErrorCode());
                    Log.e("dcadcads", "onError = " + error.getResponse());
                    is_run = false;
                    // A failed part still counts as finished, so the counter wraps at count just
                    // as on success and the next part starts from the right share. No path or
                    // database update is made.
                    if (count > 0 && ++last_progress == count) last_progress = 0;
                    check_and_start();
                }
            });
        }
    }

    /**
     * Does nothing while is_run is set or the queue is empty, so calls from the callbacks and from
     * downloadvideo cannot overlap transfers.
     */
    public void check_and_start() {
        if (!is_run && list_download_managers.size() > 0) {
            run_download(list_download_managers.get(0).getUrl(),
                    list_download_managers.get(0).getType(),
                    list_download_managers.get(0).getIndex(),
                    list_download_managers.get(0).getCount());
            list_download_managers.remove(0);
        }
    }
    /**
     * Queues the request and starts it at once if no transfer is running; otherwise it waits
     * behind earlier entries in arrival order.
     */
    public void downloadvideo(String url, String type, final int index, int count) {
        list_download_managers.add(new list_download_manager(url, type, index, count));
        check_and_start();
    }
}
