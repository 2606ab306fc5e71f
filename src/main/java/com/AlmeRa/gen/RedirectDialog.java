/*
 * Shows a non-cancellable alert built from the NODE_ keys that processVersionXml puts in its
 * bundle. The positive button carries the server's button name and opens the redirect URL with
 * ACTION_VIEW. The "later" and "no thanks" buttons both just show the no-action message as a long
 * toast. context must be able to host a dialog, such as an activity.
 */
package com.AlmeRa.gen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

public class RedirectDialog {

    public static void show(final Context context,Bundle bundle){

        String message      = bundle.getString("NODE_MSG");
        String buttonName   = bundle.getString("NODE_RedirectBtnName");
        final String redirectUrl   = bundle.getString("NODE_RedirectUrl");
        final String noActionMessage = bundle.getString("NODE_NoActionMsg");


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so the
        // user has to pick one of the three buttons.
        builder.setMessage(message)
                .setTitle("Sample Studio")
                .setIcon(context.getApplicationInfo().icon)
                .setCancelable(false)
                .setPositiveButton(buttonName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If no app handles the URL, startActivity throws; the catch logs it and
                        // the dialog still closes.
                        try {
                            Intent gotoUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
                            context.startActivity(gotoUrl);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                })
                .setNeutralButton(context.getResources().getString(R.string.later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(context,noActionMessage,Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.noThanks), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Toast.makeText(context,noActionMessage,Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    }
}
