/*
 * Loads a profile page or a follow-up query page in an off-screen WebView, reads the JSON that the
 * page shows in its first pre element, and turns each post into an AllPostModel.
 * download_all_profile starts a load. When the page finishes at the requested URL, injected
 * JavaScript sends the pre text to the java_sc bridge. get_html_all_profile_data parses either a
 * "graphql" shaped response, which also stores the user id and username, or a "data" shaped one.
 * It keeps the end cursor and the has-next flag, passes each post to pass_data and ends with
 * finish_pass. get_next_data depends on those stored values to request the following 12 posts.
 */
package com.quatator.android.frag_browser;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class api_browser {
    /**
     * Only one WebView lives at a time; each load destroys the previous one and builds a new one.
     */
    private WebView web_t;
    private Context context;
    /**
     * Makes onPageFinished inject the script once per load. It is reset when the finished URL
     * differs from the requested link, so a later finish for the right URL still triggers.
     */
    private boolean is_finish = false;
    private clint_interface clint_interface;
    /**
     * Paging state from the last parsed response, read by get_next_data.
     */
    private String last_cursor = "";
    private boolean have_more_data_in_cursor = false;
    /**
     * Set only from "graphql" shaped responses; "data" shaped pages keep the values from the first
     * page.
     */
    private String user_id = "";
    private String username = "";

    public api_browser(Context con, clint_interface cl) {
        context = con;
        clint_interface = cl;
    }

    public void download_all_profile(String link) {
        if (web_t != null) {
            web_t.destroy();
        }

        Log.e("api_page", "link=" + link);
        is_finish = false;

        web_t = new WebView(context);
        // JavaScript must be on for the injected script and the java_sc bridge to run.
        web_t.getSettings().setJavaScriptEnabled(true);
        is_finish = false;
        web_t.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, final String url_res) {
                super.onPageFinished(view, url_res);
                Log.e("api_page", "onPageFinished1");
                if (!is_finish) {
                    is_finish = true;
                    // A finished URL other than the requested link, such as a redirect, is ignored
                    // and waits for another finish.
                    if (!link.equals(url_res)) {
                        Log.e("api_page", "no_eq=" + url_res);
                        is_finish = false;
                    } else {
                        // Sends the first pre element's innerHTML to the bridge. Because that text
                        // is HTML-escaped, the parser later strips "amp;" from the URLs.
                        web_t.loadUrl(
                                "javascript:" +
                                        "var a = document.getElementsByTagName('pre');" +
                                        "if(a.length>0){" +
                                        "window.java_sc.get_html_all_profile_data(a[0].innerHTML);" +
                                        "}" +
                                        "else{" +
                                        "console.log('erorr fetch all data');" +
                                        "}"
                        );
                        Log.e("api_page", "eq=" + url_res);
                    }
                }


            }
        });
        // Added before loadUrl because a WebView exposes a newly added interface only to pages
        // loaded after the call.
        web_t.addJavascriptInterface(htmlHandler, "java_sc");

        web_t.loadUrl(link);
    }


    /**
     * WebView calls JavascriptInterface methods on its own background thread, so pass_data and
     * finish_pass run off the main thread.
     */
    get_html_from htmlHandler = new get_html_from() {
        @Override
        @JavascriptInterface
        public void get_html_all_profile_data(String result) {

            try {
                Log.e("api_page", "" + result);
                String display_url = "";
                String description = "";
                String video_src = "";
                String link = "";
                boolean is_video = false;

                // A missing key anywhere throws, and the outer catch only logs it. Posts passed
                // before the failure stay passed, and finish_pass is not called.
                JSONObject jsonObject = new JSONObject(result);

                JSONObject user_data_user;
                if (jsonObject.has("graphql")) {
                    user_data_user = jsonObject.getJSONObject("graphql").getJSONObject("user").getJSONObject("edge_owner_to_timeline_media");
                    user_id = jsonObject.getJSONObject("graphql").getJSONObject("user").getString("id");
                    username = jsonObject.getJSONObject("graphql").getJSONObject("user").getString("username");

                } else {
                    user_data_user = jsonObject.getJSONObject("data").getJSONObject("user").getJSONObject("edge_owner_to_timeline_media");
                }

                last_cursor = user_data_user.getJSONObject("page_info").getString("end_cursor");
                Log.e("api_page", "last_cursor = " + last_cursor);

                have_more_data_in_cursor = user_data_user.getJSONObject("page_info").getBoolean("has_next_page");
                Log.e("api_page", "have_more_data_in_cursor = " + have_more_data_in_cursor);

                JSONArray array_post = user_data_user.getJSONArray("edges");
                Log.e("api_page", "count_post= = " + array_post.length());
                for (int i = 0; i < array_post.length(); i++) {


                    Log.e("api_page", "--------------------------");
                    JSONObject item = array_post.getJSONObject(i);
                    item = item.getJSONObject("node");
                    display_url = item.getString("display_url");

                    // Removes "amp;" left from escaped ampersands in the pre text, so "&amp;"
                    // becomes "&".
                    display_url = display_url.replace("amp;", "");
                    // A post without a caption gets an empty description instead of aborting the
                    // page.
                    try {
                        description = item.getJSONObject("edge_media_to_caption").getJSONArray("edges").getJSONObject(0).getJSONObject("node").getString("text");
                    } catch (Exception ex) {
                        description = "";
                    }
                    is_video = item.getBoolean("is_video");


                    // A post takes one of three shapes: a video, a single image without sidecar
                    // children, or a slide built from edge_sidecar_to_children.
                    if (is_video) {
                        video_src = item.getString("video_url");
                        video_src = video_src.replace("amp;", "");

                        link = "https://www.instagram.com/p/" + item.getString("shortcode");
                        Log.e("api_page", "display_url=" + display_url);
                        Log.e("api_page", "description=" + description);
                        Log.e("api_page", "video_src=" + video_src);
                        Log.e("api_page", "link=" + link);
                        Log.e("api_page", "is_video=" + is_video);
                        Log.e("api_page", "is_slide=" + false);
                        // Normalises the link by removing amp leftovers, dropping any query string
                        // and adding a trailing slash. Example: ".../p/abc?x=1" becomes
                        // ".../p/abc/".
                        link = link.replace("amp;", "").replace(";amp", "").split("\\?")[0];
                        if (!link.endsWith("/")) {
                            link = link + "/";
                        }

                        clint_interface.pass_data(new AllPostModel(display_url, description, video_src, link, is_video, false, null));

                    } else {
                        if (!item.has("edge_sidecar_to_children")) {


                            link = "https://www.instagram.com/p/" + item.getString("shortcode");
                            Log.e("api_page", "display_url=" + display_url);
                            Log.e("api_page", "description=" + description);

                            Log.e("api_page", "link=" + link);
                            Log.e("api_page", "is_video=" + is_video);
                            Log.e("api_page", "is_slide=" + false);

                            link = link.replace("amp;", "").replace(";amp", "").split("\\?")[0];
                            if (!link.endsWith("/")) {
                                link = link + "/";
                            }
                            clint_interface.pass_data(new AllPostModel(display_url, description, "", link, is_video, false, null));


                        } else {
                            JSONArray array_slide = item.getJSONObject("edge_sidecar_to_children").getJSONArray("edges");

                            link = "https://www.instagram.com/p/" + item.getString("shortcode");
                            Log.e("api_page", "display_url=" + display_url);
                            Log.e("api_page", "description=" + description);
                            Log.e("api_page", "link=" + link);
                            Log.e("api_page", "is_video=" + is_video);
                            Log.e("api_page", "is_slide=" + true);
                            Log.e("api_page", "<<<<<<<<<>>>>>>>>>");
                            List<AllPostModel> list_slide = new ArrayList<>();
                            // Each child becomes an AllPostModel that shares the parent's
                            // description and link and has no nested list; its video flag comes
                            // from the child node.
                            for (int j = 0; j < array_slide.length(); j++) {
                                JSONObject item_slide = array_slide.getJSONObject(j);
                                JSONObject node_item_slide = item_slide.getJSONObject("node");

                                String display_url_slide = node_item_slide.getString("display_url").replace("amp;", "");


                                if (node_item_slide.getBoolean("is_video")) {


                                    String video_src_slide = node_item_slide.getString("video_url").replace("amp;", "");
                                    Log.e("api_page", "video_src=" + video_src_slide);
                                    Log.e("api_page", "display_url_slide=" + display_url_slide);

                                    list_slide.add(new AllPostModel(display_url_slide, description, video_src_slide, link, true, false, null));
                                } else {
                                    Log.e("api_page", "display_url_slide=" + display_url_slide);

                                    list_slide.add(new AllPostModel(display_url_slide, description, "", link, false, false, null));

                                }


                            }
                            link = link.replace("amp;", "").replace(";amp", "").split("\\?")[0];
                            if (!link.endsWith("/")) {
                                link = link + "/";
                            }
                            // The slide model keeps the parent's cover URL and video flag, has its
                            // slide flag set and carries the child list.
                            clint_interface.pass_data(new AllPostModel(display_url, description, "", link, is_video, true, list_slide));

                            Log.e("api_page", "<<<<<<<<<>>>>>>>>>");
                        }
                    }


                }
                Log.e("api_page", "finish_api side=");
                // Called once per parsed page. On "data" shaped pages the username is the one
                // stored from the first page.
                clint_interface.finish_pass(username);


            } catch (Exception ex) {
                Log.e("api_page", "get_all_data_ex = ="+ex.getMessage());
            }
        }
    };


    /**
     * Bridge contract; the injected script calls this method through the java_sc name.
     */
    interface get_html_from {
        void get_html_all_profile_data(String result);
    }


    /**
     * Does nothing when the last page reported no next page. Otherwise it loads a query asking for
     * the 12 posts after last_cursor for the stored user id.
     */
    public void get_next_data() {
        if (have_more_data_in_cursor) {
            download_all_profile("https://www.instagram.com/graphql/query/?query_hash=69cba40317214236af40e7efa697781d&variables={%22id%22:%22" + user_id + "%22,%22first%22:12,%22after%22:%22" + last_cursor + "%22}");
        }

    }




}
