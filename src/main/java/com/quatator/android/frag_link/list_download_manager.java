package com.quatator.android.frag_link;

/**
 * One queued file of Download_manager_locally: its url, its extension type, the row of
 * list_downloads it reports to, and the part count of that row (0 for a single file).
 */
public class list_download_manager {
    private String url;
    private String type;
    private int index;
    private int count;

    public list_download_manager(String url, String type, int index, int count) {
        this.url = url;
        this.type = type;
        this.index = index;
        this.count = count;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }
}
