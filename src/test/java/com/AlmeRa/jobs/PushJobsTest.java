/*
 * Exercises push handling, push registration and the daily reminder under Robolectric. Tests
 * deliver intents straight to the app's listener services through AppDriver, then poll with await
 * until the effect shows in the shadow NotificationManager, the shadow AlarmManager, the
 * notification table, preferences or Robolectric's log. Firing the next alarm and tapping a posted
 * notification are AppDriver commands too, and the local server on localhost:8089 serves images
 * and the registration record. assertReminderAt holds the checks every scheduled reminder must
 * pass.
 */
package com.AlmeRa.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.AlmeRa.AppDriver;
import com.AlmeRa.database.NotificationDao;
import com.AlmeRa.gen.RegistrationIntentService;
import com.AlmeRa.utils.prefs.UpdatePrefs;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Jobs 15 to 17: push messages, push registration, daily reminder. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * A post-approval payload with one image on the local server; the test expects the approval
     * notification built from it to carry a large icon.
     */
    private static final String POST = "{\"Id\":\"7\",\"PostType\":\"1\",\"Description\":\"Lantern\",\"Images\":"
            + "[{\"Description\":\"red\",\"Height\":\"48\",\"Width\":\"64\",\"Url\":\"http://localhost:8089/images/red.png\"}]}";
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
    }

    private static void await(AppDriver app, BooleanSupplier done) {
        // Polls up to 200 times with 50 ms waits, about ten seconds, stopping as soon as the
        // condition holds; the last assertion fails the test if it never did.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) app.act("wait 50");
        assertTrue(done.getAsBoolean());
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Notification shown(String title) {
        // Matches on the title extra and returns null when no posted notification has that title.
        for (Notification n : notifications()) if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
        return null;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
    }

    private void push(AppDriver app, String... extras) {
        Intent push = new Intent().setClassName(ctx, "com.AlmeRa.gen.MyGcmListenerService").putExtra("from", "000000000000");
        // Extras come as alternating key and value; an odd count throws
        // ArrayIndexOutOfBoundsException at extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) push.putExtra(extras[i], extras[i + 1]);
        app.deliver(push);
    }

    private int stored() {
        return new NotificationDao(ctx).getAllNotifications().size();
    }

    @Test
    public void pushMessagesAreStoredShownAndOfferTheUpdate() {
        // Stored before start so that pushes addressed to profile 101 count as this user's.
        ctx.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("ProfileID", "101").commit();
        AppDriver app = AppDriver.start(null);
        int before = stored();
        push(app, "Message", "Your post is live", "NotificationEventType", "1", "ToProfileId", "101",
                "FeedItem", POST, "ApprovedOn", "2024-05-01");
        await(app, () -> shown("Post Approved") != null);
        assertTrue(shown("Post Approved").getLargeIcon() != null);

        String ben = "{\"ProfileId\":\"102\",\"Name\":\"Ben Cole\",\"ProfileImageUrl\":\"http://localhost:8089/images/orange.png\"}";
        push(app, "Message", "Ben follows you", "NotificationEventType", "2", "ToProfileId", "101",
                "FollowedBy", ben, "FollowedOn", "2024-05-02");
        // Waiting for the second stored row keeps the repeated follow push below from being sent
        // before the first one is handled.
        await(app, () -> stored() == before + 2);
        push(app, "Message", "Ben follows you", "NotificationEventType", "2", "ToProfileId", "101",
                "FollowedBy", ben, "FollowedOn", "2024-05-03");
        await(app, () -> shown("Ben Cole Followed You ") != null);
        assertTrue(shown("Ben Cole Followed You ").getLargeIcon() != null);
        push(app, "Message", "Not yours", "NotificationEventType", "1", "ToProfileId", "555", "FeedItem", POST, "ApprovedOn", "x");
        push(app, "Message", "Policy", "NotificationEventType", "100", "policy_version", "7");
        // Waiting for the policy version gives the pushes sent before it time to be handled before
        // the row count is checked.
        await(app, () -> "7".equals(PreferenceManager.getDefaultSharedPreferences(ctx).getString("SERVER_POLICY_VERSION", null)));
        // Still two rows: the repeated follow push, the push for profile 555 and the policy push
        // add none.
        assertEquals(before + 2, stored());

        push(app, "price", "<x><data><message>Version 2.0 is out</message><versionName>2.0</versionName>"
                + "<versionCheck>true</versionCheck><redirectButtonName>Update now</redirectButtonName>"
                + "<redirectUrl>http://x</redirectUrl><noActionMesage>Maybe next time</noActionMesage></data></x>");
        // A push with a price extra carries update details as XML; handling it stores the update
        // and schedules an alarm for NotificationReciever.
        await(app, () -> UpdatePrefs.getUpdateApp(ctx) != null && !alarms().getScheduledAlarms().isEmpty());
        assertEquals("Version 2.0 is out", UpdatePrefs.getUpdateApp(ctx).getMessage());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals("com.AlmeRa.gen.NotificationReciever",
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Firing the alarm posts a notification titled AlmeRa with the update message as its text.
        app.act("alarm");
        Notification update = shown("AlmeRa");
        assertEquals("Version 2.0 is out", update.extras.getString(Notification.EXTRA_TEXT));
        String screen = app.act("notification Version 2.0 is out");
        assertTrue(screen, screen.contains("Version 2.0 is out") && screen.contains("Later") && screen.contains("No, thanks"));
        app.act("tap Update now");
        // The sent intent opens the market address, not the redirectUrl given in the push.
        assertEquals("market://details?id=com.AlmeRa.gen", app.sentOut.get(app.sentOut.size() - 1).getDataString());

        screen = app.act("tap notif_count");
        assertTrue(screen, screen.contains("Ben Cole started following you") && screen.contains("Your post is live")
                && screen.contains("Maybe next time"));
    }

    @Test
    public void registrationSendsTheTokenAndSubscribesTopics() throws Exception {
        AppDriver app = AppDriver.start(null);
        // The token has been sent once a log line with tag sentToken appears.
        await(app, () -> !ShadowLog.getLogsForTag("sentToken").isEmpty());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("sentTokenToServer", false));
        // The local server's register.php returns what was registered for that token, including
        // the app name.
        assertTrue(registered(RegistrationIntentService.getGcmToken(ctx)).contains("\"appName\":\"AlmeRa\""));
        assertTrue(ctx.getSharedPreferences("gcm_pubsub", 0).getStringSet("topics", null).contains("/topics/global"));

        ctx.getSharedPreferences("instance_id", 0).edit().clear().commit(); // the push service issues a new token
        ShadowLog.clear();
        // With the token store cleared, delivering to the instance id listener makes the app send
        // a token again.
        app.deliver(new Intent().setClassName(ctx, "com.AlmeRa.gen.MyInstanceIDListenerService"));
        await(app, () -> !ShadowLog.getLogsForTag("sentToken").isEmpty());
        assertTrue(registered(RegistrationIntentService.getGcmToken(ctx)).contains("regId"));
    }

    private static String registered(String token) throws Exception {
        try (Scanner s = new Scanner(new URL("http://localhost:8089/register.php?regId=" + token).openStream())) {
            // The \A delimiter matches only at the start of input, so next returns the whole
            // response.
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void dailyReminderIsScheduledShownAndRescheduled() throws Exception {
        AppDriver app = AppDriver.start(null);
        app.act("drawer");
        app.act("tap uSettings");
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, -2); // passed today: tomorrow; then one later today (or early tomorrow)
        // Worked example: at 14:30 the first pick is 12:30, already past, so it triggers tomorrow;
        // the second is 16:30 today. The increment also runs after the second pick.
        for (int i = 0; i < 2; i++, at.add(Calendar.HOUR_OF_DAY, 4)) {
            ShadowAlarmManager.reset();
            app.act("tap uNotificationTimeLayout");
            ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
            String time = String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
            assertTrue(app.act("tap OK").contains("\"" + time + "\""));
            assertEquals(time, ctx.getSharedPreferences("pref", 0).getString("notificationTime", null));
            assertReminderAt(alarms().peekNextScheduledAlarm(), at);
        }
        // Undoes that final 4-hour step, so at again holds the time last chosen.
        at.add(Calendar.HOUR_OF_DAY, -4);

        ShadowAlarmManager.reset();
        // The boot broadcast must schedule the reminder again at the stored time.
        app.act("intent android.intent.action.BOOT_COMPLETED");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertReminderAt(alarm, at);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A file in sharePost exists before the alarm fires, and handling the reminder must delete
        // it.
        File shared = new File(Environment.getExternalStorageDirectory(), "sharePost/post.jpg");
        shared.getParentFile().mkdirs();
        assertTrue(shared.createNewFile());
        assertTrue(app.act("alarm").contains("notification: AlmeRa / New ideas are waiting for you"));
        // Handling the alarm leaves exactly one alarm, the next reminder at the same time of day.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertReminderAt(alarms().peekNextScheduledAlarm(), at);
        assertTrue(!shared.exists());

        // the Settings switch turned off (stored in NotificationPrefs) keeps push messages quiet
        assertTrue(app.act("tap uNotificationSwitch").contains("[off]"));
        int before = stored();
        // With the switch off the push is still stored, but no approval notification is posted.
        push(app, "Message", "Held back", "NotificationEventType", "1", "ToProfileId", "0", "FeedItem", POST, "ApprovedOn", "x");
        await(app, () -> stored() == before + 1);
        assertEquals(null, shown("Post Approved"));
    }

    private static void assertReminderAt(ShadowAlarmManager.ScheduledAlarm alarm, Calendar time) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Only hour and minute are compared, so the check holds whether the reminder falls today
        // or tomorrow; the range checks below keep it within the next 24 hours.
        assertEquals(time.get(Calendar.HOUR_OF_DAY), at.get(Calendar.HOUR_OF_DAY));
        assertEquals(time.get(Calendar.MINUTE), at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + 24 * 3600 * 1000L);
        // The reminder must be an exact alarm that targets NotificationRecieverService.
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        assertEquals("com.AlmeRa.services.NotificationRecieverService",
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
