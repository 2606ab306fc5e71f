/*
 * Shows a list of other apps fetched as JSON from a URL passed in the fragment arguments.
 * onCreateView starts LoadAppsTask only when a network is available, so with no connection the
 * list stays empty and no message appears. The task shows a progress dialog, downloads the text
 * off the main thread through FeedbackSender, then on the main thread parses it with AppListParser
 * and binds an AppListAdapter. The fragment and the task share progressDialog, which onPause may
 * dismiss and clear before the task finishes.
 */
package com.ellevio.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.AlmeRa.gen.R;
import com.ellevio.adapter.AppListAdapter;
import com.ellevio.model.AppItem;
import com.ellevio.util.AppListParser;
import com.ellevio.util.BundleKeys;
import com.ellevio.util.FeedbackSender;
import com.AlmeRa.utils.AppUtils;

import java.util.ArrayList;

public class MoreAppsFragment extends Fragment {

    View rootView;
    ProgressDialog progressDialog;
    ListView appList;
    String apiUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.more_app_info_list, container, false);

        appList = (ListView) rootView.findViewById(R.id.uAppListInfo);
        // The arguments must be set before the fragment is shown, since getString is called on
        // them without a null check.
        final Bundle bundle = getArguments();

        apiUrl = bundle.getString(BundleKeys.moreAppApiUrl);
        if (AppUtils.isNetworkAvailable(getActivity())) {
            new LoadAppsTask(bundle).execute(apiUrl);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Clearing the field lets showApps see that the dialog is already gone and skip
            // dismissing it.
            progressDialog = null;
        }
    }

    private class LoadAppsTask extends AsyncTask<String, Void, String> {
        ArrayList<AppItem> apps;
        AppListAdapter adapter;
        Bundle bundle;

        public LoadAppsTask(Bundle bundle) {
            this.bundle = bundle;
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchApps(params);
        }

        @Override
        protected void onPostExecute(String s) {
            showApps(s);
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

        protected String fetchApps(String... params) {
            // Starts empty so an exception thrown here yields an empty string; FeedbackSender
            // itself returns null on an IOException, and showApps treats both as a failed load.
            String jsonString = "";
            try {
                FeedbackSender feedbackSender = new FeedbackSender();
                jsonString = feedbackSender.get(params[0], "");
            } catch (final Exception e) {
                Log.d("Background Task", e.toString());
            }
            return jsonString;

        }

        protected void showApps(String jsonString) {
            super.onPostExecute(jsonString);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (!isAdded()) { // the screen was left before the list came
                return;
            }

            if (jsonString == null || jsonString.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.tryAgain), Toast.LENGTH_LONG)
                        .show();

            } else {
                // A null result from the parser, for bad JSON or any malformed entry, leaves the
                // list's current adapter in place.
                apps = AppListParser.parseApps(jsonString, getActivity(), bundle);
                try {
                    if (apps != null) {
                        adapter = new AppListAdapter(getActivity(), apps);
                        appList.setAdapter(adapter);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
