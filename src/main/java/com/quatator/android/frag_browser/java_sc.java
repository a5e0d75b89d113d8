/*
 * Bridge object whose @JavascriptInterface methods the injected Instagram script calls as
 * window.java_sc. Each method lightly cleans its arguments and forwards them to the
 * clint_interface it was built with. These calls arrive on the WebView's JavaScript bridge thread,
 * not the UI thread.
 */
package com.quatator.android.frag_browser;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class java_sc{

    private final clint_interface clint_interface;
    Context context;

    public java_sc(clint_interface clint_interface, Context context) {
        this.clint_interface = clint_interface;
        this.context = context;
    }


    @JavascriptInterface
    public void download_video(String video_path, String post_link,String img_preview) {
        Log.e("dsddsdssd","1="+video_path);
        // rebuild the query without the _nc_rid parameter
        String[] video_path_spt = video_path.split("&");
         StringBuilder new_video_path = new StringBuilder();
        for(int i=0;i<video_path_spt.length;i++){
            if (video_path_spt[i].startsWith("_nc_rid=") == false) {
                new_video_path.append(video_path_spt[i]).append("&");
            }
        }
        // Drops the trailing '&'. For example, 'a.mp4?x=1&_nc_rid=9&y=2' splits into three parts,
        // keeps the first and third, and yields 'a.mp4?x=1&y=2'. A parameter directly after '?' is
        // not removed, because that part starts with the path.
        new_video_path = new StringBuilder(new_video_path.substring(0, new_video_path.length() - 1));
        Log.e("dsddsdssd","1="+new_video_path);

        clint_interface.download_video(new_video_path.toString(), post_link,img_preview);
    }


    @JavascriptInterface
    public void download_all_video_profile(String link_account){
        Log.e("api_page","url = "+link_account);

        clint_interface.download_all_video_profile(link_account);

    }

    @JavascriptInterface
    public void check_messanger(){
    }

    @JavascriptInterface
    public void blobVideo(String link, String vid_src, String img_preview) {
    }

    @JavascriptInterface
    public void download_image(String img,String post_link) {

        Log.e("dsddsdssd","" + img);
        String image_url = img.replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%26", "&");
        clint_interface.download_image(image_url,post_link);

    }




}
