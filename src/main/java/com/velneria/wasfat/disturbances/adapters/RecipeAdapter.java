/*
 * Lists recipes as cards with a network image, name, date, author and a favourite heart. Images
 * are fetched through the app's Volley ImageLoader from a URL built on the domain saved in
 * "settings". Heart taps flip the recipe's favourite flag in memory and through
 * AppDatabase.setNewRecipeFavorite. Card taps share AppUtils.adCounter with the other adapters,
 * open the recipe after 500 ms, and on every third count try this adapter's interstitial, which
 * reloads after each close.
 */
package com.velneria.wasfat.disturbances.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velneria.wasfat.disturbances.Activities.activity_recipe_info;
import com.velneria.wasfat.disturbances.R;
import com.velneria.wasfat.disturbances.app.AppConst;
import com.velneria.wasfat.disturbances.app.AppUtils;
import com.velneria.wasfat.disturbances.app.MyApp;
import com.velneria.wasfat.disturbances.coreData.Recipe;
import com.velneria.wasfat.disturbances.database.AppDatabase;

import java.util.List;

public class RecipeAdapter extends ArrayAdapter<Recipe> {


    Context context;
    int layoutRes ;
    private ImageLoader imageLoader;

    private InterstitialAd interstitialAd;
    AdRequest adRequest ;

    /**
     * Opened once in the constructor, while the domain is read again on every bind. A changed
     * domain therefore affects rows bound after the change.
     */
    SharedPreferences prefs ;

    public RecipeAdapter(Context _context, int _resource, List<Recipe> items) {
        super(_context, _resource, items);

        context = _context;
        layoutRes = _resource;
        imageLoader = MyApp.getInstance().getImageLoader();
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);


        // Loading starts on construction; showInterstitialAd skips the ad until isLoaded reports
        // true.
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

    public void showInterstitialAd() {

        // Shows the ad only when it is loaded and no other adapter's ad is open. It covers a 500
        // ms wait with a non-cancellable loading dialog, then dismisses the dialog and shows the
        // ad.
        if ((!AppConst.isAdsShowing) && interstitialAd.isLoaded() ) {
            Log.e(" interstitial.isLoaded","true");
            final  Dialog dialog1 = new Dialog(context);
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




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // Only a missing row is inflated. Recycled rows are rebound in place, so every view below
        // is set again.
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(layoutRes, null);

        }

        final Recipe p = getItem(position);

        if (p != null) {

            CardView cardView = (CardView) v.findViewById(R.id.category_component);
            NetworkImageView image = (NetworkImageView) v.findViewById(R.id.recipe_img);
            // Final so the click listener can retint this same view.
            final ImageView show_favrouite = (ImageView) v.findViewById(R.id.isFav);
            TextView name = (TextView) v.findViewById(R.id.recipe_name);
            TextView date = (TextView) v.findViewById(R.id.recipe_date);
            TextView userName = (TextView) v.findViewById(R.id.recipe_userName);

            name.setText(p.getName());
            date.setText(p.getDate());
            // Author ids "-1" and "1" show a fixed label in place of the raw id, and any other id
            // is shown as it is. getUserId must be non-null, since equals is called on it.
            if (p.getUserId().equals("-1")||p.getUserId().equals("1")){

                userName.setText("الإدارة");

            }else {
                userName.setText(p.getUserId());
            }


            // If no domain is saved, "error" is used as the base. With domain D and preview p.jpg,
            // the final URL is "D/velneria/api/images//p.jpg".
            String domaintUrl = prefs.getString("domain","error");
            String URLString = domaintUrl +"/velneria/api/" + "images/";


             image.setImageUrl(URLString + "/" + p.getImagePreview(), imageLoader);





            // A favourite value of 1 gives a red tint and anything else gives white, which also
            // resets a recycled row.
            if (p.getFavorite()==1){
                show_favrouite.setColorFilter(Color.argb(255, 255, 0, 0));

            }else{
                show_favrouite.setColorFilter(Color.argb(255, 255, 255, 255));

            }
            show_favrouite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A new database helper is created for each tap.
                    AppDatabase db1 = new AppDatabase(context);

                    // Worked case: at 0, a tap pulses the heart, turns it red and stores 1 in both
                    // the object and the database. At 1, a tap swings it, turns it white and
                    // stores 0. The listener captures p, so it always changes the item bound last.
                    if (p.getFavorite()  == 0  ){

                        YoYo.with(Techniques.Pulse)
                                .duration(1000)
                                .playOn(show_favrouite);
                        show_favrouite.setColorFilter(Color.argb(255, 255, 0, 0));
                        p.setFavorite(1);

                         db1.setNewRecipeFavorite(p.getId() , 1);



                    }else{

                        YoYo.with(Techniques.Swing)
                                .duration(1000)
                                .playOn(show_favrouite);
                        p.setFavorite(0);
                        show_favrouite.setColorFilter(Color.argb(255, 255, 255, 255));

                        db1.setNewRecipeFavorite(p.getId() , 0);


                     }



                }
            });

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Counted on every card tap, whether or not an ad follows.
                    AppUtils.adCounter++;
                    Handler handler = new Handler();
                    handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(context , activity_recipe_info.class);
                                    // Passing the Recipe object through putExtra requires it to be
                                    // Serializable or Parcelable.
                                    intent.putExtra("recipe_info", p);
                                    context.startActivity(intent);

                                }
                            }, 500);

                    // At 8, a tap makes the counter 9, and 9 % 3 == 0, so an ad is attempted; at
                    // 10 and 11 none is.
                    if ((AppUtils.adCounter % 3 == 0) && (AppUtils.adCounter != 0)) {
                        showInterstitialAd();
                    }


                }
            });



        }
        return v;
    }
}
