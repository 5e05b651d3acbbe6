/*
 * Shows a three-column grid of suggested apps fetched from a server, along with a side drawer and
 * toolbar actions that open other screens, the store page or a share chooser. onCreate loads the
 * "settings" preferences and wires the views, then calls setupGrid, which sizes the grid, shows
 * the loading bar and calls loadApps. The try-again button repeats that same path. loadApps posts
 * through Volley and, when the state flag is true, refills the ourApps list in place. The grid
 * adapter holds that same list, so the new entries appear after notifyDataSetChanged. A false
 * state, bad JSON or a network error each hide the content and show the try-again panel.
 */
package com.velneria.wasfat.disturbances.OurApp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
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
import com.velneria.wasfat.disturbances.Activities.AddRecipeActivity;
import com.velneria.wasfat.disturbances.Activities.ContactUsMainActivity;
import com.velneria.wasfat.disturbances.Activities.FavActivity;
import com.velneria.wasfat.disturbances.Activities.MainActivity;
import com.velneria.wasfat.disturbances.Activities.NewRecipesActivity;
import com.velneria.wasfat.disturbances.Activities.NotificationsActivity;
import com.velneria.wasfat.disturbances.Activities.SettingActivity;
import com.velneria.wasfat.disturbances.R;
import com.velneria.wasfat.disturbances.adapters.NavAdapter;
import com.velneria.wasfat.disturbances.app.AppConst;
import com.velneria.wasfat.disturbances.app.MyApp;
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

public class OurAppActivity extends AppCompatActivity {
    /**
     * Holds the "settings" preferences. loadApps reads the server domain and credentials from it,
     * so onCreate must assign it before setupGrid runs.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    GridView appGrid;
    OurAppGridAdapter gridAdapter;
    /**
     * Shared with gridAdapter, which keeps this same reference. Loads must clear and refill it
     * rather than assign a new list, or the grid would no longer see the data.
     */
    ArrayList<ourAppData> ourApps;
    private ProgressBar loadingBar;
    /**
     * Pixel width of each grid cell, computed in setupGrid. It is also passed to the adapter as
     * the side of each square thumbnail.
     */
    private int columnWidth;
    /**
     * Gap in dp used for the grid's padding and its horizontal and vertical spacing; setupGrid
     * converts it to pixels.
     */
    int spacingDp = 3;
    RelativeLayout contentLayout, tryAgainLayout;
    DrawerLayout drawerLayout;
    /**
     * All recipes from the local database, read when the drawer is built and passed to the home
     * screen by drawer item 1.
     */
    ArrayList<meal> meals;

    /**
     * Rebuilds the grid and starts a fresh load. The try-again button calls it again. ourApps is
     * reused, and a successful answer replaces its entries.
     */
    private void setupGrid() {
        ScreenHelper screenHelper = new ScreenHelper(this);
        appGrid = (GridView) findViewById(R.id.ourAppList);
        Resources r = getResources();
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                spacingDp, r.getDisplayMetrics());
        // The three columns share the screen width minus two side paddings and two inner spacings.
        // For example, 1080 px wide at density 3 gives 9 px spacing and (1080 - 36) / 3 = 348 px.
        columnWidth = (int) ((screenHelper.getScreenWidth() - 4 * padding) / 3);
        appGrid.setNumColumns(3);
        appGrid.setColumnWidth(columnWidth);
        // NO_STRETCH keeps every cell at exactly columnWidth, which is the same size the adapter
        // gives each thumbnail.
        appGrid.setStretchMode(GridView.NO_STRETCH);
        appGrid.setPadding((int) padding, (int) padding, (int) padding,
                (int) padding);
        appGrid.setHorizontalSpacing((int) padding);
        appGrid.setVerticalSpacing((int) padding);
        // A new adapter is built on every call, but it wraps the same ourApps list, so earlier
        // entries stay in it until a successful load clears them.
        gridAdapter = new OurAppGridAdapter(this, ourApps, columnWidth);
        appGrid.setAdapter(gridAdapter);
        // Shows the loading state and hides both the grid and the try-again panel before the
        // request starts; loadApps switches these back when it gets an answer.
        loadingBar.setVisibility(View.VISIBLE);
        appGrid.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        tryAgainLayout.setVisibility(View.GONE);
        loadApps();

    }

    /**
     * Requests a banner ad, then hides the banner view if loading fails and shows it once an ad
     * arrives.
     */
    private void setupAds() {
        final AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Builds the end-side drawer from preference and database counts. Each list position maps to
     * one case in the delayed click switch below, so the item order and the case numbers must stay
     * in step.
     */
    public void setupNavigationDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        final AppDatabase database = new AppDatabase(getApplication());
        ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);


        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerLayout.openDrawer(Gravity.END);


            }
        });

        /****** Navigation Data **/
        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Defaults to 0 when the RecipesNo key has never been written.
        int recipesNo = settings.getInt("RecipesNo", 0);
        int favoriteCount = database.countFavorites();
        meals = database.getAllRecipes();


        // The index of each item in this list is the position the click switch uses, so inserting
        // or reordering items shifts every action.
        final List<NavItem> items = new ArrayList<>();
        items.add(new NavItem("الوصفات الجديدة", R.drawable.ic_new_recipes, "0"));
        items.add(new NavItem("الرئيسية", R.drawable.ic_offline_recipes, recipesNo + ""));
        items.add(new NavItem("المفضلة", R.drawable.ic_fav, favoriteCount + ""));
        items.add(new NavItem("إرسل لنا وصفة", R.drawable.ic_add_new, "0"));
        items.add(new NavItem("الدعم الفني", R.drawable.ic_support, "0"));
        items.add(new NavItem("الإعدادات", R.drawable.ic_settings, "0"));
        items.add(new NavItem("الإشعارات", R.drawable.ic_notifications, "0"));
        items.add(new NavItem("تطبيقات مقترحة", R.drawable.ic_more, "+150"));
        items.add(new NavItem("تقييم التطبيق", R.drawable.ic_action_rate, "0"));
        items.add(new NavItem("مشاركة التطبيق", R.drawable.ic_action_share2, "0"));


        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new NavAdapter(this, R.layout.nav_list_item, items));

        final String packageName = this.getPackageName();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                drawerLayout.closeDrawers();
                // Counts every drawer tap in the static AppConst.clickCount, before the chosen
                // action runs.
                AppConst.clickCount++;

                // The action runs 500 ms later through a Handler on the main thread, so the drawer
                // has already started closing when the next screen opens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (position) {
                            case 0:

                                Intent newrecipesIntent = new Intent(OurAppActivity.this, NewRecipesActivity.class);
                                startActivity(newrecipesIntent);

                                break;

                            case 1:
                                Intent homeIntent = new Intent(OurAppActivity.this, MainActivity.class);
                                // Passes the recipe list read when the drawer was built, parcelled
                                // into the intent under the Meals_Data key.
                                homeIntent.putParcelableArrayListExtra("Meals_Data", meals);
                                startActivity(homeIntent);
                                // finish removes this screen so the home screen replaces it. Every
                                // other drawer action leaves this screen on the back stack.
                                finish();

                                break;

                            case 2:
                                // Hands over the favorites; the meals field keeps all recipes.
                                ArrayList<meal> favorites = database.getFavoriteRecipes();

                                Intent favIntent = new Intent(OurAppActivity.this, FavActivity.class);
                                favIntent.putParcelableArrayListExtra("Meals_Data", favorites);
                                startActivity(favIntent);


                                break;

                            case 3:
                                Intent addIntent = new Intent(OurAppActivity.this, AddRecipeActivity.class);
                                startActivity(addIntent);

                                break;

                            case 4:
                                Intent contactIntent = new Intent(OurAppActivity.this, ContactUsMainActivity.class);
                                startActivity(contactIntent);

                                break;
                            case 5:
                                Intent settingIntent = new Intent(OurAppActivity.this, SettingActivity.class);
                                startActivity(settingIntent);

                                break;
                            case 6:
                                Intent notificationsIntent = new Intent(OurAppActivity.this, NotificationsActivity.class);
                                startActivity(notificationsIntent);

                                break;
                            case 8:


                                // Tries the market: scheme first. If no app handles it, the
                                // ActivityNotFoundException branch opens the web store page for
                                // the same package id.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + packageName)));
                                } catch (ActivityNotFoundException ex) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                                }

                                break;
                            case 9:
                                // Builds a message made of the app name and a web store link for
                                // this package. It is then offered through a chooser so the user
                                // picks the target app.
                                String shareText = "يمكنك تحميل تطبيق " + getResources().getString(R.string.app_name) + " من الرابط  https://play.google.com/store/apps/details?id=" + packageName;
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                                sendIntent.setType("text/plain");
                                startActivity(Intent.createChooser(sendIntent, "المشاركة مع "));


                                break;

                        }
                    }
                }, 500);


            }
        });


    }

    /**
     * Opens this app's store page with the same two-step fallback as drawer item 8, going from the
     * market: scheme to the web page; used by the toolbar rate action.
     */
    public void rateApp() {
        final String appPackageName = this.getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Posts to the selected-apps endpoint and puts the result in ourApps, in place of the entries
     * of an earlier load.
     */
    public void loadApps() {


        // The endpoint is the saved "domain" preference plus a fixed path; the grid adapter builds
        // its image URLs from the same preference.
        String url = prefs.getString("domain", "error") + "/sampledev/api/getSelectedApps.php";

        StringRequest jsonReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("selectedApps_List", response.toString());
                try {
                    // Expects a JSON array whose first object holds a boolean "state" and three
                    // arrays. A missing key or a wrong type throws JSONException and lands in the
                    // catch, which shows the try-again panel.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject result = jsonArray.getJSONObject(0);

                    if (result.getBoolean("state")) {
                        // Clearing happens only after a true state, so a false answer or a network
                        // error leaves the previous entries in the list.
                        ourApps.clear();
                        // The three arrays are appended in the order new, group, then other, which
                        // becomes the grid order. Each entry needs AppName, imageUrl and
                        // packeg_id, or parsing stops with JSONException.
                        JSONArray newApps = result.getJSONArray("isNew_arr");
                        for (int q = 0; q < newApps.length(); q++) {
                            JSONObject obj = newApps.getJSONObject(q);
                            String name = obj.getString("AppName");
                            String image = obj.getString("imageUrl");
                            String packege = obj.getString("packeg_id");


                            // The constructor takes the image first, then the name, then the
                            // package id.
                            ourAppData app = new ourAppData(image, name, packege);
                            ourApps.add(app);

                        }

                        JSONArray groupApps = result.getJSONArray("group_array");
                        for (int s = 0; s < groupApps.length(); s++) {
                            JSONObject obj = groupApps.getJSONObject(s);
                            String name = obj.getString("AppName");
                            String image = obj.getString("imageUrl");
                            String packege = obj.getString("packeg_id");


                            ourAppData app = new ourAppData(image, name, packege);
                            ourApps.add(app);

                        }

                        JSONArray otherApps = result.getJSONArray("other_app");
                        for (int t = 0; t < otherApps.length(); t++) {
                            JSONObject obj = otherApps.getJSONObject(t);
                            String name = obj.getString("AppName");
                            String image = obj.getString("imageUrl");
                            String packege = obj.getString("packeg_id");


                            ourAppData app = new ourAppData(image, name, packege);
                            ourApps.add(app);

                        }

                        // notifyDataSetChanged makes the grid rebuild its cells from the refilled
                        // list before the grid is made visible.
                        gridAdapter.notifyDataSetChanged();
                        loadingBar.setVisibility(View.GONE);
                        appGrid.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.VISIBLE);
                        tryAgainLayout.setVisibility(View.GONE);
                    }
                    else {

                        // A false state hides the content and shows the try-again button, which
                        // runs setupGrid again.
                        contentLayout.setVisibility(View.GONE);
                        tryAgainLayout.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(OurAppActivity.this, "Error loading data", Toast.LENGTH_LONG).show();
                    contentLayout.setVisibility(View.GONE);
                    tryAgainLayout.setVisibility(View.VISIBLE);
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures reach this listener and show the same try-again panel
                // as a false state.
                VolleyLog.e("selectedApps_List", "Error: " + error.getMessage());
                contentLayout.setVisibility(View.GONE);
                tryAgainLayout.setVisibility(View.VISIBLE);
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Form fields sent with the POST. The user token and security code fall back to
                // "123" when the preferences hold none.
                params.put("App_id", "97");
                params.put("user_token", prefs.getString("user_token", "123"));
                params.put("group_id", "3");
                params.put("security_code", prefs.getString("security_code", "123"));


                return params;
            }
        };

        // Lets Volley keep this response in its cache.
        jsonReq.setShouldCache(true);
        // Each attempt may wait up to 60 seconds. retry rethrows the error it is given, so Volley
        // hands the first failure straight to the error listener without trying again.
        jsonReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 1;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        // Adding request to volley request queue
        MyApp.getInstance().addToRequestQueue(jsonReq, "json_array_req");


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prefs must be set before anything else here: the theme calls and, through setupGrid,
        // loadApps read it.
        prefs = getSharedPreferences("settings", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        AppConst.applyTheme(prefs, this);
        setContentView(R.layout.activity_our_app);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppConst.applyTheme(prefs, toolbar, 2);

        /**
         * Show Action Bar
         */


        final ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.Title)).setText("تطبيقاتنا");

        loadingBar = (ProgressBar) findViewById(R.id.pbLoader);
        loadingBar.setVisibility(View.VISIBLE);
        Button tryAgain = (Button) findViewById(R.id.tryagain);
        contentLayout = (RelativeLayout) findViewById(R.id.imageLayout);
        tryAgainLayout = (RelativeLayout) findViewById(R.id.tryagainLayout);
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupGrid();
            }
        });

        //setup Grid
        ourApps = new ArrayList<>();
        // ourApps is created just before this call because the adapter built in setupGrid keeps a
        // reference to it.
        setupGrid();
        ImageButton btn_search = (ImageButton) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts another instance of this same screen; the current one stays on the back
                // stack.
                Intent i = new Intent(OurAppActivity.this, OurAppActivity.class);
                startActivity(i);


            }
        });
       /**Setup banner ads**/
        setupAds();
        /**Setup navigation drawer**/
        setupNavigationDrawer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Handles toolbar actions. Home goes back, and the others open a share chooser, the store
     * rating, a store developer page or a link taken from resources. Whatever the item, the
     * superclass result is the one returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        String appPackageName = this.getPackageName();
        Intent i = null;
        switch (id) {

            case android.R.id.home:
                onBackPressed();

                break;

            case R.id.action_share:
                // Unlike the drawer's share text, this message places the store link on its own
                // line after a blank line.
                String share = "حمل الأن اجمل تطبيق " + getResources().getString(R.string.app_name) + "\n\n" + "https://play.google.com/store/apps/details?id=" + appPackageName;
                Intent sendIntent2 = new Intent();
                sendIntent2.setAction(Intent.ACTION_SEND);
                sendIntent2.putExtra(Intent.EXTRA_TEXT, share);
                sendIntent2.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent2, "المشاركة مع "));

                break;
            case R.id.action_rate:
                rateApp();

                break;
            case R.id.action_more:
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=sampledev");
                i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);

                break;
            case R.id.action_facebook:
                Uri url = Uri.parse(getResources().getString(R.string.facebook_url));
                i = new Intent(Intent.ACTION_VIEW, url);
                startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }

}
