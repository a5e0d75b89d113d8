package com.quatator.android.frag_story.story_preview;

/**
 * One story item of the pager: its image, its video (empty for an image), is_video as the text
 * "true" or "false" that fragments_img.newInstance takes, and the story's link.
 */
public class list_array_items {
    private String img_link;
    private String video_link;
    private String is_video;
    private String link;

    public list_array_items(String img_link, String video_link, String is_video, String link) {
        this.img_link = img_link;
        this.video_link = video_link;
        this.is_video = is_video;
        this.link = link;
    }

    public String getImg_link() {
        return img_link;
    }

    public String getVideo_link() {
        return video_link;
    }

    public String isIs_video() {
        return is_video;
    }

    public String getLink() {
        return link;
    }
}
