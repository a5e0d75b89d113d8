/*
 * Checks the login activity end to end. On start it loads Instagram's login page with JavaScript
 * enabled. When that page finishes, the client loads the check_login_main script. A login_sec call
 * through the java_sc interface then sets RESULT_OK and finishes the activity.
 */
package com.quatator.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.quatator.android.AppTestBase;
import com.quatator.android.javascript_codes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The login screen shows Instagram's login page and returns to its caller once logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    @Test
    public void loggedInPageReturnsOk() {
        login screen = Robolectric.buildActivity(login.class).setup().get();
        WebView wv = webIn(screen.getWindow().getDecorView());
        assertEquals("https://www.instagram.com/accounts/login/", shadowOf(wv).getLastLoadedUrl());
        assertTrue(wv.getSettings().getJavaScriptEnabled());
        // Robolectric never finishes loading a page, so the client callback is invoked directly to
        // trigger the script load.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, "https://www.instagram.com/accounts/login/");
        assertEquals(new javascript_codes().check_login_main, shadowOf(wv).getLastLoadedUrl());
        js(shadowOf(wv).getJavascriptInterface("java_sc"), "login_sec");
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
