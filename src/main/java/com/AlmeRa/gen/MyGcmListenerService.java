/*
 * Handles incoming GCM push messages along two paths. A message with a "price" entry is parsed as
 * version XML by processVersionXml. That method fills the shared fields and packs them into a
 * bundle. Depending on the versionCheck flag and the installed version name, it then schedules an
 * alarm whose broadcast NotificationReciever turns into a notification. Other messages need a
 * "Message" entry and a numeric "NotificationEventType": type 100 only stores a policy version,
 * while the rest are filtered by profile id, may show an immediate notification with a loaded
 * image, and are saved through NotificationDao.
 */
package com.AlmeRa.gen;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.AlmeRa.main.MainActivity;
import com.AlmeRa.model.Contact;
import com.AlmeRa.model.Gallery;
import com.AlmeRa.model.Photo;
import com.AlmeRa.model.Session;
import com.AlmeRa.model.Venue;
import com.AlmeRa.database.NotificationDao;
import com.AlmeRa.utils.AppUtils;
import com.AlmeRa.utils.JsonParser;
import com.AlmeRa.utils.prefs.NotificationPrefs;
import com.AlmeRa.utils.prefs.PolicyPrefs;
import com.AlmeRa.utils.prefs.UpdatePrefs;
import com.bumptech.glide.Glide;
import com.google.android.gms.gcm.GcmListenerService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MyGcmListenerService extends GcmListenerService {

    /**
     * Tag names looked up inside each "data" node by processVersionXml; they must match the tag
     * names the server sends, character for character.
     */
    String dataKey = "data";
    String messageKey = "message";
    /**
     * Filled by processVersionXml from the last "data" node; before any parse these three are
     * null, while the message and redirect fields below start as empty strings.
     */
    String versionCode;
    String versionName;
    String versionCheck;
    String versionCheckKey = "versionCheck";
    String versionCodeKey = "versionCode";
    String versionNameKey = "versionName";
    String redirectButtonNameKey = "redirectButtonName";
    String redirectUrlKey = "redirectUrl";
    String urlTypeKey = "urlType";
    String noActionMessageKey = "noActionMesage";

    PackageInfo packageInfo ;

    /**
     * Built by processVersionXml with the NODE_ keys that NotificationReciever and RedirectDialog
     * read back.
     */
    Bundle bundle =null;
    String message = "";
    String redirectButtonName = "";
    String redirectUrl = "";
    String urlType = "";
    String noActionMessage = "";

    SharedPreferences preferences;

    /**
     * Schedules a one-shot alarm that delivers b to NotificationReciever at 14:09:10 local time,
     * today if that moment is still ahead, otherwise tomorrow.
     */
    private void scheduleNotification(Bundle b){

        // A true trigger value suppresses scheduling; showNotification applies the same check.
        if(NotificationPrefs.getNotificationTrigger(this))return;

        // CurrentMonth is treated as 1-based, hence the -1 for Calendar's 0-based MONTH field.
        Bundle today = AppUtils.getCurrentDateTime();
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.set(Calendar.YEAR,today.getInt("CurrentYear"));
        calendar.set(Calendar.MONTH,today.getInt("CurrentMonth")-1);
        calendar.set(Calendar.DAY_OF_MONTH,today.getInt("CurrentDay"));

        calendar.set(Calendar.HOUR_OF_DAY,14); //hour in 24 hour format
        calendar.set(Calendar.MINUTE,9);
        calendar.set(Calendar.SECOND,10);
        calendar.set(Calendar.MILLISECOND,0);


        //Check Here Issue If Select Date Has Already Passed
        Calendar calendar_now = Calendar.getInstance(TimeZone.getDefault());
        // Example: a message arriving at 15:30 finds today's 14:09:10 already past, so the alarm
        // moves to tomorrow; on a month's last day the day value past the end rolls into the next
        // month because Calendar is lenient by default.
        if(calendar.before(calendar_now)){
            //Date Time Has Passed, So Set for Next Day
            calendar.set(Calendar.DAY_OF_MONTH,today.getInt("CurrentDay")+1);
        }


        Intent myMessage = new Intent(this, NotificationReciever.class);
        myMessage.putExtras(b);

        // The fixed request code 4421 makes every call target the same PendingIntent, so a newer
        // schedule replaces a pending alarm instead of adding a second one, and it carries the
        // latest bundle.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(),4421,myMessage,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // From KitKat on, plain set() may be deferred by the system, so an exact alarm is
        // requested through AppUtils; older versions deliver set() at the given time.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            AppUtils.setExactAlarm(alarmManager,calendar.getTimeInMillis(),alarmIntent);
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),alarmIntent);

    }


    /**
     * Posts an immediate notification with the given image as large icon; tapping it opens
     * MainActivity on a cleared task.
     */
    public void showNotification(Bitmap bitmap,String title,String message){

        if(NotificationPrefs.getNotificationTrigger(this))return;

        // The theme-aware getColor exists from Marshmallow on; earlier versions need the
        // one-argument form.
        int color;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = getResources().getColor(R.color.darkOrange,getTheme());
        }else{
            color = getResources().getColor(R.color.darkOrange);
        }


        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(bitmap)
                .setColor(color)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentText(message);

        Intent resultIntent = new Intent(this, MainActivity.class);

        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The id is the millisecond field of the current time, a value from 0 to 999; two
        // notifications that get the same value replace each other.
        int requestID = Calendar.getInstance().get(Calendar.MILLISECOND);
        mNotificationManager.notify(requestID, notificationBuilder.build());
    }


    /**
     * Parses the version XML, copies its values into bundle and a Venue, and decides whether to
     * schedule the alarm.
     */
    public void processVersionXml(String message){
        XmlParser parser = new XmlParser();

        try {
            // Parser : Converts the String to XML Document
            Document doc = parser.parse(new ByteArrayInputStream(message.getBytes()));

            // Calling method getValue to get the values written inside each "data" node
            NodeList nodes = doc.getElementsByTagName(dataKey);

            // Each "data" node overwrites the fields, so with several nodes only the last one's
            // values are used; with none, the fields keep their earlier values.
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                this.message = parser.getValue(e, messageKey);
                versionCode =  parser.getValue(e, versionCodeKey);
                versionName = parser.getValue(e, versionNameKey);
                versionCheck = parser.getValue(e,versionCheckKey);
                redirectButtonName = parser.getValue(e,redirectButtonNameKey);
                redirectUrl = parser.getValue(e,redirectUrlKey);
                urlType = parser.getValue(e,urlTypeKey);
                noActionMessage = parser.getValue(e,noActionMessageKey);
            }

        } catch (Exception e) {
            // On a parse error the method returns before anything is built or scheduled.
            e.printStackTrace();
            return;
        }

        // A button name containing "Update" (case-sensitive) forces the redirect to the app's
        // store listing, replacing the URL from the XML.
        if(redirectButtonName.contains("Update"))
            redirectUrl = "market://details?id=com.AlmeRa.gen";

        // Only the message is trimmed; the other values are passed on exactly as parsed.
        bundle = new Bundle();
        bundle.putString("NODE_MSG", this.message.trim());
        bundle.putString("NODE_VERCODE", versionCode);
        bundle.putString("NODE_VERNAME", versionName);
        bundle.putString("NODE_VERCHK", versionCheck);
        bundle.putString("NODE_RedirectBtnName", redirectButtonName);
        bundle.putString("NODE_RedirectUrl", redirectUrl);
        bundle.putString("NODE_URLType", urlType);
        bundle.putString("NODE_NoActionMsg", noActionMessage);

        Venue v = new Venue();
        v.setMessage(this.message.trim());
        v.setVersionCode(versionCode);
        v.setVersionName(versionName);
        v.setVersionCheck(versionCheck);
        v.setRedirectButtonName(redirectButtonName);
        v.setRedirectUrl(redirectUrl);
        v.setUrlType(urlType);
        v.setNoActionMessage(noActionMessage);

        // Only "true", in any letter case, enables the version comparison; any other value
        // schedules the alarm unconditionally.
        if(versionCheck.equalsIgnoreCase("true")) {
            try {
                this.packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
                String ver = packageInfo.versionName;
                // Comparison is textual equality, not ordering. Example: server "2.1" against
                // installed "2.0" stores the Venue and schedules the alarm. Equal names schedule
                // nothing.
                if(!versionName.equalsIgnoreCase(ver)){
                    //show trigger
                    UpdatePrefs.setUpdateApp(this, v);
                    scheduleNotification(bundle);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }else{
            scheduleNotification(bundle);//show alarm
        }
    }

    /**
     * Runs once per downstream message; data holds the message's key-value pairs.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // A non-empty "price" entry marks a version message and ends processing here.
        String versionXml = data.getString("price");
        if(versionXml != null && !versionXml.equalsIgnoreCase("")) {
            processVersionXml(versionXml);
            return;
        }

        String msg = data.getString("Message");
        // Without a Message text the push is dropped.
        if(msg == null || msg.equalsIgnoreCase("")) {
            return;
        }

        // Any exception below, such as a missing or non-numeric NotificationEventType, is caught
        // at the end and the message is discarded without being stored.
        preferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        try {

             String type = data.getString("NotificationEventType");

            int notificationType = Integer.parseInt(type);

            // Type 100 only records the server policy version; no notification is shown or stored.
            if(notificationType == 100){

                PolicyPrefs.setServerPolicyVersion(this,data.getString("policy_version"));

            }else {

                String profileId = data.getString("ToProfileId");
                String currentId = preferences.getString("ProfileID","0");
                // Messages addressed to another profile are ignored; "0" is compared when no
                // ProfileID has been saved.
                if(!profileId.equalsIgnoreCase(currentId))return;

                Bundle bundle = new Bundle();
                bundle.putInt("NOTIFICATION_EVENT_TYPE", notificationType);
                bundle.putString("MESSAGE", msg);
                // STATUS "0" and the event type are stored with every saved notification.
                bundle.putString("STATUS", "0");

                switch (notificationType) {
                    case 1:

                        String feedItem= data.getString("FeedItem");
                        String approvedOn = data.getString("ApprovedOn");
                        bundle.putString("FEED_ITEM", feedItem);
                        bundle.putString("APPROVED_ON", approvedOn);
                        Log.e("tag","Place holder ====>"+feedItem);

                        Gallery gallery = JsonParser.parsePostDetail(feedItem);
                        Bitmap bitmap = null;
                        String imgUrl = "";
                        // Post type "1" uses the first photo's caption as the image URL, and type
                        // "2" builds a YouTube thumbnail URL from the video id. Any other type
                        // skips the notification, but the break still leads to the insert below.
                        if(gallery.getPostType().equalsIgnoreCase("1")) {

                            Photo photo = gallery.getPhotos().get(0);
                            imgUrl = photo.getCaption();

                            // get() waits for Glide to load and decode the bitmap, so the
                            // notification appears only after the download; a failure throws to
                            // the outer catch, which also skips the insert.
                            bitmap = Glide.with(this).load(imgUrl)
                                    .asBitmap()
                                    .into(-1, -1)
                                    .get();

                        }else if(gallery.getPostType().equalsIgnoreCase("2")){

                            String url = gallery.getVideoUrl();
                            imgUrl = "http://img.youtube.com/vi/"+AppUtils.extractYoutubeId(url)+"/0.jpg";

                            bitmap = Glide.with(this).load(imgUrl)
                                    .asBitmap()
                                    .into(-1, -1)
                                    .get();
                        }else{
                            break;
                        }
                        showNotification(bitmap,"Post Approved",msg);

                        break;
                    case 2:

                        String followedOn = data.getString("FollowedOn");
                        String followedBy = data.getString("FollowedBy");
                        bundle.putString("FEED_ITEM", followedBy);
                        bundle.putString("APPROVED_ON", followedOn);
                        try {

                            // FollowedBy is a JSON object whose ProfileId is matched against the
                            // contacts of stored feed notifications.
                            JSONObject obj = new JSONObject(followedBy);
                            String id = obj.getString("ProfileId");
                            NotificationDao feedDao = new NotificationDao(this);
                            ArrayList<Session> sessions = feedDao.getFeedNotifications();
                            if (sessions.size() > 0){
                                for (Session s : sessions){
                                    Contact contact = s.getContact();
                                    if(id != null && id.equalsIgnoreCase(contact.getProfileId())){
                                        // A match updates that stored row instead of inserting a
                                        // new one, and the return below skips the insert.
                                        feedDao.updateNotification(bundle, s.getId());
                                        Bitmap followerPhoto = Glide.with(this).load(contact.getProfileImageUrl())
                                                .asBitmap()
                                                .into(-1, -1)
                                                .get();
                                        showNotification(followerPhoto,contact.getName()+" Followed You ", msg);
                                        return;
                                    }
                                }
                            }
                        }catch(Exception e){
                            // A JSON or image-loading failure here is swallowed, so the follow
                            // event is still inserted as a new row.
                            e.printStackTrace();
                        }

                        break;
                }

                // Reached for case 1, for case 2 without a matching session, and for every other
                // event type; the DAO is released after the insert.
                NotificationDao dao = new NotificationDao(this);
                dao.insertNotification(bundle);
                dao.release();

            }//else

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
