/*
 * Shows the app's privacy terms text from string resources. The toolbar's home button leaves the
 * screen through navigateTo(17).
 */
package com.AlmeRa.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.AlmeRa.gen.R;
import com.AlmeRa.navigation.NavigationCallback;

/* The app's privacy terms, opened from the settings */

public class AppTermsFragment extends Fragment {

    View rootView;
    NavigationCallback navigator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onOptionsItemSelected receives the toolbar's home button.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_app_terms, container, false);
        // Cast so the home button can navigate; this assumes the host activity implements
        // NavigationCallback.
        navigator = (NavigationCallback) getActivity();
        TextView termsText = (TextView) rootView.findViewById(R.id.uTermsText);
        termsText.setText(getActivity().getResources().getString(R.string.app_terms));
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes only the home button; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            navigator.navigateTo(17, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
