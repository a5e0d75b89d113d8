/*
 * Holds one post entry for the selection list: image URL, description, video URL, link, a video
 * flag, a slide flag, and whether the user has selected it. Every field can be changed through its
 * getter and setter pair. The list field lets a model carry nested AllPostModel entries.
 */
package com.quatator.android.frag_browser;

import java.util.List;

public class AllPostModel {
    /**
     * String fields start as empty strings, but both constructors overwrite them with whatever is
     * passed, null included.
     */
    private String display_url = "";
    private String description = "";
    private String video_src = "";
    private String link = "";
    private boolean is_video = false;

    private boolean is_slide = false;

    /**
     * Only the eight-argument constructor and setSelected change this; the seven-argument
     * constructor leaves it false.
     */
    private boolean selected = false;
    /**
     * Keeps the caller's list reference itself, so changes made through it by either side are seen
     * by both.
     */
    private List<AllPostModel> list;


    public AllPostModel(String display_url, String description, String video_src, String link, boolean is_video, boolean is_slide, List<AllPostModel> list) {
        this.display_url = display_url;
        this.description = description;
        this.video_src = video_src;
        this.link = link;
        this.is_video = is_video;
        this.is_slide = is_slide;
        this.list = list;
    }

    public AllPostModel(String display_url, String description, String video_src, String link, boolean is_video, boolean is_slide, List<AllPostModel> list, boolean selected) {
        this.display_url = display_url;
        this.description = description;
        this.video_src = video_src;
        this.link = link;
        this.is_video = is_video;
        this.is_slide = is_slide;
        this.list = list;
        this.selected = selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getDisplay_url() {
        return display_url;
    }

    public void setDisplay_url(String display_url) {
        this.display_url = display_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVideo_src() {
        return video_src;
    }

    public void setVideo_src(String video_src) {
        this.video_src = video_src;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean getIs_video() {
        return is_video;
    }

    public void setIs_video(boolean is_video) {
        this.is_video = is_video;
    }

    public boolean getIs_slide() {
        return is_slide;
    }

    public void setIs_slide(boolean is_slide) {
        this.is_slide = is_slide;
    }

    public List<AllPostModel> getList() {
        return list;
    }

    public void setList(List<AllPostModel> list) {
        this.list = list;
    }
}
