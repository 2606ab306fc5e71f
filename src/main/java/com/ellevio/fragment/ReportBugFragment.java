/*
 * Shows a button that opens an email chooser addressed to the feedback address with the configured
 * subject, both read from the fragment arguments in onCreateView.
 */
package com.ellevio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.AlmeRa.gen.R;
import com.ellevio.util.BundleKeys;
import com.AlmeRa.utils.AppUtils;

public class ReportBugFragment extends Fragment {

    public String email, subject;

    /**
     * Relies on email and subject having been set by onCreateView; a missing key leaves them null.
     */
    public void sendEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The message/rfc822 type asks the chooser for apps that accept email content.
        emailIntent.setType("message/rfc822");

        // The chooser opens only when a network is available; otherwise a toast is shown and
        // nothing is sent. The slide animation is applied right after startActivity, which is when
        // overridePendingTransition takes effect.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.noInternetConnection), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.reportbug, container, false);
        Button reportBtn = (Button) rootView.findViewById(R.id.uReportBtn);
        Bundle bundle = getArguments();

        email = bundle.getString(BundleKeys.feedbackEmail);
        subject = bundle.getString(BundleKeys.emailSubject);

        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });
        return rootView;
    }

}
