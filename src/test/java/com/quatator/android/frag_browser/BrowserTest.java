/*
 * Drives the in-app browser tab on Robolectric. The tab's WebView loads the site root and injects
 * a script when a page finishes. The JavaScript bridge named java_sc is called directly with the
 * arguments a page would pass, and the tests wait until the download list and sqldb show the saved
 * files. "Download All" uses a second, off-screen WebView reached by reflection, fed one JSON page
 * per cursor, with a bottom sheet whose grid lets posts be picked and saved. The post and media
 * helpers build that JSON with URLs from the local server.
 */
package com.quatator.android.frag_browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quatator.android.AppTestBase;
import com.quatator.android.Global_oj;
import com.quatator.android.MyApplication;
import com.quatator.android.R;
import com.quatator.android.frag_link.list_download;
import com.quatator.android.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

/**
 * The browser job: the instagram.com tab, its download buttons and "Download All" of a profile.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest extends AppTestBase {
    /**
     * The activity under test; each test sets it through start before calling any helper.
     */
    private MainActivity main;
    /**
     * Set by tab, so helpers that read it need tab to have run first.
     */
    private frag_browser browser;

    private WebView tab() {
        // Opening the tab adds frag_browser through a fragment transaction; idle lets it and its
        // view be created before the search.
        main.findViewById(R.id.btn_browser).performClick();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof frag_browser) browser = (frag_browser) f;
        }
        // The tab's WebView sits inside nonVideoLayout, so that container is searched for it.
        return webIn(browser.getView().findViewById(R.id.nonVideoLayout));
    }

    /**
     * Returns the Download All sheet when it is among the activity's fragments, or null before it
     * has been shown.
     */
    private SheetDialogDownloadAll sheet() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SheetDialogDownloadAll) return (SheetDialogDownloadAll) f;
        }
        return null;
    }

    private List<list_download> rows() {
        // The list is global and shared with the link screen, so its last entry is the newest
        // download from any source.
        return Global_oj.download_manager_locally.list_downloads;
    }

    private void saved(String what, String link, int files) {
        // Waits for both the newest row at 100 and a downloaded post with this link, since the
        // progress alone does not show the post was recorded.
        pump(what, () -> rows().get(rows().size() - 1).getProgress() == 100
                && MyApplication.getSqldb().select_downloaded().stream().anyMatch(p -> p.getLink().equals(link)));
        assertEquals(files, MyApplication.getSqldb().select_downloaded_items(link).size());
    }

    /** The off-screen WebView that api_browser loads profile pages in. */
    private WebView profile_page(String url) throws Exception {
        // Reads the private api field of the fragment and then web_t of that object, as neither is
        // exposed.
        Field api = frag_browser.class.getDeclaredField("api");
        api.setAccessible(true);
        Field web = api_browser.class.getDeclaredField("web_t");
        web.setAccessible(true);
        // The WebView may not exist yet, so each poll reads the fields again; the lambda cannot
        // throw checked exceptions, hence the AssertionError wrap.
        pump("profile page " + url, () -> {
            try {
                WebView wv = (WebView) web.get(api.get(browser));
                return wv != null && url.equals(shadowOf(wv).getLastLoadedUrl());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return (WebView) web.get(api.get(browser));
    }

    /**
     * Builds one timeline edge; is_video is true exactly when video is given. Example: post("P1",
     * "/p1.jpg", null, null) yields {"node":{"shortcode":"P1","display_url":"<served
     * url>","is_video":false}}; children, when given, are spliced raw into
     * edge_sidecar_to_children.
     */
    static String post(String shortcode, String display, String video, String children) {
        return "{\"node\":{\"shortcode\":\"" + shortcode + "\",\"display_url\":\"" + url(display) + "\",\"is_video\":" + (video != null)
                + (video != null ? ",\"video_url\":\"" + url(video) + "\"" : "")
                + (children != null ? ",\"edge_sidecar_to_children\":{\"edges\":[" + children + "]}" : "") + "}}";
    }

    /**
     * Wraps the edges with the page's end_cursor and has_next_page; a true flag is what lets the
     * sheet ask for another page.
     */
    static String media(String posts, String cursor, boolean more) {
        return "\"edge_owner_to_timeline_media\":{\"page_info\":{\"end_cursor\":\"" + cursor + "\",\"has_next_page\":" + more
                + "},\"edges\":[" + posts + "]}";
    }

    @Test
    public void tabLoadsInstagramShowsProgressAndGetsTheScript() {
        main = start(null);
        WebView wv = tab();
        assertEquals("https://www.instagram.com/", shadowOf(wv).getLastLoadedUrl());
        assertTrue(shadowOf(wv).getJavascriptInterface("java_sc") instanceof java_sc);
        ProgressBar bar = browser.getView().findViewById(R.id.progressBar);
        // Drives the chrome client directly: 40 shows the bar at 40, and 100 hides it.
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
        assertEquals(View.GONE, bar.getVisibility());
        // A finished page makes the fragment load its script as a javascript: URL; only the start
        // of that URL is checked.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, "https://www.instagram.com/");
        assertTrue(shadowOf(wv).getLastLoadedUrl().startsWith("javascript:\nfunction fetch_data"));
    }

    @Test
    public void downloadButtonsSaveTheImageAndTheVideo() throws Exception {
        served.put("/b.jpg", "browser image".getBytes());
        served.put("/b.mp4", "browser video".getBytes());
        main = start(null);
        Object bridge = shadowOf(tab()).getJavascriptInterface("java_sc");
        // The image URL arrives with ':' and '/' percent-encoded, so the bridge has to decode it
        // before fetching.
        js(bridge, "download_image", url("/b.jpg").replace(":", "%3A").replace("/", "%2F"), "https://www.instagram.com/p/BIM/");
        saved("image", "https://www.instagram.com/p/BIM/", 1);
        assertArrayEquals("browser image".getBytes(), Files.readAllBytes(new File(rows().get(rows().size() - 1).getStorage_path()).toPath()));

        // the user leaves the tab before the sheet is up: the video is still saved
        js(bridge, "download_video", url("/b.mp4") + "?x=1&_nc_rid=abc&y=2", "https://www.instagram.com/p/BVD/", url("/b.jpg"));
        main.findViewById(R.id.btn_link).performClick();
        saved("video", "https://www.instagram.com/p/BVD/", 1);
        assertEquals(url("/b.mp4") + "?x=1&y=2", rows().get(rows().size() - 1).getVideo_src());
        assertArrayEquals("browser video".getBytes(), Files.readAllBytes(new File(rows().get(rows().size() - 1).getStorage_path()).toPath()));
    }

    @Test
    public void downloadAllPagesThroughTheProfileAndSavesTheSelectedPosts() throws Exception {
        served.put("/p1.jpg", "one".getBytes());
        served.put("/k1.jpg", "child one".getBytes());
        served.put("/k2.mp4", "child two".getBytes());
        main = start(null);
        // Starts Download All for a profile; the bridge then loads that profile's JSON page in the
        // off-screen WebView.
        js(shadowOf(tab()).getJavascriptInterface("java_sc"), "download_all_video_profile", "https://www.instagram.com/ann/");
        idle();
        WebView first = profile_page("https://www.instagram.com/ann/?__a=1&__d=dis");
        // The page is reported finished before its JSON is handed to the bridge, the order a real
        // load takes.
        shadowOf(first).getWebViewClient().onPageFinished(first, "https://www.instagram.com/ann/?__a=1&__d=dis");
        // First page: user 77 named ann, with a photo P1, a video V1 and a carousel C1 holding a
        // photo and a video, cursor CUR1 and more pages to come.
        js(shadowOf(first).getJavascriptInterface("java_sc"), "get_html_all_profile_data",
                "{\"graphql\":{\"user\":{\"id\":\"77\",\"username\":\"ann\"," + media(
                        post("P1", "/p1.jpg", null, null) + "," + post("V1", "/v1.jpg", "/v1.mp4", null) + ","
                                + post("C1", "/k1.jpg", null, "{\"node\":{\"display_url\":\"" + url("/k1.jpg") + "\",\"is_video\":false}},"
                                + "{\"node\":{\"display_url\":\"" + url("/k2.jpg") + "\",\"is_video\":true,\"video_url\":\"" + url("/k2.mp4") + "\"}}"),
                        "CUR1", true) + "}}}");
        idle();
        // The sheet is a dialog fragment, so its views are found from the dialog's root, not the
        // activity.
        View sheet = sheet().getDialog().findViewById(R.id.rec).getRootView();
        assertEquals("ann", ((TextView) sheet.findViewById(R.id.userName)).getText());
        assertEquals(View.GONE, sheet.findViewById(R.id.progress_bar).getVisibility());
        RecyclerView grid = sheet.findViewById(R.id.rec);
        // One cell per post, not per carousel child: P1, V1, C1.
        assertEquals(3, grid.getAdapter().getItemCount());

        // the grid is near its end, so the next page after the saved cursor is asked for
        WebView next = profile_page("https://www.instagram.com/graphql/query/?query_hash=69cba40317214236af40e7efa697781d&variables={%22id%22:%2277%22,%22first%22:12,%22after%22:%22CUR1%22}");
        js(shadowOf(next).getJavascriptInterface("java_sc"), "get_html_all_profile_data",
                "{\"data\":{\"user\":{" + media(post("P2", "/p2.jpg", null, null), "CUR2", false) + "}}}");
        idle();
        // P2 is appended after the first three, giving 4.
        assertEquals(4, grid.getAdapter().getItemCount());
        // a holder that showed the video's badge, bound again to a photo, shows no badge
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(1);
        // Cell 1 is V1, a video, whose badge loads asynchronously; rebinding the holder to cell 3,
        // the photo P2, must clear it.
        pump("video badge", () -> ((ImageView) holder.itemView.findViewById(R.id.img_type)).getDrawable() != null);
        ((RecyclerView.Adapter) grid.getAdapter()).onBindViewHolder(holder, 3);
        idle();
        assertEquals(null, ((ImageView) holder.itemView.findViewById(R.id.img_type)).getDrawable());

        TextView download = sheet.findViewById(R.id.btn_download);
        // The download button has a listener only while some post is selected; a second click on
        // cell 0 deselects it and removes the listener.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(download.hasOnClickListeners());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse("no post selected, no download", download.hasOnClickListeners());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Selects P1 and C1, cells 0 and 2, and leaves V1 out, so two posts are saved.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        download.performClick();
        idle();
        assertTrue(grid.getAdapter() instanceof com.quatator.android.frag_link.RecycleViewAdapter_frag_link);
        // Waits for both posts in sqldb, no download manager left and the newest row at 100; C1
        // alone brings two files.
        pump("selected posts", () -> MyApplication.getSqldb().select_downloaded().size() == 2
                && Global_oj.download_manager_locally.list_download_managers.isEmpty() && rows().get(rows().size() - 1).getProgress() == 100);
        assertEquals(2, MyApplication.getSqldb().select_downloaded_items("https://www.instagram.com/p/C1/").size());
        // C1's second child is saved from its video_url, so the file holds the .mp4 bytes; its
        // .jpg preview is never served.
        assertArrayEquals("child two".getBytes(), Files.readAllBytes(new File(
                MyApplication.getSqldb().select_downloaded_items("https://www.instagram.com/p/C1/").get(1).getStorge_path()).toPath()));
    }

    @Test
    public void backGoesBackInTheTabThenLeaves() {
        main = start(null);
        WebView wv = tab();
        // Two history entries let the first back press step the WebView back instead of leaving.
        shadowOf(wv).pushEntryToHistory("https://www.instagram.com/");
        shadowOf(wv).pushEntryToHistory("https://www.instagram.com/ann/");
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("https://www.instagram.com/", wv.getUrl());
        // With no earlier entry left in the tab, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
