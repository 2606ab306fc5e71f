package com.AlmeRa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.AlmeRa.Googleplus.GooglePlusSingInActivity;
import com.AlmeRa.facebook.NewFacebookActivity;
import com.AlmeRa.gen.R;
import com.AlmeRa.navigation.NavigationCallback;

/* Sign in with Facebook, Google or Twitter; the arguments say what the user was doing
   (POST_TYPE and its data) so MainActivity.continueAfterSignIn can carry on after the sign in */

public class ShareLoginFragment extends Fragment implements View.OnClickListener {

    View rootView;
    NavigationCallback navigator;
    Bundle arguments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_share_login, container, false);
        navigator = (NavigationCallback) getActivity();
        arguments = getArguments();

        rootView.findViewById(R.id.uFacebookLoginBtn).setOnClickListener(this);
        rootView.findViewById(R.id.uGoogleLoginBtn).setOnClickListener(this);
        rootView.findViewById(R.id.uTwitterLoginBtn).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.uFacebookLoginBtn) {
            startLogin(NewFacebookActivity.class);
        } else if (id == R.id.uGoogleLoginBtn) {
            startLogin(GooglePlusSingInActivity.class);
        } else if (id == R.id.uTwitterLoginBtn) {
            navigator.signInWithTwitter(arguments);
        }
    }

    // the sign in activity answers with result 101 and these extras, handled by MainActivity
    public void startLogin(Class<?> loginActivity) {
        Intent intent = new Intent(getActivity(), loginActivity);
        intent.putExtras(arguments);
        getActivity().startActivityForResult(intent, 101);
    }
}
