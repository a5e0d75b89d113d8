/*
 * Fetches a post's or story's media URLs and caption through a chain of fallbacks and hands the
 * result to whichever callback interface the constructor received. A plain Volley GET of the post
 * JSON comes first. On failure the link is opened in a WebView with a mobile-app user agent, and
 * JSON shown in the page's first pre element is sent back through the java_sc JavaScript bridge.
 * Page scraping and two media services follow as later fallbacks. All WebView methods share
 * url_for_profile and the one-shot is_finish flag, so a new load replaces the state of the
 * previous one; requestQueue is created lazily and reused by every Volley call.
 */
package com.quatator.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.quatator.android.frag_link.interface_frag_link;
import com.quatator.android.frag_link.slide_data;
import com.quatator.android.frag_story.inteface_story;
import com.quatator.android.frag_story.story_preview.interface_story_view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each constructor stores the context plus at most one callback. Paths that post to the UI thread
 * cast context to Activity. Methods that call a callback the instance was not built with throw
 * NullPointerException when they reach it; login() is the exception, since it checks each callback
 * for null.
 */
public class api {

    private Context context;
    private interface_frag_link interface_frag_link;
    private inteface_story inteface_story;
    private WebView web_t;
    /**
     * Guards onPageFinished so the script injection happens once per load, because one load can
     * report more than one finished page, for example after a redirect. Every load method resets
     * it to false before loadUrl, and all WebView clients set by this class share it.
     */
    private boolean is_finish = false;

    private interface_story_view interface_story_view;
    private String url_for_profile;


    /**
     * Reel id stored by get_data_story_item_by_user_id and read later by the bridge's
     * get_html_story_items to pick the matching entry under 'reels'.
     */
    String reel_id;

    /**
     * Instance for the single-post flow: the get_data_*, try_with_webview_api and download paths
     * report to this callback.
     */
    public api(Context context, interface_frag_link interface_frag_link) {
        this.context = context;
        this.interface_frag_link = interface_frag_link;
    }

    /**
     * Instance for the story tray: the bridge's get_html_story reports each tray entry to this
     * callback.
     */
    public api(Context context, inteface_story inteface_story) {
        this.context = context;
        this.inteface_story = inteface_story;
    }

    /**
     * Leaves all three callbacks null, so login() notifies nobody on an instance built this way.
     */
    public api(Context context) {
        this.context = context;
    }

    /**
     * Instance for a story viewer: the bridge's get_html_story_items reports each reel item to
     * this callback.
     */
    public api(Context context, interface_story_view interface_story_view) {
        this.context = context;
        this.interface_story_view = interface_story_view;
    }

    /**
     * Built on first use by whichever Volley method runs first and shared afterwards, so post
     * fetches, service calls and error reports all go through one queue.
     */
    private RequestQueue requestQueue;

    /**
     * Fetches the link as JSON with a plain GET and expects the 'graphql.shortcode_media' shape.
     * Any parse failure or network error hands the same link to the callback's
     * try_with_webview_api as the next step.
     */
    public void get_data_post(String link) {


        StringRequest stringRequest = new StringRequest(Request.Method.GET, link,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Reported as soon as a response body arrives and before any parsing,
                            // so a later parse failure still reaches the catch below after this
                            // step was signalled.
                            interface_frag_link.progress_tring(0, 0);

                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject catalog = jsonObject.getJSONObject("graphql");
                            JSONObject shortcode_media = catalog.getJSONObject("shortcode_media");


                            String username = shortcode_media.getJSONObject("owner").getString("username");
                            String content_text = "";
                            try {
                                // The caption is optional: a post without one leaves content_text
                                // empty instead of failing the whole parse. Single quotes are
                                // doubled, so it's becomes it''s.
                                content_text = shortcode_media.getJSONObject("edge_media_to_caption").getJSONArray("edges").getJSONObject(0).getJSONObject("node").getString("text").replace("'", "''");
                            } catch (Exception e) {
                            }


                            String profile_img;

                            profile_img = shortcode_media.getJSONObject("owner").getString("profile_pic_url");


                            boolean has_slides;
                            String display_resources;
                            boolean is_video;
                            String video_url = "";
                            ArrayList<slide_data> slide_datas= null;

                            // A post counts as a carousel exactly when 'edge_sidecar_to_children'
                            // is present. display_url and is_video are still read from the
                            // top-level media, where they describe the cover.
                            has_slides = shortcode_media.has("edge_sidecar_to_children");
                            display_resources = shortcode_media.getString("display_url");
                            is_video = shortcode_media.getBoolean("is_video");

                            // Single media keeps slide_datas null, and video_url stays empty for
                            // images. A carousel instead builds one slide_data per child, each
                            // with its own video flag and URLs.
                            if (!has_slides) {
                                if (is_video) {
                                    video_url = shortcode_media.getString("video_url");
                                }
                            } else {
                                slide_datas = new ArrayList<>();
                                JSONArray slide_items = shortcode_media.getJSONObject("edge_sidecar_to_children").getJSONArray("edges");
                                for (int i = 0; i < slide_items.length(); i++) {
                                    JSONObject jsonObject1 = slide_items.getJSONObject(i);
                                    JSONObject node = jsonObject1.getJSONObject("node");
                                    String disp = node.getString("display_url");
                                    boolean is_videoo = node.getBoolean("is_video");
                                    String video_url_slide = "";
                                    if (is_videoo) {
                                        video_url_slide = node.getString("video_url");
                                    }

                                    slide_datas.add(new slide_data(is_videoo, video_url_slide, disp));
                                }
                            }





                            // Canonical link: 'amp;' and ';amp' leftovers from HTML escaping are
                            // removed, the query is dropped and a trailing slash is added. For
                            // example, 'host/p/ABC?x=1&amp;y=2' becomes 'host/p/ABC?x=1&y=2', then
                            // 'host/p/ABC', then 'host/p/ABC/'.
                            String acc_url=link.replace("amp;","").replace(";amp","").split("\\?")[0];
                            if (!acc_url.endsWith("/")){
                                acc_url=acc_url+"/";
                            }


                            // The media URLs get the same 'amp;' stripping. The final argument is
                            // false on every get_result call this class makes.
                            interface_frag_link.get_result(acc_url, username, content_text, profile_img.replace("amp;", "").replace(";amp", ""), display_resources.replace("amp;", "").replace(";amp", ""), has_slides, is_video, video_url.replace("amp;", "").replace(";amp", ""), slide_datas,false);


                        } catch (Exception e) {
                            // This catch also covers exceptions thrown by the callback's
                            // get_result, which then trigger the web view retry as well.
                            interface_frag_link.try_with_webview_api(link);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                interface_frag_link.try_with_webview_api(link);

            }
        }) {
        };

        // Lazy creation, shared with the other request methods; Volley.newRequestQueue starts a
        // new queue, so it is built only once per instance.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        // Caching is off, so each request reaches the network instead of replaying a stored answer
        // for the same URL.
        stringRequest.setShouldCache(false);

        requestQueue.add(stringRequest);

    }

    /**
     * Loads url_story in the given WebView and expects the server to answer with JSON, which
     * WebView shows as plain text inside a pre element. The finished page's first pre is passed to
     * the bridge's get_html_story; no pre, or a different final URL, ends in login().
     */
    public void get_data_story(String url_story, WebView web_t) {


        this.url_for_profile = url_story;

        // This settings block recurs in every WebView method. JavaScript must be enabled, or
        // neither the injected javascript: URLs nor the java_sc bridge calls would run.
        WebSettings wsettings = web_t.getSettings();
        wsettings.setJavaScriptEnabled(true);
        wsettings.setJavaScriptCanOpenWindowsAutomatically(true);
        wsettings.setSupportMultipleWindows(true);
        wsettings.setAllowFileAccess(true);
        wsettings.setAllowContentAccess(true);
        wsettings.setSupportZoom(true);
        wsettings.setBuiltInZoomControls(true);
        wsettings.setDisplayZoomControls(false);
        wsettings.setSaveFormData(true);
        wsettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wsettings.setUseWideViewPort(true);
        wsettings.setLoadWithOverviewMode(true);
        wsettings.setGeolocationEnabled(true);
        wsettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        wsettings.setDomStorageEnabled(true);
        // setMediaPlaybackRequiresUserGesture is available from API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            wsettings.setMediaPlaybackRequiresUserGesture(false);
        // Reset before the new load; a true value left over from an earlier load would suppress
        // this load's onPageFinished handling entirely.
        is_finish = false;

        // The user agent set here stays on this WebView for later loads until it is replaced, for
        // example by download_posts_normmaly or setDesktopMode.
        web_t.getSettings().setUserAgentString("Mozilla/5.0 (iPhone; CPU iPhone OS 12_3_1 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Mobile/15E148 Instagram 105.0.0.11.118 (iPhone11,8; iOS 12_3_1; en_US; en-US; scale=2.00; 828x1792; 165586599);");
        is_finish = false;
        // Console messages go to the default handling, which is where the injected scripts'
        // console.log output ends up.
        web_t.setWebChromeClient(new WebChromeClient() {

            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                return super.onConsoleMessage(cmsg);
            }
        });
        // Each load method installs a new client, so only the most recent call's onPageFinished
        // logic is active on this WebView.
        web_t.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Only the first finished page of this load is handled; is_finish stays true until
                // the next load method resets it.
                if (!is_finish) {
                    is_finish = true;


                    if (url_for_profile.replace("www.", "").equals(url.replace("www.", ""))) {
                        // The injected script runs inside the loaded page. When a pre element
                        // exists, its HTML, which is the JSON text, goes to the bridge; otherwise
                        // it calls the bridge's login().
                        web_t.loadUrl("javascript:var a = document.getElementsByTagName('pre');" +
                                "if(a.length>0){window.java_sc.get_html_story(a[0].innerHTML);}else{window.java_sc.login();}");

                    }else {
                        web_t.loadUrl("javascript:window.java_sc.login();");

                    }

                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);


            }
        });
        // Registered before loadUrl below because an added interface becomes visible only to pages
        // loaded after the call. The injected scripts reach the shared bridge object under the
        // name java_sc.
        web_t.addJavascriptInterface(javascriptBridge, "java_sc");

        web_t.loadUrl(
                url_for_profile);

    }

    /**
     * Loads the reels_media endpoint for one reel and sends its items to interface_story_view
     * through get_html_story_items. The url_story parameter holds the reel id, not a URL; it is
     * kept in the reel_id field that the bridge reads back.
     */
    public void get_data_story_item_by_user_id(String url_story, WebView web_t,String username_name) {
        reel_id = url_story;
        this.url_for_profile = "https://i.instagram.com/api/v1/feed/reels_media/?reel_ids=" + reel_id;

        WebSettings wsettings = web_t.getSettings();
        wsettings.setJavaScriptEnabled(true);
        wsettings.setJavaScriptCanOpenWindowsAutomatically(true);
        wsettings.setSupportMultipleWindows(true);
        wsettings.setAllowFileAccess(true);
        wsettings.setAllowContentAccess(true);
        wsettings.setSupportZoom(true);
        wsettings.setBuiltInZoomControls(true);
        wsettings.setDisplayZoomControls(false);
        wsettings.setSaveFormData(true);
        wsettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wsettings.setUseWideViewPort(true);
        wsettings.setLoadWithOverviewMode(true);
        wsettings.setGeolocationEnabled(true);
        wsettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        wsettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            wsettings.setMediaPlaybackRequiresUserGesture(false);
        is_finish = false;

        web_t.getSettings().setUserAgentString("Mozilla/5.0 (iPhone; CPU iPhone OS 12_3_1 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Mobile/15E148 Instagram 105.0.0.11.118 (iPhone11,8; iOS 12_3_1; en_US; en-US; scale=2.00; 828x1792; 165586599);");
        is_finish = false;
        web_t.setWebChromeClient(new WebChromeClient() {

            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                return super.onConsoleMessage(cmsg);
            }
        });
        web_t.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (!is_finish) {
                    is_finish = true;


                    if (url_for_profile.replace("www.", "").equals(url.replace("www.", ""))) {
                        // username_name goes through js_string, so quotes or backslashes in it
                        // cannot end the JavaScript string literal early.
                        web_t.loadUrl("javascript:var a = document.getElementsByTagName('pre');" +
                                "if(a.length>0){window.java_sc.get_html_story_items(a[0].innerHTML,"+js_string(username_name)+");}else{window.java_sc.login();}");

                    }else {
                        web_t.loadUrl("javascript:window.java_sc.login();");

                    }

                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);


            }
        });
        web_t.addJavascriptInterface(javascriptBridge, "java_sc");

        web_t.loadUrl(
                url_for_profile);

    }

    /**
     * Resolves a story link to the owner's numeric id through the profile-info endpoint; the
     * bridge then passes id, story id and username to get_story_userId_mediaId. from_where selects
     * the fallback: 0 ends in login(), and any other value tries the RapidAPI story service.
     */
    public void get_data_story_data_by_username(String link, WebView web_t, int from_where) {
        // link looks like .../stories/<username>/<story id>/
        String username = link.split("stories/")[1].split("/")[0];
        // For example, '.../stories/alice/3100/?a=b' gives username 'alice' and id_story '3100'. A
        // link without 'stories/', or without an id segment, throws ArrayIndexOutOfBoundsException
        // here, before the WebView is touched.
        String id_story = link.split("stories/")[1].split("/")[1].split("\\?")[0].replace("/", "");
        this.url_for_profile = "https://i.instagram.com/api/v1/users/web_profile_info/?username=" + username;

        WebSettings wsettings = web_t.getSettings();
        wsettings.setJavaScriptEnabled(true);
        wsettings.setJavaScriptCanOpenWindowsAutomatically(true);
        wsettings.setSupportMultipleWindows(true);
        wsettings.setAllowFileAccess(true);
        wsettings.setAllowContentAccess(true);
        wsettings.setSupportZoom(true);
        wsettings.setBuiltInZoomControls(true);
        wsettings.setDisplayZoomControls(false);
        wsettings.setSaveFormData(true);
        wsettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wsettings.setUseWideViewPort(true);
        wsettings.setLoadWithOverviewMode(true);
        wsettings.setGeolocationEnabled(true);
        wsettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        wsettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            wsettings.setMediaPlaybackRequiresUserGesture(false);
        is_finish = false;

        web_t.getSettings().setUserAgentString("Mozilla/5.0 (iPhone; CPU iPhone OS 12_3_1 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Mobile/15E148 Instagram 105.0.0.11.118 (iPhone11,8; iOS 12_3_1; en_US; en-US; scale=2.00; 828x1792; 165586599);");
        is_finish = false;
        web_t.setWebChromeClient(new WebChromeClient() {

            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                return super.onConsoleMessage(cmsg);
            }
        });
        web_t.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (!is_finish) {
                    is_finish = true;


                    // The ids go into the script as quoted string literals, while from_where goes
                    // in as a bare number so the bridge receives an int.
                    if (url_for_profile.replace("www.", "").equals(url.replace("www.", ""))) {
                        if (from_where == 0) {
                            web_t.loadUrl("javascript:console.log('aaaaa');var a = document.getElementsByTagName('pre');" +
                                    "if(a.length>0){window.java_sc.get_html_story_data_by_user_id_and_story_id(a[0].innerHTML," + js_string(id_story) + "," + js_string(username) + "," + from_where + ");}else{window.java_sc.login();}");
                        } else {
                            // With from_where other than 0, a page without a pre element asks for
                            // the RapidAPI service with the original story link instead of calling
                            // login().
                            web_t.loadUrl("javascript:console.log('aaaaa');var a = document.getElementsByTagName('pre');" +
                                    "if(a.length>0){window.java_sc.get_html_story_data_by_user_id_and_story_id(a[0].innerHTML," + js_string(id_story) + "," + js_string(username) + "," + from_where + ");}else{window.java_sc.try_with_rapid_api_story(" + js_string(link) + ");}");
                        }

                    } else {
                        if (from_where == 0) {
                            web_t.loadUrl("javascript:window.java_sc.login();");
                        } else {
                            // Redirected away with from_where other than 0: the service is asked
                            // directly from this UI-thread callback rather than through the
                            // bridge.
                            get_data_repid_apii(link);
                        }

                    }

                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);


            }
        });
        web_t.addJavascriptInterface(javascriptBridge, "java_sc");

        web_t.loadUrl(
                url_for_profile);

    }

    /**
     * Loads reels_media for id_reel and lets the bridge report only the items whose id starts with
     * media_id. The service fallback gets a stories link rebuilt from username and media_id,
     * because this method never receives the original link.
     */
    public void get_data_story_item_by_media(String id_reel, String media_id, String username, WebView web_t, int from_where) {
        this.url_for_profile = "https://i.instagram.com/api/v1/feed/reels_media/?reel_ids=" + id_reel;

        WebSettings wsettings = web_t.getSettings();
        wsettings.setJavaScriptEnabled(true);
        wsettings.setJavaScriptCanOpenWindowsAutomatically(true);
        wsettings.setSupportMultipleWindows(true);
        wsettings.setAllowFileAccess(true);
        wsettings.setAllowContentAccess(true);
        wsettings.setSupportZoom(true);
        wsettings.setBuiltInZoomControls(true);
        wsettings.setDisplayZoomControls(false);
        wsettings.setSaveFormData(true);
        wsettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wsettings.setUseWideViewPort(true);
        wsettings.setLoadWithOverviewMode(true);
        wsettings.setGeolocationEnabled(true);
        wsettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        wsettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            wsettings.setMediaPlaybackRequiresUserGesture(false);
        is_finish = false;

        web_t.getSettings().setUserAgentString("Mozilla/5.0 (iPhone; CPU iPhone OS 12_3_1 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Mobile/15E148 Instagram 105.0.0.11.118 (iPhone11,8; iOS 12_3_1; en_US; en-US; scale=2.00; 828x1792; 165586599);");
        is_finish = false;
        web_t.setWebChromeClient(new WebChromeClient() {

            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                return super.onConsoleMessage(cmsg);
            }
        });
        web_t.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (!is_finish) {
                    is_finish = true;


                    if (url_for_profile.replace("www.", "").equals(url.replace("www.", ""))) {
                        if (from_where == 0) {
                            web_t.loadUrl("javascript:var a = document.getElementsByTagName('pre');" +
                                    "if(a.length>0){window.java_sc.get_html_story_items_one(a[0].innerHTML," + js_string(media_id) + "," + js_string(id_reel) + "," + js_string(username) + "," + from_where + ");}else{window.java_sc.login();}");
                        } else {
                            // Same script as the from_where 0 branch, except that a missing pre
                            // element calls the RapidAPI story service with the rebuilt link
                            // instead of login().
                            web_t.loadUrl("javascript:var a = document.getElementsByTagName('pre');" +
                                    "if(a.length>0){window.java_sc.get_html_story_items_one(a[0].innerHTML," + js_string(media_id) + "," + js_string(id_reel) + "," + js_string(username) + "," + from_where + ");}else{window.java_sc.try_with_rapid_api_story(" + js_string("https://www.instagram.com/stories/" + username + "/" + media_id + "/") + ");}");
                        }

                    } else {
                        if (from_where == 0) {
                            web_t.loadUrl("javascript:window.java_sc.login();");
                        } else {
                            get_data_repid_apii("https://www.instagram.com/stories/" + username + "/" + media_id + "/");
                        }

                    }

                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);


            }
        });
        web_t.addJavascriptInterface(javascriptBridge, "java_sc");

        web_t.loadUrl(
                url_for_profile);

    }


    // quoted JavaScript string literal for use inside a javascript: URL
    private static String js_string(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /**
     * Enabling swaps the first parenthesised platform part of the current user agent for '(X11;
     * Linux x86_64)', so 'Mozilla/5.0 (Linux; Android 10) AppleWebKit' becomes 'Mozilla/5.0 (X11;
     * Linux x86_64) AppleWebKit'. Disabling passes null, which restores WebView's default agent.
     * The viewport flags follow the mode, and the reload makes the new agent take effect.
     */
    public void setDesktopMode(WebView webview, boolean enabled) {
        String newUserAgent = webview.getSettings().getUserAgentString();
        if (enabled) {
            try {
                String ua = webview.getSettings().getUserAgentString();
                // Without a '(' in the agent, indexOf returns -1 and substring throws; the catch
                // then leaves newUserAgent as the unchanged current agent.
                String androidOSString = webview.getSettings().getUserAgentString().substring(ua.indexOf("("), ua.indexOf(")") + 1);
                newUserAgent = webview.getSettings().getUserAgentString().replace(androidOSString, "(X11; Linux x86_64)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            newUserAgent = null;
        }

        webview.getSettings().setUserAgentString(newUserAgent);
        webview.getSettings().setUseWideViewPort(enabled);
        webview.getSettings().setLoadWithOverviewMode(enabled);
        webview.reload();
    }

    /**
     * Opens the post or story page itself and scrapes what it renders. Story pages are polled for
     * their media element, while other pages are read slide by slide. Results come back through
     * the bridge's get_result, or through prapare_slides followed by slides_done; a page that
     * never shows the expected elements ends in login().
     */
    public void download_posts_normmaly(String url, WebView web_t) {
        try {

            // Only the part before '?' is loaded, and onPageFinished compares the finished URL
            // with this same trimmed value.
            this.url_for_profile =
                    url.split("\\?")[0];


            WebSettings wsettings = web_t.getSettings();
            wsettings.setJavaScriptEnabled(true);
            wsettings.setJavaScriptCanOpenWindowsAutomatically(true);
            wsettings.setSupportMultipleWindows(true);
            wsettings.setAllowFileAccess(true);
            wsettings.setAllowContentAccess(true);
            wsettings.setSupportZoom(true);
            wsettings.setBuiltInZoomControls(true);
            wsettings.setDisplayZoomControls(false);
            wsettings.setSaveFormData(true);
            wsettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            wsettings.setUseWideViewPort(true);
            wsettings.setLoadWithOverviewMode(true);
            wsettings.setGeolocationEnabled(true);
            wsettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
            wsettings.setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                wsettings.setMediaPlaybackRequiresUserGesture(false);
            is_finish = false;


            // Unlike the other load methods, this agent presents an Android client and embeds the
            // device's own Android release.
            web_t.getSettings().setUserAgentString(
                    "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; SM-A102U Build/PPR1.180610.011; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/99.0.4844.48 Mobile Safari/537.36 Instagram 155.0.0.37.107 Android (28/9; 320dpi; 720x1468; samsung; SM-A102U; a10e; exynos7885; en_US; 239490550)");
            is_finish = false;
            web_t.setWebChromeClient(new WebChromeClient() {

                public boolean onConsoleMessage(ConsoleMessage cmsg) {
                    return super.onConsoleMessage(cmsg);
                }
            });
            web_t.setWebViewClient(new WebViewClient() {


                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    if (!is_finish) {
                        // Other pages get a script that waits a second, then a second more, and
                        // reads the header's username and profile image. It clicks the caption's
                        // expand button if present and collects each media-class image and each
                        // video into list_data, skipping links already listed. While a next-slide
                        // button exists it clicks it and reads again. Finally every item goes to
                        // prapare_slides and slides_done closes the set, or a single post goes to
                        // get_result with its first item. A failed header read retries a second
                        // later, up to six attempts, then calls login().
                        is_finish = true;


                        if (url_for_profile.replace("www.", "").equals(url.replace("www.", ""))) {
                            // Stories get a script that checks once a second. When the story
                            // container's class appears, that is remembered, a button inside it is
                            // clicked if present, and the first video's src (or its first child's,
                            // when the video has none) is sent to get_result with a nearby image;
                            // without a video, the first matching image is sent. scraped limits
                            // this to one report. If the container never appears, count_r reaches
                            // 6 after six ticks, and the seventh tick stops polling and calls
                            // login().
                            if (url.contains("instagram.com/stories/")) {
                                // polls the page every second until the story media shows up
                                web_t.loadUrl("javascript:" +
                                        "var count_r = 0;\n" +
                                        "var is_story = 0;\n" +
                                        "var scraped = 0;\n" +
                                        "var stmyInterval = null;\n" +
                                        "\n" +
                                        "stmyInterval = setInterval(\n" +
                                        "function () {\n" +
                                        "        if (document.getElementsByClassName('_aa2i ').length > 0 || is_story == 1) {\n" +
                                        "            is_story = 1;\n" +
                                        "\n" +
                                        "            if (document.getElementsByClassName('_aa2i ')[0].getElementsByClassName('_acan ').length) {\n" +
                                        "\n" +
                                        "                document.getElementsByClassName('_acan ')[0].click();\n" +
                                        "            }\n" +
                                        "            var v = document.querySelectorAll(\"video\");\n" +
                                        "            if (v.length > 0) {\n" +
                                        "                if (!v[0].hasAttribute('src')) {\n" +
                                        "                    if (scraped == 0) {\n" +
                                        "                        window.java_sc.get_result(window.location.href, \"\", \"\", \"\", v[0].firstChild.getAttribute(\"src\"), false, true, v[0].parentElement.querySelectorAll(\"img\")[0].getAttribute('src'), \"\");\n" +
                                        "                        console.log(v[0].firstChild.getAttribute(\"src\"));\n" +
                                        "                        console.log(v[0].parentElement.querySelectorAll(\"img\")[0].getAttribute('src'));\n" +
                                        "                        scraped = 1;\n" +
                                        "                    }\n" +
                                        "                    clearInterval(stmyInterval);\n" +
                                        "                } else {\n" +
                                        "                    if (scraped == 0) {\n" +
                                        "                        window.java_sc.get_result(window.location.href, \"\", \"\", \"\", v[0].getAttribute(\"src\"), false, true, v[0].parentElement.querySelectorAll(\"img\")[0].getAttribute('src'), \"\");\n" +
                                        "                        console.log(v[0].getAttribute(\"src\"));\n" +
                                        "                        console.log(v[0].parentElement.querySelectorAll(\"img\")[0].getAttribute('src'));\n" +
                                        "                        scraped = 1;\n" +
                                        "                    }\n" +
                                        "                    clearInterval(stmyInterval);\n" +
                                        "                }\n" +
                                        "            } else {\n" +
                                        "                var v = document.querySelectorAll(\"._aagt,._aa63._ac51,._aa63\");\n" +
                                        "                if (v.length > 0) {\n" +
                                        "                    if (v[0].tagName == 'IMG') {\n" +
                                        "                        if (scraped == 0) {\n" +
                                        "                            window.java_sc.get_result(window.location.href, \"\", \"\", \"\", v[0].getAttribute('src'), false, false, \"\", \"\");\n" +
                                        "                            console.log(v[0].getAttribute('src'));\n" +
                                        "                            scraped = 1;\n" +
                                        "                        }\n" +
                                        "                        clearInterval(stmyInterval);\n" +
                                        "                    } else {\n" +
                                        "                        if (scraped == 0) {\n" +
                                        "                            window.java_sc.get_result(window.location.href, \"\", \"\", \"\", v[0].querySelectorAll(\"img\")[0].getAttribute('src'), false, false, \"\", \"\");\n" +
                                        "                            console.log(v[0].querySelectorAll(\"img\")[0].getAttribute('src'));\n" +
                                        "                            scraped = 1;\n" +
                                        "                            clearInterval(stmyInterval);\n" +
                                        "                        }\n" +
                                        "                    }\n" +
                                        "                }\n" +
                                        "            }\n" +
                                        "\n" +
                                        "        } else {\n" +
                                        "                if (count_r <= 5) {\n" +
                                        "                    count_r += 1;\n" +
                                        "\n" +
                                        "                } else {\n" +
                                        "                    clearInterval(stmyInterval);\n" +
                                        "                    window.java_sc.login();\n" +
                                        "                }\n" +
                                        "            \n" +
                                        "\n" +
                                        "        }\n" +
                                        "    }, 1000);");

                            } else {

                                // scrapes the post page, stepping through carousel slides if present
                                web_t.loadUrl("javascript:setTimeout(function () {\n" +

                                        "\n" +
                                        "    \n" +
                                        "\n" +
                                        "    list_data = [];\n" +
                                        "    var is_slide = false;\n" +
                                        "    console.log(\"start=\");\n" +
                                        "    function check_n_b() {\n" +
                                        "        if (document.getElementsByClassName(' _aahi').length > 0) {\n" +
                                        "            document.getElementsByClassName(' _aahi')[0].click();\n" +
                                        "            get_data(0);\n" +
                                        "        }\n" +
                                        "    }\n" +
                                        "    function get_data(count_start) {\n" +
                                        "\n" +
                                        "        setTimeout(function () {\n" +
                                        "            console.log(\"get_data\");\n" +
                                        "            try {\n" +
                                        "                var username = document.getElementsByTagName('header')[0].getElementsByClassName('_aaqy')[0].getElementsByTagName('a')[0].textContent;\n" +
                                        "                console.log(\"username=\" + username);\n" +
                                        "                var profile_img = document.getElementsByTagName('header')[0].getElementsByTagName('img')[0].src;\n" +
                                        "                console.log(\"profile_img=\" + profile_img);\n" +
                                        "                console.log(\"get_data\");\n" +
                                        "                if (document.getElementsByClassName(' _ab8x  _ab94 _ab99 _ab9f _ab9m _ab9o').length > 0) {\n" +
                                        "                    if (document.getElementsByClassName(' _ab8x  _ab94 _ab99 _ab9f _ab9m _ab9o')[0].getElementsByClassName('_aacl _aaco _aacu _aacy _aad6 _aade').length > 0) {\n" +
                                        "                        document.getElementsByClassName('_aacl _aaco _aacu _aacy _aad6 _aade')[0].click();\n" +
                                        "                    }\n" +
                                        "                }\n" +
                                        "                imgs = document.getElementsByClassName('_aagt');\n" +
                                        "                for (var a = 0; a < imgs.length; a++) {\n" +
                                        "                    if (list_data.filter(e => e.link === imgs[a].src).length == 0) {\n" +
                                        "                        list_data.push({ \"link\": imgs[a].src, \"type\": \"img\" });\n" +
                                        "                    }\n" +
                                        "                }\n" +
                                        "                videos = document.getElementsByTagName('video');\n" +
                                        "                for (var a = 0; a < videos.length; a++) {\n" +
                                        "                    if (list_data.filter(e => e.link === videos[a].src).length == 0) {\n" +
                                        "                        list_data.push({ \"link\": videos[a].src, \"type\": \"video\" });\n" +
                                        "                    }\n" +
                                        "                }\n" +
                                        "                console.log(\"finish fetch\");\n" +
                                        "                console.log(list_data);\n" +
                                        "                if (document.getElementsByClassName(' _aahi').length > 0) {\n" +
                                        "                    is_slide = true;\n" +
                                        "                    check_n_b();\n" +
                                        "                } else {\n" +
                                        "                    try {\n" +
                                        "\n" +
                                        "                       \n" +
                                        "                        var textContent = \"\";\n" +
                                        "                        if (document.getElementsByClassName(' _ab8x  _ab94 _ab99 _ab9f _ab9m _ab9o').length > 0) {\n" +
                                        "                            textContent = document.getElementsByClassName(' _ab8x  _ab94 _ab99 _ab9f _ab9m _ab9o')[0].textContent\n" +
                                        "                        }\n" +
                                        "\n" +
                                        "                        if (is_slide) {\n" +
                                        "                            for (var a = 0; a < list_data.length; a++) {\n" +
                                        "                                if (list_data[a]['type'] == \"img\") {\n" +
                                        "\n" +
                                        "                                    window.java_sc.prapare_slides(window.location.href, username, textContent, profile_img, list_data[a]['link'], false, false, list_data[a]['link'], \"\");\n" +
                                        "                                } else {\n" +
                                        "                                    window.java_sc.prapare_slides(window.location.href, username, textContent, profile_img, list_data[a]['link'], false, true, list_data[a]['link'], \"\");\n" +
                                        "                                }\n" +
                                        "                            }\n" +
                                        "\n" +
                                        "                            window.java_sc.slides_done();\n" +
                                        "                        } else {\n" +
                                        "                            if (list_data[0]['type'] == \"img\") {\n" +
                                        "                                window.java_sc.get_result(window.location.href, username, textContent, profile_img, list_data[0]['link'], false, false, list_data[0]['link'], list_data);\n" +
                                        "                            } else {\n" +
                                        "                                window.java_sc.get_result(window.location.href, username, textContent, profile_img, list_data[0]['link'], false, true, list_data[0]['link'], list_data);\n" +
                                        "                            }\n" +
                                        "                        }\n" +
                                        "                    } catch (err) {\n" +
                                        "                        console.log('errorr'); window.java_sc.login();\n" +
                                        "                    }\n" +
                                        "                }\n" +
                                        "\n" +
                                        "            } catch (err) {\n" +
                                        "                count_start = count_start + 1;\n" +
                                        "                console.log(count_start);\n" +
                                        "                if (count_start <= 5) {\n" +
                                        "                    get_data(count_start);\n" +
                                        "                } else {\n" +
                                        "                    window.java_sc.login();\n" +
                                        "                }\n" +
                                        "            }\n" +
                                        "        }, 1000);\n" +
                                        "\n" +
                                        "    }\n" +
                                        "  \n" +
                                        "    get_data(0);\n" +
                                        "\n" +
                                        "}, 1000);");
                            }

                        } else {
                            // A different final URL is handled like missing data: login() is
                            // called through the bridge instead of injecting a scraper.
                            web_t.loadUrl("javascript:window.java_sc.login();");
                        }


                    }

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);


                }
            });
            web_t.addJavascriptInterface(javascriptBridge, "java_sc");

            web_t.loadUrl(
                    url_for_profile);
        } catch (Exception e) {

        }


    }

    /**
     * Second attempt for a post. It loads the link directly with the iPhone app agent and sends
     * any JSON shown in a pre element to the bridge's get_html. A missing pre element leads
     * through the bridge to try_with_rapid_api, and a redirect leads straight to
     * get_data_our_apii; both report progress_tring(0, 1) first.
     */
    public void try_with_webview_api(String link, WebView web_t) {


        this.url_for_profile =
                link;

        WebSettings wsettings = web_t.getSettings();
        wsettings.setJavaScriptEnabled(true);
        wsettings.setJavaScriptCanOpenWindowsAutomatically(true);
        wsettings.setSupportMultipleWindows(true);
        wsettings.setAllowFileAccess(true);
        wsettings.setAllowContentAccess(true);
        wsettings.setSupportZoom(true);
        wsettings.setBuiltInZoomControls(true);
        wsettings.setDisplayZoomControls(false);
        wsettings.setSaveFormData(true);
        wsettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wsettings.setUseWideViewPort(true);
        wsettings.setLoadWithOverviewMode(true);
        wsettings.setGeolocationEnabled(true);
        wsettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        wsettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            wsettings.setMediaPlaybackRequiresUserGesture(false);
        is_finish = false;

        web_t.getSettings().setUserAgentString("Mozilla/5.0 (iPhone; CPU iPhone OS 12_3_1 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Mobile/15E148 Instagram 105.0.0.11.118 (iPhone11,8; iOS 12_3_1; en_US; en-US; scale=2.00; 828x1792; 165586599);");
        is_finish = false;
        web_t.setWebChromeClient(new WebChromeClient() {

            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                return super.onConsoleMessage(cmsg);
            }
        });
        web_t.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (!is_finish) {
                    is_finish = true;


                    if (url_for_profile.replace("www.", "").equals(url.replace("www.", ""))) {
                        // The fallback receives the method's own link argument, which equals
                        // url_for_profile here, quoted for the script.
                        web_t.loadUrl("javascript:var a = document.getElementsByTagName('pre');" +
                                "if(a.length>0){window.java_sc.get_html(a[0].innerHTML);}else{window.java_sc.try_with_rapid_api(" + js_string(link) + ");}");

                    } else {
                        interface_frag_link.progress_tring(0, 1);
                        get_data_our_apii(link);

                    }

                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);


            }
        });
        web_t.addJavascriptInterface(javascriptBridge, "java_sc");

        web_t.loadUrl(
                url_for_profile);


    }

    // one flag per request: set once a response or error arrives, checked by the timeout thread
    List<Boolean> is_get = Collections.synchronizedList(new ArrayList<>());

    /**
     * Asks the RapidAPI media service for the link's media, using its stories endpoint for stories
     * links, and reports through get_result. It reads an object with 'video', an object with
     * 'image', an object with numbered keys for a carousel, and finally a JSON array of URLs. Any
     * failure moves on to try_with_emdeded_story, while no answer within 15 seconds moves on to
     * try_with_webview.
     */
    public void get_data_repid_apii(String link) {

        // Reserves this request's slot: the index is the list size before adding, so the first
        // request on this instance gets 0 and the next gets 1. Both listeners and the timeout
        // thread below refer to this slot.
        int index = is_get.size();
        is_get.add(false);


        // (1, 0) marks the start of the service call. Each give-up path below reports (1, 1) and
        // then (2, 0) before handing over.
        interface_frag_link.progress_tring(1, 0);

        // Only the part of the link before '?' is appended to the service URL, and it is appended
        // without further encoding.
        String acc_url = "https://instagram-media-downloader.p.rapidapi.com/rapid/post.php?url=" + link.split("\\?")[0];
        if (link.contains("instagram.com/stories/")) {
            acc_url = "https://instagram-media-downloader.p.rapidapi.com/rapid/stories.php?url=" + link.split("\\?")[0];
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, acc_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Set before parsing, so the timeout thread stays quiet even when this
                            // response turns out unusable and the fallbacks below run instead.
                            is_get.set(index, true);


                            JSONObject jsonObject = new JSONObject(response);


                            boolean has_slides = false;
                            String display_resources;
                            boolean is_video = false;
                            String video_url = "";
                            String user_text = "";

                            // A 'video' answer must also carry 'image', which is read as the
                            // cover; checking 'video' first keeps such answers from being taken as
                            // plain images.
                            if (jsonObject.has("video")) {
                                video_url = jsonObject.getString("video");
                                display_resources = jsonObject.getString("image");
                                try {
                                    user_text = jsonObject.getString("caption");
                                } catch (Exception e) {
                                }

                                is_video = true;
                                String acc_url = link.replace("amp;", "").replace(";amp", "").split("\\?")[0];
                                if (!acc_url.endsWith("/")) {
                                    acc_url = acc_url + "/";
                                }
                                // This service supplies no username or profile image, so both are
                                // passed as empty strings.
                                interface_frag_link.get_result(acc_url, "", user_text, "", display_resources, has_slides, is_video, video_url, null, false);
                            } else if (jsonObject.has("image")) {
                                video_url = "";
                                display_resources = jsonObject.getString("image");
                                try {
                                    user_text = jsonObject.getString("caption");
                                } catch (Exception e) {
                                }
                                is_video = false;
                                String acc_url = link.replace("amp;", "").replace(";amp", "").split("\\?")[0];
                                if (!acc_url.endsWith("/")) {
                                    acc_url = acc_url + "/";
                                }
                                interface_frag_link.get_result(acc_url, "", user_text, "", display_resources, has_slides, is_video, video_url, null, false);
                            } else {
                                try {
                                    user_text = jsonObject.getString("caption");
                                } catch (Exception e) {
                                }

                                ArrayList<slide_data> slide_datas = new ArrayList<>();
                                // Reads consecutive keys from '0' upward and stops at the first
                                // missing one, so keys '0', '1' and '3' yield two slides. With no
                                // numbered keys the list stays empty, get(0) below throws, and
                                // control moves to the array parser in the catch.
                                for (int i = 0; jsonObject.has(String.valueOf(i)); i++) {
                                    String str = jsonObject.getString(String.valueOf(i));
                                    slide_datas.add(new slide_data(false, "", str));
                                }
                                String acc_url = link.replace("amp;", "").replace(";amp", "").split("\\?")[0];
                                if (!acc_url.endsWith("/")) {
                                    acc_url = acc_url + "/";
                                }
                                // Carousel answers of this shape carry only image URLs, so each
                                // slide is marked as an image and the first one serves as the
                                // cover.
                                interface_frag_link.get_result(acc_url, "", user_text, "", slide_datas.get(0).getDisplay_resources(), true, false, "", slide_datas, false);
                            }


                        } catch (Exception e) {
                            try {
                                // Reached when the response is not a usable object. If it is not a
                                // JSON array either, the inner catch hands off to the
                                // embedded-story fallback.
                                JSONArray jsonArray = new JSONArray(response);

                                String video_url = "";
                                String user_text = "";
                                boolean prv = false;

                                // a .mp4 entry is followed by its preview image
                                ArrayList<slide_data> slide_datas = new ArrayList<>();
                                // Each '.mp4' entry is held until the next non-video entry, which
                                // becomes that video's preview. For example, [a.mp4, a.jpg, b.jpg]
                                // gives a video slide (a.mp4, a.jpg) and then an image slide
                                // b.jpg.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String str = jsonArray.getString(i);
                                    if (str.contains(".mp4")) {
                                        video_url = jsonArray.getString(i);
                                        prv = true;
                                    } else {
                                        if (prv) {
                                            prv = false;
                                            slide_datas.add(new slide_data(true, video_url, jsonArray.getString(i)));
                                        } else {
                                            slide_datas.add(new slide_data(false, "", jsonArray.getString(i)));
                                        }

                                    }
                                }




                                String acc_url = link.replace("amp;", "").replace(";amp", "").split("\\?")[0];
                                if (!acc_url.endsWith("/")) {
                                    acc_url = acc_url + "/";
                                }
                                interface_frag_link.get_result(acc_url, "", user_text, "", slide_datas.get(0).getDisplay_resources(), true, false, "", slide_datas, false);

                                if (jsonArray.length() == 0) {

                                    interface_frag_link.progress_tring(1, 1);
                                    interface_frag_link.progress_tring(2, 0);
                                    interface_frag_link.try_with_emdeded_story(link);
                                }

                            } catch (Exception aa) {
                                interface_frag_link.progress_tring(1, 1);
                                interface_frag_link.progress_tring(2, 0);
                                interface_frag_link.try_with_emdeded_story(link);

                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Marks the slot so the timeout thread does not also hand over after this error
                // has already done so.
                is_get.set(index, true);

                interface_frag_link.progress_tring(1, 1);
                interface_frag_link.progress_tring(2, 0);
                interface_frag_link.try_with_emdeded_story(link);


            }
        }) {

            // Volley asks for headers per request, so each attempt carries the service's key and
            // host headers.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();


                headers.put("X-RapidAPI-Key", "YOUR_RAPIDAPI_KEY");
                headers.put("X-RapidAPI-Host", "instagram-media-downloader.p.rapidapi.com");


                return headers;
            }


        };

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }


        // A per-attempt timeout of 15 seconds, the same span the watchdog thread waits before
        // cancelling.
        stringRequest.setRetryPolicy(new
                DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        stringRequest.setShouldCache(false);

        requestQueue.add(stringRequest);
        // gives up after 15 seconds and falls back to the web view
        new Thread() {
            // Runs off the UI thread and sleeps 15 seconds. cancel() stops Volley from delivering
            // an answer that arrives later, so a late answer cannot report after the web view
            // fallback has started.
            public void run() {
                super.run();
                try {
                    sleep(
                            15000);
                    stringRequest.cancel();
                    // A false slot means neither listener ran in time. The hand-over is posted to
                    // the UI thread, which requires context to be an Activity.
                    if (!is_get.get(index)) {


                        ((Activity) context).runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        interface_frag_link.progress_tring(1, 1);
                                        interface_frag_link.progress_tring(2, 0);

                                        interface_frag_link.try_with_webview(link);

                                    }
                                });
                    }


                } catch (
                        InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.

                start();


    }

    /**
     * Asks a second media service about post and story links, after mapping reel and tv paths to
     * post paths, and reports through get_result. A single-media answer carries 'is_video'; a
     * carousel answer carries numbered keys, each an object with its own is_video, display_url and
     * video_url. Parse failures and errors are reported with api_error; they, unsupported links
     * and a 15-second silence all hand over to try_with_webview.
     */
    public void get_data_our_apii(String link) {

        int index = is_get.size();
        is_get.add(false);

        // For example, 'host/reel/ABC/?x=1' becomes 'host/p/ABC/'. Only this form is sent to the
        // service; the original link is kept for the reported result and the fallbacks.
        String link_new = link.split("\\?")[0].replace("/reel/", "/p/").replace("/tv/", "/p/");

        interface_frag_link.progress_tring(1, 0);

        // Links that are neither posts nor stories after mapping skip the service and go straight
        // to the web view in the else branch.
        if (link_new.contains("instagram.com/p/") || link_new.contains("instagram.com/stories/")) {
            String acc_url = "https://media-api.example/api/do?url=" + link_new;

            StringRequest stringRequest = new StringRequest(Request.Method.GET, acc_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                is_get.set(index, true);

                                JSONObject jsonObject = new JSONObject(response);

                                // The presence of 'is_video', not its value, separates single
                                // media from a carousel; its value then picks video or image.
                                if (jsonObject.has("is_video")) {
                                    if (jsonObject.getBoolean("is_video")) {
                                        String video_url = jsonObject.getString("video_url");
                                        String display_resources = jsonObject.getString("display_url");
                                        String user_text = "";
                                        try {
                                            user_text = jsonObject.getJSONObject("user").getString("text");
                                        } catch (Exception e) {
                                        }
                                        String acc_url = link.replace("amp;", "").replace(";amp", "").split("\\?")[0];
                                        if (!acc_url.endsWith("/")) {
                                            acc_url = acc_url + "/";
                                        }
                                        interface_frag_link.get_result(acc_url, "", user_text, "", display_resources.replace("amp;", "").replace(";amp", ""), false, true, video_url.replace("amp;", "").replace(";amp", ""), null, false);

                                    } else {
                                        String display_resources = jsonObject.getString("display_url");
                                        String user_text = "";
                                        try {
                                            user_text = jsonObject.getJSONObject("user").getString("text");
                                        } catch (Exception e) {
                                        }
                                        String acc_url = link.replace("amp;", "").replace(";amp", "").split("\\?")[0];
                                        if (!acc_url.endsWith("/")) {
                                            acc_url = acc_url + "/";
                                        }
                                        interface_frag_link.get_result(acc_url, "", user_text, "", display_resources.replace("amp;", "").replace(";amp", ""), false, false, "", null, false);

                                    }


                                } else {
                                    String user_text = "";
                                    try {
                                        user_text = jsonObject.getString("caption");
                                    } catch (Exception e) {
                                    }

                                    ArrayList<slide_data> slide_datas = new ArrayList<>();
                                    // As in get_data_repid_apii, numbered keys are read until the
                                    // first gap. An empty carousel makes get(0) below throw into
                                    // the catch, which reports the error and falls back.
                                    for (int i = 0; jsonObject.has(String.valueOf(i)); i++) {

                                        if (jsonObject.getJSONObject(String.valueOf(i)).getBoolean("is_video")) {
                                            String display_resources = jsonObject.getJSONObject(String.valueOf(i)).getString("display_url").replace("amp;", "").replace(";amp", "");

                                            String video_url = jsonObject.getJSONObject(String.valueOf(i)).getString("video_url").replace("amp;", "").replace(";amp", "");
                                            slide_datas.add(new slide_data(true, video_url, display_resources));

                                        } else {
                                            String display_resources = jsonObject.getJSONObject(String.valueOf(i)).getString("display_url").replace("amp;", "").replace(";amp", "");

                                            slide_datas.add(new slide_data(false, "", display_resources));
                                        }

                                    }
                                    String acc_url = link.replace("amp;", "").replace(";amp", "").split("\\?")[0];
                                    if (!acc_url.endsWith("/")) {
                                        acc_url = acc_url + "/";
                                    }
                                    interface_frag_link.get_result(acc_url, "", user_text, "", slide_datas.get(0).getDisplay_resources(), true, false, "", slide_datas, false);


                                }

                            } catch (Exception e) {

                                // The parse branch and the network branch share the '1 : ' prefix;
                                // only the part of the link before '?' is reported.
                                api_error("1 : " + e.getMessage(), link.split("\\?")[0]);
                                interface_frag_link.progress_tring(1, 1);
                                interface_frag_link.progress_tring(2, 0);

                                interface_frag_link.try_with_webview(link);


                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    is_get.set(index, true);
                    // The report text carries Volley's message and the network response object,
                    // which is null when no HTTP answer arrived.
                    api_error("1 : " + error.getMessage() + " : " + error.networkResponse, link.split("\\?")[0]);
                    interface_frag_link.progress_tring(1, 1);
                    interface_frag_link.progress_tring(2, 0);
                    interface_frag_link.try_with_webview(link);

                }
            }) {
            };

            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }


            stringRequest.setRetryPolicy(new
                    DefaultRetryPolicy(
                    15000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            stringRequest.setShouldCache(false);

            requestQueue.add(stringRequest);
            // gives up after 15 seconds and falls back to the web view
            new Thread() {
                public void run() {
                    super.run();
                    try {
                        sleep(
                                15000);
                        stringRequest.cancel();
                        if (!is_get.get(index)) {


                            ((Activity) context).runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            interface_frag_link.progress_tring(1, 1);
                                            interface_frag_link.progress_tring(2, 0);

                                            interface_frag_link.try_with_webview(link);

                                        }
                                    });
                        }


                    } catch (
                            InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.

                    start();
        } else {
            // Unsupported link types skip the service but report the same progress steps as a
            // failed call before the web view takes over.
            interface_frag_link.progress_tring(1, 1);
            interface_frag_link.progress_tring(2, 0);

            interface_frag_link.try_with_webview(link);
        }


    }

    /**
     * Sends a fire-and-forget GET to the error log endpoint, with message and link encoded by
     * Uri.encode so spaces and '&' cannot break the query. The answer is only logged, and failures
     * are ignored.
     */
    private void api_error(String string_error, String url) {


        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://errors.example/instagram_liker/api_erorr.php?erorr=" + Uri.encode(string_error) + "&link=" + Uri.encode(url),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("cscsc", "response data= errorr");


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
        };

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        stringRequest.setShouldCache(false);

        requestQueue.add(stringRequest);


    }


    interface get_html_from {

        void get_html(String html);

        void get_html_all_profile_data(String all_profile_data);


        void get_html_story(String html);

        void get_html_story_items(String html,String username);


        void get_html_story_data_by_user_id_and_story_id(String html, String story_id,String username,int from_where);

        void get_html_story_items_one(String html, String story_id, String user_id,String username,int from_where);


        /**
         * The argument order the scripts follow: link, username, caption, profile image, display
         * URL, slide flag, video flag, video URL, slides.
         */
        void get_result(String link, String username, String content_text, String profile, String display_resources, boolean has_slide, boolean is_video, String video_url, String slides);

        void login();

        void prapare_slides(String link, String username, String content_text, String profile_img, String display_resources, boolean has_slides, boolean is_video, String video_url, String slides);



        void try_with_rapid_api_story(String link);



    }

    /**
     * One bridge instance is shared by every WebView method of this api. Its methods run on a
     * background thread of the WebView rather than the UI thread: get_html switches threads for
     * its fallback, while the other methods call the callbacks directly. Between calls it keeps
     * state only for the slide collection.
     */
    get_html_from javascriptBridge = new get_html_from() {

        // Slides gathered between prapare_slides and slides_done; null means no collection is
        // open.
        private ArrayList<slide_data> slide_datas = null;
        private String link = null, username = null, content_text = null, profile_img = null, display_resources = null;

        // Called by the story scripts when no JSON was shown; asks the RapidAPI service directly
        // from the bridge thread.
        @JavascriptInterface
        public void try_with_rapid_api_story(String link) {

            get_data_repid_apii(link);

        }

        // Called when a post page showed no JSON. It reports the same (0, 1) step as the redirect
        // branch of try_with_webview_api before asking the second service.
        @JavascriptInterface
        public void try_with_rapid_api(String link) {
            interface_frag_link.progress_tring(0, 1);
            get_data_our_apii(link);
        }

        // Accepts either the 'graphql' shape or the 'items' shape of a post and routes it to the
        // matching parser. Only text that is not valid JSON switches to the web view fallback for
        // url_for_profile; missing fields inside graphql or items end in login().
        @JavascriptInterface
        public void get_html(String html) {


            try {
                JSONObject jsonObject = new JSONObject(html);

                if (jsonObject.has("graphql")) {
                    graphql(jsonObject);
                } else {
                    // Any object without 'graphql' is treated as the 'items' shape.
                    items(jsonObject);
                }
            } catch (Exception e) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the UI thread because this bridge method runs on the WebView's
                        // background thread.
                        interface_frag_link.try_with_webview(url_for_profile);
                    }
                });


            }


        }

        @JavascriptInterface
        public void get_html_all_profile_data(String all_profile_data) {
            try {
                JSONObject jsonObject = new JSONObject(all_profile_data);

                JSONObject catalog = jsonObject.getJSONObject("graphql");


                catalog.getJSONObject("user").getJSONObject("edge_owner_to_timeline_media");


            } catch (Exception e) {


            }


        }

        // Not declared in get_html_from, but its annotation still lets JavaScript call it; it
        // forwards on the bridge thread.
        @JavascriptInterface
        public void try_with_webview(String link_f) {
            interface_frag_link.try_with_webview(link_f);

        }

        @JavascriptInterface
        @Override
        public void login() {
            // Each callback the instance holds is notified, so login() works whichever constructor
            // was used.
            if (interface_frag_link != null)
                interface_frag_link.login();
            if (inteface_story != null)
                inteface_story.login();
            if (interface_story_view != null)
                interface_story_view.login();
        }

        // Reads the first entry of 'items': owner, caption, image candidates and, for carousels,
        // each entry of 'carousel_media'. The first candidate of each image_versions2 list is
        // taken as that image's URL. Any missing required field ends in login() on
        // interface_frag_link.
        private void items(JSONObject jsonObject) {
            try {


                JSONArray itemsArray = jsonObject.getJSONArray("items");

                JSONObject obj = itemsArray.getJSONObject(0);


                String username;
                String user_text = "";


                username = obj.getJSONObject("user").getString("username").replace("'", "''");
                String profile_img = obj.getJSONObject("user").getString("profile_pic_url").replace("amp;", "").replace(";amp", "");


                boolean has_slides;
                String display_resources;
                boolean is_video;
                String video_url = "";

                // Without image_versions2, display_resources is empty; for carousels it is
                // replaced below by the first slide's image.
                if (obj.has("image_versions2")) {
                    display_resources = obj.getJSONObject("image_versions2").getJSONArray("candidates").getJSONObject(0).getString("url");
                } else {
                    display_resources = "";
                }


                // Carousel and video are detected by key presence alone: 'carousel_media' and
                // 'video_versions'.
                has_slides = obj.has("carousel_media");
                is_video = obj.has("video_versions");
                ArrayList<slide_data> slide_datas = null;

                try {
                    user_text = obj.getJSONObject("caption").getString("text").replace("'", "''");
                } catch (Exception e) {
                }

                if (!has_slides) {


                    if (is_video) {
                        video_url = obj.getJSONArray("video_versions").getJSONObject(0).getString("url");

                    }
                } else {
                    slide_datas = new ArrayList<>();
                    JSONArray slide_items = obj.getJSONArray("carousel_media");
                    display_resources = slide_items.getJSONObject(0).getJSONObject("image_versions2").getJSONArray("candidates").getJSONObject(0).getString("url");
                    for (int i = 0; i < slide_items.length(); i++) {
                        JSONObject jsonObject1 = slide_items.getJSONObject(i);
                        boolean is_videoo = jsonObject1.has("video_versions");
                        String video_url_slide = "";
                        if (is_videoo) {
                            video_url_slide = jsonObject1.getJSONArray("video_versions").getJSONObject(0).getString("url");
                        }
                        String disp = jsonObject1.getJSONObject("image_versions2").getJSONArray("candidates").getJSONObject(0).getString("url");

                        slide_datas.add(new slide_data(is_videoo, video_url_slide.replace("amp;", "").replace(";amp", ""), disp.replace("amp;", "").replace(";amp", "")));
                    }
                }


                // The reported link comes from url_for_profile, the URL the WebView loaded,
                // normalised as in get_data_post.
                String acc_url = url_for_profile.replace("amp;", "").replace(";amp", "").split("\\?")[0];
                if (!acc_url.endsWith("/")) {
                    acc_url = acc_url + "/";
                }


                interface_frag_link.get_result(acc_url, username, user_text, profile_img.replace("amp;", "").replace(";amp", ""), display_resources.replace("amp;", "").replace(";amp", ""), has_slides, is_video, video_url.replace("amp;", ""), slide_datas,false);

            } catch (Exception e) {
                interface_frag_link.login();
            }

        }

        // Same extraction as get_data_post's response handler, but it reports through the bridge
        // path. It reads owner, caption with quotes doubled, cover image and either the single
        // video URL or one slide_data per carousel child, and takes the link from url_for_profile.
        // Failures end in login().
        private void graphql(JSONObject jsonObject) {

            try {


                JSONObject catalog = jsonObject.getJSONObject("graphql");


                JSONObject shortcode_media = catalog.getJSONObject("shortcode_media");


                String username;
                String user_text = "";


                username = shortcode_media.getJSONObject("owner").getString("username").replace("'", "''");
                String profile_img;


                try {
                    user_text = shortcode_media.getJSONObject("edge_media_to_caption").getJSONArray("edges").getJSONObject(0).getJSONObject("node").getString("text").replace("'", "''");
                } catch (Exception e) {
                }


                profile_img = shortcode_media.getJSONObject("owner").getString("profile_pic_url");

                boolean has_slides;
                String display_resources;
                boolean is_video;
                String video_url = "";


                has_slides = shortcode_media.has("edge_sidecar_to_children");
                display_resources = shortcode_media.getString("display_url");
                is_video = shortcode_media.getBoolean("is_video");
                ArrayList<slide_data> slide_datas = null;

                if (!has_slides) {


                    if (is_video) {
                        video_url = shortcode_media.getString("video_url");

                    }
                } else {
                    slide_datas = new ArrayList<>();
                    JSONArray slide_items = shortcode_media.getJSONObject("edge_sidecar_to_children").getJSONArray("edges");
                    for (int i = 0; i < slide_items.length(); i++) {
                        JSONObject jsonObject1 = slide_items.getJSONObject(i);
                        JSONObject node = jsonObject1.getJSONObject("node");
                        String disp = node.getString("display_url");
                        boolean is_videoo = node.getBoolean("is_video");
                        String video_url_slide = "";
                        if (is_videoo) {
                            video_url_slide = node.getString("video_url");
                        }

                        slide_datas.add(new slide_data(is_videoo, video_url_slide.replace("amp;", "").replace(";amp", ""), disp.replace("amp;", "").replace(";amp", "")));
                    }
                }


                String acc_url = url_for_profile.replace("amp;", "").replace(";amp", "").split("\\?")[0];
                if (!acc_url.endsWith("/")) {
                    acc_url = acc_url + "/";
                }

                interface_frag_link.get_result(acc_url, username, user_text, profile_img.replace("amp;", "").replace(";amp", ""), display_resources.replace("amp;", "").replace(";amp", ""), has_slides, is_video, video_url.replace("amp;", ""), slide_datas,false);

            } catch (Exception e) {
                interface_frag_link.login();
            }
        }

        // Walks the 'tray' array and reports each entry's username, profile picture and id through
        // get_story; an entry missing a field is skipped on its own. finish_story follows the
        // loop, while bad JSON or a missing 'tray' calls login() instead.
        @JavascriptInterface
        public void get_html_story(String html) {

            try {
                JSONObject jsonObject = new JSONObject(html);

                JSONArray jsonArray = jsonObject.getJSONArray("tray");


                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    try {


                        String username;


                        username = obj.getJSONObject("user").getString("username");
                        String profile_img = obj.getJSONObject("user").getString("profile_pic_url");


                        String reel_id = obj.getString("id");

                        inteface_story.get_story(username, profile_img, reel_id);
                    } catch (Exception e) {


                    }
                }

                inteface_story.finish_story();

            } catch (Exception e) {
                login();

            }


        }

        // Reads the items of the reel named by the reel_id field, so
        // get_data_story_item_by_user_id must have set it for this load. Each item yields its
        // first image candidate, its first video version when present, and a stories link built
        // from the id part before '_'; id '3100_77' gives '.../stories/name/3100'. A failing item
        // stops the loop and calls login() without finish_getitem.
        @Override
        @JavascriptInterface
        public void get_html_story_items(String html, String username) {


            try {
                JSONArray itemsArray = new JSONObject(html).getJSONObject("reels")
                        .getJSONObject(reel_id).getJSONArray("items");
                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONObject obj = itemsArray.getJSONObject(i);

                    String display_resources;

                    String url_story = "https://www.instagram.com/stories/" + username + "/" + obj.getString("id").split("_")[0];

                    if (obj.has("video_versions")) {

                        display_resources = obj.getJSONObject("image_versions2").getJSONArray("candidates").getJSONObject(0).getString("url");
                        String video_url = obj.getJSONArray("video_versions").getJSONObject(0).getString("url");

                        // The video flag is passed as the string 'true' or 'false', not as a
                        // boolean.
                        interface_story_view.get_story_item(display_resources, video_url, "true", url_story);

                    } else {

                        display_resources = obj.getJSONObject("image_versions2").getJSONArray("candidates").getJSONObject(0).getString("url");
                        interface_story_view.get_story_item(display_resources, "", "false", url_story);
                    }
                }

                interface_story_view.finish_getitem();

            } catch (Exception e) {
                login();

            }
        }

        @JavascriptInterface
        @Override
        public void get_html_story_data_by_user_id_and_story_id(String html, String story_id, String username,int from_where) {

            try {
                JSONObject jsonObject = new JSONObject(html);

                JSONObject data = jsonObject.getJSONObject("data");


                JSONObject user = data.getJSONObject("user");

                String reel_id = user.getString("id");


               interface_frag_link.get_story_userId_mediaId(reel_id, story_id, username,from_where);

            } catch (Exception e) {
                if(from_where==1) {
                    String url_story = "https://www.instagram.com/stories/" + username + "/" + story_id;
                    get_data_our_apii(url_story);
                } else login();
            }
        }

        @JavascriptInterface
        @Override
        public void get_html_story_items_one(String html, String story_id, String user_id,String username,int from_where) {

            try {
                JSONArray itemsArray = new JSONObject(html).getJSONObject("reels")
                        .getJSONObject(user_id).getJSONArray("items");
                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONObject obj = itemsArray.getJSONObject(i);

                    // For example, story_id '3100' matches id '3100_77' and also '31005_2'.
                    if (obj.getString("id").split("_")[0].startsWith(story_id)) {

                        String url_story = "https://www.instagram.com/stories/" + username + "/" + obj.getString("id").split("_")[0];

                        String display_resources;


                        if (obj.has("video_versions")) {

                            display_resources = obj.getJSONObject("image_versions2").getJSONArray("candidates").getJSONObject(0).getString("url");
                            String video_url = obj.getJSONArray("video_versions").getJSONObject(0).getString("url");

                            // Story results carry no username, caption or profile image, only the
                            // link, the media URLs and the video flag.
                            interface_frag_link.get_result(url_story,"","","",display_resources, false, true, video_url,null,false);

                        } else {

                            display_resources = obj.getJSONObject("image_versions2").getJSONArray("candidates").getJSONObject(0).getString("url");
                            interface_frag_link.get_result(url_story,"","","",display_resources, false, false, "",null,false);
                        }
                    }
                }

            } catch (Exception e) {

              if(from_where==1){
                  String url_story = "https://www.instagram.com/stories/" + username + "/" + story_id;
                  get_data_our_apii(url_story);
              }
            }
        }

        @Override
        @JavascriptInterface
        public void get_result(String link, String username, String content_text, String profile, String display_resources, boolean has_slides, boolean is_video, String video_url, String slides) {

            interface_frag_link.get_result(link, username, content_text, profile, display_resources, false, is_video, video_url,null,false);


        }

        @JavascriptInterface
        public void prapare_slides(String link, String username, String content_text, String profile_img, String display_resources, boolean has_slides, boolean is_video, String video_url, String slides) {
            if (slide_datas == null) {
                slide_datas = new ArrayList<>();
                this.link = link;
                this.username = username;
                this.content_text = content_text;
                this.profile_img = profile_img;
                this.display_resources = display_resources;

            }

            slide_datas.add(new slide_data(is_video, video_url, display_resources));


        }

        @JavascriptInterface
        public void slides_done() {
            String acc_url = link.replace("amp;", "").replace(";amp", "").split("\\?")[0];
            if (!acc_url.endsWith("/")) {
                acc_url = acc_url + "/";
            }
            interface_frag_link.get_result(acc_url, username, content_text, profile_img, display_resources, true, false, "", slide_datas,false);
            slide_datas = null;
            this.link = null;
            this.username = null;
            this.content_text = null;
            this.profile_img = null;
            this.display_resources = null;
        }
    };
}
