package com.quatator.android.frag_link;

/**
 * One slide of a carousel post: its image, and its video when is_video is set.
 */
public class slide_data {
    private boolean is_video;
    private String video_url;
    private String display_resources;

    public slide_data(boolean is_video, String video_url, String display_resources) {
        this.is_video = is_video;
        this.video_url = video_url;
        this.display_resources = display_resources;
    }

    public boolean isIs_video() {
        return is_video;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getDisplay_resources() {
        return display_resources;
    }
}
