/*
 * Lets the user submit a video as a feed post. The video URL and a first thumbnail come from the
 * fragment arguments. OembedTask then fetches the video's title and a better thumbnail, and both
 * are stored in fields. When submit is pressed, VideoPostTask builds a request from those fields
 * plus the typed description and sends it. It judges success by the last response code and then
 * goes back to screen 13. Without a network connection, the fragment leaves for screen 13 at once.
 */
package com.AlmeRa.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.AlmeRa.gen.R;
import com.AlmeRa.navigation.NavigationCallback;
import com.AlmeRa.utils.ApiClient;
import com.AlmeRa.utils.AppUtils;
import com.AlmeRa.utils.Constants;
import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

/* Shares a YouTube video: its thumbnail and title, a description, submitted as a video post */

public class ShareVideoFragment extends Fragment {

    View rootView;
    ImageView thumbnailImage;
    TextView titleText;
    EditText descriptionText;
    NavigationCallback navigator;
    Bundle arguments;
    SharedPreferences sharedPrefs;
    ProgressDialog progressDialog;
    /**
     * Start empty, so with no arguments or a failed oEmbed call the request still sends empty
     * strings rather than nulls.
     */
    String youtubeUrl = "", thumbnailUrl = "", videoTitle = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The submit action is added only while Constants.currentScreen is 27.
        if (Constants.currentScreen == 27) {
            inflater.inflate(R.menu.menu_item, menu);
            final MenuItem menuItem = menu.findItem(R.id.uSubmit);
            // The submit item uses a TextView action view, so the tap is handled by its own
            // listener instead of onOptionsItemSelected.
            TextView tv = (TextView) menuItem.getActionView();
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new VideoPostTask(getActivity()).execute("");
                }
            });
            menuItem.setVisible(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_share_video, container, false);
        thumbnailImage = (ImageView) rootView.findViewById(R.id.uVideoThumbImage);
        titleText = (TextView) rootView.findViewById(R.id.uVideoTitleText);
        descriptionText = (EditText) rootView.findViewById(R.id.uVideoDescription);

        navigator = (NavigationCallback) getActivity();
        navigator.showTitle("" + getActivity().getResources().getString(R.string.share_Video_fragment));

        if (!AppUtils.isNetworkAvailable(getActivity())) {
            navigator.navigateTo(13, null);
            // Returning null means the fragment has no view; the fields used by the tasks are
            // never set in this case.
            return null;
        }
        sharedPrefs = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        arguments = getArguments();

        if (arguments != null) {
            youtubeUrl = arguments.getString("YOUTUBE_URL");
            thumbnailUrl = arguments.getString("POST_IMAGE_URL");
        }

        // Shows the thumbnail from the arguments right away; OembedTask replaces it once its
        // answer arrives.
        Glide.with(getActivity()).load(thumbnailUrl).placeholder(R.drawable.video_placeholder).into(thumbnailImage);
        new OembedTask().execute(youtubeUrl);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.uSubmit:
                new VideoPostTask(getActivity()).execute("");
                break;
            case android.R.id.home:
                navigator.navigateTo(13, null);
                break;
        }

        // Returns true for every item, so no menu item falls through to the default handling.
        return true;
    }

    // title and thumbnail of the video from YouTube's oEmbed answer
    private class OembedTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return ApiClient.fetchOembedJson(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On a null answer, the argument thumbnail stays and videoTitle stays empty.
            if (result == null)
                return;
            try {
                JSONObject oembed = new JSONObject(result);
                // getString throws if a key is missing; a missing "thumbnail_url" leaves the title
                // set and keeps the old thumbnail.
                videoTitle = oembed.getString("title");
                titleText.setText(videoTitle);
                thumbnailUrl = oembed.getString("thumbnail_url");
                Glide.with(getActivity()).load(thumbnailUrl).placeholder(R.drawable.video_placeholder).into(thumbnailImage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class VideoPostTask extends AsyncTask<String, Void, String> {
        Activity activity;

        public VideoPostTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Stored in the fragment field, so onPostExecute can dismiss it.
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Please Wait...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                // Any exception is only logged, and the result stays an empty string.
                result = new ApiClient().postJson(buildPostRequest());
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Success is judged by Constants.lastResponseCode, which postJson is expected to set,
            // rather than by the returned text.
            if (Constants.lastResponseCode == Constants.okCode) {
                AppUtils.hideKeyboard(activity);
                Toast.makeText(activity, activity.getResources().getString(R.string.submitted_video_msg),
                        Toast.LENGTH_LONG).show();
                navigator.navigateTo(13, null);
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.pleaseTryAgain),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    // the video post in the feed's fields, for ApiClient.postJson
    public Bundle buildPostRequest() throws JSONException {
        JSONObject post = new JSONObject();
        post.put("ProfileId", sharedPrefs.getString("ProfileID", "0"));
        // Post type 2 marks this request as a video post.
        post.put("PostType", 2);
        post.put("Title", videoTitle);
        post.put("Description", descriptionText.getText().toString());
        post.put("VideoUrl", youtubeUrl);
        post.put("ImageUrl", thumbnailUrl);

        Bundle request = new Bundle();
        // The endpoint is built on the image base URL, for example "<image base>feed/video/", and
        // the post's JSON goes as a string under "UrlParameters".
        request.putString("Url", AppUtils.getImageBaseUrl(getActivity()) + "feed/video/");
        request.putString("UrlParameters", post.toString());
        return request;
    }
}
