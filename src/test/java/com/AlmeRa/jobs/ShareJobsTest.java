/*
 * Tests sharing into the app from start to finish: images picked with the photo button or sent by
 * another app, plain text, and video links, each checked against the local server's feed. Each
 * test first prepares state directly: a PNG written to external storage, a stored user record and
 * a ProfileID. It then drives the screens through AppDriver and reads both the screen text and the
 * draft fields the app keeps in the pref file. An upload is confirmed by fetching the feed and
 * finding the post by its title, and the temp image folder must be empty after a submit or a
 * discard.
 */
package com.AlmeRa.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.AlmeRa.AppDriver;
import com.AlmeRa.model.Notification;
import com.AlmeRa.model.Record;
import com.AlmeRa.utils.ApiClient;
import com.AlmeRa.utils.prefs.FeedApiPrefs;
import com.AlmeRa.utils.prefs.UserProfilePrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import localserver.LocalServer;

/** Jobs 13 and 14: sharing images and a YouTube video, from the launcher to the local server. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("pref", 0);
    /**
     * Folder where the app keeps copies of shared images; each copy adds one entry, and a submit
     * or a discard must empty it.
     */
    private final File temp = new File(Environment.getExternalStorageDirectory(), "data/AlmeRa/images");

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
    }

    /** A PNG file made on the external storage. */
    private String photo(String name, int width, int height) throws Exception {
        // Fills a solid red bitmap and writes it as PNG to the storage root; for lossless PNG the
        // quality argument has no effect. The returned path is what the picker result and the
        // stream extras pass.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Signed in as the app stores it: the user record and the server's profile id. */
    private void signIn() {
        // The Record's fields hold the values UserProfilePrefs stores as the user; ProfileID 102
        // is checked later as the post's ProfileId.
        Record user = new Record();
        user.setTitle("2002");
        user.setSubtitle("Ben Cole");
        user.setSummary("Ben Cole");
        user.setTime("google_plus");
        user.setUrl("1");
        UserProfilePrefs.setUserProfile(app, user);
        prefs.edit().putString("ProfileID", "102").commit();
    }

    private static AppDriver share(String action, String... extras) {
        // Starts the app from an intent built from the action and from name=value extras.
        return AppDriver.start(AppDriver.intent(action, extras, 0));
    }

    /** The post with this title in the server's latest feed. */
    private static JSONObject posted(String title) throws Exception {
        JSONArray feed = new JSONArray(new ApiClient().fetchUrl("http://localhost:8089/feed/Creative/20/0/"));
        for (int i = 0; i < feed.length(); i++) {
            // Returns the first post whose Title matches; on a miss the error prints the whole
            // feed.
            if (feed.getJSONObject(i).getString("Title").equals(title)) return feed.getJSONObject(i);
        }
        throw new AssertionError("not in the feed: " + title + " " + feed);
    }

    private static int count(String screen, String text) {
        // Splitting with limit -1 keeps trailing empty parts, so "ab x ab" split on "ab" gives
        // three parts and a count of 2; text is read as a regex.
        return screen.split(text, -1).length - 1;
    }

    @Test
    public void photoButtonAsksStorageThenPicksEditsAndUploads() throws Exception {
        signIn();
        String file = photo("pick.png", 1200, 900);
        AppDriver driver = AppDriver.start(null);
        // The first tap asks for storage permission; Allow and grant accept it, and the wait gives
        // the picker intent time to go out.
        assertTrue(driver.act("tap uPhotoActionIcon").contains("Permission required"));
        driver.act("tap Allow");
        driver.act("grant");
        driver.act("wait 800");
        // The last intent sent is a chooser, and the pick intent is unwrapped from it.
        Intent picker = driver.sentOut.get(driver.sentOut.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, picker.getAction());

        // Returning the file as the picker result adds one image row with the default description
        // prompt.
        String screen = driver.act("result ok data=" + file);
        assertTrue(screen, screen.contains("#uImageDesc \"Add description\"") && screen.contains("\"Add Image\""));
        driver.act("type uTitleEditText Paper boats");
        driver.act("type uDescription Folded from news");
        // Title and description are written to prefs as they are typed, so the draft is kept
        // outside the form.
        assertEquals("Paper boats", prefs.getString("Title", ""));
        assertEquals("Folded from news", prefs.getString("Description", ""));
        // Tapping the image opens its edit screen; back returns with the new description and the
        // title still filled in.
        assertTrue(driver.act("tap uImageView").contains("#uEditImage"));
        driver.act("type uAddImageDescription Red boat");
        screen = driver.act("back");
        assertTrue(screen, screen.contains("#uImageDesc \"Red boat\"") && screen.contains("\"Paper boats\""));

        // After a submit, the form is reset to its hint, the stored title and temp copies are
        // cleared, and a dialog offers to share more.
        screen = driver.act("menu uSubmit");
        assertTrue(screen, screen.contains("Do you want to share more images?"));
        assertTrue(screen, screen.contains("#uTitleEditText \"hint: Title\""));
        assertEquals("", prefs.getString("Title", ""));
        assertEquals(0, temp.list().length);
        JSONObject post = posted("Paper boats");
        assertEquals("102", post.getString("ProfileId"));
        assertEquals("Folded from news", post.getString("Description"));
        JSONObject image = post.getJSONArray("Images").getJSONObject(0);
        assertEquals("Red boat", image.getString("Description"));
        assertEquals(612, image.getInt("Width")); // BitmapResizer: 1200x900 fitted into 612x816
        // The scale is the smaller of 612/1200 = 0.51 and 816/900 ≈ 0.91, so the height becomes
        // 900 × 0.51 = 459.
        assertEquals(459, image.getInt("Height"));

        // more from the same form: a file that is no image is refused, a failed upload says so and keeps the form
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device decodes: such data gives no bitmap
        File broken = new File(Environment.getExternalStorageDirectory(), "broken.png");
        Files.write(broken.toPath(), "not an image".getBytes());
        ShadowDialog.getLatestDialog().onBackPressed(); // the user closes the dialog with back
        driver.act("tap Add Image");
        screen = driver.act("result ok data=" + broken);
        // The undecodable file gives the File not found toast and adds no image row.
        assertTrue(screen, screen.contains("toast: File not found") && !screen.contains("\"Add description\""));
        driver.act("tap Add Image");
        driver.act("result ok data=" + file);
        driver.act("type uTitleEditText Paper cranes");
        // Points the stored feed API base at a port with nothing listening, so the next submit
        // fails.
        Notification api = FeedApiPrefs.getFeedApiInfo(app);
        api.setMessage("http://localhost:1/"); // the posting server cannot be reached
        FeedApiPrefs.setFeedApiInfo(app, api);
        screen = driver.act("menu uSubmit");
        // A failed upload shows the retry toast, offers no follow-up dialog and keeps the typed
        // title.
        assertTrue(screen, screen.contains("toast: Please try again") && !screen.contains("share more images"));
        assertEquals("Paper cranes", prefs.getString("Title", ""));
    }

    @Test
    public void sentImagesOneDeletedThenBackClearsTheForm() throws Exception {
        signIn();
        // Two images are sent at once, their paths joined by a comma in one stream extra.
        AppDriver driver = share(Intent.ACTION_SEND_MULTIPLE, "type=image/png",
                "stream=" + photo("a.png", 40, 30) + "," + photo("b.png", 30, 40));
        driver.act("grant");
        String screen = driver.act("wait 800");
        // Each sent image gets its own row and its own copy in the temp folder.
        assertEquals(screen, 2, count(screen, "\"Add description\""));
        assertEquals(2, temp.list().length);

        driver.act("tap uImageView");
        // Delete from the image's menu, confirmed with OK, removes one of the two rows.
        driver.act("menu uDelete");
        screen = driver.act("tap OK");
        assertEquals(screen, 1, count(screen, "\"Add description\""));
        driver.act("type uTitleEditText Draft");
        // Back from the form returns to the tab screen and throws away the draft title and the
        // temp copies.
        screen = driver.act("back");
        assertTrue(screen, screen.contains("#tabLayout"));
        assertEquals("", prefs.getString("Title", ""));
        assertEquals(0, temp.list().length);
    }

    @Test
    public void sentTextBecomesTheTitle() throws Exception {
        signIn();
        // The %20 in the extra arrives as a real space in the title.
        AppDriver driver = share(Intent.ACTION_SEND, "type=text/plain", "text=Knitted%20hat");
        driver.act("grant");
        String screen = driver.act("wait 800");
        assertTrue(screen, screen.contains("#uTitleEditText \"Knitted hat\"") && screen.contains("\"Add Image\""));
    }

    @Test
    public void sentImageSignedOutSignsInFirst() throws Exception {
        AppDriver driver = share(Intent.ACTION_SEND, "type=image/png", "stream=" + photo("c.png", 50, 50));
        driver.act("grant");
        // With no user stored, the sign-in screen comes first; the sign-in result then resumes the
        // share and stores a ProfileID other than the default 0.
        assertTrue(driver.act("wait 800").contains("#uGoogleLoginBtn"));
        driver.act("tap uGoogleLoginBtn");
        String screen = driver.act("result ok id=g77 display_name=Dora email=dora@example.com photo_url=x");
        assertTrue(screen, screen.contains("#uImageDesc \"Add description\""));
        assertNotEquals("0", prefs.getString("ProfileID", "0"));
    }

    @Test
    public void sentYoutubeLinkIsPostedAsVideo() throws Exception {
        signIn();
        AppDriver driver = share(Intent.ACTION_SEND, "type=text/plain", "text=https://youtu.be/LocalVid002");
        // The form shows the video's title right after start, with no wait step.
        assertTrue(driver.screen(), driver.screen().contains("#uVideoTitleText \"Weaving a basket\""));
        driver.act("type uVideoDescription Willow and reed");
        String screen = driver.act("menu uSubmit");
        assertTrue(screen, screen.contains("toast: Your video has been submitted."));
        JSONObject post = posted("Weaving a basket");
        // The short link is posted as a full watch URL, together with post type 2 and the typed
        // description.
        assertEquals(2, post.getInt("PostType"));
        assertEquals("Willow and reed", post.getString("Description"));
        assertEquals("https://www.youtube.com/watch?v=LocalVid002", post.getString("VideoUrl"));
    }

    @Test
    public void sentYoutubeLinkSignedOutSignsInFirst() throws Exception {
        AppDriver driver = share(Intent.ACTION_SEND, "type=text/plain", "text=https://youtu.be/LocalVid003");
        // The same sign-in-first path as for images, after which the video form opens with its
        // title.
        assertTrue(driver.screen().contains("#uGoogleLoginBtn"));
        driver.act("tap uGoogleLoginBtn");
        String screen = driver.act("result ok id=g78 display_name=Eli email=eli@example.com photo_url=x");
        assertTrue(screen, screen.contains("#uVideoTitleText \"Sewing a cushion\""));
    }

    @Test
    public void videoButtonGuidesTwiceThenOpensYoutube() throws Exception {
        AppDriver driver = AppDriver.start(null);
        int before = driver.sentOut.size();
        // The first two taps show the guide and send nothing; only the third sends a view intent,
        // found at index before because it is the first new entry.
        assertTrue(driver.act("tap uVideoActionIcon").contains("#uGotItBtn"));
        driver.act("tap uVideoActionIcon");
        assertEquals(before, driver.sentOut.size());
        driver.act("tap uVideoActionIcon");
        assertEquals(before + 1, driver.sentOut.size());
        Intent out = driver.sentOut.get(before);
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertTrue(out.getDataString().contains("youtube.com"));
    }
}
