package com.quatator.android;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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
            for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) shown = f.getView().findViewById(mainViews[i]);
            }
            assertTrue(names[i] + " screen shows its main view", shown != null && shown.isShown());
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
