/*
 * A started service that reschedules the daily notification on every start command, using the
 * saved "notificationTime" preference or "11:00". BootRecieverService starts it.
 */
package com.AlmeRa.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.AlmeRa.utils.AppUtils;

public class NotificationScheduleService extends Service {

    String logTag="Service";
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(logTag, "Service created...");
    }

    public void scheduleNotification(Context context){
        SharedPreferences preferences = context.getSharedPreferences("pref",Context.MODE_PRIVATE);
        AppUtils.scheduleNotification(context,preferences.getString("notificationTime", "11:00"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        Context context = this.getApplicationContext();
        scheduleNotification(context);

        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand and reschedules again.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only used through startService.
        return null;
    }
}
