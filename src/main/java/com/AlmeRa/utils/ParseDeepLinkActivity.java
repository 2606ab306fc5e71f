/*
 * Routes a deep-link id read through PlusShare from the launching intent, then finishes itself in
 * every case.
 */
package com.AlmeRa.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.AlmeRa.main.MainActivity;
import com.google.android.gms.plus.PlusShare;

public class ParseDeepLinkActivity extends Activity {

    private Intent buildIntentForPath(String path) {
        Intent intent = new Intent();

        // The "/pages/create" path opens the app's store listing and returns an intent with no
        // component, so onCreate starts nothing more. Any other path, null included, leads to
        // MainActivity.
        if ("/pages/create".equals(path)) {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("https://play.google.com/store/apps/details?id=com.AlmeRa.gen"));
            startActivity(goToMarket);
        } else {
            intent.setClass(getApplicationContext(), MainActivity.class);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = buildIntentForPath(PlusShare.getDeepLinkId(getIntent()));
        if (intent.getComponent() != null) {
            startActivity(intent);
        }
        finish();
    }

}
