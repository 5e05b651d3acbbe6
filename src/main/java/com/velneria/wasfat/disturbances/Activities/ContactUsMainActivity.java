/*
 * Shows the user's support conversations in a list. It fetches them from a server when the device
 * is online and reads them from the local database otherwise, inside a screen that also has a
 * navigation drawer, a banner ad and an interstitial ad. onCreate reads the settings, sets up the
 * ads, toolbar, drawer and view fields, then asks NetworkChecker about the connection. If
 * connected and a domain is saved, it calls loadConversations; if not connected, it calls
 * showLocalConversations. loadConversations replaces the stored conversations and saves a blocked
 * flag, which onResume reads back to disable the new-conversation button. Drawer clicks and the
 * share menu item lead to showInterstitialAd, which is guarded by the shared AppConst.isAdsShowing
 * flag.
 */
package com.velneria.wasfat.disturbances.Activities;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.velneria.wasfat.disturbances.OurApp.OurAppActivity;
import com.velneria.wasfat.disturbances.R;
import com.velneria.wasfat.disturbances.adapters.ConversationAdapter;
import com.velneria.wasfat.disturbances.adapters.NavAdapter;
import com.velneria.wasfat.disturbances.app.AppConst;
import com.velneria.wasfat.disturbances.app.MyApp;
import com.velneria.wasfat.disturbances.app.NetworkChecker;
import com.velneria.wasfat.disturbances.app.RateCallback;
import com.velneria.wasfat.disturbances.coreData.Conversation;
import com.velneria.wasfat.disturbances.coreData.NavItem;
import com.velneria.wasfat.disturbances.coreData.meal;
import com.velneria.wasfat.disturbances.database.AppDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View fields are assigned in onCreate after setContentView. The two loaders only run from
 * callbacks set up after those assignments, so they can use the fields directly.
 */
public class ContactUsMainActivity extends AppCompatActivity {
    /**
     * There are two pairs of alternatives. mainContentLayout is swapped with tryAgainLayout, and
     * inside the main content noConversationsLayout is swapped with conversationsLayout.
     */
    RelativeLayout tryAgainLayout, mainContentLayout,
            noConversationsLayout, conversationsLayout;
    ProgressBar loader;

    /**
     * Every recipe in the database, filled in setupNavigationDrawer and passed to MainActivity
     * when the Home drawer entry is clicked.
     */
    ArrayList<meal> meals;
    DrawerLayout drawerLayout;
    AdRequest adRequest;
    SharedPreferences preferences;
    /**
     * Every write below uses commit, so the blocked flag is stored before the call returns.
     */
    SharedPreferences.Editor preferencesEditor;
    ListView conversationsList;
    /**
     * Replaced by loadConversations and by the favorites menu item. showLocalConversations uses
     * whichever instance the field holds at that moment.
     */
    AppDatabase database;
    ConversationAdapter adapter;

    private InterstitialAd interstitialAd;
    /**
     * Never changed in place. Each load assigns a new list and builds a new adapter around it.
     */
    ArrayList<Conversation> conversations = new ArrayList<>();

    int count = 0;

    /**
     * Offline path. When no root conversations are stored, it shows the try-again layout rather
     * than the empty-list layout, so an offline user with nothing saved gets the retry button. In
     * both branches the loader is hidden.
     */
    private void showLocalConversations() {

        // The count is checked first, so an empty database never reaches the adapter.
        if (database.countRootConversations() > 0) {
            conversations = database.getRootConversations();

            adapter = new ConversationAdapter(this, R.layout.item_coverstion_main, conversations);
            conversationsList.setAdapter(adapter);


            noConversationsLayout.setVisibility(View.GONE);
            conversationsLayout.setVisibility(View.VISIBLE);
            
            loader.setVisibility(View.GONE);
        } else {
            mainContentLayout.setVisibility(View.GONE);
            tryAgainLayout.setVisibility(View.VISIBLE);
            loader.setVisibility(View.GONE);
        }
    }

    /**
     * The ad panel is made visible and themed only inside onAdLoaded. If the load fails, the panel
     * keeps whatever visibility the layout gives it.
     */
    private void setupAdView() {
        final LinearLayout adsPanel = (LinearLayout) findViewById(R.id.adsPanel);
        AdView adView = (AdView) findViewById(R.id.adView);
        // This local request hides the adRequest field, which is left for the interstitial.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adsPanel.setVisibility(View.VISIBLE);
                AppConst.applyTheme(preferences,adsPanel,2);

            }
        });
    }

    /**
     * Builds the drawer's ten entries and their badge counts. Each click closes the drawer, raises
     * the shared click counter and, after 500 ms, opens the screen for that position.
     */
    public void setupNavigationDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A separate local instance, captured by the click listener for the favorites query; the
        // database field is not touched here.
        final AppDatabase database = new AppDatabase(getApplication());

        ImageButton ibHome = (ImageButton) findViewById(R.id.btn_home);
        ibHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.END);
            }
        });


        // Read from the same "settings" preferences as onCreate. It is 0 when the value was never
        // stored.
        int recipesNo = getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getInt("RecipesNo", 0);
        int favoriteCount = database.countFavorites();

        // Loaded now so the Home entry can pass the recipes without a query at click time.
        meals = database.getAllRecipes();

        // An entry's index here is its case number in the switch below, so reordering entries
        // changes which screen each one opens. The third argument is the badge text shown by
        // NavAdapter.
        final List<NavItem> navData = new ArrayList<>();

        navData.add(new NavItem("الوصفات الجديدة", R.drawable.ic_new_recipes, "0"));
        navData.add(new NavItem("الرئيسية", R.drawable.ic_offline_recipes, ""+recipesNo));
        navData.add(new NavItem("المفضلة", R.drawable.ic_fav, ""+favoriteCount));
        navData.add(new NavItem("إرسل لنا وصفة", R.drawable.ic_add_new, "0"));
        navData.add(new NavItem("الدعم الفني", R.drawable.ic_support, "0"));
        navData.add(new NavItem("الإعدادات", R.drawable.ic_settings, "0"));
        navData.add(new NavItem("الإشعارات", R.drawable.ic_notifications, "0"));
        navData.add(new NavItem("تطبيقات مقترحة", R.drawable.ic_more, "+150"));
        navData.add(new NavItem("تقييم التطبيق", R.drawable.ic_action_rate, "0"));
        navData.add(new NavItem("مشاركة التطبيق", R.drawable.ic_action_share2, "0"));


        NavAdapter adapter = new NavAdapter(this, R.layout.nav_list_item, navData);


        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);

        final String packageName = getPackageName();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The drawer starts closing at once and navigation waits 500 ms, so the drawer is
                // on its way out before the next screen opens.
                drawerLayout.closeDrawers();

                // clickCount is a static field, so its value outlives this activity instance.
                AppConst.clickCount++;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent intent;
                        // Position 4 is the entry whose label matches this screen's title. It has
                        // no case, so clicking it only closes the drawer.
                        switch (position) {
                            case 0:
                                intent = new Intent(ContactUsMainActivity.this, NewRecipesActivity.class);
                                startActivity(intent);
                                break;
                            case 1:
                                intent = new Intent(ContactUsMainActivity.this, MainActivity.class);
                                // Home passes all recipes under "Meals_Data" and then finishes
                                // this activity, so Back from MainActivity does not come back
                                // here.
                                intent.putParcelableArrayListExtra("Meals_Data", meals);
                                startActivity(intent);
                                finish();
                                break;
                            case 2:
                                // The favorites go in a local list, so the meals field still
                                // holds all recipes for a later Home click.
                                ArrayList<meal> favorites = database.getFavoriteRecipes();
                                intent = new Intent(ContactUsMainActivity.this, FavActivity.class);
                                intent.putParcelableArrayListExtra("Meals_Data", favorites);
                                startActivity(intent);

                                break;
                            case 3:
                                intent = new Intent(ContactUsMainActivity.this, AddRecipeActivity.class);
                                startActivity(intent);
                                break;
                            case 5:
                                intent = new Intent(ContactUsMainActivity.this, SettingActivity.class);
                                startActivity(intent);
                                break;
                            case 6:
                                intent = new Intent(ContactUsMainActivity.this, NotificationsActivity.class);
                                startActivity(intent);
                                break;
                            case 7:
                                intent = new Intent(ContactUsMainActivity.this, OurAppActivity.class);
                                startActivity(intent);
                                break;
                            case 8:
                                // The market: URI opens the store app. If no app can handle it, an
                                // ActivityNotFoundException is thrown and the store's web page is
                                // opened instead.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                                }
                                break;
                            case 9:
                                // The share text is built from the app_name resource plus the
                                // store web address for this package name.
                                String shareBody = "يمكنك تحميل تطبيق " + getResources().getString(R.string.app_name) + " من الرابط " +
                                        " https://play.google.com/store/apps/details?id=" + packageName;
                                Intent Shareint = new Intent(android.content.Intent.ACTION_SEND);
                                Shareint.setType("text/plain");
                                Shareint.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                                startActivity(Intent.createChooser(Shareint, "المشاركة مع "));
                                break;
                        }

                    }
                }, 500);

                // Show an interstitial on every third drawer click
                if (AppConst.clickCount % 3 == 0 && AppConst.clickCount != 0)
                    showInterstitialAd();


            }
        });

    }

    /**
     * Same store fallback as drawer entry 8; used by the rate menu item.
     */
    public void openRatePage() {
        final String packageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Shows an interstitial only when none is currently open and one has finished loading;
     * otherwise the call does nothing and requests no new load. A loading dialog covers the screen
     * for 500 ms, then the ad is shown.
     */
    public void showInterstitialAd() {
        Log.e(AppConst.clickCount + " : AppConst.isAdsShowing", AppConst.isAdsShowing + "");
        if (!AppConst.isAdsShowing) {
            if (interstitialAd.isLoaded()) {
                Log.e(" interstitial.isLoaded", "true");

                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.dialog_loading);
                dialog.show();
                // Not cancelable, so Back cannot close the dialog before the timed dismiss below.
                dialog.setCancelable(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null)
                            dialog.dismiss();
                        // Showing the ad triggers onAdOpened, which sets isAdsShowing and blocks
                        // further calls until onAdClosed clears it.
                        interstitialAd.show();
                        Log.e("interstitial show", "show");
                    }
                }, 500);

            }
        }
    }

    /**
     * Sends a POST with the stored credentials and handles the reply in Volley's listeners. The
     * reply is an object with a boolean "state", an int "isUserBlocked" and a "data" array. Each
     * item in "data" is a root conversation holding its replies in a nested "converstions" array.
     */
    public void loadConversations() {

        // Assigned to the field, so the listeners below and any later showLocalConversations use
        // this instance.
        database = new AppDatabase(getApplication());

        final String tag_json_array = "json_array_req";

        // Both callers invoke this only when the settings contain "domain".
        String url = preferences.getString("domain", "error");

        // The path is appended as is, so a stored domain ending in a slash produces a double
        // slash.
        url += "/acmedev/api/getUserSupportConverstions.php";

        Log.e("SeletedConverstions", "SeletedConverstions");

        StringRequest jsonArrReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("SeletedConverstions", response.toString());

                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // When "state" is false, the try-again layout is shown and the stored
                    // conversations stay untouched, because clearing only happens in the true
                    // branch.
                    if (jsonResponse.getBoolean("state")) {

                        // Clearing happens before parsing. If a later read throws JSONException
                        // partway through the loop, the database keeps only the rows inserted so
                        // far, and the catch block shows try-again.
                        database.clearConversations();

                        JSONArray jsonArray = jsonResponse.getJSONArray("data");

                        // A missing key throws JSONException and lands in the catch. Any value
                        // other than 1 counts as not blocked.
                        int isBlocked = jsonResponse.getInt("isUserBlocked");

                        mainContentLayout.setVisibility(View.VISIBLE);
                        tryAgainLayout.setVisibility(View.GONE);
                        loader.setVisibility(View.GONE);

                        Button btn = (Button) findViewById(R.id.btn_newConverstion);

                        if (isBlocked == 1) {
                            // onResume reads this flag to disable the button again when the user
                            // returns to this screen.
                            preferencesEditor.putBoolean("IsBlocked", true).commit();
                            btn.setEnabled(false);
                        } else {
                            preferencesEditor.putBoolean("IsBlocked", false).commit();
                            btn.setEnabled(true);
                        }

                        // With an empty array the empty-list layout is shown. The database has
                        // already been cleared, so a later offline start finds nothing and shows
                        // try-again.
                        if (jsonArray.length() == 0) {
                            noConversationsLayout.setVisibility(View.VISIBLE);
                            conversationsLayout.setVisibility(View.GONE);
                        } else {

                            conversations = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                ArrayList<Conversation> childrenConversations = new ArrayList<>();

                                // The keys must match the server's spelling exactly; any mismatch
                                // throws and ends in the catch block.
                                int conversationId = jsonObject.getInt("ConverstionId");
                                final int parentId = jsonObject.getInt("ParentId");
                                String conversationTxt = jsonObject.getString("ConverstionTxt");
                                String date = jsonObject.getString("Converstion_date");
                                int isClosed = jsonObject.getInt("isClosed");

                                JSONArray conversationsArray = jsonObject.getJSONArray("converstions");


                                // Each reply carries its isFromAdmin value and is stored with the
                                // same call as roots. Replies are inserted before their root.
                                for (int j = 0; j < conversationsArray.length(); j++) {
                                    JSONObject conversationObject = conversationsArray.getJSONObject(j);
                                    Conversation conversation = new Conversation(
                                            conversationObject.getInt("ConverstionId"),
                                            conversationObject.getInt("ParentId"),
                                            conversationObject.getString("ConverstionTxt"),
                                            conversationObject.getString("Converstion_date"),
                                            conversationObject.getInt("isFromAdmin")
                                    );

                                    childrenConversations.add(conversation);
                                    database.insertConversation(conversation, false);
                                }


                                // A root gets 0 where replies pass isFromAdmin. Its closed state
                                // and children are set after construction.
                                Conversation rootConversation = new Conversation(conversationId,
                                        parentId,
                                        conversationTxt,
                                        date,
                                        0);
                                rootConversation.setClosed(isClosed);
                                rootConversation.setChildren(childrenConversations);
                                conversations.add(rootConversation);
                                // Roots are stored here; showLocalConversations later reads them
                                // back through getRootConversations.
                                database.insertConversation(rootConversation, false);
                            }

                            // A new adapter wraps the newly built list; the earlier adapter is
                            // dropped.
                            adapter = new ConversationAdapter(ContactUsMainActivity.this, R.layout.item_coverstion_main, conversations);
                            conversationsList.setAdapter(adapter);
                            noConversationsLayout.setVisibility(View.GONE);
                            conversationsLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mainContentLayout.setVisibility(View.GONE);
                        tryAgainLayout.setVisibility(View.VISIBLE);
                        loader.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ContactUsMainActivity.this, "Error loading data", Toast.LENGTH_LONG).show();
                    mainContentLayout.setVisibility(View.GONE);
                    tryAgainLayout.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs for a network failure or timeout; the retry policy below sends every
                // failure here without a second attempt.
                VolleyLog.e("SeletedConverstions", "Error: " + error.getMessage());

                // On a network failure, the try-again layout replaces the content and the loader.
                mainContentLayout.setVisibility(View.GONE);
                tryAgainLayout.setVisibility(View.VISIBLE);
                loader.setVisibility(View.GONE);

                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("App_id", "YOUR_APP_ID");
                params.put("user_id", preferences.getString("user_id", "123"));
                params.put("user_token", preferences.getString("user_token", "123"));
                params.put("security_code", preferences.getString("security_code", "123"));

                return params;
            }
        };

        // Marks the response as cacheable in Volley's request queue.
        jsonArrReq.setShouldCache(true);
        // The timeout is 25000 ms. retry rethrows the error, so the first failure or timeout ends
        // the request and goes to onErrorResponse.
        jsonArrReq.setRetryPolicy(new RetryPolicy() {

            @Override
            public int getCurrentTimeout() {
                return 25000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentRetryCount() {
                return 1;
            }
        });

        // Queued on the app-wide request queue in MyApp under the tag above.
        MyApp.getInstance().addToRequestQueue(jsonArrReq, tag_json_array);
    }

    /**
     * Preferences are read first because the theme, the ad panel, the drawer counts and the
     * network callback all depend on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        AppConst.applyTheme(preferences, this);

        setContentView(R.layout.activity_contact_us_main);

        database = new AppDatabase(getApplication());

        // create the interstitial ad
        interstitialAd = new InterstitialAd(this);
        // The interstitial is loaded at creation, so isLoaded can already be true the first time
        // showInterstitialAd runs.
        interstitialAd.setAdUnitId(getString(R.string.full_Ads));
        // The request registers a test device, and the same builder is repeated in onAdClosed.
        adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Each close builds a new request, loads the next ad and then clears the flag.
                // Each loaded ad is shown at most once, and the next show waits for the new load.
                adRequest = new AdRequest.Builder()
                        .addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E")
                        .build();
                interstitialAd.loadAd(adRequest);
                AppConst.isAdsShowing = false;
                super.onAdClosed();
            }

            @Override
            public void onAdOpened() {
                // Set on open so showInterstitialAd skips further calls while this ad is on
                // screen.
                AppConst.isAdsShowing = true;
                super.onAdOpened();
            }
        });


        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        AppConst.applyTheme(preferences, mToolbar, 2);

        ActionBar actionBar = getSupportActionBar();
        // The up arrow leads to the home case in onOptionsItemSelected, which calls onBackPressed.
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ImageButton imgBtnSearch = (ImageButton) findViewById(R.id.btn_search);
        imgBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactUsMainActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });


        // Both run before the view fields below are assigned; neither one uses those fields.
        setupNavigationDrawer();
        setupAdView();

        TextView tvTitle = (TextView) findViewById(R.id.Title);
        tvTitle.setText("الدعم الفني");


        conversationsList = (ListView) findViewById(R.id.list_converstions);
        tryAgainLayout = (RelativeLayout) findViewById(R.id.tryagainLayout);
        mainContentLayout = (RelativeLayout) findViewById(R.id.fragment_MainContent);
        noConversationsLayout = (RelativeLayout) findViewById(R.id.no_converstions);
        conversationsLayout = (RelativeLayout) findViewById(R.id.list_converstions_layout);

        // Line under the title
        View v1 = findViewById(R.id.line);
        // Change color of line depend on theme
        AppConst.applyTheme(preferences, v1, 2);


        loader = (ProgressBar) findViewById(R.id.pbLoader);
        // The loader stays visible until one of the load paths hides it.
        loader.setVisibility(View.VISIBLE);

        Button btnTryAgain = (Button) findViewById(R.id.tryagain);
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads only when a domain is stored; without one the click does nothing and the
                // try-again layout stays. The loader is not shown again for the retry.
                if (preferences.contains("domain"))
                    loadConversations();
            }
        });

        // The connection result picks the remote or local path. If connected but no domain is
        // stored, neither runs and the loader stays visible.
        NetworkChecker.checkConnection(this, new RateCallback() {
            @Override
            public void onResult(boolean isConnected) {
                if (isConnected) {
                    if (preferences.contains("domain"))
                        loadConversations();
                } else {
                    showLocalConversations();
                }
            }
        });

        Button btn = (Button) findViewById(R.id.btn_newConverstion);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ContactUsMainActivity.this, ContactUsMessagesActivity.class);
                intent.putExtra("show_authentication",true);
                // Opens the messages screen with "show_authentication" set to true, in a new task
                // because of this flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final String packageName = getPackageName();

        // Every case falls through to the super call at the end.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_Fav:
                // This replaces the database field with an instance built from the activity
                // context instead of the application.
                database = new AppDatabase(this);
                ArrayList<meal> favorites = database.getFavoriteRecipes();
                Intent intent = new Intent(ContactUsMainActivity.this, FavActivity.class);
                intent.putParcelableArrayListExtra("Meals_Data", favorites);
                startActivity(intent);
                break;
            case R.id.action_share:
                // The share chooser waits 500 ms, while showInterstitialAd below runs at once.
                // That delay matches the loading dialog's delay before the ad appears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String shareBody = "حمل الأن اجمل تطبيق " + getResources().getString(R.string.app_name) +
                                "\n\nhttps://play.google.com/store/apps/details?id=" + packageName;
                        Intent Shareint = new Intent(android.content.Intent.ACTION_SEND);
                        Shareint.setType("text/plain");
                        Shareint.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                        startActivity(Intent.createChooser(Shareint, "المشاركة مع "));

                    }
                }, 500);
                showInterstitialAd();
                break;
            case R.id.action_rate:
                openRatePage();
                break;
            case R.id.action_more:
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=acmedev");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case R.id.action_facebook:
                Uri fbUri = Uri.parse(getResources().getString(R.string.facebook_url));
                startActivity(new Intent(Intent.ACTION_VIEW, fbUri));
                break;
        }
        // The superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first start too, so a flag saved earlier disables the button
        // before the server answers. Only loadConversations enables it again, when the server
        // reports the user as not blocked.
        if (preferences.getBoolean("IsBlocked", false)) {
            Button btn = (Button) findViewById(R.id.btn_newConverstion);
            btn.setEnabled(false);
        }
    }
}
