package com.velneria.wasfat.disturbances.Activities;

/**
 * The favourite recipes handed over as "Meals_Data", shown like the main screen.
 */
public class FavActivity extends MainActivity {

    @Override
    String screenTitle() {
        return "المفضلة";
    }
}
