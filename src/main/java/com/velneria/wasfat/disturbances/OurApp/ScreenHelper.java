package com.velneria.wasfat.disturbances.OurApp;

import android.content.Context;

/**
 * Screen measures for laying out the grid.
 */
public class ScreenHelper {
    private Context context;

    public ScreenHelper(Context context) {
        this.context = context;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
