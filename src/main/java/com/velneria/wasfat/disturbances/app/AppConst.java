package com.velneria.wasfat.disturbances.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import com.velneria.wasfat.disturbances.R;

import java.util.HashMap;
import java.util.Map;

/**
 * State shared by every screen (the drawer click count and whether an interstitial is on screen)
 * and the theme colour chosen in the settings, which is kept under "AppColor" as the name shown
 * in the settings' colour list.
 */
public class AppConst {

    public static int clickCount = 0;
    public static boolean isAdsShowing = false;

    private static final Map<String, Integer> COLORS = new HashMap<>();

    static {
        COLORS.put("إفتراضي | Basic", R.color.colorPrimary);
        COLORS.put("أزرق | Blue", R.color.md_Blue_500);
        COLORS.put("BlueGrey | أزرق غامق", R.color.md_BlueGrey_500);
        COLORS.put("بني | Brown", R.color.md_Brown_500);
        COLORS.put("أخضر | Green", R.color.md_Green_500);
        COLORS.put("رمادي | Grey", R.color.md_Grey_500);
        COLORS.put("LightBlue | أزرق مضيئ", R.color.md_LightBlue_500);
        COLORS.put("ليموني | Lime", R.color.md_Lime_500);
        COLORS.put("برتقالي | Orange", R.color.md_Orange_500);
        COLORS.put("زهري | Pink", R.color.md_Pink_500);
        COLORS.put("Purple | إرجواني", R.color.md_Purple_500);
        COLORS.put("أحمر | Red", R.color.md_Red_500);
        COLORS.put("Teal | أزرق مخضر", R.color.md_Teal_500);
        COLORS.put("أصفر | Yellow", R.color.md_Yellow_500);
        COLORS.put("Amber", R.color.md_Amber_500);
    }

    /**
     * The chosen colour, or colorPrimary when none (or an unknown name) is stored; dark gives a
     * darker shade of it, for text and icons on light backgrounds.
     */
    public static int themeColor(SharedPreferences prefs, Context context, boolean dark) {
        Integer res = COLORS.get(prefs.getString("AppColor", ""));
        int color = context.getResources().getColor(res == null ? R.color.colorPrimary : res);
        if (!dark)
            return color;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.75f;
        return Color.HSVToColor(hsv);
    }

    /**
     * Called before setContentView: the status bar takes the dark shade of the colour.
     */
    public static void applyTheme(SharedPreferences prefs, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            activity.getWindow().setStatusBarColor(themeColor(prefs, activity, true));
    }

    /**
     * Paints a bar or panel with the colour (every caller passes level 2).
     */
    public static void applyTheme(SharedPreferences prefs, View view, int level) {
        view.setBackgroundColor(themeColor(prefs, view.getContext(), false));
    }

    /**
     * Fills a view's shaped background with the colour, keeping its corners and stroke.
     */
    public static void tintBackground(SharedPreferences prefs, View view, GradientDrawable shape) {
        shape.setColor(themeColor(prefs, view.getContext(), false));
    }

    public static void styleCollapsingLayout(SharedPreferences prefs, CollapsingToolbarLayout layout) {
        layout.setContentScrimColor(themeColor(prefs, layout.getContext(), false));
        layout.setStatusBarScrimColor(themeColor(prefs, layout.getContext(), true));
    }

    public static void styleFab(SharedPreferences prefs, FloatingActionButton fab, boolean dark) {
        fab.setBackgroundTintList(ColorStateList.valueOf(themeColor(prefs, fab.getContext(), dark)));
    }
}
