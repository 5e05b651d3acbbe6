/*
 * Shows the messages of one conversation as chat bubbles. Admin messages use the left-hand layout
 * and all others use the right-hand one, each with its text, its date and a loader while the
 * message is still being sent. Rows cannot be selected or clicked.
 */
package com.velneria.wasfat.disturbances.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velneria.wasfat.disturbances.R;
import com.velneria.wasfat.disturbances.coreData.Conversation;

import java.util.List;

public class MessageAdapter extends ArrayAdapter<Conversation> {


    Context context;
    int layoutRes ;

    public MessageAdapter(Context _context, int _resource, List<Conversation> items) {
        super(_context, _resource, items);

        context = _context;
        layoutRes = _resource;

    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position disables all rows, so taps and selection have no
        // effect.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v  ;

        Conversation p = getItem(position);

        // convertView is never reused, and each call inflates a fresh row. The left and right
        // layouts differ, so a recycled row could belong to the wrong side.
        LayoutInflater vi = LayoutInflater.from(getContext());
        if (p.isFromAdmin())
          v = vi.inflate(R.layout.item_converstion_message_left, null);
        else
          v = vi.inflate(R.layout.item_converstion_message_right, null);


            if (p != null) {

                TextView convertionTextText = (TextView) v.findViewById(R.id.converstion_txt);
                TextView convertionDateText = (TextView) v.findViewById(R.id.converstion_date);


                convertionTextText.setText(p.getText());

                convertionDateText.setText(p.getDate());

                // The loader is only ever made visible. Every row is freshly inflated, so rows
                // that are not sending keep the layout's default visibility.
                if (p.isSendingNow()) {
                    ProgressBar pb_loader = (ProgressBar) v.findViewById(R.id.pbLoader);
                    pb_loader.setVisibility(View.VISIBLE);
                }
            }

        return v;
    }
}
