package com.quatator.android.frag_story;

/**
 * One user of the story tray: the name shown, the profile picture url and the reel id that
 * story_view loads.
 */
public class list_story {
    private String user_name;
    private String url;
    private String story_id;

    public list_story(String user_name, String url, String story_id) {
        this.user_name = user_name;
        this.url = url;
        this.story_id = story_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUrl() {
        return url;
    }

    public String getStory_id() {
        return story_id;
    }
}
