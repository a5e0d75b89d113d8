// Stand-in for the download library's progress callback (com.androidnetworking); see AndroidNetworking.
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    /** totalBytes is -1 when the server sends no length. */
    void onProgress(long bytesDownloaded, long totalBytes);
}
