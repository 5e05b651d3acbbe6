/*
 * Lists conversations as cards showing their text and date, and opens the message screen when a
 * card is tapped. Each adapter owns one interstitial ad, requested in the constructor and
 * requested again each time it closes. A tap raises the shared AppUtils.adCounter and schedules
 * the screen to open after 500 ms. On every third counted tap it calls showInterstitialAd, which
 * shows the ad only if it is loaded and no other ad is on screen.
 */
package com.velneria.wasfat.disturbances.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velneria.wasfat.disturbances.Activities.ContactUsMessagesActivity;
import com.velneria.wasfat.disturbances.R;
import com.velneria.wasfat.disturbances.app.AppConst;
import com.velneria.wasfat.disturbances.app.AppUtils;
import com.velneria.wasfat.disturbances.coreData.Conversation;

import java.util.List;

public class ConversationAdapter extends ArrayAdapter<Conversation> {


    Context context;
    int layoutRes ;

    private InterstitialAd interstitialAd;
    AdRequest adRequest ;

    public ConversationAdapter(Context _context, int _resource, List<Conversation> items) {
        super(_context, _resource, items);

        context = _context;
        layoutRes = _resource;

        // The ad load starts as soon as the adapter is built. It may still be loading on the first
        // qualifying tap, and then showInterstitialAd does nothing.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.full_Ads));
        adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);

        // An interstitial can be shown only once, so a new one is requested when it closes.
        // AppConst.isAdsShowing is static and shared with the other adapters, so none of them opens
        // a second ad while one is on screen.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                adRequest = new AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build();
                interstitialAd.loadAd(adRequest);
                AppConst.isAdsShowing = false;
                super.onAdClosed();
            }

            @Override
            public void onAdOpened() {
                AppConst.isAdsShowing = true;
                super.onAdOpened();
            }
        });
    }

    public void showInterstitialAd() {

        // Both conditions must hold. If either fails, the tap still counted toward adCounter, but
        // no ad appears until the next qualifying count.
        if ((!AppConst.isAdsShowing) && interstitialAd.isLoaded() ) {
            Log.e(" interstitial.isLoaded","true");
            final Dialog dialog1 = new Dialog(context);
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog1.setContentView(R.layout.dialog_loading);
            // The transparent loading dialog covers the 500 ms wait. setCancelable(false) keeps
            // back from dismissing it, and the runnable dismisses it before it calls show.
            dialog1.show();
            dialog1.setCancelable(false);

            Handler handler = new Handler();
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (dialog1 != null) {
                                dialog1.dismiss();
                            }

                            interstitialAd.show();
                            Log.e("interstitial show","show");

                        }
                    }, 500);

        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            // With a null root, the layout params on the row layout's root are not resolved
            // against the list's parent.
            v = vi.inflate(layoutRes, null);

        }

        final Conversation p = getItem(position);



        if (p != null) {

            TextView convertionTextText = (TextView) v.findViewById(R.id.converstion_txt);
            TextView convertionDateText = (TextView) v.findViewById(R.id.converstion_date);



            convertionTextText.setText(p.getText());

            convertionDateText.setText(p.getDate());

            CardView item_converstion_container = (CardView)v.findViewById(R.id.converstion_parent);

            // A listener is set on every bind and replaces the one left on a recycled card, so it
            // always captures the current item p.
            item_converstion_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Counted on tap, with the same static counter the other adapters use.
                    AppUtils.adCounter++;

                    Handler handler = new Handler();
                    handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(context, ContactUsMessagesActivity.class);
                                    intent.putExtra("show_authentication",false);
                                    // Passing the Conversation object through putExtra requires it
                                    // to be Serializable or Parcelable.
                                    intent.putExtra("ConverstionItem",p);
                                    // The context here may not be an activity, and starting an
                                    // activity from a non-activity context needs
                                    // FLAG_ACTIVITY_NEW_TASK.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            }, 500);

                    // The counter is shared with the other adapters, so taps here and elsewhere
                    // add up. At 5, a tap makes it 6, and 6 % 3 == 0, so an ad is attempted; at 7
                    // it is not.
                    if ((AppUtils.adCounter % 3 == 0) && (AppUtils.adCounter != 0)) {
                        showInterstitialAd();
                    }

                }
            });

        }
        return v;
    }
}
