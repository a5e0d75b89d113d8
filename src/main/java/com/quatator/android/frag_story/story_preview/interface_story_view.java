/*
 * Callbacks story_view implements to collect story items and learn when loading ends.
 */
package com.quatator.android.frag_story.story_preview;

public interface interface_story_view {
    void get_story_item(String img_link,String video_link,String is_video,String link);
    void finish_getitem();
    void login();

}
