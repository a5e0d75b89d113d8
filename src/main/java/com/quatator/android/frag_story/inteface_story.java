package com.quatator.android.frag_story;

/**
 * Results of a story tray fetch: get_story per entry, then finish_story, or login when required.
 */
public interface inteface_story {
    public void get_story(String id_story,String name_story,String url_story);
    public void finish_story();
    public void login();

}
