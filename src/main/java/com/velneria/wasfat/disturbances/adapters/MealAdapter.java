/*
 * Binds meals to RecyclerView cards, each with a name, an image from the app's assets and a
 * favourite heart. Tapping the heart flips the item's favourite flag in memory and in AppDatabase.
 * Tapping the card opens the meal details after 500 ms. Card taps share AppUtils.adCounter with
 * the other adapters, and each even count tries this adapter's own interstitial. That ad reloads
 * after every close and is shown only while AppConst.isAdsShowing reports no ad open.
 */
package com.velneria.wasfat.disturbances.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velneria.wasfat.disturbances.Activities.activity_meal_info;
import com.velneria.wasfat.disturbances.R;
import com.velneria.wasfat.disturbances.app.AppConst;
import com.velneria.wasfat.disturbances.app.AppUtils;
import com.velneria.wasfat.disturbances.coreData.meal;
import com.velneria.wasfat.disturbances.database.AppDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MealAdapter extends RecyclerView.Adapter<MealAdapter.MealViewHolder> {

    private Context context ;
    private List<meal> meals;

    private InterstitialAd interstitialAd;
    AdRequest adRequest ;


    public MealAdapter(Context context,  List<meal> meals) {
        // The list reference given by the caller is kept as it is, so later changes the caller
        // makes to it appear once the RecyclerView is notified.
        this.meals = meals;
        this.context = context;

        // The interstitial starts loading on construction, so it may not be ready for the first
        // qualifying tap.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.full_Ads));
        adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);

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



    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView draws no rows.
        return meals != null ?meals.size() : 0;
    }

    @Override
    public MealViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        // Inflating with the parent and false applies the RecyclerView's layout params without
        // attaching the view; the RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_main_meal_row, viewGroup, false);

        return new MealViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MealViewHolder holder, final int position) {

        // If any step throws, the steps after it do not run. That includes attaching the click
        // listeners for this bind. A missing image asset leaves the row without an image.
        try {


            final meal item = meals.get(position);

            holder.nameText.setText(item.getName());
            InputStream ims = null;
            try {
                // The asset path is built from the item id: id 12 opens "img/12.jpg". An
                // IOException is only printed, and ims stays null.
                ims = context.getAssets().open("img/" + item.getId() + ".jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e("Item.getImage_" , item.getImage());

            Drawable d = Drawable.createFromStream(ims, null);
            // The stream is closed once it has been decoded. When the open failed there is nothing
            // to close.
            if (ims != null)
                ims.close();
            // set image to ImageView
            holder.imageView.setImageDrawable(d);


            // A favourite value of 1 tints the heart opaque red (255, 0, 0). Any other value tints
            // it white, which also resets a heart on a recycled row.
            if (item.getFavorite()==1) {

                holder.favIcon.setColorFilter(Color.argb(255, 255, 0, 0));
            }else{

                holder.favIcon.setColorFilter(Color.argb(255, 255, 255, 255));

            }


            holder.favIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A new database helper is created for each tap.
                    AppDatabase db1 = new AppDatabase(context);

                    // Worked case: at 0, a tap pulses the heart, turns it red, and sets the flag
                    // to 1 both in memory and in the stored row. A second tap swings it, turns it
                    // white and stores 0. The item object itself is updated, so later binds of
                    // this position show the new state.
                    if (item.getFavorite() == 0) {
                        YoYo.with(Techniques.Pulse)
                                .duration(1000)
                                .playOn(holder.favIcon);

                        holder.favIcon.setColorFilter(Color.argb(255, 255, 0, 0));
                        item.setFavorite(1);

                        db1.setRecipeFavorite(item.getId() , 1);


                    } else {

                        YoYo.with(Techniques.Swing)
                                .duration(1000)
                                .playOn(holder.favIcon);
                        item.setFavorite(0);
                        holder.favIcon.setColorFilter(Color.argb(255, 255, 255, 255));

                         db1.setRecipeFavorite(item.getId() , 0);

                     }
                }
            });



            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The counter is shared with the other adapters and counted on every card tap,
                    // whether or not an ad follows.
                    AppUtils.adCounter++;

                    Handler handler = new Handler();
                    handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(context , activity_meal_info.class);
                                    intent.putExtra("meal_info", item);
                                    // No new-task flag is set here, so context must be able to
                                    // start activities without one, such as an activity.
                                    context.startActivity(intent);

                                }
                            }, 500);


                    // Every second counted tap across all adapters qualifies. At 3, a tap makes it
                    // 4, and 4 % 2 == 0, so an ad is attempted; 5 does not qualify.
                    if ((AppUtils.adCounter % 2 == 0) && (AppUtils.adCounter != 0)) {

                        showInterstitialAd();


                    }





                }
            });



        } catch (Exception error) {

        }


    }

    /**
     * Does nothing unless the ad is loaded and no other adapter's ad is open. Otherwise it shows a
     * non-cancellable loading dialog for 500 ms, dismisses it, and then shows the ad.
     */
    public void showInterstitialAd() {

        if ((!AppConst.isAdsShowing) && interstitialAd.isLoaded() ) {
            Log.e(" interstitial.isLoaded","true");
          final Dialog dialog1 = new Dialog(context);
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog1.setContentView(R.layout.dialog_loading);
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

    /**
     * ViewHolder class
     */
    public class MealViewHolder extends RecyclerView.ViewHolder {

        /**
         * The four views are looked up once per holder, so each bind skips findViewById.
         */
        protected CardView cardView;
        protected ImageView imageView;
        protected ImageView favIcon;
        protected TextView nameText;

        public MealViewHolder(View itemView) {
            super(itemView);



            cardView = (CardView) itemView.findViewById(R.id.category_component);

            imageView = (ImageView) itemView.findViewById(R.id.meal_img);

            favIcon = (ImageView) itemView.findViewById(R.id.isFav);
            nameText = (TextView) itemView.findViewById(R.id.meal_name);


        }
    }
}
