/*
 * Renders a list of Notice rows for a followers or following dialog and lets the user open a
 * profile or unfollow someone. getView inflates or reuses a row, binds image and name, and wires
 * three click handlers. Row and avatar clicks hand a bundle to the hosting Activity through
 * NavigationCallback, while the unfollow button builds a JSON request and starts UnfollowTask. The
 * task posts that request off the main thread; on success it updates the lists and asks the
 * callback to refresh the following count. The progress dialog is an adapter field that the task's
 * pre-execute and post-execute steps share.
 */
package com.AlmeRa.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AlmeRa.model.Notice;
import com.AlmeRa.gen.R;
import com.AlmeRa.navigation.NavigationCallback;
import com.AlmeRa.utils.ApiClient;
import com.AlmeRa.utils.AppUtils;
import com.AlmeRa.utils.Constants;
import com.AlmeRa.utils.prefs.FollowingPrefs;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowListAdapter extends ArrayAdapter<Notice> {
    Activity activity;
    ArrayList<Notice> users;
    NavigationCallback callback;
    SharedPreferences prefs;
    /**
     * Filled from the "pref" SharedPreferences key "ProfileID" only when a new row is inflated, so
     * it stays empty until then; it is sent as ByProfileId in unfollow requests.
     */
    String profileId = "";
    ProgressDialog progressDialog;
    Bundle bundle;
    String listType = "";

    public FollowListAdapter(Activity activity, ArrayList<Notice> users, String listType) {
        super(activity, R.layout.following_follower_dialog, users);
        this.activity = activity;
        this.users = users;
        this.listType = listType;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            // The Activity is expected to implement NavigationCallback; if the cast fails the
            // exception is only printed and callback keeps its earlier value, which is null before
            // any successful cast.
            callback = (NavigationCallback) activity;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (convertView == null) {

            convertView = activity.getLayoutInflater().inflate(R.layout.following_follower_dialog, parent, false);

            prefs = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
            profileId = prefs.getString("ProfileID", "");
            FollowViewHolder viewHolder = new FollowViewHolder();
            viewHolder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.uParentLayout);
            viewHolder.userImage = (ImageView) convertView.findViewById(R.id.uFollowIcon);
            viewHolder.title = (TextView) convertView.findViewById(R.id.uTitle);
            viewHolder.description = (TextView) convertView.findViewById(R.id.uDescription);
            viewHolder.followButton = (TextView) convertView.findViewById(R.id.uFollowBtn);
            viewHolder.clickLayout = (LinearLayout) convertView.findViewById(R.id.uLinerLayout);
            viewHolder.followLayout = (LinearLayout) convertView.findViewById(R.id.uLinerLayoutFollow);
            convertView.setTag(viewHolder);
        }

        final Notice user = users.get(position);
        if (user != null) {

            FollowViewHolder holder = (FollowViewHolder) convertView.getTag();
            // The Notice's getDate() value is used as the image URL and getAuthor() as the display
            // name, while getTitle() is what the handlers below send as the profile id.
            Glide.with(activity).load(user.getDate()).placeholder(R.drawable.fb_placeholder).into(holder.userImage);
            holder.description.setVisibility(View.GONE);
            holder.title.setText(user.getAuthor());
            if (listType.equalsIgnoreCase("Following")) {
                holder.followLayout.setVisibility(View.VISIBLE);
                holder.followButton.setText(activity.getResources().getString(R.string.unfollow));
            } else {
                holder.followLayout.setVisibility(View.GONE);
            }

            // Tapping the text area or the avatar navigates the same way, passing id, name and
            // image under PROFILE_ID, USER_Name and USER_Image with navigation code 16.
            holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PROFILE_ID", user.getTitle());
                    bundle.putString("USER_Name", user.getAuthor());
                    bundle.putString("USER_Image", user.getDate());
                    callback.navigateTo(16, bundle);
                }
    
            });

            holder.userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PROFILE_ID", user.getTitle());
                    bundle.putString("USER_Name", user.getAuthor());
                    bundle.putString("USER_Image", user.getDate());
                    callback.navigateTo(16, bundle);
                }
     
            });

            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The body pairs the row's profile (ProfileId) with the stored profileId
                    // (ByProfileId); a JSONException is only printed, so params may be sent
                    // incomplete.
                    JSONObject params = new JSONObject();
                    try {
                        params.put("ProfileId", user.getTitle() + "");
                        params.put("ByProfileId", profileId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    bundle = new Bundle();
                    // The endpoint is AppUtils.getImageBaseUrl plus Constants.unfollowPath, and
                    // UrlParameters carries the JSON as text; the adapter's bundle field is
                    // overwritten on each click.
                    bundle.putString("Url", AppUtils.getImageBaseUrl(activity) + Constants.unfollowPath);
                    bundle.putString("UrlParameters", params + "");
                    // An empty String[] is passed because doInBackground casts its Object[]
                    // argument to String[], and that cast succeeds only when the varargs array
                    // really is a String[].
                    new UnfollowTask(activity, bundle, user).execute(new String[0]);
                }

            });
        }
        return convertView;
    }

    static class FollowViewHolder {
        ImageView userImage;
        TextView title;
        TextView description;
        TextView followButton;
        RelativeLayout parentLayout;
        LinearLayout followLayout;
        LinearLayout clickLayout;

    }

    private class UnfollowTask extends AsyncTask {

        Activity activity;
        Bundle params;
        Notice user;
 

        public UnfollowTask(Activity act, Bundle param, Notice user) {
            this.activity = act;
            this.params = param;
            this.user = user;
        }

    
        /**
         * Any exception from creating the client or posting is logged and becomes an empty result,
         * so onPostExecute still runs and closes the dialog.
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
            if(progressDialog!=null && progressDialog.isShowing())
                progressDialog.dismiss();
            // Success is judged by the static Constants.lastResponseCode matching
            // Constants.okCode, not by the returned text, which is only shown in a toast
            // otherwise.
            if (Constants.lastResponseCode == Constants.okCode) {

                ArrayList<Notice> followingList = FollowingPrefs.getFollowingList(activity);
                if(followingList!=null){
                    // Both removals match through Notice.equals; the adapter's list is then saved
                    // as the following list, and this block is skipped when no stored list exists,
                    // though the count update below still runs.
                    followingList.remove(user);
                    users.remove(user);
                    notifyDataSetChanged();
                    FollowingPrefs.saveFollowingList(activity,users);
                }
                callback.updateFollowingCount();

            } else {
                Toast.makeText(activity, "" + result, Toast.LENGTH_SHORT).show();

            }

        }

        @Override
        protected Object doInBackground(Object[] objects) {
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
