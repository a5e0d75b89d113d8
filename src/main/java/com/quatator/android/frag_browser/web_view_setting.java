/*
 * Creates one WebView for each constructor call and adds it to the given RelativeLayout. It then
 * sets up the view's settings, cookies, user agent and layer type, and installs the chrome,
 * navigation and download handlers. Last, it either passes the view to a pending new-window
 * message or loads the URL, and appends it to the caller's list. Progress and the download-button
 * state go out through clint_interface. Page-finish and history events match the URL against fixed
 * host substrings, which toggles the button and may inject the script held in for_instagram.
 */
package com.quatator.android.frag_browser;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * Keeps only the callback as a field; the WebView is reachable afterwards through the list entry
 * and the listeners that capture it.
 */
public class web_view_setting {
    private clint_interface clint_interface;
    /**
     * do_view must be a RelativeLayout, or the cast below throws ClassCastException. When
     * resultMsg is true, message.obj must hold a WebView.WebViewTransport. loadUrl must not be
     * null even then, because the domain checks below read it.
     */
    public web_view_setting(final Activity activity, View do_view, ViewGroup viewGroup, View view, List<list_webview> list_webviewList, clint_interface clint_interface, String loadUrl, boolean resultMsg, Message message ) {


        String USER_AGENT="";



        WebView webView = new WebView(activity);



        // MATCH_PARENT on both axes makes the new page fill the container it is added to next.
        RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);
        ((RelativeLayout) do_view).addView(webView);

        // Set before any listener is installed: check_js_onPageFinished reads this field, while
        // the chrome client captures the constructor parameter of the same name.
        this.clint_interface=clint_interface;

        WebSettings webSettings = webView.getSettings();
        // These three together let a page ask for a new window; a caller that handles such a
        // request can pass its Message back in with resultMsg set.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setSupportZoom(true);

        //set true to make zoom
        webSettings.setBuiltInZoomControls(true);

        // make false to hide zoom
        webSettings.setDisplayZoomControls(false);

        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // With a wide viewport and overview mode, pages that declare a desktop width open zoomed
        // out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath("/data/data/com.webview_sample.ad.webview_app/databases/");
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);


        // The bridge is exposed to page scripts as java_sc based only on this first URL; it stays
        // for every later page the view navigates to, whatever its host.
        if (loadUrl.contains("facebook.com")||loadUrl.contains("tiktok.com")||loadUrl.contains("instagram.com")||loadUrl.contains("likee.com")) {
            webView.addJavascriptInterface(new java_sc(clint_interface,activity),"java_sc");
        }


        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The per-WebView third-party cookie setter exists only from Lollipop, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The agent depends on API level and the initial URL. Below KitKat it is a fixed string.
        // From KitKat up to Lollipop, one host substring gets its own string. From Lollipop up,
        // another host gets a different one. For example, on API 21 with a non-matching URL, the
        // last else gives the generic Chrome string with Build.VERSION.RELEASE inserted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            USER_AGENT="Mozilla/5.0 (Linux; U; Android 4.1.1; en-gb; Build/KLP) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Safari/534.30";
        }
        else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            if (loadUrl.contains("instagram.com")){

                USER_AGENT="Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; SM-A102U Build/PPR1.180610.011; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/99.0.4844.48 Mobile Safari/537.36 Instagram 155.0.0.37.107 Android (28/9; 320dpi; 720x1468; samsung; SM-A102U; a10e; exynos7885; en_US; 239490550)";
            }else {
                USER_AGENT="Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/99.0.4844.48 Mobile Safari/537.36";
            }
        }
        else {
            if (loadUrl.contains("facebook.com")){
                USER_AGENT = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + ") AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36";
            }
            else{
                USER_AGENT = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/99.0.4844.48 Mobile Safari/537.36";
            }
            Log.e("accdaac",USER_AGENT);
        }
        // Set once from the initial URL, so later navigations to other hosts keep this agent.
        webSettings.setUserAgentString(USER_AGENT);


        // Compatibility mode lets HTTPS pages load some HTTP subresources, and its setter exists
        // only from Lollipop. The layer is hardware from KitKat up and software below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // chromium, enable hardware acceleration
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                // older android version, disable hardware acceleration
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The first argument is 0 on every call here; newProgress runs from 0 to 100.
                clint_interface.on_progrees_change(0,newProgress);

            }
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.e("jasa_message", "" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

        });


         webView.setWebViewClient(new WebViewClient() {


             // False from page start until finish, so history updates during a load do not trigger
             // the script check; onPageFinished runs that check itself.
             boolean is_finish=false;





             // Re-encodes the bitmap into memory at quality 80 and wraps the bytes in a stream, so
             // the image is held both as a bitmap and as a byte array; PNG ignores the quality
             // value.
             private InputStream getBitmapInputStream(Bitmap bitmap,  Bitmap.CompressFormat cf) {
                 InputStream bmInputStream;


                 ByteArrayOutputStream bmByteArrayOutputStream = new ByteArrayOutputStream();
                 bitmap.compress(cf,
                         80,
                         bmByteArrayOutputStream);

                 byte[] bmArray = bmByteArrayOutputStream.toByteArray();
                 bmInputStream = new ByteArrayInputStream(bmArray);

                 return bmInputStream;
             }

             // Returning false lets the WebView load the URL itself, and true means the app has
             // handled it. http and https stay in the WebView, market links go to an external
             // activity, and other schemes are parsed as intent URIs. Only an http or https
             // browser_fallback_url from those is opened outside.
             @Override
             public boolean shouldOverrideUrlLoading(WebView view, String url) {
                 Log.e("acasdacasd", "shouldOverrideUrlLoading url = "+url);

                 if (url!=null) {
                     try {
                         if (url.toLowerCase(Locale.ROOT).contains(".jpg") || url.toLowerCase(Locale.ROOT).contains(".jpeg")) {

                             Bitmap bitmap = Glide.with(webView)
                                     .asBitmap()
                                     .diskCacheStrategy(DiskCacheStrategy.ALL)
                                     .load(url)
                                     .submit().get();

                             WebResourceResponse response = new WebResourceResponse("image/jpg", "UTF-8",
                                     getBitmapInputStream(bitmap,Bitmap.CompressFormat.JPEG));

                             Log.e("acasdacasd", "bit1");


                         } else if (url.toLowerCase(Locale.ROOT).contains(".png")) {

                             Bitmap bitmap = Glide.with(webView)
                                     .asBitmap()
                                     .diskCacheStrategy(DiskCacheStrategy.ALL)
                                     .load(url)
                                     .submit().get();

                             WebResourceResponse response = new WebResourceResponse("image/png", "UTF-8",
                                     getBitmapInputStream(bitmap,Bitmap.CompressFormat.PNG));

                             Log.e("acasdacasd", "bit2");

                         } else if (url.toLowerCase(Locale.ROOT).contains(".webp")) {

                             Bitmap bitmap = Glide.with(webView)
                                     .asBitmap()
                                     .diskCacheStrategy(DiskCacheStrategy.ALL)
                                     .load(url)
                                     .submit().get();

                             if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
                                 WebResourceResponse response = new WebResourceResponse("image/webp", "UTF-8",
                                         getBitmapInputStream(bitmap, Bitmap.CompressFormat.WEBP_LOSSY));
                             }

                             Log.e("acasdacasd", "bit3");

                         }else {
                             super.shouldInterceptRequest(view,url);                         }

                     }catch(Exception e) {
                         Log.e("acasdacasd", ""+e.getMessage());
                     }
                 }






                try {

                    Log.e("onLoadResource", "shouldOverrideUrlLoading");

                    // A URL with no scheme, such as "page.html", leaves getScheme null, so the
                    // WebView loads it itself.
                    if ((Uri.parse(url)!=null)&&(Uri.parse(url).getScheme()!=null)){

                        Intent intent;

                        // Compared case-sensitively, so only lower-case schemes reach the market
                        // and web branches.
                        if (Uri.parse(url).getScheme().equals("market")){
                            Log.e("shoukddddd",Uri.parse(url).getScheme());

                            try {

                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                // If no app handles the link, the exception is swallowed, but true
                                // is still returned, so the WebView never tries to load the market
                                // URL.
                                activity.startActivity(intent);

                            }
                            catch (ActivityNotFoundException e2) {
                            }
                            return true;

                        }else if (Uri.parse(url).getScheme().equals("http")||Uri.parse(url).getScheme().equals("https")) {
                            return false;
                        }else{
                            // A malformed intent URI throws URISyntaxException, which the outer
                            // catch turns into false.
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                            final String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                            // A link with no fallback is consumed silently, and the listed
                            // messages fallback is also consumed without opening anything.
                            if (fallbackUrl!=null) {
                                if (fallbackUrl.startsWith("https://m.facebook.com/messages")||fallbackUrl.startsWith("http://m.facebook.com/messages")){
                                    return true;
                                }
                            }else {
                                return true;
                            }

                            // open the fallback page of an app link outside the WebView
                            try {
                                Uri fallbackUri = Uri.parse(fallbackUrl);
                                String fallbackScheme = fallbackUri.getScheme();
                                // A relative fallback has no scheme and is dropped.
                                if (fallbackScheme == null) {
                                    return true;
                                }
                                // Lower-cased first, so unlike the outer checks "HTTPS" also
                                // counts as a web fallback.
                                fallbackScheme = fallbackScheme.toLowerCase(Locale.ROOT);
                                if (!fallbackScheme.equals("http") && !fallbackScheme.equals("https")) {
                                    return true;
                                }
                                Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, fallbackUri);
                                // The new intent reaches whatever browsable app handles the web
                                // URL, with no component or selector forcing a target.
                                fallbackIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                                fallbackIntent.setComponent(null);
                                fallbackIntent.setSelector(null);
                                activity.startActivity(fallbackIntent);
                            } catch (Exception ignored) {
                            }
                            // Returned even if the launch failed, so the WebView never navigates
                            // to the custom-scheme URL.
                            return true;

                        }

                    }else{
                        return false;
                    }


                } catch (Exception e) {
                    Log.e("shoukddddd", "e : " + e.getMessage());

                    // Any parse failure hands the URL back to the WebView.
                    return false;
                }


             }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                is_finish =false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                is_finish =true;
                // Runs the script check first, then sets the download button from the URL of the
                // page that finished.
                check_js_doUpdateVisitedHistory(url,webView);
                check_js_onPageFinished(url);

            }
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // only once the current page has finished loading
                 if (is_finish){
                     // Lets history updates that arrive after the page has finished rerun the
                     // script check.
                     check_js_doUpdateVisitedHistory(url,webView);
                 }
            }
        }
        );
        // If the initial URL contains the excluded substring, no download listener is set, so
        // downloads started in that view are not queued here.
        if (!loadUrl.contains("youtube")) {
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    download(url,contentDisposition,mimetype,activity);
                }
            });

        }

        if (resultMsg){
            // sendToTarget hands the new view to the requester of the window, so loadUrl is not
            // called on this path.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) message.obj;
            transport.setWebView(webView);
            message.sendToTarget();

        }else {
            webView.loadUrl(loadUrl);
        }


        // Appended after loading has already started, with an empty first field and a null third.
        list_webviewList.add(new list_webview("",webView,null));
    }

    /**
     * Queues the file with the system DownloadManager into the public Downloads folder, keeping
     * the notification after completion. Any failure, such as a URI scheme the Request constructor
     * rejects, is logged and dropped.
     */
    private void download(String url, String contentDisposition, String mimetype,final Activity activity) {
        try {

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // For example, ".../files/report.pdf" with no Content-Disposition and MIME type
            // application/pdf gives "report.pdf".
            String file_name = URLUtil.guessFileName(url, contentDisposition, mimetype);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, file_name);

            DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            dm.enqueue(request);
        } catch (Exception e) {
                Log.e("touch_even", e + "");

        }
    }
    /**
     * Every finished page either shows or hides the button, so the state from the previous page
     * never carries over.
     */
    private void check_js_onPageFinished(String url) {
        if (check_website_fror_js(url)) {
            clint_interface.set_btn_jdown(true);
        }else{
            clint_interface.set_btn_jdown(false);
        }
    }
    /**
     * Matches a substring anywhere in the URL, so a query such as "?ref=tiktok.com" also counts; a
     * null URL gives false.
     */
    private boolean check_website_fror_js(String url) {
        boolean is_in_list=false;
        try {
            if (url!=null){
                if (url.contains("facebook.com")||url.contains("tiktok.com")||url.contains("instagram.com")||url.contains("likee.com")){
                    is_in_list=true;
                }
            }
        }catch (Exception ignored){}
        return is_in_list;

    }

    /**
     * URLs that contain the excluded host substring, and null URLs, skip the script entirely.
     */
    private void check_js_doUpdateVisitedHistory(String url,WebView web_view) {
        if ((url!=null)&&(!url.contains("youtube.com"))) {
            run_js(web_view,url);
        }
    }

    private void run_js(WebView active_WebView,String url) {
        try {

            // Requires the view to have a current URL, but the host test uses the event's url
            // argument, which can differ from getUrl().
            if ((active_WebView!=null)&&(active_WebView.getUrl()!=null)){


                //Instagram: adds download buttons to posts, stories and profiles
                if (url.contains("instagram.com")){

                    // Runs on every finished page and on each later history update, so the script
                    // can run more than once on the same page; a new javascript_codes is built
                    // each time.
                    active_WebView.loadUrl(new javascript_codes().for_instagram);
                }


            }
        } catch (Exception e) {
        }
    }
}
