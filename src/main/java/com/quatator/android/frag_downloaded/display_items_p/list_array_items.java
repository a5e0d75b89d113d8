/*
 * Holds the six string values describing one downloaded item, the same values
 * fragments_img.newInstance takes, with a getter and setter for each.
 */
package com.quatator.android.frag_downloaded.display_items_p;

public class list_array_items {
    private String link;
    private String profile_img;
    private String storge_path;
    private String username;
    private String content_text;
    /**
     * Kept as a string; fragments_img shows an image only when it equals "false" and a video for
     * any other value.
     */
    private String is_video;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public String getStorge_path() {
        return storge_path;
    }

    public void setStorge_path(String storge_path) {
        this.storge_path = storge_path;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getContent_text() {
        return content_text;
    }

    public void setContent_text(String content_text) {
        this.content_text = content_text;
    }

    public String getIs_video() {
        return is_video;
    }

    public void setIs_video(String is_video) {
        this.is_video = is_video;
    }



    /**
     * The parameter order matches fragments_img.newInstance (link, profile_img, storge_path,
     * username, content_text, is_video), so the getters can be passed straight across in that
     * order.
     */
    public list_array_items(String link ,String profile_img , String storge_path
            ,String username,String content_text,String is_video){
        this.link = link;
        this.profile_img = profile_img;
        this.storge_path = storge_path;
        this.username = username;
        this.content_text = content_text;
        this.is_video = is_video;
    }
}
