/*
 * Colours list-row widgets from AppConst.themeColor, reading the preference on every call. An
 * icon's colour filter can take either shade, while text and a shape's border always take the
 * darker shade.
 */
package com.velneria.wasfat.disturbances.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The taps counted by the list adapters for their interstitials, and the theme colour on list
 * rows.
 */
public class AppUtils {

    /**
     * Static, so the count outlives any one screen and lasts until the process ends or a caller
     * resets it; RecipesTest zeroes it before each test.
     */
    public static int adCounter = 0;

    public static void applyImageTheme(SharedPreferences prefs, Context context, ImageView image, boolean dark) {
        image.setColorFilter(AppConst.themeColor(prefs, context, dark));
    }

    public static void applyTextTheme(SharedPreferences prefs, TextView text) {
        text.setTextColor(AppConst.themeColor(prefs, text.getContext(), true));
    }

    public static void applyBorderTheme(SharedPreferences prefs, View view, GradientDrawable shape) {
        // The 2 is the stroke width in pixels, drawn in the darker shade.
        shape.setStroke(2, AppConst.themeColor(prefs, view.getContext(), true));
    }
}
