/*
 * Runs a local database search by name on every text change and replaces the RecyclerView's
 * adapter with a new MealAdapter over the results.
 */
package com.velneria.wasfat.disturbances.Activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.velneria.wasfat.disturbances.R;
import com.velneria.wasfat.disturbances.adapters.MealAdapter;

/**
 * Lists the recipes whose name contains what is typed; a result opens its details.
 */
public class SearchActivity extends DrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(R.layout.activity_search, "البحث");

        final RecyclerView results = (RecyclerView) findViewById(R.id.search_list);
        results.setLayoutManager(new LinearLayoutManager(this));
        EditText searchText = (EditText) findViewById(R.id.search_txt);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is trimmed, so leading or trailing spaces don't change the match. A
                // new adapter is built per edit, so typing "soup" runs four queries.
                results.setAdapter(new MealAdapter(SearchActivity.this, database.searchRecipesByName(s.toString().trim())));
            }
        });
    }
}
