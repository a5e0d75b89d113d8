package com.quatator.android.frag_downloaded;

/**
 * One finished post in the downloads grid: its owner, the stored file shown as its picture, and
 * the link that opens it in display_items.
 */
public class array_class {
    private String username;
    private String path;
    private String link;

    public array_class(String username, String path, String link) {
        this.username = username;
        this.path = path;
        this.link = link;
    }

    public String getPath() {
        return path;
    }

    public String getLink() {
        return link;
    }
}
