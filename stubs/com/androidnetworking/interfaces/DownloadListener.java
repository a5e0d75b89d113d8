// Stand-in for the download library's completion callback (com.androidnetworking); see AndroidNetworking.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface DownloadListener {
    void onDownloadComplete();

    void onError(ANError error);
}
