/*
 * Binds notification rows of two kinds, post events and follow events, each backed by a Session.
 * getView reuses a ViewHolder, fills image, text and click behaviour by event type, tints the row
 * by its status, and shows how long ago the event was approved through timeAgo. Follow events
 * check the following list stored by FollowingPrefs to decide whether to offer a follow button.
 * Pressing it runs FollowRequestTask, which posts the request and, on success, asks the hosting
 * Activity through NavigationCallback to reload the following list. getView sets the prefs field
 * that openProfile and the click handlers read.
 */
package com.AlmeRa.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.AlmeRa.model.Contact;
import com.AlmeRa.model.Gallery;
import com.AlmeRa.model.Notice;
import com.AlmeRa.model.Photo;
import com.AlmeRa.model.Session;
import com.AlmeRa.gen.R;
import com.AlmeRa.navigation.NavigationCallback;
import com.AlmeRa.utils.ApiClient;
import com.AlmeRa.utils.AppUtils;
import com.AlmeRa.utils.Constants;
import com.AlmeRa.utils.prefs.FollowingPrefs;
import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAdapter extends ArrayAdapter<Session> {

    Activity activity;
    ArrayList<Session> notifications;
    NavigationCallback callback;
    SharedPreferences prefs;
    ProgressDialog progressDialog;
    ArrayList<Notice> followedUsers;


    public NotificationAdapter(Activity activity, ArrayList<Session> notifications) {
        super(activity, R.layout.notification_info_view, notifications);
        this.activity = activity;
        this.notifications = notifications;

    }

    /**
     * Splits the gap from date to date2 into whole days, then hours, minutes and seconds of the
     * remainder. For 7,500,000 ms that is 0 days, 2 hours (7,200,000) and 5 minutes (300,000),
     * giving "2 hour ago"; 45,000 ms gives " Just now", and a zero gap leaves the empty string. A
     * gap of a day or more is shown instead as date's toString() text converted with
     * Constants.monthDayFormat, then " at ", then the same text converted with
     * Constants.timeFormat.
     */
    public String timeAgo(Date date, Date date2) {
        long duration = date2.getTime() - date.getTime();
        long diffInDays = duration / (86400 * 1000);
        long diffInMS = duration % (86400 * 1000);
        long diffInHours = diffInMS / (3600 * 1000);
        long diffInMStoMI = diffInMS % (3600 * 1000);
        long diffInMin = diffInMStoMI / (60 * 1000);
        long diffInSecondes = (diffInMStoMI % (60 * 1000)) / 1000;
        Log.e("tag", "date format ==>" + date);
        String timeAgo = "";
        if (diffInDays == 0 && diffInHours <= 23) {
            if (diffInHours != 0) {
                timeAgo = diffInHours + " hour ago";
            } else if (diffInMin != 0) {
                timeAgo = diffInMin + " minutes ago";
            } else if (diffInMin == 0 && diffInSecondes != 0) {
                timeAgo = " Just now";
            }
            return timeAgo;

        } else {
            return AppUtils.convertDateFormat(Constants.dateTimeFormat, Constants.monthDayFormat, date + "")
                    + " at " + AppUtils.convertDateFormat(Constants.dateTimeFormat, Constants.timeFormat, date + "");
        }

    }

    /**
     * Compares the contact's id with the stored "ProfileID" (default "0", ignoring case): a match
     * navigates with code 35 and no bundle, anything else with code 16 and the contact's id, name
     * and image.
     */
    public void openProfile(Contact contact) {

        String myProfileId = prefs.getString("ProfileID", "0");
        if (myProfileId.equalsIgnoreCase(contact.getProfileId())) {
            callback.navigateTo(35, null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("PROFILE_ID", contact.getProfileId());
            bundle.putString("USER_Name", contact.getName());
            bundle.putString("USER_Image", contact.getProfileImageUrl());
            callback.navigateTo(16, bundle);
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            callback = (NavigationCallback) activity;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.notification_info_view, parent, false);

            NotificationViewHolder viewHolder = new NotificationViewHolder();
            viewHolder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.uParentLayout);
            viewHolder.userImage = (ImageView) convertView.findViewById(R.id.imageView_user);
            viewHolder.title = (TextView) convertView.findViewById(R.id.uNotifyTitle);
            viewHolder.time = (TextView) convertView.findViewById(R.id.uNotifyDesc);
            viewHolder.followUs = (TextView) convertView.findViewById(R.id.uFollowUs);
            viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.uPlayViewIcon);
            convertView.setTag(viewHolder);
        }

        final Session session = notifications.get(position);
        if (session != null) {

            // Reading prefs on every bind keeps the field set for openProfile and the follow
            // checks below.
            prefs = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
            NotificationViewHolder holder = (NotificationViewHolder) convertView.getTag();

            // Post type "1" loads photos, "2" a video thumbnail with the play icon shown, and "0"
            // only the quote placeholder.
            if (session.getEventType() == 1) {
                Gallery gallery = session.getGallery();
                if (gallery.getPostType().equalsIgnoreCase("1")) {
                    // Each photo's getCaption() value is loaded into the same ImageView in turn;
                    // Glide replaces a target's earlier request, so the last photo is the one
                    // kept.
                    for (Photo photo : gallery.getPhotos()) {
                        Glide.with(activity).load(photo.getCaption()).placeholder(R.drawable.image_placeholder).into(holder.userImage);
                    }
                    holder.typeIcon.setVisibility(View.GONE);
                } else if (gallery.getPostType().equalsIgnoreCase("2")) {
                    holder.typeIcon.setVisibility(View.VISIBLE);
                    String videoId = AppUtils.extractYoutubeId(gallery.getVideoUrl());
                    String thumbnailUrl = "http://img.youtube.com/vi/" + videoId + "/0.jpg";
                    Glide.with(activity).load(thumbnailUrl).placeholder(R.drawable.video_placeholder).into(holder.userImage);
                } else if (gallery.getPostType().equalsIgnoreCase("0")) {
                    Glide.with(activity).load("").placeholder(R.drawable.quote_placeholder).into(holder.userImage);
                    holder.typeIcon.setVisibility(View.GONE);
                }

                holder.title.setText(session.getMessage());
                holder.title.setTextColor(AppUtils.getColorSafe(activity, R.color.light_blacks));
                holder.followUs.setVisibility(View.GONE);
                // Every post-event row navigates with code 35 and no bundle, whichever post it
                // refers to.
                holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callback.navigateTo(35, null);
                    }
               
                });

                holder.followUs.setVisibility(View.GONE);

            } else if (session.getEventType() == 2) {
                holder.typeIcon.setVisibility(View.GONE);
                final Contact contact = session.getContact();
                Glide.with(activity).load(contact.getProfileImageUrl()).placeholder(R.drawable.profile_placeholder).into(holder.userImage);
                String message = activity.getResources().getString(R.string.followingmsg);
                // On API 24 and above the FROM_HTML_MODE_LEGACY overload is used, since the
                // one-argument fromHtml is deprecated there; either way the contact's name is bold
                // and followed by the followingmsg string.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    holder.title.setText(Html.fromHtml("<font color=#484848><b>" + contact.getName() + "</b> " + message, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.title.setText(Html.fromHtml("<font color=#484848><b>" + contact.getName() + "</b> " + message));
                }
                holder.title.setTextColor(AppUtils.getColorSafe(activity, R.color.black));

                final String myProfileId = prefs.getString("ProfileID", "0");
                holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        openProfile(contact);
                    }

                });

                // The follow button is shown only when a stored following list exists, no entry's
                // getTitle() equals the contact's id (ignoring case), and the contact is not the
                // stored profile itself; any exception in this check is printed and leaves the
                // visibility unchanged.
                try{
                followedUsers = FollowingPrefs.getFollowingList(activity);

                Boolean userFollowed = false;
                if (followedUsers != null) {
                    for (Notice followedUser : followedUsers) {
                        if (contact.getProfileId().equalsIgnoreCase(followedUser.getTitle())) {
                            userFollowed = true;
                            break;
                        }
                    }

                    if (!userFollowed) {
                        if (!myProfileId.equalsIgnoreCase(contact.getProfileId())) {
                            holder.followUs.setVisibility(View.VISIBLE);
                        } else {
                            holder.followUs.setVisibility(View.GONE);
                        }
                    } else {
                        holder.followUs.setVisibility(View.GONE);
                    }

                }

                }catch (Exception ex){
                    ex.printStackTrace();
                }
                holder.followUs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same JSON shape as an unfollow request, ProfileId and ByProfileId, but
                        // posted to the base URL plus Constants.followPath.
                        JSONObject params = new JSONObject();
                        try {
                            params.put("ProfileId", contact.getProfileId());
                            params.put("ByProfileId", myProfileId);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("Url", AppUtils.getImageBaseUrl(activity) + Constants.followPath);
                        bundle.putString("UrlParameters", "" + params);
                        new FollowRequestTask(activity, bundle, "follow").execute(new String[0]);
                    }

                });
            }

            // Status "0" gets the notify_color background and every other status white, so a
            // recycled row does not keep the previous row's tint.
            if (session.getStatus().equalsIgnoreCase("0")) {
                AppUtils.setLayoutBackgroundColor(holder.parentLayout, AppUtils.getColorSafe(activity, R.color.notify_color));
            } else {
                AppUtils.setLayoutBackgroundColor(holder.parentLayout, AppUtils.getColorSafe(activity, R.color.white));
            }

            try {
                // The current moment is formatted and parsed back in UTC with the same pattern as
                // the approval time, so both dates reach timeAgo with matching precision and zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.isoDateTimeFormat, Locale.ENGLISH);
                Calendar cal1 = Calendar.getInstance();
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String now = dateFormat.format(cal1.getTime());

                // Trim the timestamp to its first 20 characters plus three fraction digits before parsing
                String millis = session.getApprovedOn().substring(session.getApprovedOn().lastIndexOf(".") + 1);
                // Without a '.' in the text, lastIndexOf returns -1 and millis is the whole
                // string, so its first three characters are used; a fraction such as "1234567"
                // contributes "123", and text shorter than 20 characters keeps only the millis
                // part and "Z".
                String GMTStartTime = (session.getApprovedOn().length() >= 20 ? session.getApprovedOn().substring(0, 20) : "")
                        + (millis.length() >= 3 ? millis.substring(0, 3) : "") + "Z";
                Date startTime = dateFormat.parse(GMTStartTime);
                // Formatting and parsing again trims startTime to what the pattern holds, the same
                // way date1 is built.
                startTime = dateFormat.parse(dateFormat.format(startTime));
                Date date1 = dateFormat.parse(now);
                String timeAgo = timeAgo(startTime, date1);
                holder.time.setText(timeAgo);
            } catch (ParseException e) {
                e.printStackTrace();
                // Blanking the text stops a recycled row from showing another notification's age.
                holder.time.setText("");
            }
        }
        return convertView;
    }

    static class NotificationViewHolder {
        ImageView userImage;
        ImageView typeIcon;
        TextView title;
        TextView time;
        TextView followUs;
        RelativeLayout parentLayout;

    }

    /**
     * Posts a follow request off the main thread while the adapter's shared progress dialog is
     * shown; when Constants.lastResponseCode equals Constants.okCode it asks the callback to
     * reload the following list, otherwise it only closes the dialog.
     */
    private class FollowRequestTask extends AsyncTask {

        Activity activity;
        Bundle params;
        String type;


        public FollowRequestTask(Activity act, Bundle param, String followType) {
            this.activity = act;
            this.params = param;
            this.type = followType;
        }

        /**
         * Exceptions are logged and become an empty result, so onPostExecute still runs and
         * dismisses the dialog.
         */
        protected String request(String... args) {
            try {
                ApiClient apiClient = new ApiClient();
                return apiClient.postJson(params);
            } catch (Exception ex) {
                Log.d("Background Task", ex.toString());
            }
            return "";
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (Constants.lastResponseCode == Constants.okCode) {
                callback.loadFollowingList();

            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast succeeds because execute is given a real String[].
            return request((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }
    }

}
