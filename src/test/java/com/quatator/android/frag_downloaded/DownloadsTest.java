/*
 * Covers the downloads screen: a grid of finished posts read from sqldb, a per-post viewer started
 * for a result, and the viewer's tools. Those tools copy the caption or its hashtags, open or
 * repost in the site's app, delete, and extract audio. save writes files and rows the way a
 * finished download leaves them, so each test starts with posts already on disk. Results flow
 * back: the viewer sets a result code, the test hands it to MainActivity, and the grid reloads.
 */
package com.quatator.android.frag_downloaded;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.quatator.android.AppTestBase;
import com.quatator.android.MyApplication;
import com.quatator.android.R;
import com.quatator.android.db.sqldb;
import com.quatator.android.frag_downloaded.display_items_p.display_items;
import com.quatator.android.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The downloads job: the grid of finished posts, the viewer and its tools.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest extends AppTestBase {
    private MainActivity main;
    /**
     * The intent that last opened the viewer, kept so the viewer's result can be delivered against
     * it.
     */
    private Intent opened;

    /** Writes a post's files and rows as the download path does; returns the stored paths. */
    public static String[] save(String link, String caption, boolean... videos) throws Exception {
        sqldb db = MyApplication.getSqldb();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "quatator_0");
        dir.mkdirs();
        String[] paths = new String[videos.length];
        for (int i = 0; i < videos.length; i++) {
            // The media key is the link plus "m", the index and the type's extension.
            String media = link + "m" + i + (videos[i] ? ".mp4" : ".jpg");
            // Only index 0 writes the post row, with the first media key; every index adds a media
            // row with num set to the index.
            if (i == 0) db.insert_downloaded(link, "ann", caption, "", media);
            db.insert_downloaded_media(link, media, videos[i], videos[i] ? media : "", false, i, "");
            // For a link whose hashCode is h, the second item of a post is stored as
            // insta_downloader-h1 with its extension.
            paths[i] = new File(dir, "insta_downloader-" + link.hashCode() + i + (videos[i] ? ".mp4" : ".jpg")).getPath();
            Files.write(new File(paths[i]).toPath(), ("file " + i).getBytes());
            // The stored path is set last, after the file exists.
            db.update_downloaded(paths[i], media, videos[i]);
        }
        return paths;
    }

    private GridView grid() {
        main.findViewById(R.id.btn_downloaded).performClick();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof frag_downloaded) return f.getView().findViewById(R.id.lista);
        }
        throw new AssertionError("no downloads screen");
    }

    private display_items open(GridView grid, int cell, String link) {
        // Builds a fresh cell view from the adapter and clicks its card, so the GridView's own
        // layout does not matter.
        grid.getAdapter().getView(cell, null, grid).findViewById(R.id.cv).performClick();
        opened = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(link, opened.getStringExtra("link"));
        // The viewer is not started for the test, so it is built from the captured intent and set
        // up by hand.
        display_items viewer = Robolectric.buildActivity(display_items.class, opened).setup().get();
        idle();
        return viewer;
    }

    private static View page(display_items viewer, int i) {
        ((ViewPager2) viewer.findViewById(R.id.pager)).setCurrentItem(i, false);
        idle();
        // ViewPager2's fragment adapter tags each page "f" plus its item id, here the position;
        // jumping without smooth scroll makes that page exist before the lookup.
        return viewer.getSupportFragmentManager().findFragmentByTag("f" + i).getView();
    }

    private String clip() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void gridOpensPostsWhoseToolsCopyOpenRepostAndDelete() throws Exception {
        String[] a = save("https://www.instagram.com/p/A/", "nice #sun day #sea", false);
        String[] b = save("https://www.instagram.com/p/B/", "", false, true);
        main = start(null);
        GridView grid = grid();
        // The grid is newest first, so B, saved last, is cell 0.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("https://www.instagram.com/p/B/", ((array_class) grid.getAdapter().getItem(0)).getLink());

        display_items viewer = open(grid, 1, "https://www.instagram.com/p/A/");
        View page = page(viewer, 0);
        page.findViewById(R.id.lin_hash).performClick();
        // Hashtag copy keeps only words starting with '#', each followed by a space: "nice #sun
        // day #sea" gives "#sun #sea ".
        assertEquals("#sun #sea ", clip());
        assertEquals(viewer.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.lin_copy).performClick();
        assertEquals("nice #sun day #sea", clip());
        page.findViewById(R.id.lin_open_insta).performClick();
        Intent view = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Uri.parse("https://www.instagram.com/p/A/"), view.getData());
        assertEquals("com.instagram.android", view.getPackage());
        // Without the site's app installed, repost opens its store page.
        page.findViewById(R.id.lin_repost).performClick();
        assertEquals(Uri.parse("market://details?id=com.instagram.android"), shadowOf(viewer).getNextStartedActivity().getData());
        page.findViewById(R.id.lin_delete).performClick();
        // Delete sets result code 11 and removes both the file and the media rows.
        assertEquals(11, shadowOf(viewer).getResultCode());
        assertFalse(new File(a[0]).exists());
        assertTrue(MyApplication.getSqldb().select_downloaded_items("https://www.instagram.com/p/A/").isEmpty());
        // Handing 11 back to MainActivity makes the grid reload without A.
        shadowOf(main).receiveResult(opened, 11, null);
        idle();
        assertEquals(1, grid.getAdapter().getCount());

        // a post without caption hides copy and hashtags; its video page reposts through the provider
        installInstagram();
        viewer = open(grid, 0, "https://www.instagram.com/p/B/");
        assertEquals(2, ((ViewPager2) viewer.findViewById(R.id.pager)).getAdapter().getItemCount());
        // Page 1 is B's video.
        page = page(viewer, 1);
        assertEquals(View.GONE, page.findViewById(R.id.lin_copy).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.lin_hash).getVisibility());
        page.findViewById(R.id.lin_repost).performClick();
        Intent send = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.instagram.android", send.getPackage());
        // The stream is a content URI from the app's provider, where the public Download directory
        // appears as external/Download.
        assertEquals("content://com.quatator.android.provider/external/Download/quatator_0/" + new File(b[1]).getName(),
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void withoutPermissionTheGridAsksAndThenOpensThePost() throws Exception {
        save("https://www.instagram.com/p/P/", "", false);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main = start(null);
        GridView grid = grid();
        // With storage permission denied, clicking a cell asks for it instead of opening the
        // viewer.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.cv).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Delivers the grant as the system would; the pending open then runs and starts the viewer
        // for P.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals("https://www.instagram.com/p/P/", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("link"));
    }

    @Test
    public void extractsTheAudioOfAVideoPageOrAsksToRetry() throws Exception {
        String[] v = save("https://www.instagram.com/p/V/", "", true);
        String[] w = save("https://www.instagram.com/p/W/", "", true);
        // Only V's file gets tracks; W keeps the plain bytes save wrote, which hold no readable
        // track.
        tracks(v[0], "audio samples".getBytes());
        main = start(null);
        GridView grid = grid();

        // V is cell 1 and W cell 0, since the grid is newest first.
        page(open(grid, 1, "https://www.instagram.com/p/V/"), 0).findViewById(R.id.lin_audio_extractor).performClick();
        // The MP3 goes to the public Music directory under quatator_0, under the video's file name
        // with .mp4 replaced by .mp3.
        File mp3 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                "quatator_0/" + new File(v[0]).getName().replace(".mp4", ".mp3"));
        assertArrayEquals("audio samples".getBytes(), Files.readAllBytes(mp3.toPath()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's message ends with the output path.
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith(mp3.getPath()));
        // with no app to open the file or its folder, opening it leaves the viewer running
        shadowOf(app).checkActivities(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());

        // a file that holds no readable track
        page(open(grid, 0, "https://www.instagram.com/p/W/"), 0).findViewById(R.id.lin_audio_extractor).performClick();
        // Extraction that finds no track shows the Retry string as a toast.
        assertEquals(main.getString(R.string.Retry), ShadowToast.getTextOfLatestToast());
    }
}
