/*
 * Runs api.get_data_post against pages served locally and records the interface_frag_link
 * callbacks through a proxy. A single-video post and a two-slide sidecar post are expected to
 * reach get_result. An HTML body is expected to reach try_with_webview_api with the full requested
 * url.
 */
package com.quatator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quatator.android.frag_link.interface_frag_link;
import com.quatator.android.frag_link.slide_data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * api.get_data_post's own JSON path, against a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest extends AppTestBase {
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();

    private api api() {
        // Each call on the proxy stores its arguments under the method name, replacing any earlier
        // call of the same name, and returns null.
        interface_frag_link recorder = (interface_frag_link) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{interface_frag_link.class}, (proxy, method, args) -> {
                    calls.put(method.getName(), args);
                    return null;
                });
        return new api(start(null), recorder);
    }

    private Object[] await(String callback) {
        pump(callback, () -> calls.containsKey(callback));
        // Removing the entry means that the next await for the same callback waits for a new call.
        return calls.remove(callback);
    }

    @Test
    public void parsesVideoAndSidecarJsonAndFallsBackOnOtherBodies() {
        served.put("/p/VJ/", graphql(node("/v.jpg", "/v.mp4"), null).getBytes());
        served.put("/p/SC/", graphql(node("/1.jpg", null),
                "{\"node\":" + node("/1.jpg", null) + "}},{\"node\":" + node("/2.jpg", "/2.mp4") + "}}").getBytes());
        served.put("/p/NJ/", "<html>login</html>".getBytes());
        api api = api();

        // The server keys on the path alone, so the query does not change what is served.
        // get_result reports the post url without the query.
        api.get_data_post(url("/p/VJ/?__a=1&__d=dis"));
        Object[] video = await("get_result");
        assertEquals(url("/p/VJ/"), video[0]);
        assertEquals("ann", video[1]);
        assertEquals("sunny #sea", video[2]);
        assertEquals(url("/ann.jpg"), video[3]);
        assertEquals(url("/v.jpg"), video[4]);
        // Index 5 is false for this single post and true for the sidecar below; indexes 6 and 7
        // carry the video flag and the video url.
        assertEquals(false, video[5]);
        assertEquals(true, video[6]);
        assertEquals(url("/v.mp4"), video[7]);

        api.get_data_post(url("/p/SC/?__a=1&__d=dis"));
        Object[] sidecar = await("get_result");
        assertEquals(true, sidecar[5]);
        List<slide_data> slides = (ArrayList<slide_data>) sidecar[8];
        assertEquals(2, slides.size());
        assertFalse(slides.get(0).isIs_video());
        assertTrue(slides.get(1).isIs_video());
        assertEquals(url("/2.mp4"), slides.get(1).getVideo_url());
        assertEquals(url("/2.jpg"), slides.get(1).getDisplay_resources());

        api.get_data_post(url("/p/NJ/?__a=1&__d=dis"));
        assertEquals(url("/p/NJ/?__a=1&__d=dis"), await("try_with_webview_api")[0]);
    }
}
