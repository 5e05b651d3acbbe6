/*
 * Builds navigation rows, each with an icon, a title and a count badge, styled from the "settings"
 * preferences by the AppUtils and AppConst theme helpers. getView reuses recycled rows and
 * reapplies the theme and all content on each bind. A changed theme therefore shows up the next
 * time rows are drawn.
 */
package com.velneria.wasfat.disturbances.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velneria.wasfat.disturbances.R;
import com.velneria.wasfat.disturbances.app.AppConst;
import com.velneria.wasfat.disturbances.app.AppUtils;
import com.velneria.wasfat.disturbances.coreData.NavItem;

import java.util.List;

public class NavAdapter extends ArrayAdapter<NavItem> {


    Context context;
    int layoutRes ;

    public NavAdapter(Context _context, int _resource, List<NavItem> items) {
        super(_context, _resource, items);

        context = _context;
        layoutRes =   _resource;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(layoutRes, null);

        }


        NavItem p = getItem(position);

        if (p != null) {

            // Read on each bind, so theme changes apply without the adapter being rebuilt.
            SharedPreferences prefs = context.getSharedPreferences("settings",Context.MODE_PRIVATE);


            ImageView image = (ImageView) v.findViewById(R.id.navImage);
            TextView title = (TextView) v.findViewById(R.id.navTitle);
            TextView count = (TextView) v.findViewById(R.id.navCount);
            LinearLayout cLayout = (LinearLayout) v.findViewById(R.id.navCountLayout);
            // The badge background must be a GradientDrawable shape, or the cast throws. The same
            // drawable object is passed to both the tint helper and the border helper.
            GradientDrawable cDrawable = (GradientDrawable)cLayout.getBackground();

            // The theme is applied to the icon, the title and the badge before the item's own
            // content is set.
            AppUtils.applyImageTheme(prefs,context, image, true);
            AppUtils.applyTextTheme(prefs,title);
            AppConst.tintBackground(prefs,cLayout, cDrawable);
            AppUtils.applyBorderTheme(prefs,cLayout, cDrawable);

            image.setImageResource(p.getIcon());
            title.setText(p.getTitle());
            // The count is compared as a string. "0" hides the badge with INVISIBLE, which keeps
            // its space so titles stay aligned; any other count shows it, also in a reused row.
            if(p.getCount().equals("0")){
                cLayout.setVisibility(View.INVISIBLE);
            }else {
                cLayout.setVisibility(View.VISIBLE);
                count.setText(p.getCount());
            }

        }
        return v;
    }
    }
