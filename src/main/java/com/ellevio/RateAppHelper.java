/*
 * Runs a rate-the-app flow on the "rate_app" preferences file. checkAndShowRatePrompt counts
 * launches and shows a yes/no prompt; yes leads to showRateDialog, which can open playStoreUrl,
 * and no leads to showFeedbackDialog, which posts an email and a suggestion through
 * SubmitFeedbackTask. The caller must set the static playStoreUrl, developerEmail, appVersionCode
 * and appName first. Each entry method reassigns the static prefs, which later click handlers
 * reuse.
 */
package com.ellevio;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.AlmeRa.gen.R;
import com.ellevio.util.FeedbackSender;

public class RateAppHelper {


    /**
     * Path appended to the server_url string resource to form the feedback endpoint.
     */
    public static String feedbackUrl = "SubmitFeedback.php";
    public static String playStoreUrl;
    public static String developerEmail;
    public static int appVersionCode;
    public static String appName;
    /**
     * Kept static so SubmitFeedbackTask can close the form once a send succeeds.
     */
    public static Dialog feedbackDialog;
    public static String tellFriendMessage;
    static SharedPreferences prefs;


    /**
     * Call once per launch. It returns early after the user chose to rate, or while appVersionCode
     * equals the version stored when the user declined. Otherwise it increments launch_count and
     * records the first-launch time once. The editor is committed whether or not the prompt is
     * shown.
     */
    public static void checkAndShowRatePrompt(Activity activity) {
        prefs = activity.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        final SharedPreferences.Editor editor = prefs.edit();
        try {
            // getInt throws ClassCastException if the key holds a non-int value; that is only
            // logged and this check is skipped.
            int submitToNextVersion = prefs.getInt("submitToNextVersion", 0);
            if (appVersionCode == submitToNextVersion) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_first_launch", 0);
        // Zero means no first launch is recorded yet, so the waiting period starts now.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_first_launch", date_firstLaunch);
        }

        // Wait at least 7 launches and 5 days after the first launch before prompting


        if (launch_count >= 7) {
            // 5 * 24 * 60 * 60 * 1000 = 432,000,000 ms (five days), which fits in an int. Example:
            // a 7th launch three days after the first shows nothing, but an 8th launch six days
            // after the first shows the prompt.
            if (System.currentTimeMillis() >= date_firstLaunch +

                    (5 * 24 * 60 * 60 * 1000)) {
                showAppFeedbackPrompt(activity);

            }
        }

        // This runs right after show returns, so any reset made later by a button handler
        // overwrites this count.
        editor.commit();
    }


    public static void showRateDialog(final Activity context) {
        prefs = context.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_us);
        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideLeftAnimation;
        TextView sure = (TextView) dialog.findViewById(R.id.uSureBtn);
        TextView no = (TextView) dialog.findViewById(R.id.uNoBtn);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                final SharedPreferences.Editor editor = prefs.edit();
                // Declining clears the count and stores the current version, so prompting stays
                // off until appVersionCode changes, and then 7 new launches are needed.
                editor.putBoolean("dontshowagain", false);
                editor.putLong("launch_count", 0);
                editor.putInt("submitToNextVersion", appVersionCode);
                editor.commit();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                final SharedPreferences.Editor editor = prefs.edit();
                // Committed before opening the store, so checkAndShowRatePrompt returns early from
                // now on even if startActivity throws.
                editor.putBoolean("dontshowagain", true);
                editor.commit();
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl)));
            }
        });

        dialog.show();
    }


    public static void showFeedbackDialog(final Activity context) {
        prefs = context.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
        feedbackDialog = new Dialog(context);
        feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        feedbackDialog.setContentView(R.layout.write_suggestions);
        // Full-screen form that keeps the keyboard visible.
        feedbackDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        feedbackDialog.getWindow().getAttributes().windowAnimations = R.style.SlideRightDialogAnimation;

        ImageView uCloseIcon = (ImageView) feedbackDialog.findViewById(R.id.uCloseIcon);
        final EditText email = (EditText) feedbackDialog.findViewById(R.id.uEmailId);
        final EditText suggestion = (EditText) feedbackDialog.findViewById(R.id.uSuggestion);
        TextView uSubmitBtn = (TextView) feedbackDialog.findViewById(R.id.uSubmitBtn);
        email.setFocusable(true);
        feedbackDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        uCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateAppHelper.feedbackDialog.dismiss();
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("dontshowagain", false);
                editor.putLong("launch_count", 0);
                editor.putInt("submitToNextVersion", appVersionCode);
                editor.commit();
            }
        });
        uSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The email must be non-empty and match the platform email pattern before the
                // suggestion is checked.
                if (!email.getText().toString().equalsIgnoreCase("") &&
                        Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches()) {

                    if (suggestion.getText().toString().trim().length() == 0) {
                        suggestion.setError(context.getResources().getString(R.string.writeSuggestion));
                    } else {

                        // Each value is URL-encoded into a GET query; for example, appName "Demo"
                        // with version code 12 gives app_name=Demo-12.
                        String query = "?email_to=" + Uri.encode(developerEmail) + "&email_from=" + Uri.encode(email.getText().toString())
                                + "&title=" + Uri.encode(context.getResources().getString(R.string.app_working_for_you)) + "&selected_option=" + Uri.encode(context.getResources().getString(R.string.need_Improvements))
                                + "&feedback=" + Uri.encode(suggestion.getText().toString()) + "&app_name=" + Uri.encode(appName + "-" + appVersionCode);

                        // Passed as a String[] so doInBackground receives a String[]
                        new SubmitFeedbackTask(query, context).execute(new String[]{context.getString(R.string.server_url) + feedbackUrl});
                        // Stored as soon as the task starts, before its result is known, so a
                        // failed send still pauses prompting for this version.
                        final SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("dontshowagain", false);
                        editor.putLong("launch_count", 0);
                        editor.putInt("submitToNextVersion", appVersionCode);
                        editor.commit();
                    }

                } else {
                    email.setError(context.getResources().getString(R.string.invalid_email_address));
                }
            }
        });

        feedbackDialog.show();
    }


    public static void showAppFeedbackPrompt(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.app_feedback);
        TextView yesBtn = (TextView) dialog.findViewById(R.id.uYesBtn);
        TextView noBtn = (TextView) dialog.findViewById(R.id.uNoBtn);

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showRateDialog(activity);
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showFeedbackDialog(activity);
                // Uses the static prefs set by an earlier entry method, so closing the form
                // without sending also pauses prompting for this version.
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("dontshowagain", false);
                editor.putLong("launch_count", 0);
                editor.putInt("submitToNextVersion", appVersionCode);
                editor.commit();
            }
        });


        dialog.show();

    }


    /**
     * Raw AsyncTask: execute passes the endpoint URL and the constructor passes the query.
     */
    public static class SubmitFeedbackTask extends AsyncTask {
        ProgressDialog progressDialog;
        String query = "";
        Activity activity;

        public SubmitFeedbackTask(String query, Activity activity) {
            this.query = query;
            this.activity = activity;
        }


        /**
         * Runs in the background; any exception is logged and leaves the empty string, which
         * handleResult treats as a failure.
         */
        protected String sendFeedback(String... params) {
            String data = "";
            try {
                FeedbackSender http = new FeedbackSender();
                data = http.get(params[0], query);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }


        /**
         * Runs on the main thread. It closes the progress dialog, then either shows a retry toast
         * or dismisses the feedback form.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (result == null || result.equalsIgnoreCase("")) { // not sent: the suggestion stays to send again
                    Toast.makeText(activity, activity.getResources().getString(R.string.plsTryagain), Toast.LENGTH_LONG).show();
                    return;
                }
                RateAppHelper.feedbackDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendFeedback((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stays up until handleResult closes it; touching outside cannot cancel it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

}
