/*
 * Callbacks for story loading: one per story entry, one when loading ends, and one when login is
 * needed.
 */
package com.quatator.android.frag_story;

public interface inteface_story {
    public void get_story(String user_name, String profile_img, String reel_id);
    public void finish_story();
    public void login();

}
