/*
 * Shows one recipe passed in by the "meal_info" intent extra: its name, an HTML directions page
 * and a header image from the app's assets, a favourite toggle saved through AppDatabase, and a
 * seek bar that scales the directions text. onCreate wires everything, then calls loadBannerAd and
 * setupNavigationDrawer once the layout is set. The share button turns the recipe's HTML asset
 * into plain text, adds a store link in front and, after a half-second delay, opens
 * showShareDialog, whose buttons send that text to a fixed app or to a chooser. Drawer clicks and
 * the share button both call showInterstitialAd. That method relies on the interstitial created in
 * onCreate and on the static AppConst flags that its ad listener keeps current.
 */
package com.velneria.wasfat.disturbances.Activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields hold state shared between onCreate and the drawer, dialog and ad helpers, all of which
 * run only after onCreate has assigned them.
 */
public class activity_meal_info extends AppCompatActivity {

    DrawerLayout drawer;
    int counter = 0;
    /**
     * The "settings" preferences are read in onCreate and passed to every AppConst theming call in
     * this class, including those in the share dialog and the banner listener, so they must be
     * assigned before any of those run.
     */
    SharedPreferences preferences;
    /**
     * Created and loaded in onCreate, and reloaded by its listener after each close, so a later
     * isLoaded check in showInterstitialAd can pass again.
     */
    private InterstitialAd interstitialAd;
    AdRequest adRequest;
    ArrayList<meal> meals;



    /**
     * Builds a title-less dialog over the share_dialog layout, tints its background from
     * preferences and gives each of its four buttons a handler that first dismisses the dialog and
     * then sends msg as plain text. The root layout's background must be a GradientDrawable, or
     * the cast throws ClassCastException.
     */
    private void showShareDialog(final String msg){
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the layout's own tinted background visible
        // around the dialog's content.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.share_dialog);

        final LinearLayout dialog_layout = (LinearLayout) dialog.findViewById(R.id.dialog_layout);
        GradientDrawable shape = (GradientDrawable) dialog_layout.getBackground();
        AppConst.tintBackground(preferences, dialog_layout, shape);

        ImageView Viber = (ImageView) dialog.findViewById(R.id.btn_viber);
        ImageView Share = (ImageView) dialog.findViewById(R.id.btn_share);
        ImageView WhatsApp = (ImageView) dialog.findViewById(R.id.btn_whatsapp);
        ImageView Facebook = (ImageView) dialog.findViewById(R.id.btn_facebook_messanger);

        Viber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, msg);
                i.setType("text/plain");
                // Setting one package skips the chooser; if that app is not installed,
                // startActivity throws ActivityNotFoundException and a short toast is shown
                // instead.
                i.setPackage("com.viber.voip");
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), getString(R.string.appNotFound), Toast.LENGTH_SHORT).show();
                }
            }
        });

        Facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, msg);
                i.setType("text/plain");
                // Same pattern as the button above, only with a different target package.
                i.setPackage("com.facebook.orca");
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), getString(R.string.appNotFound), Toast.LENGTH_SHORT).show();
                }

            }
        });
        Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, msg);
                // No package is set here, so the system chooser lists every installed app that
                // accepts plain text.
                startActivity(Intent.createChooser(share, "مشاركة مع :"));
            }
        });
        WhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                PackageManager pm = getPackageManager();
                try {
                    Intent waIntent = new Intent(Intent.ACTION_SEND);
                    waIntent.setType("text/plain");

                    // The lookup is done before any activity is started, so a missing package ends
                    // in the toast without opening anything.
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                    //Check if package exists or not. If not then code
                    //in catch block will be called
                    waIntent.setPackage("com.whatsapp");
                    waIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    startActivity(Intent.createChooser(waIntent, "مشاركة مع"));

                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.appNotFound), Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Back closes the dialog without sending anything.
        dialog.setCancelable(true);
        dialog.show();

    }




    /**
     * Requests a banner for the adView inside adsPanel. The panel is made visible and themed only
     * in onAdLoaded, so if no ad arrives it keeps the visibility the layout gives it.
     */
    private void loadBannerAd(){
        final LinearLayout adsPanel;

            adsPanel = (LinearLayout) findViewById(R.id.adsPanel);
            AdView adView = (AdView) findViewById(R.id.adView);
            // This local request shadows the adRequest field, so the interstitial's request is
            // left untouched.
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
     * Fills the drawer with ten fixed entries, two of them showing counts, and maps each click
     * position to a screen or action. The case numbers in the switch follow the order the items
     * are added, so inserting or reordering an item means renumbering the cases.
     */
    public void setupNavigationDrawer(){

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The handle is final because the click handler below keeps using it to load favourites
        // when position 2 is tapped.
        final AppDatabase database = new AppDatabase(getApplication());



        ImageButton drawer_open = (ImageButton)findViewById(R.id.btn_home);
        drawer_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gravity.END opens the drawer anchored at the end edge, which is the left side in
                // a right-to-left layout.
                drawer.openDrawer(Gravity.END);
            }
        });



        SharedPreferences sharedPreferences = this.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The total on the second entry comes from the stored "RecipesNo" value, defaulting to 0,
        // not from the size of meals.
        int Total = sharedPreferences.getInt("RecipesNo",0);
        // Counted once, when the drawer is built in onCreate, so the badge does not follow
        // favourite toggles made on this screen afterwards.
        int Favorites = database.countFavorites();
        // meals holds the full recipe list that menu position 1 passes; position 2 passes the
        // favourites in a list of its own.
        meals = database.getAllRecipes();
        List<NavItem> listData = new ArrayList<>();
        // Each NavItem takes a title, an icon and a badge string. Entries with no count pass "0",
        // and one passes the fixed text "+150".
        listData.add(new NavItem("\u0627\u0644\u0648\u0635\u0641\u0627\u062a \u0627\u0644\u062c\u062f\u064a\u062f\u0629",R.drawable.ic_new_recipes,"0"));
        listData.add(new NavItem("\u0627\u0644\u0631\u0626\u064a\u0633\u064a\u0629",R.drawable.ic_offline_recipes,""+Total));
        listData.add(new NavItem("\u0627\u0644\u0645\u0641\u0636\u0644\u0629",R.drawable.ic_fav,""+Favorites));
        listData.add(new NavItem("\u0625\u0631\u0633\u0644 \u0644\u0646\u0627 \u0648\u0635\u0641\u0629",R.drawable.ic_add_new,"0"));
        listData.add(new NavItem("\u0627\u0644\u062f\u0639\u0645 \u0627\u0644\u0641\u0646\u064a",R.drawable.ic_support,"0"));
        listData.add(new NavItem("\u0627\u0644\u0625\u0639\u062f\u0627\u062f\u062a",R.drawable.ic_settings,"0"));
        listData.add(new NavItem("\u0627\u0644\u0625\u0634\u0639\u0627\u0631\u0627\u062a",R.drawable.ic_notifications,"0"));
        listData.add(new NavItem("\u062a\u0637\u0628\u064a\u0642\u0627\u062a \u0645\u0642\u062a\u0631\u062d\u0629",R.drawable.ic_more,"+150"));
        listData.add(new NavItem("\u062a\u0642\u064a\u064a\u0645 \u0627\u0644\u062a\u0637\u0628\u064a\u0642",R.drawable.ic_action_rate,"0"));
        listData.add(new NavItem("\u0645\u0634\u0627\u0631\u0643\u0629 \u0627\u0644\u062a\u0637\u0628\u064a\u0642",R.drawable.ic_action_share2,"0"));
        ListView nav_listView = (ListView) findViewById(R.id.listView);
        nav_listView.setAdapter(new NavAdapter(this, R.layout.nav_list_item, listData));
        // Captured once so that the rating and sharing actions below can build store links from
        // it.
        final String packageName = getPackageName();

        nav_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Closing starts before the target is launched.
                drawer.closeDrawers();
                // AppConst.clickCount is a static field, so the count carries across every screen that
                // increments it, not just this one.
                AppConst.clickCount++;
                // The switch runs 500 ms later, after the drawer has begun to close, while the
                // interstitial check below runs right away, before the chosen screen opens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (position){
                            case 0:
                                Intent intent=new Intent(activity_meal_info.this, NewRecipesActivity.class);
                                startActivity(intent);
                                break;
                            case 1:
                                Intent mainActivity=new Intent(activity_meal_info.this, MainActivity.class);
                                mainActivity.putParcelableArrayListExtra("Meals_Data", meals);
                                startActivity(mainActivity);
                                // Only this entry finishes the current screen, so going back from
                                // the main list does not return to this recipe. All other entries
                                // stack on top of it.
                                activity_meal_info.this.finish();
                                break;
                            case 2:
                                // Favourites are read from the database at click time, not when
                                // the drawer was built.
                                ArrayList<meal> favorites = database.getFavoriteRecipes();
                                Intent FavActivity=new Intent(activity_meal_info.this, FavActivity.class);
                                FavActivity.putParcelableArrayListExtra("Meals_Data", favorites);
                                startActivity(FavActivity);
                                break;
                            case 3:
                                Intent AddRecipe=new Intent(activity_meal_info.this, AddRecipeActivity.class);
                                startActivity(AddRecipe);
                                break;
                            case 4:
                                Intent ContactUs=new Intent(activity_meal_info.this, ContactUsMainActivity.class);
                                startActivity(ContactUs);
                                break;
                            case 5:
                                Intent Settings=new Intent(activity_meal_info.this, SettingActivity.class);
                                startActivity(Settings);
                                break;
                            case 6:
                                Intent Notifications=new Intent(activity_meal_info.this, NotificationsActivity.class);
                                startActivity(Notifications);
                                break;
                            case 7:
                                Intent ourAppActivity=new Intent(activity_meal_info.this, OurAppActivity.class);
                                startActivity(ourAppActivity);
                                break;
                            case 8:

                                try {
                                    // The market: scheme opens the store app directly. If nothing
                                    // handles it, the same page is opened through the web URL
                                    // instead.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                                }
                                break;
                            case 9:
                                // Builds the app's own store link from the captured package name
                                // and sends it through the system chooser.
                                final String msg = "يمكنك تحميل تطبيق " + getResources().getString(R.string.app_name) + " من الرابط  https://play.google.com/store/apps/details?id="
                                        + packageName;
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType("text/plain");
                                share.putExtra(Intent.EXTRA_TEXT, msg);
                                startActivity(Intent.createChooser(share, "المشاركة مع "));
                                break;
                        }
                    }
                }, 500);
                // every third drawer click shows the interstitial
                if(AppConst.clickCount%3==0&&AppConst.clickCount!=0)
                    showInterstitialAd();




            }
        });
    }

    /**
     * Shows the interstitial only when no ad is marked as showing and one has finished loading;
     * otherwise it does nothing. When it does show one, a loading dialog stays up for 500 ms and
     * is dismissed just before the ad is displayed.
     */
    public void showInterstitialAd(){
        Log.e(AppConst.clickCount+" : AppConst.isAdsShowing",""+AppConst.isAdsShowing);
        if(!AppConst.isAdsShowing&&interstitialAd.isLoaded()){
            Log.e(" interstitial.isLoaded","true");
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.dialog_loading);
            dialog.show();
            // Not cancelable, so back cannot remove the loading dialog before the ad appears.
            dialog.setCancelable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(dialog!=null)
                        dialog.dismiss();

                    interstitialAd.show();
                    Log.e("interstitial show","show");
                }
            }, 500);
        }
    }

    /**
     * preferences is read first because every AppConst call below needs it, and setContentView
     * must come before all the findViewById calls that follow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences("settings",Context.MODE_PRIVATE);
        AppConst.applyTheme(preferences, this);
        setContentView(R.layout.activity_meal_info);
        // The interstitial starts loading when the screen is created, so it can be ready by the
        // time a drawer click or a share reaches showInterstitialAd.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full_Ads));
        adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A fresh request is loaded on each close, because a shown interstitial cannot be
                // shown again and the next one is needed for later clicks.
                adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
                interstitialAd.loadAd(adRequest);
                // Clearing the static flag here, and setting it in onAdOpened, lets
                // showInterstitialAd skip calls while an ad is on screen in any activity that uses
                // AppConst.
                AppConst.isAdsShowing = false;
                super.onAdClosed();
            }

            @Override
            public void onAdOpened() {
                AppConst.isAdsShowing = true;
                super.onAdOpened();
            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppConst.applyTheme(preferences,toolbar,2);
        ActionBar actionBar = getSupportActionBar();
        // The back drawable replaces the up arrow, and a tap on it is handled in
        // onOptionsItemSelected as a back press.
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        TextView Title = (TextView) findViewById(R.id.Title);
        // The toolbar title is hidden, and the recipe name is shown in name_txt instead.
        Title.setVisibility(View.GONE);
        ImageButton search = (ImageButton) findViewById(R.id.btn_search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startSearch = new Intent(activity_meal_info.this, SearchActivity.class);
                startActivity(startSearch);
            }
        });
        Intent intent = getIntent();
        // May be null when the activity is started without this extra. The display and favourite
        // setup below are then skipped, while the share button, banner and drawer are still wired.
        final meal selectedMeal = intent.getParcelableExtra("meal_info");

        TextView name = (TextView) findViewById(R.id.name_txt);
        final WebView directions = (WebView) findViewById(R.id.directions_txt);

        final ImageView header = (ImageView) findViewById(R.id.header);
        ImageView headerBG = (ImageView) findViewById(R.id.aa);
        GradientDrawable shape = (GradientDrawable) headerBG.getBackground();
        AppConst.tintBackground(preferences, headerBG, shape);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing);

        AppConst.styleCollapsingLayout(preferences, collapsingToolbarLayout);
        final ImageView favourite = (ImageView) findViewById(R.id.isFav);
        final SeekBar textsize = (SeekBar) findViewById(R.id.seekBar);
        FloatingActionButton share = (FloatingActionButton) findViewById(R.id.share_meal);
        AppConst.styleFab(preferences, share, true);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A recipe's directions live in assets at html/<id>.html, the same file the
                    // WebView loads below.
                    InputStream i = getAssets().open("html/" + selectedMeal.getId() + ".html");
                    byte[] b = new byte[i.available()];
                    i.read(b);
                    i.close();
                    String inst = new String(b);
                    String packageName = getPackageName();
                    // Html.fromHtml renders the markup to text first. The replaceAll chain then
                    // handles tag text that is still present: closing list items and line breaks
                    // become newlines, and the other tags become spaces or nothing.
                    inst = Html.fromHtml(inst).toString().replaceAll("<li>", "<li>")
                            .replaceAll("</li>", "\n").replaceAll("<span>", " ")
                            .replaceAll("</span>", "").replaceAll("<p style=\"text-align:right;\">", " ")
                            .replaceAll("<p>", " ").replaceAll("<p/>", " ")
                            .replaceAll("</p>", " ").replaceAll("<ul>", "")
                            .replaceAll("</ul>", " ")
                            .replaceAll("<br>", "\n").replaceAll("<strong>", " ")
                            .replaceAll("</strong>", " ");
                    // Only the text after the last closing brace, if any, is kept, then the braces
                    // are removed; for "p{x:y} Step one" this yields " Step one".
                    inst = inst.substring(inst.lastIndexOf("}") + 1, inst.length()).replace("{", "").replace("}", "");
                    String share = "يمكنك تحميل تطبيق " + getResources().getString(R.string.app_name) + " من الرابط  https://play.google.com/store/apps/details?id="
                            + packageName;
                    // The message is the store-link sentence, then a newline, then the recipe
                    // text.
                    final String msg = share + " \n " + inst;
                    // The dialog opens after 500 ms. When an ad is ready, showInterstitialAd also
                    // shows it after its own 500 ms delay, so both appear at about the same
                    // moment.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showShareDialog(msg);
                        }
                    }, 500);
                    showInterstitialAd();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity_meal_info.this, "Error loading data", Toast.LENGTH_LONG).show();
                }
            }


        });
        if (selectedMeal != null) {
            final WebSettings webSettings = directions.getSettings();
            // The UTF-8 default applies when the asset HTML does not declare its own charset.
            webSettings.setDefaultTextEncodingName("utf-8");
            directions.loadUrl("file:///android_asset/html/"+selectedMeal.getId()+".html");
            directions.setVisibility(View.VISIBLE);
            name.setText(selectedMeal.getName());

            textsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Zoom is a percentage, twice the progress: progress 50 gives 100, the WebView
                    // default, and progress 0 gives 0.
                    webSettings.setTextZoom(i*2);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            InputStream is = null;

            // A missing image only logs the exception, and is then stays null and is passed on as
            // it is.
            try {
                is = getAssets().open("img/"+selectedMeal.getId()+".jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }
            header.setImageDrawable(Drawable.createFromStream(is,null));
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Red marks a favourite and white a regular recipe, and the click handler below uses
            // the same two colours.
            if(selectedMeal.getFavorite()==1){
                favourite.setColorFilter(Color.argb(255, 255, 0, 0));

            }else {
                favourite.setColorFilter(Color.argb(255, 255, 255, 255));
            }
            favourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each click opens a new AppDatabase on the application context and writes the
                    // new state right away, keeping selectedMeal, the icon colour and the stored
                    // flag in step. Any value other than 0 counts as set, so a click turns it into
                    // 0.
                    AppDatabase db = new AppDatabase(getApplicationContext());
                    if (selectedMeal.getFavorite() == 0) {
                        YoYo.with(Techniques.Swing).duration(1000L).playOn(favourite);
                        favourite.setColorFilter(Color.argb(255, 255, 0, 0));

                        selectedMeal.setFavorite(1);
                        db.setRecipeFavorite(selectedMeal.getId(), 1);

                    } else {
                        YoYo.with(Techniques.Flash).duration(1000L).playOn(favourite);
                        selectedMeal.setFavorite(0);
                        favourite.setColorFilter(Color.argb(255, 255, 255, 255));
                        db.setRecipeFavorite(selectedMeal.getId(), 0);
                    }
                }
            });
        }
        // Called last, after setContentView, because both look up views from this layout.
        loadBannerAd();
        setupNavigationDrawer();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates main_menu into the toolbar that onCreate set as the action bar.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The up button set in onCreate acts as a plain back press, and other items fall
            // through to the superclass.
            case android.R.id.home:
                this.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
