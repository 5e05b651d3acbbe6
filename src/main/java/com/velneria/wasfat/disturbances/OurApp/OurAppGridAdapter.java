/*
 * Adapts the suggested-apps list to grid cells, each showing a name and a square network
 * thumbnail. The list reference comes from the activity, so the activity's in-place refills show
 * up after notifyDataSetChanged. Each thumbnail URL joins the saved "domain" preference, a fixed
 * path and the item's image name, and is fetched through the application's Volley ImageLoader.
 * Tapping a thumbnail opens that app's store page, falling back from the market: scheme to the web
 * page.
 */
package com.velneria.wasfat.disturbances.OurApp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.velneria.wasfat.disturbances.R;
import com.velneria.wasfat.disturbances.app.MyApp;

import java.util.ArrayList;
import java.util.List;

public class OurAppGridAdapter extends BaseAdapter {
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this with the caller's list, so the adapter reads the very list the
     * activity refills.
     */
    private List<ourAppData> appList = new ArrayList<ourAppData>();
    /**
     * Side length in pixels of each square thumbnail, equal to the grid's column width.
     */
    private int itemSize;
    ImageLoader imageLoader = MyApp.getInstance().getImageLoader();

    public OurAppGridAdapter(Activity activity, List<ourAppData> appList, int itemSize) {
        this.activity = activity;
        this.appList = appList;
        this.itemSize = itemSize;

        prefs = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public Object getItem(int position) {
        return appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater and the image loader are each fetched only while still null, so the lookup
        // runs at most once.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Recycled cells are reused, but the name, image, size and click listener are all set
        // again below, so a reused cell shows the current app.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_app_row, null);

        if (imageLoader == null)
            imageLoader = MyApp.getInstance().getImageLoader();

        NetworkImageView thumbNail = (NetworkImageView) convertView
                .findViewById(R.id.thumbnail);

        final ourAppData app = appList.get(position);

        TextView app_name = (TextView) convertView.findViewById(R.id.app_name);
        app_name.setText(app.getAppName());
        // thumbnail image
        thumbNail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Square params of itemSize on each side, combined with center crop, make images of any
        // aspect fill the cell.
        thumbNail.setLayoutParams(new RelativeLayout.LayoutParams(
                itemSize, itemSize));
        String location = prefs.getString("domain", "error")+"/sampledev/api/ourApp";
        Log.e("Location : ",location+"/"+app.getImageUrl());
        // For an item whose imageUrl is a.png, the request goes to the saved domain, then the
        // fixed path, then "/a.png".
        thumbNail.setImageUrl(location+"/"+ app.getImageUrl(), imageLoader);
        thumbNail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +app.getPackageId()));
                    // NEW_TASK is added to both intents, so the store page starts in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ex) {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+app.getPackageId()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }


            }
        });
        return convertView;
    }
}
