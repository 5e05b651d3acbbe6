/*
 * Shows a list of meals in a vertical RecyclerView: onCreateView inflates the view, reads the
 * meals from the fragment arguments, then builds a MealAdapter over them.
 */
package com.velneria.wasfat.disturbances.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velneria.wasfat.disturbances.R;
import com.velneria.wasfat.disturbances.adapters.MealAdapter;
import com.velneria.wasfat.disturbances.coreData.meal;

import java.util.ArrayList;

public class fragment_meal_list extends Fragment {

    ArrayList<meal> meals;

    private void setUpRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        recyclerView.setAdapter(new MealAdapter(getActivity(), meals));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout's root must be a RecyclerView or this cast throws; false leaves attaching the
        // view to the fragment manager.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(
                R.layout.fragment_category_list, container, false);

        // Runs before setUpRecyclerView so the adapter receives the list; the arguments must be
        // set.
        meals = getArguments().getParcelableArrayList("Meals_Data");
        setUpRecyclerView(recyclerView);
        return recyclerView;
    }

}
