/*
 * Runs a Facebook sign-in as soon as it is created, then turns the signed-in profile into a stored
 * user record and a server profile. Login is requested with public_profile and email read
 * permissions; on success a Graph "me" request fetches id, name, email and picture, and
 * postToServer stores a Record through UserProfilePrefs and builds a result bundle that also
 * carries the post data read from the launching intent. ProfileUploadTask posts the profile JSON
 * in the background and, on a non-empty reply, saves ProfileID in the "pref" preferences and
 * finishes with result code 101 and that bundle. onCreate must read the intent extras before login
 * starts, because postToServer reads them from fields.
 */
package com.AlmeRa.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.AlmeRa.database.UserAccountDao;
import com.AlmeRa.gen.R;
import com.AlmeRa.model.Record;
import com.AlmeRa.utils.ApiClient;
import com.AlmeRa.utils.AppUtils;
import com.AlmeRa.utils.Constants;
import com.AlmeRa.utils.JsonParser;
import com.AlmeRa.utils.prefs.UserProfilePrefs;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFacebookActivity extends Activity {
	/**
	 * Created in onCreate with a callback that does nothing; onDestroy stops it.
	 */
	AccessTokenTracker accessTokenTracker;
	/**
	 * Static, so it keeps the last list read by any instance until onCreate reads it again; when
	 * non-null it forces ResultFor to "ImagesArray".
	 */
	public static ArrayList<Parcelable> imagesArray;
	JSONObject profileJson;
	CallbackManager callbackManager;
	SharedPreferences prefs;
	AccessToken accessToken;
	/**
	 * Joins the requested Graph fields into "id,name,email,picture".
	 */
	private static final String profileFields = TextUtils.join(",", new String[]{"id", "name", "email", "picture"});

    String postType;
	String postImageUrl=null,youtubeUrl=null,imageTitle=null;
	String profileId="";
    Bundle extras;
	/**
	 * The callback registered here only fires when onActivityResult forwards the login result to
	 * callbackManager. On success fetchProfile reads the current token and builds its request
	 * before logOut clears the SDK session, so this order matters.
	 */
	private void requestFacebookLogin() {
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				fetchProfile();
				LoginManager.getInstance().logOut();
			}

			// Cancelling does nothing, so the activity is not finished from here.
			@Override
			public void onCancel() {

			}
			@Override
			public void onError(FacebookException exception) {
                LoginManager.getInstance().logOut();
			}
		});
	}
	/**
	 * With no current token, profileJson is cleared and nothing is sent to the server.
	 */
	private void fetchProfile() {
		accessToken=AccessToken.getCurrentAccessToken();
		if(accessToken!=null) {
			GraphRequest request =
					GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
						@Override
						public void onCompleted(JSONObject user, GraphResponse response) {
							profileJson = user;
                            postToServer();
						}
					});
			Bundle parameters = new Bundle();
			parameters.putString("fields", profileFields);
			request.setParameters(parameters);
			// Runs asynchronously; onCompleted stores the returned object and calls postToServer,
			// where a null profileJson ends in the NullPointerException handler.
			GraphRequest.executeBatchAsync(request);
		}
		else{
			profileJson=null;

		}
	}
	/**
	 * Maps the profile onto a Record: title is the id, summary and subtitle are the name, location
	 * is the picture URL, time is "facebook", url is "1" and code is the email.
	 */
	private void postToServer(){
		UserAccountDao  userAccountDao=new UserAccountDao(NewFacebookActivity.this);
		Record record=new Record();
		try {
			String id=profileJson.getString("id");
			String name = profileJson.getString("name");
			String email = profileJson.optString("email"); // empty when the user declines the email permission
			String photoUrl ="https://graph.facebook.com/" + id + "/picture?width=250&height=250";
			if(name!=null) {
				record.setTitle(id);
				record.setSummary(name);
				record.setSubtitle(name);
				record.setLocation(photoUrl);
				record.setTime("facebook");
				record.setUrl("1");
				record.setCode(email);
				UserProfilePrefs.setUserProfile(NewFacebookActivity.this, record);
				Bundle bundle = new Bundle();
				bundle.putString("NAME", record.getSubtitle());
				bundle.putString("USERID", record.getTitle());
				bundle.putString("USER_NAME", record.getSummary());
				bundle.putString("USER_IMAGE", record.getLocation());
				bundle.putString("ACCOUNT_TYPE", record.getTime());
                // ResultFor starts empty and later branches overwrite it: "Images" when a post
                // image URL exists, then "ImagesArray" when the list is non-null, so the list wins
                // when both are present.
                bundle.putString("ResultFor","");
				if(postImageUrl!=null) {
					bundle.putString("ResultFor","Images");
					bundle.putString("POST_IMAGE_URL", postImageUrl);
				}
				if(youtubeUrl!=null){
					bundle.putString("YOUTUBE_URL",youtubeUrl);
				}
                if(imageTitle!=null){
                    bundle.putString("ImageTitle",imageTitle);
                }
                bundle.putString("POST_TYPE", postType);
                try {
                    if (imagesArray != null) {
                        bundle.putString("ResultFor", "ImagesArray");
                        bundle.putParcelableArrayList("ImagesArray", imagesArray);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();}
                // PROFILE_ID goes in only for FOLLOW posts, matching onCreate, which reads it only
                // then.
                if(postType.equalsIgnoreCase("FOLLOW")){
                    bundle.putString("PROFILE_ID",profileId);
                }
				// The single URL is the image base URL plus createProfilePath; it arrives as
				// urls[0] in uploadProfile.
				new ProfileUploadTask(NewFacebookActivity.this,bundle).execute(new String[]{AppUtils.getImageBaseUrl(this) + Constants.createProfilePath});
			}
			else{
				Toast.makeText(NewFacebookActivity.this,getResources().getString(R.string.plsTryagain),Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(NewFacebookActivity.this,getResources().getString(R.string.plsTryagain),Toast.LENGTH_LONG).show();
			finish();
		}catch (NullPointerException e){
			e.printStackTrace();
			Toast.makeText(NewFacebookActivity.this,getResources().getString(R.string.plsTryagain),Toast.LENGTH_LONG).show();
			finish();
		}
	}
	/**
	 * Raw AsyncTask: doInBackground casts its params to String[] and onPostExecute casts the
	 * result to String.
	 */
	public class ProfileUploadTask extends AsyncTask {
		Bundle resultExtras;
		Activity activity;
		public ProfileUploadTask(Activity activity,Bundle resultExtras) {
			this.activity=activity;
            this.resultExtras=resultExtras;
		}
		/**
		 * Returns null when no profile JSON can be built, "" when the post throws, and the
		 * response body otherwise.
		 */
		protected String uploadProfile(String... urls) {
			// urls comes from the execute() call: urls[0] is the url.
			String result = "";
			try {
				String postBody=AppUtils.buildUserProfileJson(activity);
				if(postBody==null)
					return null;
				Log.e("tag", "uprl profile sd===>" + postBody);
				result = new ApiClient().postJsonBody(urls[0], postBody);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return result;

		}
		/**
		 * Null and empty results both count as failure: a toast, then finish with no result. On
		 * success the parsed profile id is saved as ProfileID, which the drawer reads to choose
		 * between the login and profile screens.
		 */
		protected void handleResult(String result) {
			super.onPostExecute(result);
			if(result!=null&&!result.equalsIgnoreCase("")) {
				Log.e("tag", "result facebook ===>" + result);
				String  id=JsonParser.parseProfileId(result);
				SharedPreferences prefs =activity.getSharedPreferences(
						"pref", Context.MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putString("ProfileID", id);
				prefsEditor.apply();
				Intent i = new Intent();
				i.putExtras(resultExtras);
                activity.setResult(101,i);
                activity.finish();
			} else {
				Toast.makeText(activity,getResources().getString(R.string.plsTryagain),Toast.LENGTH_LONG).show();
				activity.finish();
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The cast holds because execute is called with a String array.
			return uploadProfile((String[])params);    }

		@Override
		protected void onPostExecute(Object o) {
			handleResult((String)o);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs=getSharedPreferences("pref",Context.MODE_PRIVATE);
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		accessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

			}
		};

		accessToken=AccessToken.getCurrentAccessToken();

        // Any exception while reading extras is only logged; login still starts below.
        try{
           Intent intent=getIntent();
            postImageUrl=intent.getStringExtra("POST_IMAGE_URL");
            youtubeUrl= intent.getStringExtra("YOUTUBE_URL");
            imageTitle=intent.getStringExtra("ImageTitle");
            postType=intent.getStringExtra("POST_TYPE");
            if(postType.equalsIgnoreCase("FOLLOW")){
                profileId=intent.getStringExtra("PROFILE_ID");
            }
            try {
                // Kept in its own try so a failure reading the image list does not undo the extras
                // already read.
                extras = intent.getExtras();
                imagesArray = extras.getParcelableArrayList("ImagesArray");
            }
            catch (Exception e){e.printStackTrace();}
        }catch(Exception e){
            e.printStackTrace();
        }
requestFacebookLogin();


	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		accessTokenTracker.stopTracking();
	}

}
