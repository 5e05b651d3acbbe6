/*
 * An Android settings screen. It lets the user pick an app colour and turn notifications on or
 * off, stores both in the "settings" shared preferences, and relaunches the app on save. onCreate
 * reads the prefs, themes the activity, preloads an interstitial ad, and then wires the toolbar,
 * side drawer, banner and buttons. The prefs and prefsEditor fields are set first in onCreate, and
 * the colour dialog, banner listener and save handler all use them, so those must run after it.
 * Drawer and menu actions can trigger showInterstitial, which relies on the static
 * AppConst.clickCount and AppConst.isAdsShowing values.
 */
package com.velneria.wasfat.disturbances.Activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.velneria.wasfat.disturbances.adapters.ColorAdapter;
import com.velneria.wasfat.disturbances.adapters.NavAdapter;
import com.velneria.wasfat.disturbances.app.AppConst;
import com.velneria.wasfat.disturbances.coreData.NamedCount;
import com.velneria.wasfat.disturbances.coreData.NavItem;
import com.velneria.wasfat.disturbances.coreData.meal;
import com.velneria.wasfat.disturbances.database.AppDatabase;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AppCompatActivity {
    /**
     * Filled by setupNavDrawer with every recipe from the database, and later passed to
     * MainActivity when drawer item 1 is chosen.
     */
    ArrayList<meal> meals;
    //Drawer layout
    DrawerLayout drawerLayout;
    //ADD API
    private InterstitialAd interstitial;
    //ADD_REQUEST
    AdRequest adRequest;
    /**
     * Opened in onCreate on the "settings" file; the same file is read again in setupNavDrawer for
     * the recipe count.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Matches the first colour in showColorDialog. It is saved as is if the user presses save
     * without picking a colour and no "AppColor" was stored before.
     */
    String selectedColor = "إفتراضي | Basic";
    int selectedIndex = 0;


    /**
     * Loads the banner ad; its panel stays in whatever visibility the layout gives it until an ad
     * arrives.
     */
    private void setupAds() {
        final LinearLayout adsPanel = findViewById(R.id.adsPanel);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
        // The listener reveals and themes the panel only once onAdLoaded fires, so a failed load
        // leaves the panel as laid out.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adsPanel.setVisibility(View.VISIBLE);
                AppConst.applyTheme(prefs, adsPanel, 2);
            }
        });
    }

    /**
     * Lists the selectable colours by bilingual name. A pick updates selectedColor and the label; nothing
     * is written to prefs until the save button is pressed.
     */
    public void showColorDialog() {
        // The list order is the adapter order, so the click position below indexes straight into
        // this list. Each entry pairs a display name with a colour resource id.
        final ArrayList<NamedCount> colors = new ArrayList<>();
        colors.add(new NamedCount("إفتراضي | Basic", R.color.colorPrimary));
        colors.add(new NamedCount("أزرق | Blue", R.color.md_Blue_500));
        colors.add(new NamedCount("BlueGrey | أزرق غامق", R.color.md_BlueGrey_500));
        colors.add(new NamedCount("بني | Brown", R.color.md_Brown_500));
        colors.add(new NamedCount("أخضر | Green", R.color.md_Green_500));
        colors.add(new NamedCount("رمادي | Grey", R.color.md_Grey_500));
        colors.add(new NamedCount("LightBlue | أزرق مضيئ", R.color.md_LightBlue_500));
        colors.add(new NamedCount("ليموني | Lime", R.color.md_Lime_500));
        colors.add(new NamedCount("برتقالي | Orange", R.color.md_Orange_500));
        colors.add(new NamedCount("زهري | Pink", R.color.md_Pink_500));
        colors.add(new NamedCount("Purple | إرجواني", R.color.md_Purple_500));
        colors.add(new NamedCount("أحمر | Red", R.color.md_Red_500));
        colors.add(new NamedCount("Teal | أزرق مخضر", R.color.md_Teal_500));
        colors.add(new NamedCount("أصفر | Yellow", R.color.md_Yellow_500));
        colors.add(new NamedCount("Amber", R.color.md_Amber_500));

        // The adapter is final so the anonymous click listener below can capture it.
        final ColorAdapter adapter = new ColorAdapter(SettingActivity.this,
                R.layout.color_list_item,
                colors);

        final Dialog dialog = new Dialog(SettingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the rounded layout background show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_color_list);
        dialog.show();
        dialog.setCancelable(true);

        LinearLayout linearLayout = dialog.findViewById(R.id.dialog_layout);
        // The cast needs the dialog layout's background to be a GradientDrawable; any other
        // drawable type throws ClassCastException here.
        GradientDrawable bgShape = (GradientDrawable) linearLayout.getBackground();
        AppConst.tintBackground(prefs, linearLayout, bgShape);

        ListView listView = (ListView) dialog.findViewById(R.id.colors_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                dialog.dismiss();
                // Only the name is kept, and it is later saved under "AppColor"; onCreate reads
                // this same string back to restore the label.
                selectedColor = colors.get(position).getName();
                ((TextView) findViewById(R.id.textView)).setText(selectedColor);
            }
        });

        dialog.show();
    }

    public void setupNavDrawer() {
        // Opened from the END edge by the home button below.
        drawerLayout = findViewById(R.id.drawer_layout);
        final AppDatabase database = new AppDatabase(getApplication());

        ImageButton btn_home = findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.END);
            }
        });

        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        // The badge for the main item comes from the stored "RecipesNo" count, which is 0 if it
        // was never written. The favourites badge is counted live from the database.
        int allRecipes = settings.getInt("RecipesNo", 0);
        int favRecipes = database.countFavorites();
        meals = database.getAllRecipes();

        // The order of these items fixes the positions used by the switch in the click listener.
        // For example, the third item (favourites) is position 2, and the sixth (settings) is
        // position 5, which falls to default and does nothing.
        List<NavItem> nav_items = new ArrayList<>();
        nav_items.add(new NavItem("الوصفات الجديدة", R.drawable.ic_new_recipes, "0"));
        nav_items.add(new NavItem("الرئيسية", R.drawable.ic_offline_recipes, "" + allRecipes));
        nav_items.add(new NavItem("المفضلة", R.drawable.ic_fav, "" + favRecipes));
        nav_items.add(new NavItem("إرسل لنا وصفة", R.drawable.ic_add_new, "0"));
        nav_items.add(new NavItem("الدعم الفني", R.drawable.ic_support, "0"));
        nav_items.add(new NavItem("الإعدادت", R.drawable.ic_settings, "0"));
        nav_items.add(new NavItem("الإشعارات", R.drawable.ic_notifications, "0"));
        nav_items.add(new NavItem("تطبيقات مقترحة", R.drawable.ic_more, "+150"));
        nav_items.add(new NavItem("تقييم التطبيق", R.drawable.ic_action_rate, "0"));
        nav_items.add(new NavItem("مشاركة التطبيق", R.drawable.ic_action_share2, "0"));

        ListView listView = findViewById(R.id.listView);
        NavAdapter adapter = new NavAdapter(this, R.layout.nav_list_item, nav_items);
        listView.setAdapter(adapter);
        final String packageName = getPackageName();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The drawer closes at once, and the chosen action runs 500 ms later on the main
                // thread.
                drawerLayout.closeDrawers();
                // A static counter shared through AppConst. Each drawer tap raises it by one,
                // whatever the item.
                AppConst.clickCount++;

                Handler myHandler = new Handler();
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (position) {
                            case 0:
                                Intent newRecipes = new Intent(SettingActivity.this, NewRecipesActivity.class);
                                startActivity(newRecipes);
                                break;
                            case 1:
                                Intent MainIntent = new Intent(SettingActivity.this, MainActivity.class);
                                MainIntent.putParcelableArrayListExtra("Meals_Data", meals);
                                startActivity(MainIntent);
                                // This activity is finished after MainActivity starts, so going
                                // back from there does not return to settings.
                                finish();
                                break;
                            case 2:
                                // The favourites go in a local list, so the meals field keeps
                                // the full list loaded in setupNavDrawer.
                                ArrayList<meal> favorites = database.getFavoriteRecipes();

                                Intent favIntent = new Intent(SettingActivity.this, FavActivity.class);
                                favIntent.putParcelableArrayListExtra("Meals_Data", favorites);
                                startActivity(favIntent);
                                break;

                            case 3:
                                Intent addRecipe = new Intent(SettingActivity.this, AddRecipeActivity.class);
                                startActivity(addRecipe);
                                break;
                            case 4:
                                Intent help = new Intent(SettingActivity.this, ContactUsMainActivity.class);
                                startActivity(help);
                                break;
                            case 6:
                                Intent notify = new Intent(SettingActivity.this, NotificationsActivity.class);
                                startActivity(notify);
                                break;
                            case 7:
                                Intent ourApp = new Intent(SettingActivity.this, OurAppActivity.class);
                                startActivity(ourApp);
                                break;
                            case 8:
                                // Tries the store app's market scheme first. If no app handles it,
                                // startActivity throws ActivityNotFoundException and the web store
                                // page is opened instead.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                                }
                                break;
                            case 9:

                                // The share text embeds this app's own package name in a store
                                // link.
                                String Text = "يمكنك تحميل تطبيق " + getResources().getString(R.string.app_name) + " من الرابط  https://play.google.com/store/apps/details?id=" + packageName;
                                Intent myIntent = new Intent(Intent.ACTION_SEND);
                                myIntent.setType("text/plain");
                                myIntent.putExtra(Intent.EXTRA_TEXT, Text);
                                startActivity(Intent.createChooser(myIntent, "المشاركة مع "));
                                break;
                            default:
                                break;
                        }
                    }
                }, 500);

                // every third navigation shows an interstitial
                if (AppConst.clickCount % 3 == 0 && AppConst.clickCount != 0) {
                    showInterstitial();
                }
            }
        });
    }

    /**
     * Uses the same market-then-web fallback as drawer item 8.
     */
    public void rateApp() {

        final String packageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }


    /**
     * Does nothing if an ad is already open (isAdsShowing is true) or if no interstitial has
     * finished loading yet.
     */
    public void showInterstitial() {
        Log.e("" + AppConst.clickCount + " : AppConst.isAdsShowing",  ""+AppConst.isAdsShowing);

        if (!AppConst.isAdsShowing) {
            if (interstitial.isLoaded()) {
                Log.e("" + " interstitial.isLoaded", "true");
                // short loading dialog before the ad is shown
                final Dialog dialog = new Dialog(SettingActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.dialog_loading);
                dialog.show();
                dialog.setCancelable(false);

                Handler myHandler = new Handler();
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        interstitial.show();
                        Log.e("interstitial show", "show");
                    }
                }, 500);

            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prefs and prefsEditor must be ready before applyTheme and every later step that reads
        // settings.
        prefs = getSharedPreferences("settings", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Called before setContentView so whatever it sets on the activity is in place when the
        // layout inflates.
        AppConst.applyTheme(prefs, SettingActivity.this);
        setContentView(R.layout.activity_setting);

        // On first run the notification flag is stored as true, so the checkbox and other readers
        // see it enabled by default.
        if (!prefs.contains("enable_notificaiton")) {
            prefsEditor.putBoolean("enable_notificaiton", true).commit();
        }

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.full_Ads));
        adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
        interstitial.loadAd(adRequest);
        // Ad state is tracked through these two callbacks.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A closed interstitial cannot be shown again, so a fresh request is loaded here
                // to have one ready for the next showInterstitial call.
                adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
                interstitial.loadAd(adRequest);
                AppConst.isAdsShowing = false;
                super.onAdClosed();
            }

            @Override
            public void onAdOpened() {
                // Setting the flag on open makes showInterstitial skip further calls until
                // onAdClosed clears it.
                AppConst.isAdsShowing = true;
                super.onAdOpened();
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar is themed after setSupportActionBar, using the same prefs as the activity.
        AppConst.applyTheme(prefs, toolbar, 2);

        ActionBar action = getSupportActionBar();
        action.setHomeAsUpIndicator(R.drawable.back);
        action.setDisplayHomeAsUpEnabled(true);

        TextView Title = findViewById(R.id.Title);
        Title.setText("الإعدادات");

        ImageButton search = findViewById(R.id.btn_search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent search = new Intent(SettingActivity.this, SearchActivity.class);
                startActivity(search);
            }
        });

        TextView txt_selected_color = findViewById(R.id.textView);
        // Restores the label from the saved colour name. Without a saved value the label keeps its
        // layout text, while selectedColor keeps its default.
        if (prefs.contains("AppColor")) {
            selectedColor = prefs.getString("AppColor", "");
            txt_selected_color.setText(selectedColor);
        }

        // Both setup calls need setContentView and prefs to be done, since they look up views and
        // theme the banner panel.
        setupNavDrawer();
        setupAds();

        LinearLayout btn_colors_list = findViewById(R.id.btn_colors_list);
        btn_colors_list.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showColorDialog();
            }
        });

        final CheckBox enableNotification = findViewById(R.id.btn_enable_notificaiton);
        // Reflects the stored flag, falling back to true.
        enableNotification.setChecked(prefs.getBoolean("enable_notificaiton", true));

        Button save = findViewById(R.id.btn_changeSetting);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are written only on save; picks made in the dialog or checkbox are
                // lost if the user leaves without pressing it.
                prefsEditor.putBoolean("enable_notificaiton", enableNotification.isChecked()).commit();
                prefsEditor.putString("AppColor", selectedColor).commit();
                // relaunch the app so the saved settings take effect
                Intent mStartActivity = SettingActivity.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(SettingActivity.this.getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            }
        });


        CardView btn_rate = findViewById(R.id.btn_rate);
        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();
            }
        });

        TextView txt_version = findViewById(R.id.txt_version);
        String versionName = "";
        try {
            // If the package lookup throws NameNotFoundException, versionName stays empty and the
            // label below shows no version number.
            versionName = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        txt_version.setText(" تطبيق " + getString(R.string.app_name) + " إصدار " + versionName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Held in a final local so the delayed share runnable can use it.
        final String packageName = this.getPackageName();
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts like the back button.
                onBackPressed();
                break;
            case R.id.action_Fav:
                // A new database object is created per tap here, unlike the drawer, which reuses
                // the one built in setupNavDrawer.
                ArrayList<meal> favorites = new AppDatabase(SettingActivity.this).getFavoriteRecipes();

                Intent favIntent = new Intent(SettingActivity.this, FavActivity.class);
                favIntent.putParcelableArrayListExtra("Meals_Data", favorites);
                startActivity(favIntent);
                break;

            case R.id.action_share:
                // As in the drawer, the share chooser opens after 500 ms. showInterstitial runs at
                // once, without the click counter that gates ads in the drawer.
                Handler myHandler = new Handler();
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String shareText = "حمل الأن اجمل تطبيق " + getResources().getString(R.string.app_name) + "\n\n" + "https://play.google.com/store/apps/details?id=" + packageName;
                        Intent myIntent = new Intent(Intent.ACTION_SEND);
                        myIntent.setType("text/plain");
                        myIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        startActivity(Intent.createChooser(myIntent, "المشاركة مع "));
                    }
                }, 500);

                showInterstitial();
                break;
            case R.id.action_rate:
                rateApp();
                break;
            case R.id.action_more:
                // Opens the developer page on the web store.
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case R.id.action_facebook:
                // The link comes from a string resource and is opened by any app that handles that
                // URL.
                uri = Uri.parse(getResources().getString(R.string.facebook_url));
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
        }
        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }


}
