/*
 * Fills list rows with a colour swatch and a name taken from NamedCount items. getView reuses a
 * recycled row when it is given one. It paints the row's background shape with the item's colour
 * resource, for both the fill and the border, and then sets the title text.
 */
package com.velneria.wasfat.disturbances.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velneria.wasfat.disturbances.R;
import com.velneria.wasfat.disturbances.coreData.NamedCount;

import java.util.List;

public class ColorAdapter extends ArrayAdapter<NamedCount> {


    Context context;
    /**
     * The layout inflated for every new row; it must contain the colorTitle and colorLayout views.
     */
    int layoutRes ;

    public ColorAdapter(Context _context, int _resource, List<NamedCount> items) {
        super(_context, _resource, items);

        context = _context;
        layoutRes = _resource;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // Only a missing convertView is inflated. A recycled row is rebound in place, so every
        // field bound below has to be set again.
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(layoutRes, null);

        }


        NamedCount p = getItem(position);

        // A null item leaves the row as it was inflated or as it was last bound.
        if (p != null) {


            TextView name = (TextView) v.findViewById(R.id.colorTitle);

            // Set drawable programmatically
            LinearLayout layout =    (LinearLayout)   v.findViewById(R.id.colorLayout);
            // The cast requires colorLayout's background to be a GradientDrawable shape; any other
            // background type throws ClassCastException here. mutate() gives this row its own
            // copy of the shape's state, so colouring it leaves the other rows' swatches alone.
            GradientDrawable drawable = (GradientDrawable)  layout.getBackground().mutate();

            // The ColorStateList overloads of setStroke and setColor exist only from API 21, so
            // older devices get the plain int colour. Both branches draw a 4-pixel border in the
            // same colour as the fill.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                drawable.setStroke(4, ColorStateList.valueOf(v.getResources().getColor(p.getColorRes())));
                drawable.setColor(ColorStateList.valueOf(v.getResources().getColor(p.getColorRes())));

            } else {
                drawable.setStroke(4,  v.getResources().getColor(p.getColorRes()));
                drawable.setColor(  v.getResources().getColor(p.getColorRes()));

            }





            name.setText(p.getName());


        }
        return v;
    }

}
