/*
 * Drives the stories features through the app's real screens under Robolectric. Each test starts
 * MainActivity or story_view and waits until the WebView has loaded a given API URL. It then
 * passes a callback name and a canned JSON answer to play, and checks the rows, files, toasts or
 * views that result. Media URLs point at paths registered in served, and the bytes put there are
 * what a save must write to disk. Results are read back from the shared download list
 * Global_oj.download_manager_locally.list_downloads and from the app's SQL store of finished
 * downloads.
 */
package com.quatator.android.frag_story;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.quatator.android.AppTestBase;
import com.quatator.android.Global_oj;
import com.quatator.android.MyApplication;
import com.quatator.android.R;
import com.quatator.android.frag_link.list_download;
import com.quatator.android.frag_story.story_preview.story_view;
import com.quatator.android.login.login;
import com.quatator.android.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * The stories job: a story link on the link screen, the tray on the stories screen, a user's
 * stories in story_view and saving one of them.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryTest extends AppTestBase {
    /**
     * Assigned by start at the top of each test; stories_screen reads it, so start must come
     * first.
     */
    private MainActivity main;

    /** reels_media JSON of reel 555 with an image story 123 and a video story 124. */
    static String reel(String reel_id) {
        // Item ids take the form story_reel, so reel("555") yields 123_555 and 124_555. Only the
        // second item has video_versions, so it is the video page, and its s2.mp4 is what the link
        // test expects saved.
        return "{\"reels\":{\"" + reel_id + "\":{\"items\":["
                + "{\"id\":\"123_" + reel_id + "\",\"image_versions2\":{\"candidates\":[{\"url\":\"" + url("/s1.jpg") + "\"}]}},"
                + "{\"id\":\"124_" + reel_id + "\",\"image_versions2\":{\"candidates\":[{\"url\":\"" + url("/s2.jpg") + "\"}]},"
                + "\"video_versions\":[{\"url\":\"" + url("/s2.mp4") + "\"}]}]}}}";
    }

    private WebView page(View root, String url) {
        // Matches with equals on the whole URL, query string included, so a call to the same
        // endpoint with other parameters does not count.
        pump("page " + url, () -> webIn(root) != null && url.equals(shadowOf(webIn(root)).getLastLoadedUrl()));
        return webIn(root);
    }

    private View stories_screen() {
        // The idle lets the fragment transaction commit, so the fragment list scanned below
        // already holds frag_story.
        main.findViewById(R.id.btn_story).performClick();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof frag_story) return f.getView();
        }
        throw new AssertionError("no stories screen");
    }

    @Test
    public void storyLinkOnTheLinkScreenSavesThatStory() throws Exception {
        // Registered before start, so the video URL built by reel() has bytes to serve once the
        // download begins.
        served.put("/s2.mp4", "story video".getBytes());
        main = start(null);
        ((EditText) main.findViewById(R.id.txt_link)).setText("https://www.instagram.com/stories/ann/124/");
        main.findViewById(R.id.btn_download).performClick();
        idle();
        View lin_web = main.findViewById(R.id.lin_web);
        // The first answer supplies user id 555, which is why the next page waited for is
        // reels_media with reel_ids=555.
        play(page(lin_web, "https://i.instagram.com/api/v1/users/web_profile_info/?username=ann"),
                "get_html_story_data_by_user_id_and_story_id", "{\"data\":{\"user\":{\"id\":\"555\"}}}", "124", "ann", 1);
        play(page(lin_web, "https://i.instagram.com/api/v1/feed/reels_media/?reel_ids=555"),
                "get_html_story_items_one", reel("555"), "124", "555", "ann", 1);
        List<list_download> rows = Global_oj.download_manager_locally.list_downloads;
        // Both checks are needed: progress reaching 100 on the newest row, and at least one entry
        // in the downloaded table.
        pump("story download", () -> rows.get(rows.size() - 1).getProgress() == 100
                && !MyApplication.getSqldb().select_downloaded().isEmpty());
        // The link typed in ends with a slash, but the stored link has none.
        assertEquals("https://www.instagram.com/stories/ann/124", rows.get(rows.size() - 1).getLink());
        // Exact byte equality shows that story 124's video URL was fetched, not its image.
        assertArrayEquals("story video".getBytes(), Files.readAllBytes(new File(rows.get(rows.size() - 1).getStorage_path()).toPath()));
    }

    @Test
    public void trayShowsUsersAndTheirStoriesAndSavesOne() throws Exception {
        served.put("/s1.jpg", "story image".getBytes());
        main = start(null);
        View screen = stories_screen();
        // Two tray users, ann at position 0 and bob at position 1, which the count and name checks
        // below rely on.
        play(page(screen, "https://i.instagram.com/api/v1/feed/reels_tray/"), "get_html_story",
                "{\"tray\":[{\"id\":\"555\",\"user\":{\"username\":\"ann\",\"profile_pic_url\":\"" + url("/ann.jpg") + "\"}},"
                        + "{\"id\":\"666\",\"user\":{\"username\":\"bob\",\"profile_pic_url\":\"" + url("/bob.jpg") + "\"}}]}");
        RecyclerView grid = screen.findViewById(R.id.rec);
        assertTrue(grid.isShown());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("bob", ((TextView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.user_name)).getText());

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric records the intent instead of launching it, so the viewer is built from that
        // intent by hand below.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("555", open.getStringExtra("id_reel"));
        story_view viewer = Robolectric.buildActivity(story_view.class, open).setup().get();
        play(page(viewer.findViewById(R.id.lin_web), "https://i.instagram.com/api/v1/feed/reels_media/?reel_ids=555"),
                "get_html_story_items", reel("555"), "ann");
        ViewPager2 pager = viewer.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getItemCount());
        // ViewPager2's fragment adapter tags its pages "f" plus the item id. f1 exists only after
        // the pager moves to page 1 and the looper idles.
        View first = viewer.getSupportFragmentManager().findFragmentByTag("f0").getView();
        assertNotNull("an image page", first.findViewById(R.id.img_s));
        pager.setCurrentItem(1, false);
        idle();
        assertNotNull("a video page", viewer.getSupportFragmentManager().findFragmentByTag("f1").getView().findViewById(R.id.videoView));

        // saving the image story goes through the download sheet
        first.findViewById(R.id.lin_download).performClick();
        List<list_download> rows = Global_oj.download_manager_locally.list_downloads;
        pump("story saved", () -> rows.size() > 2 && rows.get(rows.size() - 1).getProgress() == 100
                && !MyApplication.getSqldb().select_downloaded().isEmpty());
        // Saving page 0 stores story 123, the image item, under a link built from the username and
        // story id.
        assertEquals("https://www.instagram.com/stories/ann/123", MyApplication.getSqldb().select_downloaded().get(0).getLink());
        assertArrayEquals("story image".getBytes(), Files.readAllBytes(new File(rows.get(rows.size() - 1).getStorage_path()).toPath()));
    }

    @Test
    public void withoutPermissionTheStoryIsSavedStraightToDownloads() throws Exception {
        // Denying storage access makes the download tap ask for WRITE_EXTERNAL_STORAGE before
        // anything is saved.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main = start(null);
        Intent open = new Intent(app, story_view.class).putExtra("id_reel", "555").putExtra("username", "ann");
        story_view viewer = Robolectric.buildActivity(story_view.class, open).setup().get();
        play(page(viewer.findViewById(R.id.lin_web), "https://i.instagram.com/api/v1/feed/reels_media/?reel_ids=555"),
                "get_html_story_items", reel("555"), "ann");
        View download = viewer.getSupportFragmentManager().findFragmentByTag("f0").getView().findViewById(R.id.lin_download);
        download.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(viewer).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric shows no permission dialog, so the grant is applied to the shadow and the
        // result is delivered by hand.
        viewer.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // the image cannot be had: the progress closes and the user is asked to retry
        pump("retry toast", () -> viewer.getString(R.string.Retry).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a second tap, with the permission granted now, saves it
        served.put("/s1.jpg", "story image".getBytes());
        download.performClick();
        pump("downloaded toast", () -> viewer.getString(R.string.downloaded).equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file in Downloads/quatator proves the failed first attempt left nothing
        // behind.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "quatator").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals("story image".getBytes(), Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void emptyTraySaysSoAndLoginLoadsTheTrayAgain() {
        main = start(null);
        View screen = stories_screen();
        // A "login" answer with no payload stands for a signed-out tray and brings up the login
        // panel.
        play(page(screen, "https://i.instagram.com/api/v1/feed/reels_tray/"), "login");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_screen).getVisibility());
        screen.findViewById(R.id.btn_login).performClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(login.class.getName(), started.getComponent().getClassName());
        // Returning RESULT_OK stands for a finished login. It hides the panel and makes the tray
        // URL load again, which the next page call waits for.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.login_screen).getVisibility());
        play(page(screen, "https://i.instagram.com/api/v1/feed/reels_tray/"), "get_html_story", "{\"tray\":[]}");
        TextView message = screen.findViewById(R.id.text_message);
        // An empty tray list gives the text_progress_7 message in red.
        assertEquals(main.getString(R.string.text_progress_7), message.getText());
        assertEquals(main.getColor(R.color.red), message.getCurrentTextColor());
    }
}
