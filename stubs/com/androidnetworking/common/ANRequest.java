// Stand-in for the download library's request (com.androidnetworking); see AndroidNetworking.
// It GETs the url on a background thread with HttpURLConnection, writes the bytes to
// dirPath/fileName and reports progress, completion and errors on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ANRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String url, dirPath, fileName;
    private DownloadProgressListener progressListener;

    private ANRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /**
     * This stub runs each download on its own new thread. The library instead queues requests on
     * its shared executor.
     */
    public void startDownload(DownloadListener listener) {
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                if (code < 200 || code > 299) {
                    InputStream err = connection.getErrorStream();
                    String body = err == null ? "" : new String(err.readAllBytes());
                    deliverError(listener, new ANError("responseFromServerError", body, code, connection.getResponseMessage()));
                    return;
                }
                File dir = new File(dirPath);
                if (!dir.exists()) dir.mkdirs();
                long total = connection.getContentLengthLong();
                long done = 0, lastReport = 0;
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (SystemClock.uptimeMillis() - lastReport >= 100) {
                            lastReport = SystemClock.uptimeMillis();
                            progress(done, total);
                        }
                    }
                }
                progress(done, total);
                MAIN.post(listener::onDownloadComplete);
            } catch (Exception e) {
                deliverError(listener, new ANError(e.toString(), "", 0, null));
            } finally {
                if (connection != null) connection.disconnect();
            }
        }).start();
    }

    private void progress(long done, long total) {
        if (progressListener != null) MAIN.post(() -> progressListener.onProgress(done, total));
    }

    private static void deliverError(DownloadListener listener, ANError error) {
        MAIN.post(() -> listener.onError(error));
    }

    public static class DownloadBuilder {
        private final String url, dirPath, fileName;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /**
         * The tag is dropped in this stub, so requests cannot be cancelled by tag, which the
         * library allows.
         */
        public DownloadBuilder setTag(Object tag) {
            return this;
        }

        /**
         * Priority is ignored here. The library uses it to order requests on its executor.
         */
        public DownloadBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, dirPath, fileName);
        }
    }
}
