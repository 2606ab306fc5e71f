package com.AlmeRa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.AlmeRa.services.NotificationRecieverService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** Job 17: the reminder alarm goes off at the next such time of day and fires the receiver. */
@RunWith(RobolectricTestRunner.class)
public class DailyReminderAlarmTest {

    @Test
    public void alarmIsSetForTheNextTimeOfDay() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // one time later today (or early tomorrow), one already passed today
        for (int hoursAhead : new int[]{2, -2}) {
            Calendar at = Calendar.getInstance();
            at.add(Calendar.HOUR_OF_DAY, hoursAhead);
            long now = System.currentTimeMillis();
            AppUtils.scheduleNotification(context,
                    String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));

            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            Calendar fires = Calendar.getInstance();
            fires.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(at.get(Calendar.HOUR_OF_DAY), fires.get(Calendar.HOUR_OF_DAY));
            assertEquals(at.get(Calendar.MINUTE), fires.get(Calendar.MINUTE));
            assertEquals(0, fires.get(Calendar.SECOND));
            assertTrue(alarm.getTriggerAtMs() > now);
            assertTrue(alarm.getTriggerAtMs() <= now + 24 * 60 * 60 * 1000L);
            assertEquals(NotificationRecieverService.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
    }
}
