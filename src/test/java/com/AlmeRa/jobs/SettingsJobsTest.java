/*
 * Drives the app through its drawer, settings, more-apps list, bug report, tell-friends share,
 * rate prompt, feedback form and deep link. Each test starts the local server, then an AppDriver
 * that taps, types and reads the screen. Results are checked in three places: the intents the
 * driver records in sentOut, the SharedPreferences the app writes, and Constants.currentScreen
 * after navigation. Several tests seed preferences such as pref or rate_app between steps, so the
 * next drawer open or prompt check sees a stored user or a given launch history. The feedback test
 * also reads the server's feedback count before and after a submit.
 */
package com.AlmeRa.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.AlmeRa.AppDriver;
import com.AlmeRa.gen.R;
import com.AlmeRa.main.MainActivity;
import com.AlmeRa.utils.Constants;
import com.AlmeRa.utils.ParseDeepLinkActivity;
import com.AlmeRa.utils.prefs.NotificationPrefs;
import com.ellevio.util.BundleKeys;

import localserver.LocalServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/** Jobs 18 to 24: drawer, settings, more apps, report bug, tell friends, rate / feedback, deep link. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Expected store page, compared as an exact data string by both the rate prompt test and the
     * deep link test.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.AlmeRa.gen";
    /**
     * Set by each test from AppDriver.start, and every helper below reads it, so the helpers can
     * only be called after that assignment.
     */
    private AppDriver app;

    @Before
    public void server() throws Exception {
        // Runs before every test, so requests from the app and from feedbackCount have a server to
        // answer them.
        LocalServer.start();
    }

    /**
     * Opens a named preferences file of the running application; tests write to it with commit,
     * which is synchronous, so the app sees the value on its next read.
     */
    private SharedPreferences prefs(String name) {
        return app.app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private Intent lastOut() {
        // Returns the most recent intent the driver recorded as leaving the app; on an empty list
        // get(-1) throws IndexOutOfBoundsException.
        return app.sentOut.get(app.sentOut.size() - 1);
    }

    /** The Intent inside the last chooser sent out. */
    private Intent chosen() {
        // Checks that the last intent is a chooser before unwrapping the intent it carries under
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, lastOut().getAction());
        return lastOut().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private String text(String id) {
        // Finds the view by its id name through the driver and casts it to TextView, so an id
        // naming another kind of view throws ClassCastException.
        return ((TextView) app.find(id)).getText().toString();
    }

    private boolean drawerShown() {
        // Searches the current window's view tree for the DrawerLayout; isDrawerVisible is also
        // true while the drawer is only partly slid out.
        return AppDriver.findOfType(app.activity().getWindow().getDecorView(), DrawerLayout.class)
                .isDrawerVisible(GravityCompat.START);
    }

    /** What the header's round photo was drawn from, once Glide has set it. */
    private String photo() {
        ImageView photo = (ImageView) app.find("uNavProfileImg");
        // Polls up to 50 wait steps until the loaded picture replaces the placeholder with a
        // rounded drawable; if that never happens, the cast or the bitmap read below fails.
        for (int i = 0; i < 50 && !(photo.getDrawable() instanceof RoundedBitmapDrawable); i++) app.act("wait 100");
        // Robolectric shadow bitmaps record a description of where they came from, so two pictures
        // can be told apart by comparing these strings.
        return shadowOf(((RoundedBitmapDrawable) photo.getDrawable()).getBitmap()).getDescription();
    }

    @Test
    public void drawerShowsTheAccountAndLeadsToEachItem() {
        // A null intent gives the default launch, and the asserts below expect the signed-out
        // header.
        app = AppDriver.start(null);
        app.act("drawer");
        assertEquals("Guest", text("uName"));
        assertNotNull(app.find("uLogin"));
        assertEquals(app.activity().getResources().getColor(R.color.gray),
                ((ColorDrawable) app.find("uRelativeLayoutTop").getBackground()).getColor());
        // Kept so that a later step can show that storing a user changes the header picture.
        String placeholder = photo();

        app.act("tap uFbJoinUs");
        assertEquals("https://www.facebook.com/SamplePage", lastOut().getDataString());
        app.act("tap uTwitterFollow");
        assertEquals("twitter://user?screen_name=SampleHandle", lastOut().getDataString());
        app.act("tap uFeedback");
        assertEquals("Feedback 1.0", chosen().getStringExtra(Intent.EXTRA_SUBJECT));
        // The drawer is closed after an item that sends an intent out of the app.
        assertFalse(drawerShown());

        app.act("drawer");
        // While signed out, tapping the header photo changes the screen number; back returns so
        // the drawer can be opened again.
        app.act("tap uNavProfileImg");
        assertEquals(10, Constants.currentScreen);
        assertFalse(drawerShown());
        app.act("back");

        // Name and photo URL are written straight into prefs with no sign-in flow; the header
        // reads them when the drawer opens again.
        prefs("pref").edit().putString("UserName", "Rita Field")
                .putString("UserPhoto", "http://localhost:8089/images/red.png").commit();
        app.act("drawer");
        assertEquals("Rita Field", text("uName"));
        assertNull(app.find("uLogin"));
        assertFalse(placeholder.equals(photo())); // the user's photo, cropped round
        app.act("tap uSettings");
        assertEquals(17, Constants.currentScreen);
        assertFalse(drawerShown());
    }

    @Test
    public void viewProfileInDrawerLeadsToSignInOrOwnProfile() {
        app = AppDriver.start(null);
        app.act("drawer");
        app.act("tap view_profile");
        assertEquals(10, Constants.currentScreen);
        app.act("back");
        // Without a ProfileID the view_profile item leads to one screen; after ProfileID 103 is
        // stored, the same tap leads to another.
        prefs("pref").edit().putString("ProfileID", "103").commit();
        app.act("drawer");
        app.act("tap view_profile");
        assertEquals(35, Constants.currentScreen);
    }

    @Test
    public void notificationSwitchReopensAsStored() {
        app = AppDriver.start(null);
        app.act("drawer");
        app.act("tap uSettings");
        // The switch starts on, so one tap turns it off; the check after settings is reopened
        // shows that the state was stored and not just kept by the view.
        app.act("tap uNotificationSwitch");
        app.act("back");
        app.act("drawer");
        app.act("tap uSettings");
        assertFalse(((Switch) app.find("uNotificationSwitch")).isChecked());
    }

    @Test
    public void settingsStoreTheReminderAndOfferTheirItems() {
        app = AppDriver.start(null);
        app.act("drawer");
        app.act("tap uSettings");
        // Default reminder time and version name, shown before anything is stored.
        assertEquals("11:00", text("uNotificationTime"));
        assertEquals("1.0", text("uCurrentVersion"));

        app.act("tap uNotificationTimeLayout");
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(7, 5);
        app.act("tap OK");
        assertEquals("07:05", text("uNotificationTime"));
        assertEquals("07:05", prefs("pref").getString("notificationTime", null));
        // The trigger time is read back into a Calendar in the default time zone, so only hour and
        // minute are compared, whatever day the alarm falls on.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shadowOf((AlarmManager) app.app().getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));

        app.act("tap uNotificationSwitch");
        assertTrue(NotificationPrefs.getNotificationTrigger(app.app())); // switched off: push messages stay quiet

        app.act("tap uCheckUpdateLayout");
        assertEquals("market://details?id=com.AlmeRa.gen", lastOut().getDataString());

        // With no billing service the ad-free item shows an error; after OK the flag stays OFF and
        // the item stays on screen.
        app.act("tap uAdFree");
        assertTrue(text("message").contains("Billing service unavailable"));
        app.act("tap OK");
        assertEquals("OFF", prefs("pref").getString("GET_ADSFREE", "OFF"));
        assertNotNull(app.find("uAdFree"));

        app.act("tap uPrivacyPolicy");
        assertEquals(20, Constants.currentScreen);
        assertEquals(app.activity().getString(R.string.app_terms), text("uTermsText"));
    }

    @Test
    public void moreAppsListsTheStoresAppsAndOpensOne() {
        app = AppDriver.start(null);
        app.act("drawer");
        String screen = app.act("tap uMore");
        // The driver's screen text quotes visible labels, so row names are matched together with
        // their quotes.
        assertTrue(screen.contains("\"Sketch Pad\"") && screen.contains("\"Knot Guide\"") && screen.contains("\"Color Mixer\""));
        assertFalse(screen.contains("Bead Planner")); // another store

        // no app takes the row's URI: its store page opens
        String page = "https://play.google.com/store/apps/details?id=com.example.sketchpad";
        // With activity checking on, starting an intent that no activity resolves throws;
        // registering a ResolveInfo only for the store page makes it the one URI that can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(app.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(page)), new ResolveInfo());
        app.act("tap Sketch Pad");
        assertEquals(page, lastOut().getDataString());
        // Turned off again, so later starts in this test are not checked for a resolving activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // The bundle names this app's own title and feed URL, so navigating to screen 18 must list
        // the other apps and leave this title out.
        Bundle own = new Bundle();
        own.putString(BundleKeys.playStoreName, "GooglePlay");
        own.putString(BundleKeys.appTitle, "Knot Guide");
        own.putString(BundleKeys.moreAppApiUrl, app.activity().getString(R.string.server_url) + "api/ourapps");
        ((MainActivity) app.activity()).navigateTo(18, own);
        app.settle();
        screen = app.screen();
        assertTrue(screen.contains("\"Sketch Pad\"") && !screen.contains("Knot Guide"));

        own.putString(BundleKeys.moreAppApiUrl, "http://localhost:1/api/ourapps"); // no answer: an empty list
        ((MainActivity) app.activity()).navigateTo(18, own);
        ((MainActivity) app.activity()).getSupportFragmentManager().executePendingTransactions(); // the screen shows and starts its fetch
        app.activity().recreate(); // the device turned before the fetch ended
        app.settle();
        // The retry toast shows that the failed fetch is still reported after the activity was
        // recreated.
        assertEquals(app.activity().getString(R.string.tryAgain), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportBugAndTellFriendsSendTheirIntents() {
        app = AppDriver.start(null);
        app.act("drawer");
        app.act("tap uReportBug");
        app.act("tap uReportBtn");
        // The report button wraps a mail send intent in a chooser; only the first recipient and
        // the subject are checked.
        Intent mail = chosen();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(app.activity().getString(R.string.feedback), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        app.act("back");
        app.act("drawer");
        app.act("tap uTellFriends");
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the tell-friend message, then a space, then the app's store link.
        assertEquals(app.activity().getString(R.string.tellFriendMsg)
                + " https://play.google.com/store/apps/details?id=com.example.app", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private void launchedBefore(long launches, int days) {
        // Sets the rate helper's launch counter and first launch time. The final 1000L makes the
        // product a long; 6 days gives 6 × 24 × 3600 × 1000 = 518400000 ms.
        prefs("rate_app").edit().putLong("launch_count", launches)
                .putLong("date_first_launch", System.currentTimeMillis() - days * 24 * 3600 * 1000L).commit();
    }

    @Test
    public void ratePromptAfterSevenLaunchesAndFiveDaysLeadsToTheStore() {
        app = AppDriver.start(null);
        // Six stored launches plus this check make seven; at 4 days no prompt appears and at 6
        // days one does, so the prompt needs more than 4 days.
        launchedBefore(6, 4);
        com.ellevio.RateAppHelper.checkAndShowRatePrompt(app.activity()); // 7th launch, 4 days
        assertNull(app.find("uYesBtn"));
        launchedBefore(6, 6);
        com.ellevio.RateAppHelper.checkAndShowRatePrompt(app.activity());
        app.act("tap uYesBtn");
        app.act("tap uSureBtn");
        assertEquals(STORE, lastOut().getDataString());
        // Going to the store also sets dontshowagain, which is meant to keep the prompt from
        // showing again.
        assertTrue(prefs("rate_app").getBoolean("dontshowagain", false));
    }

    private int feedbackCount() throws Exception {
        // Asks the feedback endpoint with no query; the \A delimiter makes Scanner return the
        // whole body as one token.
        try (InputStream in = new URL(app.activity().getString(R.string.server_url) + "SubmitFeedback.php").openStream()) {
            String json = new Scanner(in).useDelimiter("\\A").next();
            // The regex keeps only the digits after feedbackCount, so a body of
            // {"feedbackCount":3} gives 3.
            return Integer.parseInt(json.replaceAll(".*\"feedbackCount\":(\\d+).*", "$1"));
        }
    }

    @Test
    public void suggestionIsCheckedThenSentToTheFeedbackServer() throws Exception {
        app = AppDriver.start(null);
        launchedBefore(6, 6);
        com.ellevio.RateAppHelper.checkAndShowRatePrompt(app.activity());
        app.act("tap uNoBtn");
        app.act("tap uSubmitBtn");
        // An empty address and then a partial one both set the invalid-address error; only with a
        // valid address is the missing suggestion reported, so the email is checked first.
        String badMail = app.activity().getString(R.string.invalid_email_address);
        assertEquals(badMail, ((EditText) app.find("uEmailId")).getError());
        app.act("type uEmailId rita@");
        app.act("tap uSubmitBtn");
        assertEquals(badMail, ((EditText) app.find("uEmailId")).getError());
        app.act("type uEmailId rita@example.com");
        app.act("tap uSubmitBtn");
        assertEquals(app.activity().getString(R.string.writeSuggestion), ((EditText) app.find("uSuggestion")).getError());

        int before = feedbackCount();
        final List<String> sent = new ArrayList<>(); // the feedback queries sent (OkHttp hands each URI to the CookieHandler)
        // Installed as the default handler so the HTTP client's cookie lookup exposes each request
        // URI; only queries sent to SubmitFeedback.php are kept, and no cookies are returned.
        CookieHandler.setDefault(new CookieHandler() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                if (uri.getPath().endsWith("SubmitFeedback.php") && uri.getRawQuery() != null) sent.add(uri.getRawQuery());
                return Collections.emptyMap();
            }

            @Override
            public void put(URI uri, Map<String, List<String>> headers) {
            }
        });
        app.act("type uEmailId rita+art@example.com");
        app.act("type uSuggestion More colours & brushes + pens");
        app.act("tap uSubmitBtn");
        // Removed right after the submit, so later requests, including feedbackCount, are not
        // recorded.
        CookieHandler.setDefault(null);
        assertEquals(before + 2, feedbackCount());
        // The feedback dialog closes once the submit has gone through.
        assertFalse(com.ellevio.RateAppHelper.feedbackDialog.isShowing());
        Map<String, String> form = new HashMap<>(); // read as the server reads it
        // The raw query is split on & and each value is decoded, so a typed & or + survives only
        // if the app percent-encoded it: feedback=More+colours+%26+brushes+%2B+pens decodes back
        // to the typed text. Pairs with no name before = are skipped.
        for (String pair : sent.get(0).split("&"))
            if (pair.indexOf('=') > 0) form.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        assertEquals("More colours & brushes + pens", form.get("feedback"));
        assertEquals("rita+art@example.com", form.get("email_from"));
    }

    @Test
    public void deepLinkForwardsToTheAppOrTheStore() {
        // A deep link id under /pages/create sends the store page out and leaves the parsing
        // activity in front.
        app = AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/?deep_link_id=/pages/create"))
                .setClass(RuntimeEnvironment.getApplication(), ParseDeepLinkActivity.class));
        assertEquals(STORE, lastOut().getDataString());
        assertTrue(app.activity() instanceof ParseDeepLinkActivity);

        // A deep link id under /posts ends with the main activity in front instead.
        app = AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/?deep_link_id=/posts/7"))
                .setClass(RuntimeEnvironment.getApplication(), ParseDeepLinkActivity.class));
        assertTrue(app.activity() instanceof MainActivity);
    }
}
