/*
 * Launches MainActivity with one downloaded post already in the database, then clicks each of the
 * four bottom buttons in turn. For each screen it finds the main view of the visible fragment and
 * feeds the stories and browser pages some input. It then lets 50 frames run and draws the whole
 * window at 1080 by 1920 into a PNG.
 */
package com.quatator.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.webkit.WebView;
import android.view.View;

import com.quatator.android.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app from its launcher intent, opens each of the four screens and draws it into
 * target/screens/<screen>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void startsAndShowsEachScreen() throws Exception {
        // one downloaded post, so that the downloads screen has a picture to show
        File post = new File(app.getCacheDir(), "post.png");
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(225, 48, 108));
        try (FileOutputStream out = new FileOutputStream(post)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The post row and its media row share the post link, and the media row points at the PNG
        // written above.
        MyApplication.getSqldb().insert_downloaded("https://www.instagram.com/p/A/", "ann", "", "", "a");
        MyApplication.getSqldb().insert_downloaded_media("https://www.instagram.com/p/A/", "a", false, "", true, 0, post.getPath());
        MainActivity main = start(null);
        String[] names = {"link", "stories", "browser", "downloads"};
        int[] buttons = {R.id.btn_link, R.id.btn_story, R.id.btn_browser, R.id.btn_downloaded};
        int[] mainViews = {R.id.rec, R.id.lin_progress, R.id.nonVideoLayout, R.id.lista};
        new File("target/screens").mkdirs();
        for (int i = 0; i < names.length; i++) {
            main.findViewById(buttons[i]).performClick();
            idle();
            View root = main.getWindow().getDecorView();
            View shown = null;
            // show() replaces the container's fragment, so the visible one is taken as the screen
            // just opened.
            for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) shown = f.getView().findViewById(mainViews[i]);
            }
            assertTrue(names[i] + " screen shows its main view", shown != null && shown.isShown());
            // webIn on the root view returns the last WebView in the whole window. play finishes
            // its load and has its script call get_html_story with that tray.
            if (i == 1) {
                // the stories page answers with a tray of two users
                play(webIn(shown.getRootView()), "get_html_story", "{\"tray\":[{\"id\":\"1\",\"user\":{\"username\":\"ann\",\"profile_pic_url\":\"\"}},"
                        + "{\"id\":\"2\",\"user\":{\"username\":\"bob\",\"profile_pic_url\":\"\"}}]}");
            } else if (i == 2) {
                WebView tab = webIn(shown);
                // A progress of 40 is passed straight to the tab's chrome client, as a page
                // partway through loading would report.
                shadowOf(tab).getWebChromeClient().onProgressChanged(tab, 40);
            }
            // Each pass advances the main looper by one frame and then sleeps, so that work on
            // other threads can post back before the window is drawn.
            for (int frame = 0; frame < 50; frame++) {
                idle();
                Thread.sleep(10);
            }
            // An exact measure and layout give the decor view a fixed size of 1080 by 1920, so
            // draw renders the same frame on every run.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screens/" + names[i] + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
