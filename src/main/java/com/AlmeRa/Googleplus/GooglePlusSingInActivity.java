/*
 * Runs a sign-in flow for another screen and turns the signed-in account into a stored profile.
 * onCreate copies post details from the launching intent into fields, builds a GoogleApiClient
 * from sign-in options and starts the sign-in activity at once. onActivityResult passes a
 * successful result to handleSignInResult, which saves a Record through UserProfilePrefs, packs it
 * with the post fields into a Bundle and starts ProfileTask. ProfileTask posts profile JSON off
 * the main thread, stores the parsed profile id and hands the Bundle back to the caller with
 * result code 101; an empty response shows a retry message and finishes instead.
 */
package com.AlmeRa.Googleplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.AlmeRa.database.UserAccountDao;
import com.AlmeRa.gen.R;
import com.AlmeRa.model.Record;
import com.AlmeRa.utils.ApiClient;
import com.AlmeRa.utils.AppUtils;
import com.AlmeRa.utils.Constants;
import com.AlmeRa.utils.JsonParser;
import com.AlmeRa.utils.prefs.UserProfilePrefs;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

public class GooglePlusSingInActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {
    /**
     * Used by startActivityForResult; onActivityResult also accepts RC_SIGN_IN + 1, the request
     * code given to the error dialog in onCreateDialog.
     */
    private static final int RC_SIGN_IN = 1;
    /**
     * Dialog id for onCreateDialog; it shares the value 1 with RC_SIGN_IN, but dialog ids and
     * request codes are separate, so the two do not clash.
     */
    private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;
    /**
     * Cleared in onActivityResult; a(ConnectionResult) acts only while it is false.
     */
    private boolean signInInProgress;
    private GoogleApiClient googleApiClient;
    String imageUrl=null;
    String youtubeUrl=null;
    String imageTitle=null;
    String postType;
    /**
     * Static, so one list is shared by every instance; onCreate sets it and handleSignInResult
     * reads it.
     */
    public static ArrayList<Parcelable> imageList;
    Bundle extras;
    /**
     * Filled only when POST_TYPE is FOLLOW; otherwise stays empty.
     */
    String profileId="";

    /**
     * Acts only when result.c() is true. A null userName aborts with a retry toast and leaves the
     * activity open, while a null email is stored as the empty string.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.c()) {
            GoogleSignInAccount acct = result.a();
            new UserAccountDao(this);
            Record userRowInfo =new Record();
            String id = acct.a();
            Uri profileImage =acct.g();
            String userName=acct.d();
            String email=acct.c();
           if(email==null) {
               email="";

           }
            if(userName==null) {
                Toast.makeText(this,getResources().getString(R.string.plsTryagain),Toast.LENGTH_LONG).show();
                return;
            }
            // Record fields carry sign-in data: title holds the id, summary and subtitle the name,
            // location the image URI as text (a null Uri becomes "null"), code the email, time the
            // account type and url the value "1".
            userRowInfo.setTitle(id);
            userRowInfo.setSummary(userName);
            userRowInfo.setSubtitle(userName);
            userRowInfo.setLocation(profileImage+"");

            userRowInfo.setCode(email);

            userRowInfo.setTime("google_plus");
            userRowInfo.setUrl("1");
            UserProfilePrefs.setUserProfile(this,userRowInfo);

            Bundle bundle = new Bundle();
            bundle.putString("NAME", userRowInfo.getSubtitle());
            bundle.putString("USERID", userRowInfo.getTitle());
            bundle.putString("USER_NAME",userRowInfo.getSummary());
            bundle.putString("USER_IMAGE", userRowInfo.getLocation());
            bundle.putString("ACCOUNT_TYPE", userRowInfo.getTime());
            // ResultFor starts empty, becomes "Images" when an image URL was passed and
            // "ImagesArray" when the list is present, the later check winning; with both present
            // it ends as "ImagesArray".
            bundle.putString("ResultFor", "");

            if (imageUrl != null) {
                bundle.putString("ResultFor", "Images");
                bundle.putString("POST_IMAGE_URL", imageUrl);
            }
            if (youtubeUrl!= null)
                bundle.putString("YOUTUBE_URL", youtubeUrl);
            if (imageTitle!= null)
                bundle.putString("ImageTitle", imageTitle);
            bundle.putString("POST_TYPE", postType);

            try {
            if(imageList!=null){
                bundle.putString("ResultFor", "ImagesArray");
                bundle.putParcelableArrayList("ImagesArray", imageList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // PROFILE_ID is added only for FOLLOW posts, matching how onCreate read it.
            if(postType.equalsIgnoreCase("FOLLOW"))
                bundle.putString("PROFILE_ID", profileId);
            ProfileTask profileTask=new ProfileTask(this,bundle);
            // The task posts to urls[0], here the image base URL joined with the create-profile
            // path.
            profileTask.execute(new String[]{AppUtils.getImageBaseUrl(this) + Constants.createProfilePath});

        }
    }

    @Override
    public void a(int i) {

    }

    @Override
    public void a(Bundle bundle) {

    }

    @Override
    public void a(ConnectionResult result) {
        if (!signInInProgress) {
            result.a();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the sign-in request and the error-dialog request end up here; only RESULT_OK goes
        // on to the profile upload.
        if ((requestCode == RC_SIGN_IN || requestCode == RC_SIGN_IN + 1)) {
            signInInProgress = false;
            if (resultCode == RESULT_OK) {
                handleSignInResult(Auth.h.a(data));
            }
        }

        // Checked for every request code, so any cancelled result closes the activity, and the
        // caller receives RESULT_CANCELED.
        if(resultCode==RESULT_CANCELED)
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If POST_TYPE is missing, the exception skips the rest of this block, including the image
        // list, and is only logged, so sign-in still starts.
        try {
        Intent intent = getIntent();
        imageUrl = intent.getStringExtra("POST_IMAGE_URL");
        youtubeUrl = intent.getStringExtra("YOUTUBE_URL");
        imageTitle = intent.getStringExtra("ImageTitle");
        postType = intent.getStringExtra("POST_TYPE");
        if (postType.equalsIgnoreCase("FOLLOW"))
            profileId = intent.getStringExtra("PROFILE_ID");

            try {
                extras=intent.getExtras();
        imageList = extras.getParcelableArrayList("ImagesArray");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.d)
                .b()
                .d();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        googleApiClient = new GoogleApiClient.Builder(this)
                .a(this, this)
                .a(Auth.e, gso)
                .b();

        // Sign-in starts from onCreate, so it opens each time the activity is created.
        Intent signInIntent = Auth.h.a(googleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);

        if (!googleApiClient.j() && GoogleApiAvailability.a().a(this) != ConnectionResult.SUCCESS) {
        }


    }



    /**
     * For DIALOG_GET_GOOGLE_PLAY_SERVICES, returns null when the check reports SUCCESS. Otherwise
     * it returns the library dialog when GooglePlayServicesUtil.a(errorCode) is true, whose result
     * returns with request code RC_SIGN_IN + 1, or a cancelable generic alert.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_GET_GOOGLE_PLAY_SERVICES:
                int errorCode = GooglePlayServicesUtil.a(this);
                if (errorCode == ConnectionResult.SUCCESS) {
                    return null;
                }

                if (GooglePlayServicesUtil.a(errorCode)) {
                    return GooglePlayServicesUtil.a(errorCode, this, RC_SIGN_IN + 1);
                }

                return new AlertDialog.Builder(this).setMessage(R.string.plus_generic_error)
                        .setCancelable(true).create();
        }
        return super.onCreateDialog(id);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home closes the screen without setting a result.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        googleApiClient.e();
    }

    @Override
    public void onStop() {
        if (googleApiClient.i()) {
            googleApiClient.g();
        }
        super.onStop();
    }


    /**
     * Raw AsyncTask: doInBackground casts params to String[] and onPostExecute casts to String, so
     * execute must receive a String array.
     */
    public class ProfileTask extends AsyncTask
    {
        Bundle extras;
        Activity activity;
        public ProfileTask(Activity activity,Bundle extras){
            this.activity=activity;
            this.extras=extras;
        }

        /**
         * Returns null when no profile JSON can be built, the empty string when the request throws
         * (the exception is only logged), and otherwise whatever postJsonBody returns.
         */
        protected String fetchProfileId(String... urls){

            String response="";
            try {
                String json = AppUtils.buildUserProfileJson(activity);
                if (json == null) {
                    return null;
                }
                ApiClient apiClient = new ApiClient();
                response = apiClient.postJsonBody(urls[0], json);
                AppUtils.logDebug("data==", json);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return response;
        }

        /**
         * Null and empty both count as failure. On success, stores the parsed id under "ProfileID"
         * in the "pref" file and calls Auth.h.b when googleApiClient.i() is true. It then returns
         * the sign-in Bundle and finishes.
         */
        protected void handleResult(String result){
            super.onPostExecute(result);
            if (result!=null && !result.equalsIgnoreCase("")) {
                AppUtils.logDebug("result", result);
                String profileId = JsonParser.parseProfileId(result);
                SharedPreferences sharedPref = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("ProfileID", profileId);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply();
                if(googleApiClient!=null) {
                    if (googleApiClient.i()) {
                        Auth.h.b(googleApiClient);
                    }
                }
                Intent intent = new Intent();
                intent.putExtras(extras);
                // The caller gets code 101 rather than RESULT_OK, with the Bundle from
                // handleSignInResult as extras.
                activity.setResult(101,intent);
                activity.finish();
            } else {
                Toast.makeText(activity,getResources().getString(R.string.plsTryagain),Toast.LENGTH_LONG).show();
                activity.finish();
            }
        }

        @Override
        protected Object doInBackground(Object[] params){

            // The cast holds because execute was passed a String[], and varargs hands that same
            // array through.
            return fetchProfileId((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread, where handleResult can show a toast and finish the
            // activity.
            handleResult((String) result);

        }
    }

}
