/*
 * Hosts a screen with a toolbar, a side drawer, a banner ad and an interstitial ad. onCreate loads
 * the interstitial, sets up the toolbar and the search button, then builds the drawer through
 * setupNavigation and starts the banner. Drawer taps and menu actions open other screens, the
 * store listing or a share chooser, often after a 500 ms delay. Ads are shown through
 * showInterstitialAd. That method and the interstitial's listener share the static
 * AppConst.isAdsShowing flag, and the drawer paces ads with the static AppConst.clickCount
 * counter.
 */
package com.velneria.wasfat.disturbances.Activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.velneria.wasfat.disturbances.OurApp.OurAppActivity;
import com.velneria.wasfat.disturbances.R;
import com.velneria.wasfat.disturbances.adapters.NavAdapter;
import com.velneria.wasfat.disturbances.app.AppConst;
import com.velneria.wasfat.disturbances.database.AppDatabase;
import com.velneria.wasfat.disturbances.coreData.NavItem;
import com.velneria.wasfat.disturbances.coreData.meal;

import java.util.ArrayList;
import java.util.List;

public class mainClass extends AppCompatActivity{
    /**
     * Holds all recipes from the database. It is filled in setupNavigation and handed to
     * MainActivity by the second drawer item.
     */
    ArrayList<meal> meals;
    DrawerLayout drawerLayout;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    int itemClicks = 0;
    /**
     * Created in onCreate before any listener can call showInterstitialAd, which uses it directly.
     */
    private InterstitialAd interstitialAd;
    /**
     * Rebuilt each time the interstitial closes, so that a new ad is requested for the next
     * showing.
     */
    AdRequest adRequest;

    /**
     * The panel is made visible only from onAdLoaded. Until an ad arrives it keeps the visibility
     * the layout gives it, and a failed load leaves it that way.
     */
    private void loadBannerAd() {
        final LinearLayout adsPanel = (LinearLayout) findViewById(R.id.adsPanel);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adsPanel.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Builds the drawer entries and their click handling. The content view must already be set,
     * since every view here is looked up by id.
     */
    public void setupNavigation(){
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);

        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open the drawer on the end side
                drawerLayout.openDrawer(Gravity.END);
            }
        });

        final AppDatabase database = new AppDatabase(getApplication());
        SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
        // The count shown as the badge of the recipes entry; it is 0 when the setting was never
        // written.
        int RecipesNo = prefs.getInt("RecipesNo", 0);

        meals =  database.getAllRecipes();
        // Each item's index in this list is the case number handled in the click switch below, so
        // adding or reordering items must be mirrored there.
        List<NavItem> items = new ArrayList<>();
        items.add(new NavItem("المفضلة",R.drawable.ic_action_like,"0"));
        items.add(new NavItem("الوصفات",R.drawable.ic_action_cat,RecipesNo+""));
        items.add(new NavItem("تطبيقات مقترحة",R.drawable.ic_menu,"0"));
        items.add(new NavItem("تقييم التطبيق",R.drawable.ic_action_rate,"0"));
        items.add(new NavItem("مشاركة التطبيق",R.drawable.ic_action_share2,"0"));
        items.add(new NavItem("المزيد من التطبيقات",R.drawable.ic_menu,"+150"));
        items.add(new NavItem("راسلنا",R.drawable.ic_action_fbook,"0"));

        ListView drawerListe= (ListView) findViewById(R.id.listView);
        NavAdapter adapter = new NavAdapter(this, R.layout.nav_list_item,items);
        drawerListe.setAdapter(adapter);

        final String packageName = getPackageName();
        drawerListe.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // close the drawer before handling the item
                drawerLayout.closeDrawers();
                // The counter is bumped before the ad check at the end of this listener, so the
                // check sees the current tap.
                AppConst.clickCount++;
                // The chosen action is posted 500 ms later, which gives the drawer time to close
                // before another screen or the chooser opens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch(position){
                            case 0:
                                // Passes only the favorites on; the meals field keeps all
                                // recipes.
                                ArrayList<meal> favorites = database.getFavoriteRecipes();
                                Intent intentShwo = new Intent(mainClass.this, FavActivity.class);
                                intentShwo.putParcelableArrayListExtra("Meals_Data", favorites);
                                startActivity(intentShwo);
                                break;
                            case 1:
                                Intent intentMain = new Intent(mainClass.this, MainActivity.class);
                                intentMain.putParcelableArrayListExtra("Meals_Data", meals);
                                startActivity(intentMain);
                                // finish removes this screen, so pressing back in MainActivity
                                // does not return here.
                                finish();
                                break;
                            case 2:
                                Intent intent2 = new Intent(mainClass.this, OurAppActivity.class);
                                startActivity(intent2);
                                break;
                            case 3:
                                // The market: scheme opens a store app; if no app handles it, the
                                // same listing opens as a web page.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                                }
                                break;
                            case 4:
                                // Asks for an interstitial every time share is chosen, apart from
                                // the every-third-tap rule below, which runs 500 ms earlier.
                                showInterstitialAd();
                                String shareText = "يمكنك تحميل تطبيق "+getResources().getString(R.string.app_name)
                                        +" من الرابط  https://play.google.com/store/apps/details?id=" + packageName;
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                                sendIntent.setType("text/plain");
                                startActivity(Intent.createChooser(sendIntent, "المشاركة مع "));
                                break;
                            case 5:
                                Uri uri = Uri.parse(getString(R.string.playStore_url));
                                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                                startActivity(intent);
                                break;
                            case 6:
                                Intent facebook = new Intent(Intent.ACTION_VIEW);
                                facebook.setData(Uri.parse(getString(R.string.facebook_url)));
                                startActivity(facebook);
                                break;
                        }

                    }
                }, 500);
                // Example: the 3rd, 6th and 9th drawer taps request an interstitial. This check
                // runs right away, before the posted action.
                if(AppConst.clickCount%3==0 && AppConst.clickCount!=0){
                    showInterstitialAd();
                }

            }
        });

    }
    /**
     * Uses the same store-app-then-web fallback as drawer item 3, here for the toolbar rate
     * action.
     */
    public void rateApp() {

        final String packageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
    /**
     * Does nothing unless an ad is loaded and AppConst.isAdsShowing is false; onAdOpened sets that
     * flag and onAdClosed clears it. Otherwise it shows a non-cancelable, transparent loading
     * dialog, then after 500 ms dismisses it and shows the ad.
     */
    public void showInterstitialAd() {
        Log.e(AppConst.clickCount+" : AppConst.isAdsShowing",AppConst.isAdsShowing+"");
        if (!AppConst.isAdsShowing && interstitialAd.isLoaded()) {
            Log.e(" interstitial.isLoaded","true");
            final Dialog dialog = new Dialog(mainClass.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.dialog_loading);
            dialog.show();
            dialog.setCancelable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(dialog!=null){
                        dialog.dismiss();
                    }
                    interstitialAd.show();
                    Log.e("interstitial show","show");
                }
            }, 500);
        }

    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings preferences are opened first because applyTheme reads them, both here and
        // for the toolbar below.
        prefs = getSharedPreferences("settings", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        AppConst.applyTheme(prefs,this);
        setContentView(R.layout.activity_setting);

        // The first ad is requested during creation so that it can be loaded by the time a drawer
        // tap or menu action asks for it.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full_Ads));
        String deviceId = "48938EDD4888452B4C9C8A09592AC574";
        adRequest = new AdRequest.Builder().addTestDevice(deviceId).build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                String deviceId = "48938EDD4888452B4C9C8A09592AC574";
                adRequest = new AdRequest.Builder().addTestDevice(deviceId).build();
                interstitialAd.loadAd(adRequest);
                AppConst.isAdsShowing = false;
                super.onAdClosed();
            }

            @Override
            public void onAdOpened() {
                // Marks an ad as on screen so that showInterstitialAd skips further calls until it
                // closes.
                AppConst.isAdsShowing = true;
                super.onAdOpened();

            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppConst.applyTheme(prefs,toolbar,2);
        ActionBar ab = getSupportActionBar();
        // home button with the back icon
        ab.setHomeAsUpIndicator(R.drawable.back);
        ab.setDisplayHomeAsUpEnabled(true);
        TextView Title = (TextView) findViewById(R.id.Title);
        Title.setVisibility(View.GONE);
        ImageButton btn_search = (ImageButton) findViewById(R.id.btn_search);


        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent searchIntent = new Intent(mainClass.this,SearchActivity.class);
                startActivity(searchIntent);
            }
        });



        // Drawer and banner are set up last, after the layout and the interstitial exist.
        setupNavigation();
        loadBannerAd();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final String packageName = getPackageName();
        Intent intent;
        switch(item.getItemId()){
            case R.id.action_share:
                // The chooser opens 500 ms later, while the interstitial request below runs at
                // once, so any loading dialog appears first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String shareText = "حمل الأن اجمل تطبيق "+getResources().getString(R.string.app_name)
                                +"\n\nhttps://play.google.com/store/apps/details?id=" + packageName;
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, "المشاركة مع "));
                    }
                }, 500);
                showInterstitialAd();
                break;
            case R.id.action_rate:
                rateApp();
                break;
            case R.id.action_more:
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=sampledev");
                Intent intent2 = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent2);
                break;
            case R.id.action_facebook:
                Uri uri2 = Uri.parse(getResources().getString(R.string.facebook_url));
                Intent uriIntent = new Intent(Intent.ACTION_VIEW, uri2);
                startActivity(uriIntent);
                break;
            case R.id.action_Fav:
                ArrayList<meal> favorites = new AppDatabase(this).getFavoriteRecipes();
                intent = new Intent(mainClass.this, FavActivity.class);
                intent.putParcelableArrayListExtra("Meals_Data", favorites);
                startActivity(intent);
                break;
            // The toolbar's up arrow acts as the back button.
            case android.R.id.home:
                this.onBackPressed();
                break;

        }
        // Items handled above still fall through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }
}
