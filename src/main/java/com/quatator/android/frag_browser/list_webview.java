/*
 * Mutable holder that pairs a WebView with the title and icon reported for it. frag_browser keeps
 * these in a list indexed by page position and updates name and bitmap from its title and icon
 * callbacks.
 */
package com.quatator.android.frag_browser;

import android.graphics.Bitmap;
import android.webkit.WebView;

public class list_webview {

    private String name;
    private  WebView wv;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public WebView getWv() {
        return wv;
    }

    public void setWv(WebView wv) {
        this.wv = wv;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private Bitmap bitmap;

    public list_webview(String name, WebView wv, Bitmap bitmap) {
        this.name = name;
        this.wv = wv;
        this.bitmap = bitmap;
    }
}
