/*
 * Fills list rows from Notification items, reusing convertView when one is given. Each row gets a
 * click listener that dispatches on the notification's type string. Store pages go through
 * openStorePage; every other type starts an app screen or the facebook page from the adapter's
 * context.
 */
package com.velneria.wasfat.disturbances.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velneria.wasfat.disturbances.Activities.ContactUsMainActivity;
import com.velneria.wasfat.disturbances.Activities.NewRecipesActivity;
import com.velneria.wasfat.disturbances.Activities.Splash_Screen;
import com.velneria.wasfat.disturbances.OurApp.OurAppActivity;
import com.velneria.wasfat.disturbances.R;
import com.velneria.wasfat.disturbances.coreData.Notification;

import java.util.List;

/**
 * Stored notifications with their date. A tap opens again what the notification opened, chosen
 * by the type the messaging service stored with it.
 */
public class NotificationAdapter extends ArrayAdapter<Notification> {

    Context context;
    int layoutRes;

    public NotificationAdapter(Context _context, int _resource, List<Notification> items) {
        super(_context, _resource, items);

        context = _context;
        layoutRes = _resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // Inflated without a parent, and only when no recycled view is handed in.
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(layoutRes, null);
        }

        // When the item is null the view is returned without being filled.
        final Notification p = getItem(position);

        if (p != null) {
            ((TextView) v.findViewById(R.id.notification_txt)).setText(p.getText());
            ((TextView) v.findViewById(R.id.notification_date)).setText(p.getDate());

            // The listener is set again on each bind, so a recycled row opens its current item
            // rather than the one it showed before.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    open(p);
                }
            });
        }
        return v;
    }

    private void open(Notification p) {
        // Types not matched below fall to the last branch.
        String type = p.getType();
        if (type.equals("url_inviteApp")) {
            openStorePage(p.getPackageId());
        } else if (type.equals("url_rate") || type.equals("url_update")) {
            // Rate and update both open this app's own store page.
            openStorePage(context.getPackageName());
        } else if (type.equals("url_fb")) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.facebook_url))));
        } else if (type.equals("ourApps")) {
            context.startActivity(new Intent(context, OurAppActivity.class));
        } else if (type.equals("url_new_recipes")) {
            context.startActivity(new Intent(context, NewRecipesActivity.class));
        } else if (type.equals("url_managment_msg")) {
            context.startActivity(new Intent(context, ContactUsMainActivity.class));
        } else {
            // "txt" messages opened the app in rating mode.
            Intent intent = new Intent(context, Splash_Screen.class);
            // Set as the intent's action, not as an extra.
            intent.setAction("showRating");
            context.startActivity(intent);
        }
    }

    /**
     * Tries the store app first and falls back to the web store page when no activity can handle
     * the market URI.
     */
    private void openStorePage(String packageId) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageId)));
        }
    }
}
