/*
 * Runs the profile jobs end to end under Robolectric. Each test starts the app through AppDriver
 * and drives it with text commands such as drawer opens, taps and sign-in results. It then checks
 * the outcome in the pref preferences, FollowingPrefs, UserProfilePrefs, the notification table
 * and Constants.currentScreen. A local server started before every test answers the app's profile
 * and feed calls on localhost:8089. The helpers open a profile by id, read view text, write
 * notification rows directly and build past UTC timestamps, so a test can prepare state before or
 * after the app starts.
 */
package com.AlmeRa.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.AlmeRa.AppDriver;
import com.AlmeRa.database.DatabaseHelper;
import com.AlmeRa.database.NotificationDao;
import com.AlmeRa.gen.R;
import com.AlmeRa.main.MainActivity;
import com.AlmeRa.model.Notice;
import com.AlmeRa.model.Notification;
import com.AlmeRa.model.Session;
import com.AlmeRa.model.Venue;
import com.AlmeRa.utils.Constants;
import com.AlmeRa.utils.prefs.FeedApiPrefs;
import com.AlmeRa.utils.prefs.FollowingPrefs;
import com.AlmeRa.utils.prefs.UpdatePrefs;
import com.AlmeRa.utils.prefs.UserProfilePrefs;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** Jobs 9 to 12: sign in, own profile, another user's profile, notifications. New accounts keep the server's seed as it is. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Robolectric's application context; the preferences, database and system services read
     * through it are the ones the app under test uses.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // Started before each test because sign-in, profile loading, following and refresh all
        // call the server on localhost:8089.
        LocalServer.start();
    }

    @After
    public void tearDown() {
        // getInstance hands out one shared helper, so it is closed after every test before the
        // next test starts a fresh app.
        DatabaseHelper.getInstance(ctx).close();
    }

    private SharedPreferences prefs() {
        // The app's private preferences file, where sign-in stores ProfileID, UserName and
        // UserPhoto and logout removes them.
        return ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    private String text(String id) {
        // Looks the view up by its id name through AppDriver and casts it, so a missing view or
        // one that is not a TextView fails the test with an exception.
        return ((TextView) app.find(id)).getText().toString();
    }

    private List<String> following() {
        List<String> ids = new ArrayList<>();
        // The tests compare these titles with profile ids such as 103, so each stored Notice's
        // title holds a followed profile's id.
        for (Notice n : FollowingPrefs.getFollowingList(ctx)) ids.add(n.getTitle());
        return ids;
    }

    private void signInWithGoogle(String name) {
        app.act("drawer");
        app.act("tap uLogin");
        app.act("tap uGoogleLoginBtn");
        // The nanoTime id makes every call sign in as a new account, and spaces in the name become
        // %20 because the result command separates its fields with spaces.
        app.act("result ok id=pj" + System.nanoTime() + " display_name=" + name.replace(" ", "%20")
                + " email=a@b.org photo_url=http://localhost:8089/images/red.png");
    }

    private void openProfile(String profileId) {
        Bundle b = new Bundle();
        b.putString("PROFILE_ID", profileId);
        ((MainActivity) app.activity()).navigateTo(16, b);
        app.settle();
    }

    private void store(int type, String item, String on, String message) {
        Bundle b = new Bundle();
        b.putInt("NOTIFICATION_EVENT_TYPE", type);
        b.putString("FEED_ITEM", item);
        b.putString("APPROVED_ON", on);
        b.putString("MESSAGE", message);
        // Every row starts unread with status 0; the notifications test expects it to become 1
        // once the list is shown.
        b.putString("STATUS", "0");
        new NotificationDao(ctx).insertNotification(b);
    }

    private static String hoursAgo(int hours) {
        SimpleDateFormat f = new SimpleDateFormat(Constants.isoDateTimeFormat, Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The long literal keeps the product in long arithmetic; for 50 hours it subtracts
        // 180,000,000 ms, and the result is formatted in UTC with the app's ISO pattern.
        return f.format(new Date(System.currentTimeMillis() - hours * 3600_000L));
    }

    @Test
    public void googleSignInFromDrawerCreatesProfileStoresAccountAndGoesHome() {
        app = AppDriver.start(null);
        signInWithGoogle("Gina Test");
        // A new account must get an id above 103, the highest seeded profile id these tests use.
        assertTrue(Integer.parseInt(prefs().getString("ProfileID", "0")) > 103);
        assertEquals("Gina Test", prefs().getString("UserName", null));
        assertEquals("http://localhost:8089/images/red.png", prefs().getString("UserPhoto", null));
        assertEquals("google_plus", UserProfilePrefs.getUserProfile(ctx).getTime());
        assertEquals(13, Constants.currentScreen);
        assertTrue(app.act("drawer").contains("#uName \"Gina Test\""));
    }

    @Test
    public void followSignedOutSignsInWithFacebookThenFollowAndUnfollowReachServerCountAndStoredList() {
        app = AppDriver.start(null);
        openProfile("103");
        // Following while signed out opens the sign-in screen, id 10, instead of following.
        app.act("tap uFollowUs");
        assertEquals(10, Constants.currentScreen);
        app.act("tap uFacebookLoginBtn");
        app.act("result ok id=pj" + System.nanoTime() + " name=Fay%20Test email=f@x.org picture=x");
        assertEquals(16, Constants.currentScreen);
        assertEquals("Fay Test", prefs().getString("UserName", null));
        // Read after sign-in so the checks below compare with what this account saw: one more
        // after following, the same again after unfollowing.
        int followers = Integer.parseInt(text("uFollowers"));
        app.act("tap uFollowUs");
        assertEquals(String.valueOf(followers + 1), text("uFollowers"));
        assertTrue(following().contains("103"));
        app.act("tap uUnFollowUs");
        assertEquals(String.valueOf(followers), text("uFollowers"));
        assertFalse(following().contains("103"));
        assertEquals("Follow", text("uFollowUs"));
    }

    @Test
    public void signInWithoutProfileServerSaysSoAndFacebookWithoutEmailSignsIn() {
        app = AppDriver.start(null);
        Notification api = FeedApiPrefs.getFeedApiInfo(ctx);
        String server = api.getMessage();
        api.setMessage("http://localhost:1/"); // the profile server cannot be reached
        FeedApiPrefs.setFeedApiInfo(ctx, api);
        signInWithGoogle("Kim Test");
        // Port 1 has nothing listening, so the profile cannot be created; the app shows the
        // try-again toast and stays on the sign-in screen inside MainActivity.
        assertEquals(ctx.getString(R.string.plsTryagain), ShadowToast.getTextOfLatestToast());
        assertTrue(app.activity() instanceof MainActivity);
        assertEquals(10, Constants.currentScreen);
        // Clearing the toast makes the next assertion prove that the Twitter attempt showed a
        // toast of its own.
        ShadowToast.reset();
        app.act("tap uTwitterLoginBtn");
        app.act("result ok id=3004L name=Tom%20Test screen_name=tomt profile_image_url=x");
        assertEquals(ctx.getString(R.string.plsTryagain), ShadowToast.getTextOfLatestToast());

        api.setMessage(server);
        FeedApiPrefs.setFeedApiInfo(ctx, api);
        app.act("tap uFacebookLoginBtn");
        // With the server restored, a Facebook result that carries no email still creates a new
        // account.
        app.act("result ok id=pj" + System.nanoTime() + " name=Eve%20Test picture=x"); // email permission declined
        assertTrue(app.activity() instanceof MainActivity);
        assertEquals("Eve Test", prefs().getString("UserName", null));
        assertTrue(Integer.parseInt(prefs().getString("ProfileID", "0")) > 103);
    }

    @Test
    public void afterSignInProfilesOfFollowedUsersOfferUnfollow() {
        app = AppDriver.start(null);
        app.act("drawer");
        app.act("tap uLogin");
        app.act("tap uFacebookLoginBtn");
        // Facebook id 1001 signs in to an existing seeded account that already follows profile
        // 102, so that profile offers only unfollow.
        app.act("result ok id=1001 name=Anna%20Berg email=a@x.org picture=x");
        openProfile("102");
        assertTrue(app.screen().contains("#uUnFollowUs"));
        assertNull(app.find("uFollowUs"));
    }

    @Test
    public void twitterSignInThenOwnProfileShowsItsDataAndLogoutClearsAccount() {
        app = AppDriver.start(null);
        app.act("drawer");
        app.act("tap uLogin");
        app.act("tap uTwitterLoginBtn");
        // Twitter id 3003L belongs to the seeded profile 103, so no new account is created.
        app.act("result ok id=3003L name=Chris%20Dane screen_name=chrisd profile_image_url=x");
        assertEquals("103", prefs().getString("ProfileID", "0"));
        app.act("drawer");
        app.act("tap uNavProfileImg");
        assertEquals(35, Constants.currentScreen);
        assertEquals("Chris Dane", text("uUserName"));
        RecyclerView posts = (RecyclerView) app.find("uPostList");
        // The post count label must match the number of rows the list adapter actually holds.
        assertEquals(text("uPostCount"), String.valueOf(posts.getAdapter().getItemCount()));
        assertTrue(app.act("tap uFollowersLayout").contains("#uTitle \"Ben Cole\""));
        // A stored row gives logout something to delete, so the emptiness check below shows logout
        // clears the notification table.
        store(2, "{}", hoursAgo(1), "m");
        app.act("menu ulogout");
        app.act("tap Yes");
        assertNull(prefs().getString("ProfileID", null));
        assertNull(prefs().getString("UserName", null));
        assertNull(UserProfilePrefs.getUserProfile(ctx));
        assertTrue(new NotificationDao(ctx).getAllNotifications().isEmpty());
        assertEquals(13, Constants.currentScreen);
    }

    @Test
    public void ownProfileRefreshShowsAPostAddedMeanwhile() throws Exception {
        app = AppDriver.start(null);
        app.act("drawer");
        app.act("tap uLogin");
        app.act("tap uTwitterLoginBtn");
        app.act("result ok id=3003L name=Chris%20Dane screen_name=chrisd profile_image_url=x");
        app.act("drawer");
        app.act("tap uNavProfileImg");
        int shown = ((RecyclerView) app.find("uPostList")).getAdapter().getItemCount();
        // Adds a video post for profile 103 on the server, outside the app, so only the refresh
        // can bring it into the list.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8089/feed/video/").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(("{\"ProfileId\":\"103\",\"PostType\":2,\"Title\":\"Kite day\",\"Description\":\"d\","
                + "\"VideoUrl\":\"https://www.youtube.com/watch?v=LocalVid002\",\"ImageUrl\":\"\"}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        assertTrue(app.act("refresh swipeRefreshLayout").contains("\"Kite day\""));
        assertEquals(shown + 1, ((RecyclerView) app.find("uPostList")).getAdapter().getItemCount());
    }

    @Test
    public void unfollowInOwnFollowingDialogUpdatesListStoredListAndCount() {
        app = AppDriver.start(null);
        signInWithGoogle("Hal Test");
        openProfile("101");
        app.act("tap uFollowUs");
        app.act("drawer");
        app.act("tap uNavProfileImg");
        // The new account has followed exactly one profile, so its own following count is 1.
        assertEquals("1", text("uFolllowingTxt"));
        assertTrue(app.act("tap uFollowingLayout").contains("#uTitle \"Anna Berg\""));
        app.act("tap Unfollow");
        assertEquals("0", text("uFolllowingTxt"));
        assertTrue(following().isEmpty());
    }

    @Test
    public void notificationsNewestFirstMarkedReadFollowBackAndUpdateBanner() {
        Venue update = new Venue();
        update.setMessage("Faster feed");
        update.setRedirectButtonName("Update now");
        update.setNoActionMessage("Maybe later");
        update.setRedirectUrl("market://details?id=com.AlmeRa.gen");
        UpdatePrefs.setUpdateApp(ctx, update);
        // The follow row is 50 hours old and the approval row 2 hours old, so newest-first order
        // puts the approval above the follow.
        store(2, "{\"ProfileId\":\"103\",\"Name\":\"Chris Dane\",\"ProfileImageUrl\":\"x\"}", hoursAgo(50), "m");
        store(1, "{\"Id\":\"3\",\"PostType\":\"1\",\"Description\":\"d\",\"Images\":[]}", hoursAgo(2), "Post approved");
        app = AppDriver.start(null);
        signInWithGoogle("Ivy Test");
        // The badge reads 3 although only two rows were stored, so it counts more than the stored
        // rows.
        assertEquals("3", text("notif_count"));
        String list = app.act("tap notif_count");
        assertEquals(88, Constants.currentScreen);
        assertTrue(list.indexOf("Post approved") < list.indexOf("Chris Dane started following you"));
        assertTrue(list.contains("\"2 hour ago\""));
        // Opening the list marks every stored row read, changing status 0 to 1.
        for (Session s : new NotificationDao(ctx).getAllNotifications()) assertEquals("1", s.getStatus());
        app.act("tap Follow back");
        assertTrue(following().contains("103"));
        assertNull(app.find("Follow back"));
        assertTrue(app.act("tap What's new").contains("\"Faster feed\""));
        app.act("tap textView_cancel");
        // Update now opens the stored redirect address and clears the pending update, so the
        // dismiss option disappears too.
        app.act("tap Update now");
        assertEquals("market://details?id=com.AlmeRa.gen", app.sentOut.get(app.sentOut.size() - 1).getDataString());
        assertNull(UpdatePrefs.getUpdateApp(ctx));
        assertNull(app.find("Maybe later"));
        app.act("tap Post approved");
        assertEquals(35, Constants.currentScreen);
        openProfile("103");
        // Unfollows profile 103 again from its own profile screen after the follow back above.
        app.act("tap uUnFollowUs");
    }
}
