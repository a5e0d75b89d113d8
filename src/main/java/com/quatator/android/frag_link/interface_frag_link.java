package com.quatator.android.frag_link;

import java.util.ArrayList;

/**
 * Callbacks from link handling back to the link screen. get_result carries the parsed fields of
 * one link, and slides goes with is_slide.
 */
public interface interface_frag_link {

    public void try_with_webview(String link);
    public void get_result(String link, String json_data, String profile_img, String display_resources, String video_src, boolean is_slide, boolean is_video, String caption, ArrayList<slide_data> slides, boolean deviceVideos);
    public void try_with_webview_api(String link);
    public void try_with_emdeded_story(String link);
    public void DownloadClick(String d);
    public void progress_tring(int now,int max);
    public void notifi_adapteer(int progress);
    public void get_story_userId_mediaId(String url,String reel_id,String story_id,int index);
    public void login();


}
