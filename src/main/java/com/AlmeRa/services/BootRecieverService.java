package com.AlmeRa.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts NotificationScheduleService, which schedules the notification again at the stored time.
 */
public class BootRecieverService extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // set our notification
        Intent startServiceIntent = new Intent(context, NotificationScheduleService.class);
        context.startService(startServiceIntent); //calls the schedule notification method from service
    }
}
