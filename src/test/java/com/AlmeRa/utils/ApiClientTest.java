/*
 * Tests ApiClient against the local server that LocalServer.start brings up before each test. They
 * check that a GET returns the body and sends its fixed headers, that a JSON POST leaves its
 * status in Constants.lastResponseCode, that a multipart upload can be read back through the
 * profile feed, and that an unreachable host gives null. The tests read and write static state:
 * MainActivity.appVersion and Constants.lastResponseCode.
 */
package com.AlmeRa.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.AlmeRa.main.MainActivity;
import com.AlmeRa.model.ImageItem;
import com.AlmeRa.model.ImagePost;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import localserver.LocalServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * The tests expect the server started by LocalServer.start to answer at this address.
     */
    static final String BASE = "http://localhost:8089/";

    @Before
    public void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void getSendsItsHeadersAndReturnsTheBody() throws Exception {
        // The base URL and the suffix are joined into the feed path, and the answer must parse as
        // a non-empty JSON array.
        JSONArray feed = new JSONArray(new ApiClient().fetchWithSuffix(BASE, "feed/Creative/20/0/"));
        assertTrue(feed.length() > 0);

        Map<String, String> seen = new ConcurrentHashMap<>();
        // Port 0 lets the OS pick a free port. The probe stores the first value of each request
        // header, so the test can see exactly what ApiClient sent.
        HttpServer probe = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        probe.createContext("/", ex -> {
            ex.getRequestHeaders().forEach((k, v) -> seen.put(k, v.get(0)));
            // The length of 2 matches the two bytes of "[]" written next.
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("[]".getBytes());
            ex.close();
        });
        probe.start();
        // This is set before the call because X-app-version is expected to carry this static
        // value.
        MainActivity.appVersion = "2.1";
        String answer = new ApiClient().fetchUrl("http://localhost:" + probe.getAddress().getPort() + "/x");
        probe.stop(0);
        assertEquals("[]", answer);
        // HttpServer normalizes header names to a capital first letter and lowercase for the rest,
        // which is why the keys read "Accept" and "X-api-version".
        assertEquals("text/json", seen.get("Accept"));
        assertEquals("1.0", seen.get("X-api-version"));
        assertEquals("2.1", seen.get("X-app-version"));
    }

    @Test
    public void jsonPostSetsCreatedCode() throws Exception {
        Bundle follow = new Bundle();
        follow.putString("Url", BASE + Constants.followPath);
        follow.putString("UrlParameters", "{\"ProfileId\":\"101\",\"ByProfileId\":\"103\"}");
        JSONObject followed = new JSONObject(new ApiClient().postJson(follow));
        // The status is read from the static field after the call. Profile 101 followed by 103
        // gives 200, and the answer echoes ProfileId.
        assertEquals(200, Constants.lastResponseCode);
        assertEquals("101", followed.getString("ProfileId"));

        // The same Bundle is reused with a follower the server does not know, which must give 404.
        follow.putString("UrlParameters", "{\"ProfileId\":\"101\",\"ByProfileId\":\"nobody\"}");
        new ApiClient().postJson(follow);
        assertEquals(404, Constants.lastResponseCode);
    }

    @Test
    public void multipartUploadIsHeldByTheServer() throws Exception {
        // The path is relative, so the test has to run from the directory that holds stubs/data.
        File png = new File("stubs/data/red.png");
        ImageItem item = new ImageItem();
        item.setPath(png.getPath());
        item.setDescription("uploaded red");
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        ImagePost post = new ImagePost();
        post.setProfileId("102");
        post.setTitle("Upload test");
        post.setDescription("one image");
        post.setImages(items);

        assertEquals(200, new ApiClient().uploadImages(post, items, BASE + Constants.uploadImageFeedPath).code());

        // This relies on the profile feed listing the newest post first, so index 0 is the post
        // just uploaded.
        JSONObject newest = new JSONArray(new ApiClient().fetchUrl(BASE + "profilefeed/Creative/102/20/0")).getJSONObject(0);
        assertEquals("Upload test", newest.getString("Title"));
        JSONObject image = newest.getJSONArray("Images").getJSONObject(0);
        assertEquals("uploaded red", image.getString("Description"));
        // The image is fetched from the URL the server returned, and its bytes must equal the
        // uploaded file.
        try (java.io.InputStream in = new URL(image.getString("Url")).openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
        }

        items.clear();   // a post with no image
        post.setTitle("No image");
        // An empty image list still gets 200 and creates a post of its own.
        assertEquals(200, new ApiClient().uploadImages(post, items, BASE + Constants.uploadImageFeedPath).code());
        assertEquals("No image", new JSONArray(new ApiClient().fetchUrl(BASE + "profilefeed/Creative/102/20/0"))
                .getJSONObject(0).getString("Title"));
    }

    @Test
    public void failedRequestGivesNull() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once leaves a port where nothing listens. The
        // fetch then fails, and ApiClient must return null instead of throwing.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        assertNull(new ApiClient().fetchUrl("http://localhost:" + closedPort + "/"));
    }
}
