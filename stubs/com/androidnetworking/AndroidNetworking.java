// Stand-in for the download part of the Fast Android Networking library (com.androidnetworking),
// which no registry here serves: a small working replacement with only the members the app calls.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    /**
     * Starts building a GET request whose body is written to dirPath/fileName.
     */
    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }
}
