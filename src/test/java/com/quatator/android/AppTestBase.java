/*
 * Shared setup for the Robolectric tests. One HTTP server per test JVM answers from the served
 * map. Each test starts with no served bodies, cleared static download state, an empty
 * FileProvider root cache and both storage permissions granted. Helpers build post JSON, register
 * a launcher entry for Instagram's package and add fake media tracks. Others start MainActivity
 * from its launcher intent, advance the main looper, and play a WebView page by calling its
 * java_sc bridge as page script would.
 */
package com.quatator.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.quatator.android.frag_browser.frag_browser;
import com.quatator.android.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as the launcher does and serves media from a local HTTP server on 127.0.0.1.
 */
public abstract class AppTestBase {
    protected static final Map<String, byte[]> served = new ConcurrentHashMap<>();
    private static HttpServer server;
    protected Application app;
    protected ActivityController<MainActivity> controller;

    @Before
    public void startServerAndReset() throws Exception {
        // The field is static, so the server is made once and reused by later tests. Port 0 lets
        // the system pick a free port, which url reads back.
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                byte[] body = served.get(exchange.getRequestURI().getPath());
                // Paths under /slow wait 300 ms before answering; an interrupt drops the exchange
                // without a response.
                if (exchange.getRequestURI().getPath().startsWith("/slow")) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                String range = exchange.getRequestHeaders().getFirst("Range");
                // paths under /full ignore a range, as some servers do
                int from = range == null || exchange.getRequestURI().getPath().startsWith("/full") ? 0
                        : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
                if (body == null) {
                    // A length of -1 sends the 404 with no body.
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body, from, body.length - from);
                    }
                }
                exchange.close();
            });
            server.start();
        }
        served.clear();
        // These statics outlive a test, so they are reset or cleared each time.
        Global_oj.download_manager_locally = null;
        frag_browser.downloadlist.clear();
        app = RuntimeEnvironment.getApplication();
        // as on a device, the public folders lie in the external storage root; FileProvider keeps
        // the roots of the first test's folders, so they are forgotten
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopActivity() {
        if (controller != null) {
            // Runs the activity through pause, stop and destroy so that it does not carry over
            // into the next test.
            controller.pause().stop().destroy();
        }
    }

    /**
     * The object is left open so that graphql can add owner, caption and children inside it, and
     * the first of graphql's three closing braces closes it. A child wrapped as {"node":...}}
     * closes both the node and its edge.
     */
    protected static String node(String display, String video) {
        return "{\"display_url\":\"" + url(display) + "\",\"is_video\":" + (video != null)
                + (video != null ? ",\"video_url\":\"" + url(video) + "\"" : "");
    }

    /** A post's JSON as the ?__a=1 page shows it. */
    protected static String graphql(String node, String children) {
        return "{\"graphql\":{\"shortcode_media\":" + node
                + ",\"owner\":{\"username\":\"ann\",\"profile_pic_url\":\"" + url("/ann.jpg") + "\"}"
                + ",\"edge_media_to_caption\":{\"edges\":[{\"node\":{\"text\":\"sunny #sea\"}}]}"
                + (children == null ? "" : ",\"edge_sidecar_to_children\":{\"edges\":[" + children + "]}")
                + "}}}";
    }

    /** Makes Instagram's app look installed. */
    protected void installInstagram() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.instagram.android";
        info.activityInfo.name = "com.instagram.android.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.instagram.android"), info);
    }

    /** Gives the video file an audio and a video track, as the media extractor reads them. */
    protected static void tracks(String video, byte[] audio) {
        // Both tracks are bound to the data source for this path. An extractor given that path
        // sees a video track and an audio track whose samples are the given bytes.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), MediaFormat.createVideoFormat("video/avc", 320, 240), "video samples".getBytes());
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), audio);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).mkdirs();
    }

    protected static String url(String path) {
        // Valid only after the server has started in the @Before method, since it reads the
        // server's chosen port.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    protected MainActivity start(Intent intent) {
        if (intent == null) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        // setup runs the activity through create, start and resume; the controller is kept so that
        // stopActivity can end it.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /** Lets one frame's time pass on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void pump(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            // The condition is checked after each frame, and the 10 ms sleep gives other threads
            // real time to deliver.
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Calls a bridge method as the page's script would, on a thread of its own. */
    protected static Object js(Object bridge, String name, Object... args) {
        for (Method m : bridge.getClass().getMethods()) {
            // Matches on name and argument count only, among public methods, and calls the first
            // match.
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                Object[] result = new Object[1];
                Throwable[] failure = new Throwable[1];
                // The call runs on a new thread, as bridge calls from a WebView page arrive off
                // the main thread. Code that posts to the UI thread is therefore queued rather
                // than run inline. The arrays carry the result or the failure out of the lambda.
                Thread page = new Thread(() -> {
                    try {
                        m.setAccessible(true);
                        result[0] = m.invoke(bridge, args);
                    } catch (Throwable e) {
                        failure[0] = e;
                    }
                });
                page.start();
                try {
                    page.join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                // A failure on that thread is rethrown here so that the test fails on it.
                if (failure[0] != null) throw new AssertionError(failure[0]);
                return result[0];
            }
        }
        throw new AssertionError("no bridge method " + name);
    }

    /** The last WebView added under root. */
    protected static WebView webIn(View root) {
        if (root instanceof WebView) return (WebView) root;
        if (root instanceof ViewGroup) {
            // Children are searched from last to first, depth first, so the WebView found is the
            // last one in child order.
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                WebView found = webIn(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Plays a page: the WebView finishes loading url, then the page's script calls the bridge. */
    protected static Object play(WebView wv, String method, Object... args) {
        String url = shadowOf(wv).getLastLoadedUrl();
        // Fires onPageFinished with the url the shadow last loaded. The bridge registered as
        // java_sc is then called, and one frame runs so that posted UI work completes.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
        Object result = js(shadowOf(wv).getJavascriptInterface("java_sc"), method, args);
        idle();
        return result;
    }
}
