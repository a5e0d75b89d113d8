/*
 * Exercises public helpers outside the screens: the resumable download task, list height sizing,
 * the browser's system-download dedup and the WebView desktop switch. Downloads run against the
 * test base's local server. Each test drives the real class and waits through pump or idle for
 * asynchronous work. It then asserts on files, callbacks, shadows or view settings. A -9 written
 * into a one-element array marks a download whose end callback has not run yet, so one array
 * serves both a waiting condition and a "no end reported" check.
 */
package com.quatator.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.quatator.android.frag_browser.frag_browser;
import com.quatator.android.frag_link.Helper;
import com.quatator.android.frag_link.download_manager;
import com.quatator.android.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The public calls beside the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest extends AppTestBase {

    /** Keeps the state a download ends with. */
    private static download_manager.DownloadTask.Call_back ends(int[] state) {
        // The array is the only way out of the anonymous class, so the caller keeps a reference
        // and reads index 0 once the task has ended.
        return new download_manager.DownloadTask.Call_back() {
            public void onProgressUpdate(Integer... values) {
            }

            public void onPostExecute(String result, int s) {
                state[0] = s;
            }
        };
    }

    @Test
    public void downloadManagerResumesFromTheBytesOnDiskAndCancels() throws Exception {
        byte[] whole = new byte[5000];
        for (int i = 0; i < whole.length; i++) whole[i] = (byte) i;
        served.put("/whole.bin", whole);
        MainActivity main = start(null);
        File file = new File(app.getCacheDir(), "whole.bin");
        // Seeds the target with the first 1200 of 5000 bytes, so the manager must continue from
        // byte 1200; the byte-for-byte check afterwards proves the two parts join with no gap or
        // overlap.
        Files.write(file.toPath(), java.util.Arrays.copyOf(whole, 1200));
        List<Integer> progress = new ArrayList<>();
        // -9 is a value the end callback is not expected to write, so pump can wait for any change
        // from it.
        int[] state = {-9};
        download_manager manager = new download_manager(null);
        manager.run(main, file.getPath(), new download_manager.DownloadTask.Call_back() {
            public void onProgressUpdate(Integer... values) {
                progress.add(values[0]);
            }

            public void onPostExecute(String result, int s) {
                state[0] = s;
            }
        }, url("/whole.bin"));
        pump("resumed download", () -> state[0] != -9);
        assertEquals("complete", 1, state[0]);
        assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
        // Progress counts the bytes already on disk: 1200 of 5000 is 24 percent, so a first update
        // above 24 shows the task resumed from the partial file instead of from zero.
        assertTrue(progress.get(0) > 24);
        // The last update must be exactly 100, that is 5000 of 5000 bytes.
        assertEquals(100, (int) progress.get(progress.size() - 1));

        // a server that ignores the range sends the whole file, which replaces the part on disk
        served.put("/full.bin", whole);
        File again = new File(app.getCacheDir(), "again.bin");
        Files.write(again.toPath(), java.util.Arrays.copyOf(whole, 1200));
        int[] full = {-9};
        // The same manager is run a second time, so a finished task must not stop a new one from
        // starting.
        manager.run(main, again.getPath(), ends(full), url("/full.bin"));
        pump("whole file again", () -> full[0] != -9);
        assertEquals("complete", 1, full[0]);
        assertArrayEquals(whole, Files.readAllBytes(again.toPath()));

        served.put("/slow.bin", whole);
        File cancelled = new File(app.getCacheDir(), "cancelled.bin");
        int[] after = {-9};
        manager.run(main, cancelled.getPath(), ends(after), url("/slow.bin"));
        // Cancels right after starting, before the transfer can finish; the 600 ms sleep gives the
        // worker time to stop, and idle then runs anything it posted to the main thread.
        manager.cancel();
        Thread.sleep(600);
        idle();
        assertEquals("a cancelled task reports no end", -9, after[0]);
        assertTrue(manager.downloadTask.isCancelled());
        // The wake lock taken for the download must be released once the task is cancelled.
        assertFalse("the wake lock is let go", ShadowPowerManager.getLatestWakeLock().isHeld());
        // The file must stay short of 5000 bytes, showing the transfer was stopped early.
        assertFalse(cancelled.length() == whole.length);
    }

    @Test
    public void listViewSizeCountsRowsAndDividers() {
        ListView list = new ListView(app);
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
        list.setDividerHeight(2);
        list.setAdapter(new ArrayAdapter<String>(app, 0, List.of("a", "b", "c")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = new View(getContext());
                row.setMinimumHeight(50);
                return row;
            }
        });
        // Three 50-pixel rows plus two 2-pixel dividers between them: 3*50 + 2*2 = 154, which
        // replaces the height of 10 set above.
        Helper.getListViewSize(list);
        assertEquals(154, list.getLayoutParams().height);
        // An empty adapter has no rows and no dividers, so the height drops to 0 rather than
        // keeping 154.
        list.setAdapter(new ArrayAdapter<String>(app, 0, new ArrayList<>()));
        Helper.getListViewSize(list);
        assertEquals("no rows, no height", 0, list.getLayoutParams().height);
    }

    @Test
    public void browserDownloadEnqueuesEachUrlOnce() {
        MainActivity main = start(null);
        main.findViewById(R.id.btn_browser).performClick();
        idle();
        frag_browser browser = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Keeps the last frag_browser among the activity's fragments; the click above is what
            // added it.
            if (f instanceof frag_browser) browser = (frag_browser) f;
        }
        browser.download(url("/clip.mp4"), ".mp4");
        // A second call with the same URL must not enqueue again: the system records one request,
        // and the user gets a toast instead.
        browser.download(url("/clip.mp4"), ".mp4");
        assertEquals(1, shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        assertEquals("The Video is Already Downloading", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void desktopModeSwitchesTheUserAgent() {
        WebView wv = new WebView(start(null));
        // Captures the WebView's default agent before overwriting it, because switching desktop
        // mode off restores this default, not the custom string set next.
        String mobile = wv.getSettings().getUserAgentString();
        wv.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 15) Chrome/99");
        new api(app).setDesktopMode(wv, true);
        // Only the "(Linux; Android 15)" part is swapped for the desktop platform token; the
        // tokens around it are kept, and wide viewport is turned on with it.
        assertEquals("Mozilla/5.0 (X11; Linux x86_64) Chrome/99", wv.getSettings().getUserAgentString());
        assertTrue(wv.getSettings().getUseWideViewPort());
        new api(app).setDesktopMode(wv, false);
        assertEquals(mobile, wv.getSettings().getUserAgentString());
        assertFalse(wv.getSettings().getUseWideViewPort());
    }
}
