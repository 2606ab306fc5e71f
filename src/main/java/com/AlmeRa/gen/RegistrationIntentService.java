/*
 * Obtains a GCM registration token, posts it with the user's name, email and app name to the
 * server's register.php, and subscribes it to the "global" topic. A "sentTokenToServer" flag in
 * default shared preferences gates the work: onHandleIntent skips it when the flag is true. A
 * successful post sets the flag, and failures clear it so the next start retries.
 * MyInstanceIDListenerService clears the flag and starts this service on token refresh, and every
 * run ends with a local "registrationComplete" broadcast.
 */
package com.AlmeRa.gen;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.AlmeRa.utils.AppUtils;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RegistrationIntentService extends IntentService  {

    /**
     * Each entry is subscribed as "/topics/" plus its name, so "global" becomes "/topics/global".
     */
    private static final String[] TOPICS = {"global"};
    Map<String,String> postParams;

    /**
     * Used only for the registration post; when email is null or empty, both are sent as empty
     * strings.
     */
    public String email;
    public String userName;


    public RegistrationIntentService() {
        super("RegIntentService");
    }

    /**
     * Requests a token for the SENDER_ID resource with the "GCM" scope; an IOException is logged
     * and rethrown, so the caller sees the failure instead of an empty token.
     */
    public static String getGcmToken(Context context) throws IOException {
        InstanceID instanceID = InstanceID.getInstance(context);
        String token = "";
        try {
            token = instanceID.getToken(context.getResources().getString(R.string.SENDER_ID),
                    "GCM", null);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        return token;
    }

    /**
     * Sends the registration token to the app's server.
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);

        try {

            if(email !=null && email.length() >=1){
                userName = email.substring(0,email.indexOf("@"));
            }else{
                userName = "";
                email = "";
            }

             postParams = new HashMap<String, String>();

            postParams.put("regId", token);
            postParams.put("name",userName);
            postParams.put("email", email);
            postParams.put("appName",getResources().getString(R.string.app_name));
            try {
                // Success sets the flag; a non-200 reply or network error arrives as IOException
                // and clears it, while a malformed server_url throws IllegalArgumentException,
                // which escapes to onHandleIntent's catch.
                postForm(getString(R.string.server_url) + "register.php", postParams);
                sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
            } catch (IOException e) {
                e.printStackTrace();
                sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
            }


        }catch (NullPointerException e){
            e.printStackTrace();
        }

    }


    /**
     * Sends map as an application/x-www-form-urlencoded POST and throws IOException unless the
     * response code is 200.
     */
    private static void postForm(String postURL, Map<String, String> map)
            throws IOException{
        URL url;
        try {
            url = new URL(postURL);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("invalid url: " + postURL);
        }

        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();


        // constructs the POST body using the parameters
        while (iterator.hasNext()) {
            // Keys go in unencoded and values URL-encoded as UTF-8, joined by '&' with no trailing
            // separator; e.g. regId "a b" becomes "regId=a+b". Order follows the map's iteration,
            // which a HashMap does not fix.
            Map.Entry<String, String> param = iterator.next();
            bodyBuilder.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        String body = bodyBuilder.toString();
        Log.v("RegIntentService", "Posting to " + url);
        byte[] bytes = body.getBytes();


        HttpURLConnection conn = null;
        try {
            AppUtils.logDebug("URL","> " + url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Fixed-length streaming needs the exact byte count before writing, which is why the
            // body is turned into bytes first.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // post the request
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // getResponseCode waits for the server's reply, so the post has completed before the
            // status is checked.
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Post failed with error code " + status);
            }

        } finally {
            // clean up
            if (conn != null) {
                // Runs in finally, so the connection is released on both success and failure.
                conn.disconnect();
            }

        }

    }

    private void subscribeToTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        // IntentService runs onHandleIntent on a worker thread, so the blocking token request and
        // HTTP post can run here.
        try {
            boolean hasTokenBeenSentToServer = sharedPreferences.getBoolean("sentTokenToServer",false);

            // When the flag is true, no token is fetched and only the completion broadcast is
            // sent.
            if(!hasTokenBeenSentToServer) {
                String token = getGcmToken(this);
                AppUtils.logDebug("RegIntentService", "GCM Registration Token received");

                // sendRegistrationToServer handles its own IOException, but a topic subscription
                // failure afterwards reaches the catch below. That catch clears the flag even
                // though the post succeeded, so the whole registration repeats next time.
                sendRegistrationToServer(token);

                // Subscribe to topic channels
                subscribeToTopics(token);
            }
        } catch (Exception e) {
            Log.d("RegIntentService", "Failed to complete token refresh", e);
            // If an exception happens while fetching the new token or updating our registration data
            // on a third-party server, this ensures that we'll attempt the update at a later time.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // Notify that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        // The broadcast carries no result; the stored flag is the only record of whether
        // registration succeeded.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

}
