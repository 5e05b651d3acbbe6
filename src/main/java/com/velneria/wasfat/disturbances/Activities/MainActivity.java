/*
 * Hosts fragment_meal_list and passes on the intent's "Meals_Data" list as the fragment's
 * arguments. FavActivity reuses the screen and changes only the title, through screenTitle. The
 * fragment is added only on a fresh start; after recreation the fragment manager restores it.
 */
package com.velneria.wasfat.disturbances.Activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.velneria.wasfat.disturbances.R;
import com.velneria.wasfat.disturbances.fragments.fragment_meal_list;

/**
 * The recipes handed over as "Meals_Data", listed by fragment_meal_list. Started from a rating
 * notification (action "showRating") it asks for a rating, unless the user said not to ask again.
 */
public class MainActivity extends DrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(R.layout.activity_main, screenTitle());

        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would put a second copy in the container.
        if (savedInstanceState == null) {
            fragment_meal_list fragment = new fragment_meal_list();
            Bundle args = new Bundle();
            args.putParcelableArrayList("Meals_Data", getIntent().getParcelableArrayListExtra("Meals_Data"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }

        // "action" is read as a string extra and compared from the literal's side, so a missing
        // extra is simply false.
        if ("showRating".equals(getIntent().getStringExtra("action")) && !prefs.getBoolean("dontshowagain", false))
            showRatingDialog();
    }

    /**
     * Overridden by FavActivity. It is called inside onCreate, so an override must not rely on
     * fields set later.
     */
    String screenTitle() {
        return "الرئيسية";
    }

    /**
     * Both "rate now" and "never" store "dontshowagain". "Later" stores nothing, so the next
     * launch with "showRating" asks again.
     */
    private void showRatingDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.rate_message))
                .setPositiveButton(getString(R.string.rate_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefsEditor.putBoolean("dontshowagain", true).commit();
                        rateApp();
                    }
                })
                .setNeutralButton(getString(R.string.rate_later), null)
                .setNegativeButton(getString(R.string.rate_never), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefsEditor.putBoolean("dontshowagain", true).commit();
                    }
                })
                .show();
    }
}
