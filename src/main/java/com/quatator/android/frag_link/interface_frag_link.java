/*
 * Callbacks that a link-handling screen implements. They cover retrying a link through a web view,
 * web view API or embedded story, delivering a parsed post with its media and slides, progress and
 * adapter-refresh signals, story identifiers, and a login request.
 */
package com.quatator.android.frag_link;

import java.util.ArrayList;

public interface interface_frag_link {

    public void try_with_webview(String link);
    public void get_result(String link, String username, String caption, String profile_img, String display_resources, boolean is_slide, boolean is_video, String video_url, ArrayList<slide_data> slides, boolean from_database);
    public void try_with_webview_api(String link);
    public void try_with_emdeded_story(String link);
    public void DownloadClick(String link);
    public void progress_tring(int message, int work_or_stop);
    public void notifi_adapteer(int index);
    public void get_story_userId_mediaId(String reel_id, String story_id, String username, int from_where);
    public void login();


}
