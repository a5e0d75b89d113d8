package com.quatator.android.login;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.quatator.android.javascript_codes;

/**
 * Instagram's login page in a WebView. Its cookies stay in the shared cookie store that api's
 * WebViews use. Once the page shows a logged-in view, the check script calls login_sec and the
 * screen returns RESULT_OK to its caller.
 */
public class login extends AppCompatActivity {
    private WebView wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wv = new WebView(this);
        setContentView(wv);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(wv, true);
        wv.addJavascriptInterface(this, "java_sc");
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.loadUrl(new javascript_codes().check_login_main);
            }
        });
        wv.loadUrl("https://www.instagram.com/accounts/login/");
    }

    @JavascriptInterface
    public void login_sec() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CookieManager.getInstance().flush();
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
