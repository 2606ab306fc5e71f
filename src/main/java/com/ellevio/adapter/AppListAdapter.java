/*
 * Renders each AppItem as a list row with an icon loaded by Glide, a title and a description, and
 * makes the whole row open that app. The adapter keeps its own reference to the same list it hands
 * to ArrayAdapter, and getView reads items from that list by position. Rows are recycled through a
 * ViewHolder stored as the view's tag, so the view lookups run once per inflated row.
 */
package com.ellevio.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.AlmeRa.gen.R;
import com.ellevio.model.AppItem;

import java.util.ArrayList;

public class AppListAdapter extends ArrayAdapter<AppItem> {

    Activity activity;
    ArrayList<AppItem> apps;

    public AppListAdapter(Activity activity, ArrayList<AppItem> apps) {
        super(activity, R.layout.more_app_info_view, apps);
        this.activity = activity;
        this.apps = apps;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        View v = convertView;

        // A new row is inflated only when no recycled view is passed in; a recycled view already
        // carries its holder in the tag, which is read back below.
        if (v == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            v = inflater.inflate(R.layout.more_app_info_view, parent, false);

            holder = new ViewHolder();
            holder.parentLayout = (LinearLayout) v.findViewById(R.id.uParentLayout);
            holder.icon = (ImageView) v.findViewById(R.id.uAppIcon);
            holder.title = (TextView) v.findViewById(R.id.uAppTitle);
            holder.description = (TextView) v.findViewById(R.id.uAppDesc);
            v.setTag(holder);
        }

        // A null entry returns the view untouched, so a recycled row would keep the previous
        // item's content and click handler.
        final AppItem item = apps.get(position);
        if (item != null) {
            holder = (ViewHolder) v.getTag();
            Glide.with(activity).load(item.getIconUrl()).into(holder.icon);
            holder.title.setText(item.getTitle());
            holder.description.setText(item.getDescription());

            // The listener is replaced on every bind, so a click always acts on the item captured
            // here and not on the row's earlier item.
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Fall back to the store page when the app's own URI can't be opened
                    Intent intent = null;
                    try{
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUri()));
                        activity.startActivity(intent);
                    }catch (Exception e){
                        intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(item.getAppStoreUrl()));
                        activity.startActivity(intent);
                    }
                }
            });
        }
        return v;
    }

    static class ViewHolder {
        LinearLayout parentLayout;
        TextView title;
        TextView description;
        ImageView icon;
    }
}
