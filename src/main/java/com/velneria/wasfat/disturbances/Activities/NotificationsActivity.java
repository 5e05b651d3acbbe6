/*
 * Shows the app's stored notifications in a list, or an empty-state panel when there are none,
 * alongside a side drawer, toolbar menu, a banner ad and a click-gated interstitial ad. onCreate
 * applies the saved theme, prepares the interstitial, fills the list from AppDatabase, then builds
 * the drawer and the banner. Drawer and menu picks open other screens or the store; some also call
 * showInterstitialAd. AppConst.clickCount and AppConst.isAdsShowing are static values shared with
 * other screens. They decide when an interstitial may appear and keep a second one from stacking
 * over an open one.
 */
package com.velneria.wasfat.disturbances.Activities;

import android.app.Dialog;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.velneria.wasfat.disturbances.OurApp.OurAppActivity;
import com.velneria.wasfat.disturbances.R;
import com.velneria.wasfat.disturbances.adapters.NavAdapter;
import com.velneria.wasfat.disturbances.adapters.NotificationAdapter;
import com.velneria.wasfat.disturbances.app.AppConst;
import com.velneria.wasfat.disturbances.database.AppDatabase;
import com.velneria.wasfat.disturbances.coreData.NavItem;
import com.velneria.wasfat.disturbances.coreData.Notification;
import com.velneria.wasfat.disturbances.coreData.meal;

import java.util.ArrayList;
import java.util.List;

public class NotificationsActivity extends AppCompatActivity {


    //navigation drawer
    DrawerLayout drawerLayout;
    /**
     * Every recipe is loaded once when the drawer is built, so the Home entry can pass the list to
     * MainActivity without another query.
     */
    ArrayList<meal> meals;
    //ads*
    AdRequest adRequest;
    /**
     * Created and first loaded in onCreate, so showInterstitialAd must not run before onCreate has
     * finished.
     */
    private InterstitialAd interstitialAd;
    int clickCount = 0;

    /**
     * Shows the ads panel and themes it only once an ad has loaded, through the listener's
     * onAdLoaded. It reads the preferences field, so it must run after onCreate has set that
     * field.
     */
    private void setupBannerAd() {
        final LinearLayout adsPanel = (LinearLayout) findViewById(R.id.adsPanel);
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adsPanel.setVisibility(View.VISIBLE);
                AppConst.applyTheme(preferences, adsPanel, 2);
            }
        });

    }

    /**
     * Builds the drawer rows and wires their clicks. Each row's index in the list is the case
     * value handled in the click switch below, so reordering, adding or removing rows means
     * changing those cases too.
     */
    public void setupNavigationDrawer() {

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        final AppDatabase database = new AppDatabase(getApplication());

        final ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.END);
            }
        });
        // Reads the same "settings" file as the preferences field. A missing "RecipesNo" key shows
        // 0 on the Home row.
        SharedPreferences pref = getSharedPreferences("settings", MODE_PRIVATE);
        int Recipesno = pref.getInt("RecipesNo", 0);

        int favNo = database.countFavorites();

        meals = database.getAllRecipes();

        List<NavItem> list = new ArrayList<>();
        // The third NavItem argument is the badge text each row shows. Counts are converted to
        // strings, and rows without a count pass "0".
        list.add(new NavItem("الوصفات الجديدة", R.drawable.ic_new_recipes, "0"));
        list.add(new NavItem("الرئيسية", R.drawable.ic_offline_recipes, Recipesno + ""));
        list.add(new NavItem("المفضلة", R.drawable.ic_fav, favNo + ""));
        list.add(new NavItem("إرسل لنا وصفة", R.drawable.ic_add_new, "0"));
        list.add(new NavItem("الدعم الفني", R.drawable.ic_support, "0"));
        list.add(new NavItem("الإعدادت", R.drawable.ic_settings, "0"));
        list.add(new NavItem("الإشعارات", R.drawable.ic_notifications, "0"));
        list.add(new NavItem("تطبيقات مقترحة", R.drawable.ic_more, "+150"));
        list.add(new NavItem("تقييم التطبيق", R.drawable.ic_action_rate, "0"));
        list.add(new NavItem("مشاركة التطبيق", R.drawable.ic_action_share2, "0"));


        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new NavAdapter(this, R.layout.nav_list_item, list));

        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The drawer closes and the global counter rises at once. The chosen screen only
                // opens 500 ms later, through the Handler, while the drawer is closing.
                drawerLayout.closeDrawers();
                AppConst.clickCount++;
                new Handler().postDelayed(new Runnable() {


                    @Override
                    public void run() {

                        // Position 6 is this screen's own entry and has no case. Picking it only
                        // closes the drawer and counts the click.
                        switch (position) {
                            case 0:

                                Intent Newrecipes = new Intent(NotificationsActivity.this, NewRecipesActivity.class);
                                startActivity(Newrecipes);
                                break;
                            case 1:

                                Intent Main = new Intent(NotificationsActivity.this, MainActivity.class);
                                Main.putParcelableArrayListExtra("Meals_Data", meals);
                                startActivity(Main);
                                // Only the Home entry finishes this activity. Every other target
                                // leaves it on the back stack.
                                finish();

                                break;
                            case 2:

                                // Favorites are queried at click time rather than when the drawer
                                // is built, so recent changes to favorites are included.
                                ArrayList<meal> favorites = database.getFavoriteRecipes();
                                Intent Fav = new Intent(NotificationsActivity.this, FavActivity.class);
                                Fav.putParcelableArrayListExtra("Meals_Data", favorites);
                                startActivity(Fav);
                                break;
                            case 3:

                                Intent addRecipe = new Intent(NotificationsActivity.this, AddRecipeActivity.class);
                                startActivity(addRecipe);
                                break;
                            case 4:

                                Intent support = new Intent(NotificationsActivity.this, ContactUsMainActivity.class);
                                startActivity(support);
                                break;
                            case 5:

                                Intent setting = new Intent(NotificationsActivity.this, SettingActivity.class);
                                startActivity(setting);
                                break;

                            case 7:
                                Intent more = new Intent(NotificationsActivity.this, OurAppActivity.class);
                                startActivity(more);
                                break;
                            case 8:
                                try {
                                    // Tries the store app first through the market scheme. If no
                                    // app can handle it, ActivityNotFoundException sends the same
                                    // package id to the store's web page.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                                break;
                            case 9:
                                String app_name = getResources().getString(R.string.app_name);
                                // The share text joins a fixed phrase, the app_name string
                                // resource and the store web address built from this package name.
                                String app_url_google = "يمكنك تحميل تطبيق " + app_name + " من الرابط " + " https://play.google.com/store/apps/details?id=" + appPackageName;
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, app_url_google);
                                startActivity(Intent.createChooser(shareIntent, "المشاركة مع "));
                                break;
                        }

                    }
                }, 500);


                // The counter is global and incremented just above, so the interstitial is
                // attempted on the 3rd, 6th, 9th navigation click and so on, counted across every
                // screen that shares AppConst.clickCount. The non-zero test keeps a fresh counter
                // from matching.
                if (AppConst.clickCount % 3 == 0 && AppConst.clickCount != 0) {
                    showInterstitialAd();
                }

            }
        });
    }


    /**
     * Set in onCreate before anything else reads it. The banner listener and the theme calls
     * depend on it.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    /**
     * Same store-app-then-web fallback as drawer entry 8, used by the toolbar's rate action.
     */
    public void rateApp() {
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Does nothing unless no interstitial is open, per the shared flag, and one has finished
     * loading. The flag is set only by this screen's listener callbacks in onCreate.
     */
    public void showInterstitialAd() {

        Log.e(AppConst.clickCount + " : AppConst.isAdsShowing", AppConst.isAdsShowing + "");
        if (!AppConst.isAdsShowing && interstitialAd.isLoaded()) {
            Log.e(" interstitial.isLoaded", "true");

            // A non-cancelable loading dialog covers the screen for 500 ms before the ad shows. It
            // is dismissed just before interstitialAd.show, so the two never overlap.
            final Dialog dialog = new Dialog(NotificationsActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.dialog_loading);
            dialog.show();
            dialog.setCancelable(false);

            new Handler().postDelayed(new Runnable() {


                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    interstitialAd.show();
                    Log.e("interstitial show", "show");
                }
            }, 500);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences("settings", MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // Runs before setContentView, so whatever it changes on the activity is in place before
        // the layout is inflated.
        AppConst.applyTheme(preferences, NotificationsActivity.this);
        setContentView(R.layout.activity_notifications);

        // interstitial ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full_Ads));

        // The same request setup is built again in onAdClosed. Both places need to stay in step if
        // it changes.
        adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {

                // Each interstitial can be shown once, so a new one starts loading as soon as the
                // current one closes. That way isLoaded can become true again for the next third
                // click.
                adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
                interstitialAd.loadAd(adRequest);

                // Clearing the shared flag here lets showInterstitialAd in any screen try again.
                AppConst.isAdsShowing = false;

                super.onAdClosed();
            }

            @Override
            public void onAdOpened() {
                // Set as soon as the ad opens, so a later click counted while it is up will not
                // start a second one.
                AppConst.isAdsShowing = true;

                super.onAdOpened();
            }

        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Themes the toolbar the same way the banner panel is themed once its ad loads.
        AppConst.applyTheme(preferences, toolbar, 2);

        ActionBar actionBar = getSupportActionBar();
        // The Up arrow is handled in onOptionsItemSelected under android.R.id.home, which routes
        // to onBackPressed.
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.Title)).setText("الإشعارات");

        ImageButton search = (ImageButton) findViewById(R.id.btn_search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Search = new Intent(NotificationsActivity.this, SearchActivity.class);
                startActivity(Search);
            }
        });
        AppDatabase database = new AppDatabase(getApplication());
        // Read once per creation. Notifications added while this screen is open are not shown
        // until it is recreated.
        ArrayList<Notification> notifications = database.getRecentNotifications();

        RelativeLayout emptyView = (RelativeLayout) findViewById(R.id.no_notification);
        ListView listView = (ListView) findViewById(R.id.list_notifications);

        // An empty result shows the placeholder and hides the list. Otherwise the list is shown
        // and given an adapter, so the adapter is never set on an empty list.
        if (notifications.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            NotificationAdapter adapter = new NotificationAdapter(NotificationsActivity.this, R.layout.item_notification, notifications);
            listView.setAdapter(adapter);
        }
        // The drawer and the banner are set up last, after the toolbar and the notification list
        // are in place.
        setupNavigationDrawer();
        setupBannerAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu's item ids are the ones handled in onOptionsItemSelected below.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Taken once here for the share text, which reads it inside the delayed Runnable.
        final String appPackageName = getPackageName();
        switch (item.getItemId()) {
            case R.id.action_Fav:

                // Built from this activity rather than the Application, as the drawer does. Either
                // way the same favorites query is passed to FavActivity.
                AppDatabase database = new AppDatabase(this);
                ArrayList<meal> favorites = database.getFavoriteRecipes();
                Intent Fav = new Intent(this, FavActivity.class);
                Fav.putParcelableArrayListExtra("Meals_Data", favorites);
                startActivity(Fav);
                break;

            case R.id.action_share:


                // The share chooser opens 500 ms later, while showInterstitialAd below runs right
                // away. If an ad is ready, its loading dialog comes up before the chooser does.
                new Handler().postDelayed(new Runnable() {


                    @Override
                    public void run() {
                        String app_name = getResources().getString(R.string.app_name);
                        String app_url_google = "حمل الأن اجمل تطبيق " + app_name + "\n\n" + "https://play.google.com/store/apps/details?id=" + appPackageName;
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, app_url_google);
                        startActivity(Intent.createChooser(shareIntent, "المشاركة مع "));

                    }
                }, 500);

                // Share is the only menu action that tries an interstitial. It skips the click
                // counter, so every share with a loaded, unshown ad shows one.
                showInterstitialAd();
                break;
            case R.id.action_rate:

                rateApp();
                break;
            case R.id.action_more:
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=exampledeveloper");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;

            case R.id.action_facebook:
                // Opens whatever address the string resource holds with a plain view intent.
                Uri facebook = Uri.parse(getResources().getString(R.string.facebook_url));
                startActivity(new Intent(Intent.ACTION_VIEW, facebook));
                break;


            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        // Every case breaks here rather than returning true, so the superclass still sees each
        // selection, the home arrow included.
        return super.onOptionsItemSelected(item);
    }
}
