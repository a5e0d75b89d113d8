package com.quatator.android.frag_browser;

import android.graphics.Bitmap;

/**
 * Callbacks from the browser helpers to the screen that hosts them.
 */
public interface clint_interface {
    void on_progrees_change(int visibility,int progress_pourcent);
    void onReceivedTitle(String title , int type);
    void onReceivedIcon(Bitmap bitmap , int type);
    void goBack();
    void download_image(String url, String final_Name);
    void download_video(String url_of_video, String final_Name ,String video_name_thum );
    void disaple_or_active_js();
    void set_btn_jdown(boolean vis_jdown);

    void download_all_video_profile(String url_of_video);
    boolean onBackpress();

    /**
     * pass_data and finish_pass may arrive on the WebView bridge thread: once per post, then once
     * per page.
     */
    void pass_data(AllPostModel rtonPostModel);
    void finish_pass(String profile_name);
    void get_more_posts();

}
