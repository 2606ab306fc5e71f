/*
 * Receives the alarm broadcast scheduled by MyGcmListenerService and shows a notification built
 * from its extras, with NODE_MSG as the text and the app name as the title. Tapping it opens
 * MainActivity with the same extras plus a "type" entry of "pushNotification".
 */
package com.AlmeRa.gen;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.AlmeRa.main.MainActivity;
import com.AlmeRa.utils.AppUtils;

public class NotificationReciever  extends BroadcastReceiver{

    private static void showNotification(Context context,Bundle b) {




        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = context.getString(R.string.app_name);
        String message = b.getString("NODE_MSG");


        Intent intent = new Intent(context,MainActivity.class);

        b.putString("type","pushNotification");
        AppUtils.logDebug("type","pushNotification");
        intent.putExtras(b);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                |Intent.FLAG_ACTIVITY_CLEAR_TOP);



        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras are
        // replaced by those of the latest notification.
        PendingIntent p = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(p);

        // Lollipop and later get the tinted notification_icon with the darkOrange accent; older
        // versions keep the launcher icon.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            int color;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                color = context.getResources().getColor(R.color.darkOrange,context.getTheme());
            }else{
                color = context.getResources().getColor(R.color.darkOrange);
            }


            mBuilder.setColor(color).setSmallIcon(R.drawable.notification_icon);
        }else{
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
        }
        // Auto-cancel removes the notification once tapped; the fixed id 0 used when posting means
        // a new one replaces any still shown.
        mBuilder.setAutoCancel(true);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);


        // Will display the notification in the notification bar
        mNotificationManager.notify(0, mBuilder.build());


    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.logDebug("type","pushNotification");
        showNotification(context,intent.getExtras());

    }
}
