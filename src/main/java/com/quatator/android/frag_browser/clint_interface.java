/*
 * Callbacks the browser side calls on its host: per-position page progress, title and icon, media
 * download requests, script toggling, back handling, and profile paging through pass_data per
 * post, finish_pass per page and get_more_posts.
 */
package com.quatator.android.frag_browser;

import android.graphics.Bitmap;

public interface clint_interface {
    void on_progrees_change(int pos, int progress);
    void onReceivedTitle(String title, int pos);
    void onReceivedIcon(Bitmap bitmap, int pos);
    void goBack();
    void download_image(String url, String post_link);
    void download_video(String url_of_video, String post_link, String img_preview);
    void disaple_or_active_js();
    void set_btn_jdown(boolean vis_jdown);

    void download_all_video_profile(String link_account);
    boolean onBackpress();

    void pass_data(AllPostModel data);
    void finish_pass(String profile_name);
    void get_more_posts();

}
