/*
 * Loads the server's recipes into the local new_recipes table, then always shows that table. The
 * list therefore comes from the database whether the fetch succeeded, failed or was skipped.
 * loadRecipes shows the loader, checks the connection, and either fetches or goes straight to the
 * cache. The try-again button runs the same path again.
 */
package com.velneria.wasfat.disturbances.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velneria.wasfat.disturbances.R;
import com.velneria.wasfat.disturbances.adapters.RecipeAdapter;
import com.velneria.wasfat.disturbances.app.NetworkChecker;
import com.velneria.wasfat.disturbances.app.RateCallback;
import com.velneria.wasfat.disturbances.coreData.Recipe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The recipes on the server, kept in new_recipes so that they show offline too. A reload replaces
 * the cache and keeps each recipe's favourite flag.
 */
public class NewRecipesActivity extends DrawerActivity {

    ListView recipesList;
    ProgressBar loader;
    RelativeLayout tryAgainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(R.layout.activity_new_recipes, "الوصفات الجديدة");

        recipesList = (ListView) findViewById(R.id.new_recipes_list);
        loader = (ProgressBar) findViewById(R.id.pbLoader);
        tryAgainLayout = (RelativeLayout) findViewById(R.id.tryagainLayout);
        findViewById(R.id.tryagain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRecipes();
            }
        });
        loadRecipes();
    }

    /**
     * Try-again is hidden first, so only the loader shows while the connection check runs.
     */
    void loadRecipes() {
        loader.setVisibility(View.VISIBLE);
        tryAgainLayout.setVisibility(View.GONE);
        NetworkChecker.checkConnection(this, new RateCallback() {
            @Override
            public void onResult(boolean connected) {
                // Without a stored domain the fetch is skipped, and the cache is shown as if
                // offline.
                if (connected && prefs.contains("domain"))
                    fetchRecipes();
                else
                    showCachedRecipes();
            }
        });
    }

    private void fetchRecipes() {
        post("/velneria/api/getNewRecipes.php", new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A false "state" leaves the cache untouched, and showCachedRecipes still runs
                    // after it.
                    if (json.getBoolean("state"))
                        cacheRecipes(json.getJSONArray("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showCachedRecipes();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showCachedRecipes();
            }
        });
    }

    /**
     * Favourite flags are read from the old cache before it is cleared and applied again by id.
     * For example, a favourite id 7 stays a favourite if the server sends id 7 again; ids the
     * server no longer sends drop out with their rows.
     */
    private void cacheRecipes(JSONArray data) throws JSONException {
        Set<Integer> favorites = new HashSet<>();
        for (Recipe recipe : database.getNewRecipes())
            if (recipe.getFavorite() == 1)
                favorites.add(recipe.getId());

        // Every item is parsed before anything is cleared. A JSONException on any item, such as a
        // missing "directions", leaves the method before clearNewRecipes, so the old cache
        // survives.
        ArrayList<Recipe> recipes = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            Recipe recipe = new Recipe(item.getInt("id"), item.getString("recipe_name"),
                    item.getString("image_preview"), item.getString("directions"),
                    item.getString("user_id"), item.getString("recipe_date"));
            recipe.setFavorite(favorites.contains(recipe.getId()) ? 1 : 0);
            recipes.add(recipe);
        }
        database.clearNewRecipes();
        for (Recipe recipe : recipes)
            database.insertNewRecipe(recipe);
    }

    private void showCachedRecipes() {
        ArrayList<Recipe> recipes = database.getNewRecipes();
        loader.setVisibility(View.GONE);
        // An empty table shows try-again in place of the list, whether the fetch failed or
        // returned nothing.
        if (recipes.isEmpty()) {
            recipesList.setVisibility(View.GONE);
            tryAgainLayout.setVisibility(View.VISIBLE);
        } else {
            recipesList.setAdapter(new RecipeAdapter(this, R.layout.item_recipe_row, recipes));
            recipesList.setVisibility(View.VISIBLE);
        }
    }
}
