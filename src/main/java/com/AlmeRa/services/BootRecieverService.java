package com.AlmeRa.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Starts NotificationScheduleService, which schedules the notification again at the stored time.
 */
public class BootRecieverService extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent arg1) {

        SharedPreferences prefs = context.getSharedPreferences("pref",context.MODE_PRIVATE);

        // set our notification
        Intent startServiceIntent = new Intent(context, NotificationScheduleService.class);
        context.startService(startServiceIntent); //calls the schedule notification method from service
    }
}
