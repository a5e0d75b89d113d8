/*
 * Holds one download entry: the post link, owner username and profile image, display resource,
 * slide and video flags, and video source. It also carries a progress value, a last-progress
 * value, a type code and a storage path. The two constructors set the same media fields; only the
 * second sets the type, otherwise it keeps its default.
 */
package com.quatator.android.frag_link;

public class    list_download  {

    private String link;
    private String username;
    private String display_resources;
    private boolean is_slide;
    private boolean is_video;
    private String profile_img;
    private String video_src;
    /**
     * Starts at 0 and changes only through setProgress.
     */
    private int progress=0;
    /**
     * An int field, so it is 0 until setLast_progress is called.
     */
    private int last_progress;
    /**
     * Defaults to 2; the first constructor keeps that value and the second replaces it with its
     * argument.
     */
    private int type =2;
    /**
     * Empty until setStorage_path is called, so getStorage_path returns null only if null was
     * passed in.
     */
    private String storage_path = "";


    /**
     * Leaves type at 2 and storage_path empty.
     */
    public list_download(String link, String username, String profile_img, String display_resources, boolean is_slide, boolean is_video, String video_src){
        this.link=link;
        this.username=username;
        this.display_resources=display_resources;

        this.is_slide=is_slide;
        this.is_video=is_video;
        this.profile_img=profile_img;
        this.video_src=video_src;
    }


    /**
     * Same assignments as the first constructor, plus the type code.
     */
    public list_download(String link, String username, String profile_img, String display_resources, boolean is_slide, boolean is_video, String video_src, int type){
        this.link=link;
        this.username=username;
        this.display_resources=display_resources;

        this.is_slide=is_slide;
        this.is_video=is_video;
        this.profile_img=profile_img;
        this.video_src=video_src;
        this.type = type;
    }



    /**
     * Stores the path as given; no check is made on it.
     */
    public void setStorage_path(String storage_path){this.storage_path = storage_path;}
    public String getStorage_path() {
        return storage_path;
    }
    public int getLast_progress() {
        return last_progress;
    }
    public int getType() {
        return type;
    }
    public void setLast_progress(int last_progress) {
        this.last_progress = last_progress;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDisplay_resources() {
        return display_resources;
    }

    public void setDisplay_resources(String display_resources) {
        this.display_resources = display_resources;
    }

    public boolean getIs_slide() {
        return is_slide;
    }

    public void setIs_slide(boolean is_slide) {
        this.is_slide = is_slide;
    }

    public boolean getIs_video() {
        return is_video;
    }

    public void setIs_video(boolean is_video) {
        this.is_video = is_video;
    }

    public String getVideo_src() {
        return video_src;
    }

    public void setVideo_src(String video_src) {
        this.video_src = video_src;
    }
}
