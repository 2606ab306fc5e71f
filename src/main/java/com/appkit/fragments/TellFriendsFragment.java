/*
 * Builds the share text once in onCreate, joining the message and the app link from the arguments
 * with a space, and opens a share chooser at once. onCreateView shows that text in a TextView, and
 * a tap on it opens the chooser again.
 */
package com.appkit.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellevio.util.BundleKeys;

/**
 * Sends the share message and the app link (BundleKeys.shareMsg, shareAppUrl) out with ACTION_SEND
 * when opened, and again when the shown message is tapped.
 */
public class TellFriendsFragment extends Fragment {

    String shareText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments must not be null here. A missing key turns into the word null in the text,
        // because of string concatenation.
        shareText = bundle.getString(BundleKeys.shareMsg) + " " + bundle.getString(BundleKeys.shareAppUrl);
        // Runs on every creation, including re-creation from saved state, so the chooser opens
        // each time.
        tellFriends();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView messageView = new TextView(getActivity());
        messageView.setText(shareText);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tellFriends();
            }
        });
        return messageView;
    }

    public void tellFriends() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(sharingIntent, "Tell friends"));
    }
}
