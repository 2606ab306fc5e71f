/*
 * Handles the scheduled alarm broadcast. Each receipt posts a notification that opens
 * MainActivity, then schedules the next one through AppUtils using the time saved under
 * "notificationTime" in the "pref" preferences, defaulting to "11:00". It then clears entries in
 * the external "sharePost" folder. The daily chain continues only because every receipt
 * reschedules the next.
 */
package com.AlmeRa.services;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.AlmeRa.gen.R;
import com.AlmeRa.main.MainActivity;
import com.AlmeRa.utils.AppUtils;

import java.io.File;

public class NotificationRecieverService extends BroadcastReceiver {

    SharedPreferences preferences;

    private void showNotification(Context context){

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String shortTitle =context.getResources().getString(R.string.app_name);
        String longTitle = context.getResources().getString(R.string.notificationMsg);
        int icon = R.drawable.ic_launcher;

        Intent notificationIntent = new Intent(context,MainActivity.class);

        // 54321 is both the PendingIntent request code and the notification id, so a new
        // notification replaces one still showing.
        PendingIntent pi = PendingIntent.getActivity(context, 54321,
                notificationIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(shortTitle)
                .setContentText(longTitle)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pi);

        // On Lollipop and later, the small icon switches to notification_icon tinted darkOrange.
        // From Marshmallow the color is read through the theme-aware getColor. Older versions keep
        // the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            int color=0;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                color = context.getResources().getColor(R.color.darkOrange, context.getTheme());
            }else{
                color = context.getResources().getColor(R.color.darkOrange);
            }
            builder.setColor(color)
                    .setSmallIcon(R.drawable.notification_icon);
        } else {
            builder.setSmallIcon(icon);
        }
        // Auto-cancel removes the notification once it is tapped, and high priority asks for it to
        // be shown prominently.
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH );
        notificationManager.notify(54321, builder.build());
    }


    public boolean hasStoragePermission(Context context){
        int hasStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return hasStoragePermission == PackageManager.PERMISSION_GRANTED;
    }

    public void deleteSharedPostImages(Context context){

        // Nothing is deleted without write permission. With it, only entries directly inside the
        // folder are deleted, and a non-empty subfolder stays because File.delete fails on it.
        if(hasStoragePermission(context)){
            File dir = new File(Environment.getExternalStorageDirectory().toString() + "/sharePost");
            if (dir.isDirectory())
            {
                File[] children = dir.listFiles();
                for (File child : children) {
                    child.delete();
                }
            }
        }


    }

    @Override
    public void onReceive(Context context, Intent intent) {

        preferences = context.getSharedPreferences("pref",Context.MODE_PRIVATE);

        showNotification(context);
        AppUtils.scheduleNotification(context,preferences.getString("notificationTime", "11:00"));
        deleteSharedPostImages(context);

    }
}
