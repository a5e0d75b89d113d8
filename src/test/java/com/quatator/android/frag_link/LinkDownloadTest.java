/*
 * Runs the link download flow in MainActivity against the test base's local server. A link entered
 * in the field or shared in becomes a JSON page URL, which loads in the screen's WebView, and the
 * tests play the bridge results a page would send. The activity queues one list row per post,
 * fetches each media item and writes files under the public Download directory, with rows in
 * sqldb. The helpers wait for three things: the newest row at 100, no download manager left, and a
 * stored path on every media row. Failures, fallbacks, the login prompt, a refused permission and
 * the finished row's tools are each covered.
 */
package com.quatator.android.frag_link;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.quatator.android.AppTestBase;
import com.quatator.android.Global_oj;
import com.quatator.android.MyApplication;
import com.quatator.android.R;
import com.quatator.android.frag_downloaded.array_class;
import com.quatator.android.frag_downloaded.display_items_p.display_items;
import com.quatator.android.frag_downloaded.display_items_p.list_array_items;
import com.quatator.android.login.login;
import com.quatator.android.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * The link job: a link typed, pasted or shared into MainActivity is fetched, played through the
 * WebView fallback pages and saved with rows in sqldb.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkDownloadTest extends AppTestBase {
    /**
     * Distinct contents let each saved file be matched to the URL it came from.
     */
    static final byte[] JPG = "jpeg bytes".getBytes(), MP4 = "mp4 bytes of a video".getBytes();

    private MainActivity main;

    private void type_and_download(String link) {
        ((RecyclerView) main.findViewById(R.id.rec)).scrollToPosition(0);
        idle();
        ((EditText) main.findViewById(R.id.txt_link)).setText(link);
        main.findViewById(R.id.btn_download).performClick();
        idle();
    }

    /** The link screen's WebView once it has loaded url. */
    private WebView page(String url) {
        // Polls until a WebView exists under lin_web and its last load is exactly url, then looks
        // it up again to return it.
        pump("page " + url, () -> {
            WebView wv = webIn(main.findViewById(R.id.lin_web));
            return wv != null && url.equals(shadowOf(wv).getLastLoadedUrl());
        });
        return webIn(main.findViewById(R.id.lin_web));
    }

    private list_download last_row() {
        // Rows are appended, so the last one is the newest download.
        List<list_download> rows = Global_oj.download_manager_locally.list_downloads;
        return rows.get(rows.size() - 1);
    }

    private void finished(String link, int files) {
        // The row at 100, no manager still running and no media row with an empty path must all
        // hold before the item count is checked.
        pump("download of " + link, () -> last_row().getProgress() == 100
                && Global_oj.download_manager_locally.list_download_managers.isEmpty()
                && MyApplication.getSqldb().select_downloaded_items(link).stream().noneMatch(i -> i.getStorge_path().isEmpty()));
        assertEquals(files, MyApplication.getSqldb().select_downloaded_items(link).size());
    }

    private static byte[] read(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    @Test
    public void downloadsImageVideoAndCarouselFromTypedLinks() throws Exception {
        served.put("/a.jpg", JPG);
        served.put("/v.mp4", MP4);
        served.put("/c1.jpg", "first".getBytes());
        served.put("/c2.mp4", "second".getBytes());
        served.put("/c2.jpg", "preview".getBytes());
        served.put("/c3.jpg", "third".getBytes());
        main = start(null);

        // a download that fails does not hold up the ones queued after it
        type_and_download("https://www.instagram.com/p/GONE/");
        // gone.jpg is not served, so this download fails; the next link must still be fetched and
        // saved.
        play(page("https://www.instagram.com/p/GONE/?__a=1&__d=dis"), "get_html", graphql(node("/gone.jpg", null), null));

        type_and_download("https://www.instagram.com/p/IMG/");
        // A progress dialog is up while the link is looked up.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A /p/ link is loaded with ?__a=1&__d=dis appended.
        play(page("https://www.instagram.com/p/IMG/?__a=1&__d=dis"), "get_html", graphql(node("/a.jpg", null), null));
        finished("https://www.instagram.com/p/IMG/", 1);
        assertArrayEquals(JPG, read(last_row().getStorage_path()));
        // Files land in Download/quatator_0 as insta_downloader- plus digits and the media's
        // extension.
        assertTrue(last_row().getStorage_path().matches(".*/Download/quatator_0/insta_downloader-\\d+\\.jpg"));

        // a lookup started while another still shows its progress closes its own on the result
        type_and_download("https://www.instagram.com/p/SKIP/");
        // A /reel/ link is loaded as the /p/ page with the same code.
        type_and_download("https://www.instagram.com/reel/VID/");
        play(page("https://www.instagram.com/p/VID/?__a=1&__d=dis"), "get_html", graphql(node("/v.jpg", "/v.mp4"), null));
        // The VID result closes the dialog even though SKIP's lookup never finished.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        finished("https://www.instagram.com/p/VID/", 1);
        assertTrue(last_row().getStorage_path().endsWith(".mp4"));
        assertArrayEquals(MP4, read(last_row().getStorage_path()));

        type_and_download("https://www.instagram.com/p/CAR/");
        int rows = Global_oj.download_manager_locally.list_downloads.size();
        play(page("https://www.instagram.com/p/CAR/?__a=1&__d=dis"), "get_html", graphql(node("/c1.jpg", null),
                "{\"node\":" + node("/c1.jpg", null) + "}},{\"node\":" + node("/c2.jpg", "/c2.mp4") + "}},{\"node\":" + node("/c3.jpg", null) + "}}"));
        // The carousel adds one list row, not one per child.
        assertEquals("one list row for the carousel", rows + 1, Global_oj.download_manager_locally.list_downloads.size());
        finished("https://www.instagram.com/p/CAR/", 3);
        List<list_array_items> items = MyApplication.getSqldb().select_downloaded_items("https://www.instagram.com/p/CAR/");
        assertArrayEquals("first".getBytes(), read(items.get(0).getStorge_path()));
        // For the video child the .mp4 bytes are saved, not the preview.
        assertArrayEquals("second".getBytes(), read(items.get(1).getStorge_path()));
        assertArrayEquals("third".getBytes(), read(items.get(2).getStorge_path()));
        // The caption comes from the graphql fixture and is kept on the media rows.
        assertEquals("sunny #sea", items.get(0).getContent_text());

        // the list row shows 100 and its tools; the downloads screen lists the three posts
        View row = row(rows);
        assertEquals(100, ((ProgressBar) row.findViewById(R.id.progress_download)).getProgress());
        assertEquals(View.VISIBLE, row.findViewById(R.id.lin_tools).getVisibility());
        List<array_class> downloaded = MyApplication.getSqldb().select_downloaded();
        assertEquals("https://www.instagram.com/p/CAR/", downloaded.get(0).getLink());
        // Three posts were saved, IMG, VID and CAR, because GONE failed and SKIP was never
        // answered; the newest, CAR, comes first.
        assertEquals(3, downloaded.size());
    }

    @Test
    public void finishedRowsOpenTheViewerAndShareCopyRepostAndExtract() throws Exception {
        served.put("/rv.mp4", MP4);
        served.put("/r1.jpg", JPG);
        served.put("/r2.jpg", "two".getBytes());
        main = start(null);
        type_and_download("https://www.instagram.com/p/RV/");
        play(page("https://www.instagram.com/p/RV/?__a=1&__d=dis"), "get_html", graphql(node("/rv.jpg", "/rv.mp4"), null));
        finished("https://www.instagram.com/p/RV/", 1);
        String video = last_row().getStorage_path();
        // Remembers the video post's row, since the carousel takes the next one.
        int video_row = Global_oj.download_manager_locally.list_downloads.size() - 1;
        type_and_download("https://www.instagram.com/p/RC/");
        play(page("https://www.instagram.com/p/RC/?__a=1&__d=dis"), "get_html", graphql(node("/r1.jpg", null),
                "{\"node\":" + node("/r1.jpg", null) + "}},{\"node\":" + node("/r2.jpg", null) + "}}"));
        finished("https://www.instagram.com/p/RC/", 2);

        View row = row(video_row);
        // Clicking a finished row opens the viewer on that post's link.
        row.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(display_items.class.getName(), open.getComponent().getClassName());
        assertEquals("https://www.instagram.com/p/RV/", open.getStringExtra("link"));
        row.findViewById(R.id.lin_share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals("content://com.quatator.android.provider/external/Download/quatator_0/" + new File(video).getName(),
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        row.findViewById(R.id.lin_copy).performClick();
        assertEquals("sunny #sea", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // Gives the saved video an audio track before extraction, which writes the MP3 to
        // Music/quatator_0 under the video's name with .mp3.
        tracks(video, "the audio".getBytes());
        row.findViewById(R.id.lin_audio_extractor).performClick();
        assertArrayEquals("the audio".getBytes(), read(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                "quatator_0/" + new File(video).getName().replace(".mp4", ".mp3")).getPath()));

        installInstagram();
        // The carousel's row is the one after the video's.
        row(video_row + 1).findViewById(R.id.lin_repost).performClick();
        // The repost goes out as a chooser wrapping ACTION_SEND_MULTIPLE with both files of the
        // carousel.
        Intent repost = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, repost.getAction());
        assertEquals("com.instagram.android", repost.getPackage());
        assertEquals(2, repost.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    private View row(int position) {
        RecyclerView rec = main.findViewById(R.id.rec);
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the list scrolls
        // there first.
        rec.scrollToPosition(position);
        idle();
        return rec.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void textWithoutInstagramShowsToastAndQueuesNothing() {
        main = start(null);
        int rows = Global_oj.download_manager_locally.list_downloads.size();
        // A link that is not on the site is refused with a toast before any row or WebView is
        // created.
        type_and_download("https://example.com/p/X/");
        assertEquals(main.getString(R.string.this_applaction_download_video_from_facebook_onle), ShadowToast.getTextOfLatestToast());
        assertEquals(rows, Global_oj.download_manager_locally.list_downloads.size());
        assertEquals(null, webIn(main.findViewById(R.id.lin_web)));
    }

    @Test
    public void aRefusedWritePermissionIsNotAskedForAgain() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = start(null);
        type_and_download("https://www.instagram.com/p/IMG/");
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Answering "denied" must not bring the request back: the last request stays the very same
        // object.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void fallsBackToScrapingThePostPage() throws Exception {
        served.put("/s.jpg", JPG);
        main = start(null);
        // the JSON page shows no JSON: the outside API is asked, fails, and the post page is scraped
        type_and_download("https://www.instagram.com/p/ONE/");
        WebView wv = page("https://www.instagram.com/p/ONE/?__a=1&__d=dis");
        // The bridge call gets the JSON page URL; after it the plain post page must be loaded.
        play(wv, "try_with_rapid_api", "https://www.instagram.com/p/ONE/?__a=1&__d=dis");
        // get_result hands back the link, an author name and the image URL among its arguments,
        // which is enough to save the post.
        play(page("https://www.instagram.com/p/ONE/"), "get_result", "https://www.instagram.com/p/ONE/", "bob", "", "",
                url("/s.jpg"), false, false, url("/s.jpg"), "");
        finished("https://www.instagram.com/p/ONE/", 1);
        assertArrayEquals(JPG, read(last_row().getStorage_path()));

        // a JSON page that is not JSON goes on to the post page of the link being fetched
        type_and_download("https://www.instagram.com/p/TWO/");
        // A non-JSON body leads to TWO's post page, not the one loaded for the earlier link.
        play(page("https://www.instagram.com/p/TWO/?__a=1&__d=dis"), "get_html", "<html>not json</html>");
        page("https://www.instagram.com/p/TWO/");
    }

    @Test
    public void loginPromptOpensLoginAndFetchesAgainOnReturn() throws Exception {
        served.put("/l.jpg", JPG);
        main = start(null);
        type_and_download("https://www.instagram.com/p/LOG/");
        // The bridge's login call shows a prompt dialog.
        play(page("https://www.instagram.com/p/LOG/?__a=1&__d=dis"), "login");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.btn_login).performClick();
        idle();
        // The prompt's button starts the login activity for a result.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(login.class.getName(), started.getComponent().getClassName());
        // On RESULT_OK a new dialog replaces the prompt, and the same JSON page is loaded again.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        idle();
        assertNotSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        play(page("https://www.instagram.com/p/LOG/?__a=1&__d=dis"), "get_html", graphql(node("/l.jpg", null), null));
        finished("https://www.instagram.com/p/LOG/", 1);
    }

    @Test
    public void sharedLinkIsDownloaded() throws Exception {
        served.put("/sh.jpg", JPG);
        // The link sits inside other words with an igsh query; the activity must pick it out, map
        // /reel/ to /p/ and drop the query.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.quatator.android")
                .putExtra(Intent.EXTRA_TEXT, "Look https://www.instagram.com/reel/SHR/?igsh=1 so good");
        send.setClassName("com.quatator.android", MainActivity.class.getName());
        // Starting with the send intent alone begins the download, with nothing typed.
        main = start(send);
        play(page("https://www.instagram.com/p/SHR/?__a=1&__d=dis"), "get_html", graphql(node("/sh.jpg", null), null));
        finished("https://www.instagram.com/p/SHR/", 1);
        assertArrayEquals(JPG, read(last_row().getStorage_path()));
    }
}
