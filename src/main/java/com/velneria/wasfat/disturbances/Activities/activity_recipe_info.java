/*
 * Reads the Recipe from the intent before calling setupScreen, because its name is the title. It
 * then fills the views and loads the image from the stored domain's images folder through the
 * app's shared image loader.
 */
package com.velneria.wasfat.disturbances.Activities;

import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.velneria.wasfat.disturbances.R;
import com.velneria.wasfat.disturbances.app.MyApp;
import com.velneria.wasfat.disturbances.coreData.Recipe;

/**
 * One new recipe (extra "recipe_info"): name, date, author, directions and its image from the
 * server.
 */
public class activity_recipe_info extends DrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present, because getName is called on it right away.
        Recipe recipe = (Recipe) getIntent().getSerializableExtra("recipe_info");
        setupScreen(R.layout.activity_recipe_info, recipe.getName());

        ((TextView) findViewById(R.id.recipe_name)).setText(recipe.getName());
        ((TextView) findViewById(R.id.recipe_date)).setText(recipe.getDate());
        // As in the recipe list, user ids -1 and 1 stand for the administration.
        boolean fromAdmin = recipe.getUserId().equals("-1") || recipe.getUserId().equals("1");
        ((TextView) findViewById(R.id.recipe_userName)).setText(fromAdmin ? "الإدارة" : recipe.getUserId());
        ((TextView) findViewById(R.id.recipe_directions)).setText(recipe.getDirections());
        ((NetworkImageView) findViewById(R.id.recipe_img)).setImageUrl(
                prefs.getString("domain", "error") + "/velneria/api/images/" + recipe.getImagePreview(),
                MyApp.getInstance().getImageLoader());
    }
}
