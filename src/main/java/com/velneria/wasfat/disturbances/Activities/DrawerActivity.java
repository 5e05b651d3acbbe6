/*
 * Base of the app's screens. setupScreen loads the "settings" preferences, applies the theme, sets
 * the layout, opens the database and wires the interstitial, toolbar, search button, drawer and
 * banner, so a subclass calls it once in onCreate before touching its views. post adds the stored
 * credentials to each request and queues it on the app-wide Volley queue. A drawer click closes
 * the drawer, counts towards AppConst.clickCount and opens the chosen entry after a short delay.
 * The options menu reuses openDrawerItem, share and rateApp.
 */
package com.velneria.wasfat.disturbances.Activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.velneria.wasfat.disturbances.OurApp.OurAppActivity;
import com.velneria.wasfat.disturbances.R;
import com.velneria.wasfat.disturbances.adapters.NavAdapter;
import com.velneria.wasfat.disturbances.app.AppConst;
import com.velneria.wasfat.disturbances.app.MyApp;
import com.velneria.wasfat.disturbances.coreData.NavItem;
import com.velneria.wasfat.disturbances.coreData.meal;
import com.velneria.wasfat.disturbances.database.AppDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the main, favourites, search, new recipes, send-a-recipe and support thread screens share
 * with the other screens: the themed toolbar with its title, drawer and search buttons, the drawer
 * (an interstitial on every third click), the options menu and the banner.
 */
public abstract class DrawerActivity extends AppCompatActivity {

    /**
     * prefs, prefsEditor and database are assigned only in setupScreen and stay null before it
     * runs, so post, the drawer and subclass code all need it first.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    AppDatabase database;
    DrawerLayout drawerLayout;
    private InterstitialAd interstitialAd;

    /**
     * Call from onCreate, after super.onCreate.
     */
    protected void setupScreen(int layoutRes, String title) {
        prefs = getSharedPreferences("settings", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Themes the screen before the layout is set; the toolbar and the ad panel are themed
        // separately once they exist.
        AppConst.applyTheme(prefs, this);
        setContentView(layoutRes);
        database = new AppDatabase(getApplication());

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full_Ads));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // AppConst.isAdsShowing is shared by every screen and keeps showInterstitialAd from
        // opening a second ad. After each close a fresh ad is requested, so a later click has one
        // loaded.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
                AppConst.isAdsShowing = false;
            }

            @Override
            public void onAdOpened() {
                AppConst.isAdsShowing = true;
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppConst.applyTheme(prefs, toolbar, 2);
        ActionBar actionBar = getSupportActionBar();
        // The home button shows the back drawable and, through onOptionsItemSelected, acts as
        // back.
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.Title)).setText(title);

        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DrawerActivity.this, SearchActivity.class));
            }
        });

        setupNavigationDrawer();
        setupBannerAd();
    }

    /**
     * Posts params, with the app id and the stored user and security code added, to path under the
     * stored server domain.
     */
    void post(String path, final Map<String, String> params, Response.Listener<String> listener,
              Response.ErrorListener errorListener) {
        // params is changed in place, so the caller's map gains these four keys. The fixed
        // defaults are used when nothing is stored.
        params.put("App_id", "97");
        params.put("user_id", prefs.getString("user_id", "123"));
        params.put("user_token", prefs.getString("user_token", "123"));
        params.put("security_code", prefs.getString("security_code", "123"));
        // When no domain is stored, the URL begins with the literal "error".
        StringRequest request = new StringRequest(Request.Method.POST, prefs.getString("domain", "error") + path,
                listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads the map through getParams when it builds the body, after post has
                // returned.
                return params;
            }
        };
        MyApp.getInstance().addToRequestQueue(request, "json_array_req");
    }

    private void setupBannerAd() {
        final LinearLayout adsPanel = (LinearLayout) findViewById(R.id.adsPanel);
        AdView adView = (AdView) findViewById(R.id.adView);
        // The panel is made visible only once an ad has loaded, so a banner that never loads
        // leaves the panel as the layout set it.
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adsPanel.setVisibility(View.VISIBLE);
                AppConst.applyTheme(prefs, adsPanel, 2);
            }
        });
    }

    private void setupNavigationDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.END);
            }
        });

        // openDrawerItem maps positions by this order: 0 to 7 are screens, 8 is rate and 9 is
        // share. The third field is the count shown. The "RecipesNo" value and the favourite count
        // are read once, here.
        List<NavItem> items = new ArrayList<>();
        items.add(new NavItem("الوصفات الجديدة", R.drawable.ic_new_recipes, "0"));
        items.add(new NavItem("الرئيسية", R.drawable.ic_offline_recipes, "" + prefs.getInt("RecipesNo", 0)));
        items.add(new NavItem("المفضلة", R.drawable.ic_fav, "" + database.countFavorites()));
        items.add(new NavItem("إرسل لنا وصفة", R.drawable.ic_add_new, "0"));
        items.add(new NavItem("الدعم الفني", R.drawable.ic_support, "0"));
        items.add(new NavItem("الإعدادات", R.drawable.ic_settings, "0"));
        items.add(new NavItem("الإشعارات", R.drawable.ic_notifications, "0"));
        items.add(new NavItem("تطبيقات مقترحة", R.drawable.ic_more, "+150"));
        items.add(new NavItem("تقييم التطبيق", R.drawable.ic_action_rate, "0"));
        items.add(new NavItem("مشاركة التطبيق", R.drawable.ic_action_share2, "0"));

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new NavAdapter(this, R.layout.nav_list_item, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                drawerLayout.closeDrawers();
                // The counter lives in AppConst, so it keeps counting across screens. Clicks 3, 6
                // and 9 each try to show the interstitial, whichever screen they happen on.
                AppConst.clickCount++;
                // The chosen entry opens 500 ms after the drawer starts closing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openDrawerItem(position);
                    }
                }, 500);
                if (AppConst.clickCount % 3 == 0)
                    showInterstitialAd();
            }
        });
    }

    private void openDrawerItem(int position) {
        // Indexed by drawer position, so it must stay in step with the items list; positions 8 and
        // 9 are handled before the array is read.
        Class<?>[] screens = {NewRecipesActivity.class, MainActivity.class, FavActivity.class,
                AddRecipeActivity.class, ContactUsMainActivity.class, SettingActivity.class,
                NotificationsActivity.class, OurAppActivity.class};
        if (position == 8) {
            rateApp();
        } else if (position == 9) {
            share("يمكنك تحميل تطبيق " + getString(R.string.app_name) + " من الرابط  https://play.google.com/store/apps/details?id=" + getPackageName());
        } else if (screens[position] != getClass()) {
            Intent intent = new Intent(this, screens[position]);
            if (position == 1)
                intent.putParcelableArrayListExtra("Meals_Data", database.getAllRecipes());
            else if (position == 2)
                intent.putParcelableArrayListExtra("Meals_Data", database.getFavoriteRecipes());
            startActivity(intent);
            // Opening the main screen finishes the current one; other screens stay on the back
            // stack under the new one.
            if (position == 1)
                finish();
        }
    }

    private void share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, "المشاركة مع "));
    }

    public void rateApp() {
        // Tries the store app first and falls back to the web store page when no activity handles
        // the market URI.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    public void showInterstitialAd() {
        // Does nothing while another interstitial is showing or before one has loaded. Otherwise a
        // loading dialog that can't be cancelled shows for 500 ms, then the ad.
        if (!AppConst.isAdsShowing && interstitialAd.isLoaded()) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.dialog_loading);
            dialog.setCancelable(false);
            dialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    interstitialAd.show();
                }
            }, 500);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every case breaks to the call to super.onOptionsItemSelected, and its result is
        // returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_Fav:
                // Takes the same path as drawer position 2: favourites are read fresh from the
                // database, and nothing happens when already on FavActivity.
                openDrawerItem(2);
                break;
            case R.id.action_share:
                share("حمل الأن اجمل تطبيق " + getString(R.string.app_name) + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                showInterstitialAd();
                break;
            case R.id.action_rate:
                rateApp();
                break;
            case R.id.action_more:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playStore_url))));
                break;
            case R.id.action_facebook:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_url))));
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
