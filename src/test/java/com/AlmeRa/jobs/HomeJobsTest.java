/*
 * Checks the home screen end to end by launching MainActivity through AppDriver against
 * LocalServer: the four tabs, feed paging and caching online, offline and on failed requests,
 * shuffle, likes, shares, wallpaper and download, card taps, and the post detail screen. Before
 * each test, setUp starts the server, closes the database helper, clears FileProvider's static
 * root cache, and installs a CookieHandler that records every requested path and throws for paths
 * listed in failing. The helpers read the server's JSON directly, the feeds cached in the "pref"
 * SharedPreferences, and the PostData table. Each assertion can then compare what the app shows or
 * stores with what the server holds.
 */
package com.AlmeRa.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.AlmeRa.AppDriver;
import com.AlmeRa.database.DatabaseHelper;
import com.AlmeRa.gen.R;
import com.AlmeRa.main.ImagesDetailActivity;
import com.AlmeRa.main.MainActivity;
import com.AlmeRa.model.Draft;
import com.AlmeRa.utils.Constants;
import com.AlmeRa.utils.SerializationHelper;
import com.AlmeRa.utils.prefs.FeedApiPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.CookieHandler;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import localserver.LocalServer;

/** Jobs 1-8 and 25: launch, the four home tabs, shuffle, the post cards, the post detail, the share counter. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Base URL of LocalServer. The launch test also expects the app to store this exact link as
     * its feed API.
     */
    static final String SERVER = "http://localhost:8089/";
    /** Paths the app asked for (OkHttp hands every request URI to the default CookieHandler). */
    final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    /** Paths whose requests fail inside the client, for which ApiClient answers "". */
    final List<String> failing = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Each test reassigns this when it calls AppDriver.start again to simulate a relaunch.
     */
    AppDriver app;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        // a fresh device: static state kept from the previous test would point at its folders
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
        // sCache is a private static field, so it is reached by reflection and read with
        // get(null).
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        CookieHandler.setDefault(new CookieHandler() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                // The lists are synchronized because requests may reach this handler from threads
                // other than the test's.
                asked.add(uri.getPath());
                if (failing.contains(uri.getPath())) throw new IllegalStateException("request failed");
                // Returns no cookies, so recording a path does not change the request.
                return Collections.emptyMap();
            }

            // Cookies set by responses are dropped.
            @Override
            public void put(URI uri, Map<String, List<String>> headers) {
            }
        });
    }

    @After
    public void tearDown() {
        // Removes the handler so this test's lists stop receiving requests made after it ends.
        CookieHandler.setDefault(null);
    }

    static JSONArray get(String path) throws Exception {
        // The "\\A" delimiter makes Scanner return the whole response body as a single token.
        return new JSONArray(new Scanner(new URL(SERVER + path).openStream()).useDelimiter("\\A").next());
    }

    /** The texts that start the card of a page's first post: its author and title. */
    static String firstCard(JSONArray page) throws Exception {
        return page.getJSONObject(0).getString("Name") + "|" + page.getJSONObject(0).getString("Title") + "|";
    }

    /**
     * Looks through the first 100 posts of the Creative feed, which lets tests read counters such
     * as Likes and Shares after the app has sent them. If the id is not there, the test fails.
     */
    static JSONObject serverPost(int id) throws Exception {
        JSONArray feed = get("feed/Creative/100/0/");
        for (int i = 0; i < feed.length(); i++)
            if (feed.getJSONObject(i).getInt("Id") == id) return feed.getJSONObject(i);
        throw new AssertionError("no post " + id);
    }

    /**
     * Walks the view tree depth-first and appends each non-empty text followed by '|'. An
     * invisible view contributes nothing, and neither does any of its children. A title "Window
     * garden" above "Herbs in jars" yields "Window garden|Herbs in jars|".
     */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('|');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    ViewPager pager() {
        return (ViewPager) app.activity().findViewById(R.id.viewPager);
    }

    View page(int i) {
        // Index 0 to 3 follow the tab order Home, Popular, Favorite, Followings.
        return ((FragmentPagerAdapter) pager().getAdapter()).getItem(i).getView();
    }

    RecyclerView list(int i) {
        return (RecyclerView) page(i).findViewById(R.id.uPostList);
    }

    /** The post ids of a cached feed, in the order shown. */
    List<Integer> cachedIds(String key) throws Exception {
        List<Integer> ids = new ArrayList<>();
        // Reads the serialized ArrayList<Draft> stored under this key and maps each post to
        // getStatus, which holds the post id, as the comparison with ids() shows.
        for (Draft d : (ArrayList<Draft>) SerializationHelper.deserialize(prefs().getString(key, null))) ids.add(d.getStatus());
        return ids;
    }

    static List<Integer> ids(JSONArray posts) throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < posts.length(); i++) // a recommended app (type 3) is read without its id
            ids.add(posts.getJSONObject(i).getInt("PostType") == 3 ? 0 : posts.getJSONObject(i).getInt("Id"));
        return ids;
    }

    /** Scrolls this tab's list to its end offline, then from its top to its end online. */
    void scrollOfflineThenOnline(int tab) {
        // The offline scroll reaches the end without fetching. The list is then reset to its top
        // and asked is cleared, so callers see only the requests made by the final online scroll.
        app.act("offline");
        app.act("scroll uPostList");
        app.act("online");
        list(tab).scrollToPosition(0);
        app.settle();
        asked.clear();
        app.act("scroll uPostList");
    }

    /** Taps the view with this id in the card of this post on the Home tab. */
    void tapInPost(int postId, int id) throws Exception {
        // The card's position is the post's index in the cached Home feed. Post 0 is the
        // recommended app, because ids() maps a type 3 post to 0.
        tapInCard(0, cachedIds("PostDataFeedArray").indexOf(postId), id);
    }

    void tapInCard(int tab, int position, int id) {
        // Scrolls first because findViewHolderForAdapterPosition returns null for a position that
        // has no bound view. Each settle lets layout and any queued work finish before the next
        // step.
        list(tab).scrollToPosition(position);
        app.settle();
        list(tab).findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        app.settle();
    }

    SharedPreferences prefs() {
        return app.app().getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    String stored(int postId, String column) {
        // Returns one PostData column for the post as a string, or null if no row exists. Flags
        // are stored as the text "true" or "false".
        Cursor c = DatabaseHelper.database.rawQuery("select " + column + " from PostData where postID=?", new String[]{"" + postId});
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return value;
    }

    static int topIcon(TabLayout tabs, int i) {
        // Index 1 of getCompoundDrawables is the top drawable. The shadow reports the resource id
        // that drawable was created from.
        return shadowOf(((TextView) tabs.getTabAt(i).getCustomView()).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void launchShowsHomeTabsFabFallbackAdAndStoresFeedApi() {
        app = AppDriver.start(null);
        assertEquals(View.VISIBLE, app.activity().findViewById(R.id.toolbar).getVisibility());
        assertNotNull(app.activity().findViewById(R.id.drawer_layout));
        TabLayout tabs = MainActivity.tabLayout;
        assertEquals(4, tabs.getTabCount());
        String[] names = {"Home", "Popular", "Favorite", "Followings"};
        for (int i = 0; i < 4; i++) assertEquals(names[i], ((TextView) tabs.getTabAt(i).getCustomView()).getText().toString());
        // Only the selected tab shows its hover icon, and tapping Popular moves the hover state
        // from Home to Popular.
        assertEquals(R.drawable.home_icon_hover, topIcon(tabs, 0));
        assertEquals(R.drawable.popular_icon, topIcon(tabs, 1));
        app.act("tap Popular");
        assertEquals(1, pager().getCurrentItem());
        assertEquals(R.drawable.popular_icon_hover, topIcon(tabs, 1));
        assertEquals(R.drawable.home_icon, topIcon(tabs, 0));
        assertTrue(app.activity().findViewById(R.id.uFloatingActionsMenu).isShown());
        assertTrue(app.activity().findViewById(R.id.uPhotoActionIcon) != null && app.activity().findViewById(R.id.uVideoActionIcon) != null);
        assertEquals(View.VISIBLE, app.activity().findViewById(R.id.uCustomAds).getVisibility());
        assertTrue(asked.contains("/feedApi.json"));
        assertEquals(SERVER, FeedApiPrefs.getFeedApiInfo(app.app()).getLink());
        // A single launch leaves the rate-app launch count at exactly 1.
        assertEquals(1, app.app().getSharedPreferences("rate_app", 0).getLong("launch_count", 0));
    }

    @Test
    public void homeShowsFirstPageCachesItPagesOnAndShowsTheCacheOffline() throws Exception {
        app = AppDriver.start(null);
        // The last two path segments are the page size (20) and the page index, starting at 0.
        assertTrue(asked.contains("/feed/Creative/20/0/"));
        JSONArray first = get("feed/Creative/20/0/");
        assertEquals(ids(first), cachedIds("PostDataFeedArray"));
        assertEquals(first.length(), list(0).getAdapter().getItemCount());
        String top = firstCard(first);
        assertTrue(texts(page(0)).startsWith(top));

        app.act("scroll uPostList");
        // Scrolling to the end requests page 1, and the pull-to-refresh that follows requests page
        // 2.
        assertTrue(asked.toString(), asked.contains("/feed/Creative/20/1/"));
        app.act("refresh activity_main_swipe_refresh_layout");
        assertTrue(asked.toString(), asked.contains("/feed/Creative/20/2/"));

        app.act("offline");
        asked.clear();
        // Relaunching while offline must not request page 0, yet the cached first card must still
        // be shown.
        app = AppDriver.start(null);
        assertFalse(asked.toString(), asked.contains("/feed/Creative/20/0/"));
        assertTrue(texts(page(0)).startsWith(top));
    }

    @Test
    public void homePagesOnAfterAnOfflineScrollAndKeepsItsCacheWhenTheFirstPageFails() throws Exception {
        app = AppDriver.start(null);
        JSONArray first = get("feed/Creative/20/0/");
        String top = firstCard(first);
        scrollOfflineThenOnline(0);
        assertTrue(asked.toString(), asked.contains("/feed/Creative/20/1/"));

        List<Integer> home = cachedIds("PostDataFeedArray");
        // On this relaunch page 0 is requested, but its request fails and the client answers "".
        // The shown card and the cached ids must both stay as they were.
        failing.add("/feed/Creative/20/0/");
        app = AppDriver.start(null);
        assertTrue(asked.toString(), asked.contains("/feed/Creative/20/0/"));
        assertTrue(texts(page(0)).startsWith(top));
        assertEquals(home, cachedIds("PostDataFeedArray"));
    }

    @Test
    public void shuffleLoadsARandomWeek() throws Exception {
        app = AppDriver.start(null);
        asked.clear();
        app.act("tap uShuffleMenu");
        String path = "";
        // Keeps the last matching path if the shuffle made several by-date requests.
        for (String a : asked) if (a.startsWith("/feed/Creative/bydate/")) path = a;
        assertTrue(path, path.matches("/feed/Creative/bydate/\\d\\d-\\w{3}-\\d{4}/\\d\\d-\\w{3}-\\d{4}"));
        SimpleDateFormat f = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        // Splitting on "/" leaves an empty first element, so the two dates sit at indices 4 and 5.
        // Dividing by milliseconds per day and rounding absorbs a daylight-saving hour, so a
        // one-week range still gives 7.
        String[] p = path.split("/");
        assertEquals(7, Math.round((f.parse(p[5]).getTime() - f.parse(p[4]).getTime()) / 86400000.0));
        JSONArray week = get(path.substring(1)); // mostly empty: then the shown feed stays
        if (week.length() > 0) assertEquals(week.length(), list(0).getAdapter().getItemCount());
    }

    @Test
    public void popularShowsMostLikedAndCachesIt() throws Exception {
        app = AppDriver.start(null);
        app.act("tap Popular");
        assertTrue(asked.contains("/like/Creative/20/0/"));
        JSONArray liked = get("like/Creative/20/0/");
        // Popular uses the like/ path and its own cache key, separate from the Home feed's.
        assertEquals(ids(liked), cachedIds("MostLikedPostFeedArray"));
        assertTrue(texts(page(1)).startsWith(firstCard(liked)));
    }

    @Test
    public void popularRefreshReloadsTheFirstPageAndKeepsTheCacheWhenItFails() throws Exception {
        app = AppDriver.start(null);
        app.act("tap Popular");
        asked.clear();
        app.act("refresh activity_main_swipe_refresh_layout");
        // Unlike Home, refreshing Popular requests page 0 again.
        assertTrue(asked.toString(), asked.contains("/like/Creative/20/0/"));
        JSONArray liked = get("like/Creative/20/0/");
        assertEquals(ids(liked), cachedIds("MostLikedPostFeedArray"));

        failing.add("/like/Creative/20/0/");
        // A refresh whose request fails must leave both the shown list and the cache unchanged.
        app.act("refresh activity_main_swipe_refresh_layout");
        assertTrue(texts(page(1)).startsWith(firstCard(liked)));
        assertEquals(ids(liked), cachedIds("MostLikedPostFeedArray"));
    }

    @Test
    public void favoritesShowStoredFavoritesOrTheEmptyText() throws Exception {
        app = AppDriver.start(null);
        app.act("tap Favorite");
        // With nothing stored, the Favorite tab shows only its empty texts.
        assertEquals("No favorites yet|Tap the heart on a post to keep it here.|", texts(page(2)));
        app.act("tap Home");
        tapInPost(6, R.id.uFavAnimImg);
        assertEquals("true", stored(6, "isFavorite"));
        app.act("tap Favorite");
        assertTrue(texts(page(2)).startsWith("Window garden|Herbs in jars|"));
    }

    @Test
    public void followingsShowFollowedUsersPostsWhenSignedIn() throws Exception {
        app = AppDriver.start(null);
        assertEquals("No posts found|Follow people to see their posts here.|", texts(page(3)));
        // The stored ProfileID takes effect only after the relaunch that follows.
        prefs().edit().putString("ProfileID", "102").commit();
        app = AppDriver.start(null);
        app.act("tap Followings");
        // The following path has no trailing slash.
        assertTrue(asked.contains("/feed/Creative/102/following/20/0"));
        JSONArray followed = get("feed/Creative/102/following/20/0"); // by 101 and 103, not by 102 itself
        assertEquals(ids(followed), cachedIds("UserFollowingFeedArray"));
        assertTrue(texts(page(3)).startsWith(firstCard(followed)));
    }

    @Test
    public void followingsPageOnAfterAnOfflineScrollAndKeepTheirCacheWhenTheFirstPageFails() throws Exception {
        app = AppDriver.start(null);
        prefs().edit().putString("ProfileID", "102").commit();
        app = AppDriver.start(null);
        app.act("tap Followings");
        JSONArray followed0 = get("feed/Creative/102/following/20/0");
        String top = firstCard(followed0);
        scrollOfflineThenOnline(3);
        assertTrue(asked.toString(), asked.contains("/feed/Creative/102/following/20/1"));

        List<Integer> followed = cachedIds("UserFollowingFeedArray");
        failing.add("/feed/Creative/102/following/20/0");
        // Leaving the tab and coming back reloads page 0, which fails here while the earlier
        // content and cache must stay.
        app.act("tap Home");
        app.act("tap Followings");
        assertTrue(asked.toString(), asked.contains("/feed/Creative/102/following/20/0"));
        assertTrue(texts(page(3)).startsWith(top));
        assertEquals(followed, cachedIds("UserFollowingFeedArray"));
    }

    @Test
    public void likeCountsAndIsStoredAndSent() throws Exception {
        app = AppDriver.start(null);
        int likes = serverPost(6).getInt("Likes");
        tapInPost(6, R.id.ulikelayout);
        View card = list(0).findViewHolderForAdapterPosition(cachedIds("PostDataFeedArray").indexOf(6)).itemView;
        // One tap raises the count shown on the card by one, marks it liked, stores the flag and
        // raises the server's count. A second tap undoes all of these.
        assertEquals("" + (likes + 1), ((TextView) card.findViewById(R.id.uLikeCountText)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.uLikeOrgImg).getVisibility());
        assertEquals("true", stored(6, "isLiked"));
        assertEquals(likes + 1, serverPost(6).getInt("Likes"));
        tapInPost(6, R.id.ulikelayout);
        assertEquals("false", stored(6, "isLiked"));
        assertEquals(likes, serverPost(6).getInt("Likes"));
    }

    @Test
    public void shareAsksPermissionThenSendsImagesWithLogoAndTheChooserResultIsCounted() throws Exception {
        app = AppDriver.start(null);
        int shares = serverPost(6).getInt("Shares");
        tapInPost(6, R.id.uShareLayout);
        assertEquals(MainActivity.SHARE_POST_PERMISSION, shadowOf(app.activity()).getLastRequestedPermission().requestCode);
        // The chooser is only sent once permission is granted and the wait has let the images be
        // prepared.
        app.act("grant");
        app.act("wait 1500");
        Intent chooser = app.sentOut.get(app.sentOut.size() - 1);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // Post 6 has two images, so two streams are attached.
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        File saved = new File(Environment.getExternalStorageDirectory(), "sharePost/orange.png");
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), o);
        // The saved image is 75 pixels taller than the server's image, so an image with Height 400
        // is saved 475 pixels tall.
        assertEquals(serverPost(6).getJSONArray("Images").getJSONObject(0).getInt("Height") + 75, o.outHeight);
        app.act("result ok");
        // The share is counted on the server only once the chooser result comes back as "ok".
        assertEquals(shares + 1, serverPost(6).getInt("Shares"));

        tapInPost(5, R.id.uShareLayout); // video: its title and link as text
        send = app.sentOut.get(app.sentOut.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Basket https://www.youtube.com/watch?v=LocalVid002", send.getStringExtra(Intent.EXTRA_TEXT));
        asked.clear();
        app.act("drawer");
        app.act("tap uLogin");
        app.act("tap uTwitterLoginBtn");
        // The share counter must ignore a result that belongs to a sign-in.
        app.act("result cancel"); // a sign-in's result is no share
        assertFalse(asked.toString(), asked.contains("/share/Creative/"));
    }

    @Test
    public void wallpaperAndDownloadAskPermissionThenRun() throws Exception {
        app = AppDriver.start(null);
        tapInPost(6, R.id.uMoreLayout);
        app.act("menu Set as wallpaper");
        assertEquals(MainActivity.SET_WALLPAPER_PERMISSION, shadowOf(app.activity()).getLastRequestedPermission().requestCode);
        app.act("grant");
        app.act("wait 1000");
        Intent attach = app.sentOut.get(app.sentOut.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());

        // Denying storage again makes Download ask for permission itself. Otherwise the grant from
        // the wallpaper step could skip the request, leaving the wallpaper request code as the
        // last one.
        shadowOf(app.activity().getApplication()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapInPost(6, R.id.uMoreLayout);
        app.act("menu Download");
        assertEquals(MainActivity.DOWNLOAD_IMAGE_PERMISSION, shadowOf(app.activity()).getLastRequestedPermission().requestCode);
        app.act("grant");
        app.act("wait 1000");
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/AlmeRa");
        // Download saves both of the post's images into Pictures/AlmeRa.
        assertTrue(new File(pictures, "orange.png").exists() && new File(pictures, "blue.png").exists());
    }

    @Test
    public void cardsOpenThePostTheVideoTheAuthorAndTheRecommendedApp() throws Exception {
        app = AppDriver.start(null);
        tapInPost(5, R.id.uCardview);
        assertEquals("https://www.youtube.com/watch?v=LocalVid002", app.sentOut.get(app.sentOut.size() - 1).getDataString());
        tapInPost(0, R.id.uActionBtn); // the recommended app card
        assertEquals("https://play.google.com/store/apps/details?id=com.example.sketchpad", app.sentOut.get(app.sentOut.size() - 1).getDataString());
        tapInPost(6, R.id.uUserInfoLayout);
        // Tapping the author opens a different screen number once ProfileID 103 is stored.
        assertEquals(16, Constants.currentScreen);
        app.act("back");
        prefs().edit().putString("ProfileID", "103").commit();
        tapInPost(6, R.id.uUserInfoLayout);
        assertEquals(35, Constants.currentScreen);
        app.act("back");
        tapInPost(6, R.id.uCardview);
        assertTrue(app.activity() instanceof ImagesDetailActivity);
        Intent opened = app.activity().getIntent();
        assertEquals("6", opened.getStringExtra("PostId"));
        // The default here is true, so this passes only if the extra was actually set to false.
        assertFalse(opened.getBooleanExtra("isFavorite", true));
        assertEquals(1, ((ArrayList<?>) opened.getSerializableExtra("ArrayList")).size());
    }

    @Test
    public void detailShowsPhotosTogglesFavouriteAndSharesThem() throws Exception {
        app = AppDriver.start(null);
        tapInPost(6, R.id.uCardview);
        // The detail screen shows every visible text under uParentLayout in view order.
        assertEquals("Window garden|Herbs in jars|Basil|Mint|", texts(app.activity().findViewById(R.id.uParentLayout)));
        app.act("menu uFavouriteMenu");
        assertEquals("true", stored(6, "isFavorite"));
        assertEquals(R.drawable.favourite_white_hover, shadowOf(((android.support.v7.view.menu.ActionMenuItemView)
                app.activity().findViewById(R.id.uFavouriteMenu)).getItemData().getIcon()).getCreatedFromResId());
        app.act("menu uFavouriteMenu");
        assertEquals("false", stored(6, "isFavorite"));
        app.act("menu uShareMenu");
        // The detail screen's share asks for permission with its own request code.
        assertEquals(460, shadowOf(app.activity()).getLastRequestedPermission().requestCode);
        app.act("grant");
        app.act("wait 1500");
        Intent send = app.sentOut.get(app.sentOut.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("Window garden", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
