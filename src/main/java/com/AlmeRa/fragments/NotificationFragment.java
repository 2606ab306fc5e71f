/*
 * Lists stored notifications newest first, under an optional header that offers an app update.
 * onCreateView opens NotificationDao, loads all notifications, adds the update header when
 * UpdatePrefs holds update info, then calls showNotifications. showNotifications sorts the list,
 * attaches a footer and adapter, and rewrites every notification with status "0" as "1" in the
 * database. The header's buttons either open the update URL or dismiss the header. Dismissing
 * clears the stored update info, empties the header and cancels the system notification with id 0.
 */
package com.AlmeRa.fragments;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.AlmeRa.adapter.NotificationAdapter;
import com.AlmeRa.database.NotificationDao;
import com.AlmeRa.gen.R;
import com.AlmeRa.model.Session;
import com.AlmeRa.model.Venue;
import com.AlmeRa.navigation.NavigationCallback;
import com.AlmeRa.utils.prefs.UpdatePrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NotificationFragment extends Fragment
{
    View rootView;
    ListView listView;
    NotificationDao notificationDb;
    /**
     * Update info read from UpdatePrefs; null means no header is added.
     */
    Venue updateInfo;
    NavigationCallback hostNavigator;
    ProgressDialog progressDialog;
    /**
     * Loaded once in onCreateView. reloadNotifications shows this same list again without
     * re-reading the database.
     */
    ArrayList<Session>notifications;
    NotificationAdapter notificationAdapter;

    /**
     * Clears the stored update info, empties the header views and cancels the system notification
     * with id 0. It relies on headerView, which only addUpdateHeader sets.
     */
    public void dismissUpdateBanner()
    {
        UpdatePrefs.clearUpdateApp(getActivity());
        headerView.removeAllViews();

        NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(0);
    }

    /**
     * Header inflated by addUpdateHeader; it stays null when there is no update info.
     */
    ViewGroup headerView;

    /**
     * onCreateView runs this before showNotifications sets the adapter. The header is added as a
     * non-selectable row at the top of the list.
     */
    public void addUpdateHeader(final Venue venue)
    {
        headerView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.notification_update_app_header, listView, false);

        TextView description = (TextView) headerView.findViewById(R.id.text_view_description);
        TextView whatsNew = (TextView) headerView.findViewById(R.id.text_view_whats_new);
        TextView updateNow = (TextView) headerView.findViewById(R.id.text_view_update_now);
        TextView maybeLater = (TextView) headerView.findViewById(R.id.text_view_maybe_later);

        description.setText(getActivity().getResources().getString(R.string.new_version_available));

        // Venue fields are used as they stand: getRedirectButtonName labels the update button, getNoActionMessage
        // labels the dismiss button, getMessage fills the dialog, and getRedirectUrl is the URL that
        // gets opened.
        updateNow.setText(venue.getRedirectButtonName());

        maybeLater.setText(venue.getNoActionMessage());

        // The what's-new link opens a titleless dialog showing the message. The dialog's update
        // button opens the URL, and its cancel button only closes the dialog.
        whatsNew.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.whats_new_dialog);

                TextView textViewWhatsNew = (TextView) dialog.findViewById(R.id.text_view_whatsNew);

                textViewWhatsNew.setText(venue.getMessage());

                TextView cancel = (TextView) dialog.findViewById(R.id.textView_cancel);
                TextView update = (TextView) dialog.findViewById(R.id.textview_update);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        dialog.dismiss();
                    }
                });

                update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openUrl(venue.getRedirectUrl());
                    }
                });

                dialog.show();
            }
        });

        updateNow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openUrl(venue.getRedirectUrl());
            }
        });

        maybeLater.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismissUpdateBanner();
            }
        });

        listView.addHeaderView(headerView, null, false);
    }

    /**
     * The banner is dismissed only after startActivity returns. If no activity handles the intent,
     * the banner stays.
     */
    public void openUrl(String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try
        {
            startActivity(intent);
            dismissUpdateBanner();
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Footer inflated again on each showNotifications call.
     */
    ViewGroup footerView;

    public void showNotifications(ArrayList<Session> notifications)
    {
        try
        {
            if (listView != null)
            {
                // Sorts the given list in place by getApprovedOn in descending order, so the
                // newest comes first.
                Collections.sort(notifications, new Comparator<Session>()
                {
                    @Override
                    public int compare(Session lhs, Session rhs)
                    {
                        return rhs.getApprovedOn().compareTo(lhs.getApprovedOn());
                    }
                });

                // The previous footer is emptied but stays attached, and a fresh footer is added
                // after it.
                if(footerView != null)
                {
                    footerView.removeAllViews();
                }

                footerView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.notification_list_footer, listView, false);

                listView.addFooterView(footerView, null, false);

                notificationAdapter = new NotificationAdapter(getActivity(), notifications);
                listView.setAdapter(notificationAdapter);

                // Fetches the rows still at status "0" and stores each back with status "1", so a
                // later query for "0" no longer returns them.
                ArrayList<Session>unreadNotifications = notificationDb.getNotificationsByStatus("0");

                for(Session notification:unreadNotifications)
                {
                    notification.setStatus("1");
                    notificationDb.updateStatus(notification);
                }
            }
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    public void reloadNotifications()
    {
        showNotifications(notifications);
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Enables option-item callbacks, so the home item reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.notify_info_list, container, false);
        hostNavigator = (NavigationCallback) getActivity();
        // The host must implement NavigationCallback. The title is set before any data loads.
        hostNavigator.showTitle(getResources().getString(R.string.notification));

        notificationDb = new NotificationDao(getActivity());

        notifications = notificationDb.getAllNotifications();

        listView = (ListView) rootView.findViewById(R.id.uAppListInfo);

        updateInfo = UpdatePrefs.getUpdateApp(getActivity());

        if (updateInfo != null)
        {
            addUpdateHeader(updateInfo);
        }

        showNotifications(notifications);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == android.R.id.home)
        {
            // Home asks the host to navigate to destination 13. Every item reports as handled,
            // whatever its id.
            hostNavigator.navigateTo(13, null);
        }
        return true;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Dismisses and forgets any progress dialog on pause.
        if((progressDialog != null) && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }
}
