/*
 * Robolectric tests for the settings screen, the toolbar colour and the drawer and menu navigation
 * of several screens. Each test builds real activities and checks their views, the shared
 * preferences and the intents the screens start. AppConst.clickCount and AppConst.isAdsShowing are
 * static and shared by every screen, so the @Before method resets them before each test. The
 * drawer test depends on that count carrying on from one screen to the next. walkDrawer clicks
 * drawer rows and steps the main looper, so the delayed navigation and the interstitial's loading
 * dialog are checked in the order they happen. names reduces meal lists to their names, so
 * parcelled intent extras can be compared with the database.
 */
package com.velneria.wasfat.disturbances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.velneria.wasfat.disturbances.Activities.AddRecipeActivity;
import com.velneria.wasfat.disturbances.Activities.ContactUsMainActivity;
import com.velneria.wasfat.disturbances.Activities.FavActivity;
import com.velneria.wasfat.disturbances.Activities.MainActivity;
import com.velneria.wasfat.disturbances.Activities.NewRecipesActivity;
import com.velneria.wasfat.disturbances.Activities.NotificationsActivity;
import com.velneria.wasfat.disturbances.Activities.SearchActivity;
import com.velneria.wasfat.disturbances.Activities.SettingActivity;
import com.velneria.wasfat.disturbances.Activities.Splash_Screen;
import com.velneria.wasfat.disturbances.Activities.activity_meal_info;
import com.velneria.wasfat.disturbances.Activities.mainClass;
import com.velneria.wasfat.disturbances.OurApp.OurAppActivity;
import com.velneria.wasfat.disturbances.app.AppConst;
import com.velneria.wasfat.disturbances.coreData.meal;
import com.velneria.wasfat.disturbances.database.AppDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class ScreensTest extends AppTestBase {

    /**
     * These fields are static and outlive a test, so without this reset a count left by an earlier
     * test would shift which click shows the interstitial.
     */
    @Before
    public void resetSharedCounters() {
        AppConst.clickCount = 0;
        AppConst.isAdsShowing = false;
    }

    /**
     * Choosing a colour only changes the label and closes the picker. The save button is what
     * writes AppColor and the notification flag and starts Splash_Screen, and a freshly built
     * SettingActivity reads both values back.
     */
    @Test
    public void settingsPickAColourTurnOffNotificationsSaveAndRelaunch() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBox notifications = settings.findViewById(R.id.btn_enable_notificaiton);
        assertTrue(notifications.isChecked());

        settings.findViewById(R.id.btn_colors_list).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView colors = dialog.findViewById(R.id.colors_list);
        // The picker offers 15 entries: position 0 is the default primary colour and position 1 is
        // blue, which is used below.
        assertEquals(15, colors.getAdapter().getCount());
        View basic = colors.getAdapter().getView(0, null, colors);
        View blue = colors.getAdapter().getView(1, null, colors);
        assertEquals(context().getColor(R.color.colorPrimary), // each swatch keeps its own colour
                ((GradientDrawable) basic.findViewById(R.id.colorLayout).getBackground()).getColor().getDefaultColor());
        assertEquals("أزرق | Blue", ((TextView) blue.findViewById(R.id.colorTitle)).getText().toString());
        // Position 1 and id 1 mirror a user tap on the blue row, which must close the dialog and
        // copy the row's title into the label.
        colors.performItemClick(blue, 1, 1);
        assertFalse(dialog.isShowing());
        assertEquals("أزرق | Blue", ((TextView) settings.findViewById(R.id.textView)).getText().toString());
        assertFalse(prefs().contains("AppColor")); // nothing is stored before saving

        // The box starts checked, so this click means saving must store false.
        notifications.performClick();
        settings.findViewById(R.id.btn_changeSetting).performClick();
        assertEquals("أزرق | Blue", prefs().getString("AppColor", ""));
        // The default here is true, so this only passes if false was actually written.
        assertFalse(prefs().getBoolean("enable_notificaiton", true));
        assertNotNull(nextStarted(Splash_Screen.class));

        // Reopened, the screen shows what was saved.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("أزرق | Blue", ((TextView) again.findViewById(R.id.textView)).getText().toString());
        assertFalse(((CheckBox) again.findViewById(R.id.btn_enable_notificaiton)).isChecked());
    }

    /**
     * With no AppColor stored, the toolbar uses colorPrimary. Once the blue title is stored, each
     * newly built screen paints its toolbar md_Blue_500.
     */
    @Test
    public void toolbarsTakeTheStoredThemeColour() {
        assertEquals(context().getColor(R.color.colorPrimary), toolbarColour(NotificationsActivity.class));
        prefs().edit().putString("AppColor", "أزرق | Blue").commit();
        assertEquals(context().getColor(R.color.md_Blue_500), toolbarColour(NotificationsActivity.class));
        assertEquals(context().getColor(R.color.md_Blue_500), toolbarColour(SearchActivity.class));
    }

    /**
     * Clicks one to three happen on NotificationsActivity and clicks four to six on
     * SearchActivity. Each walkDrawer call expects its last click to show the ad, and after each
     * call the favourites menu must list only recipe 9001.
     */
    @Test
    public void drawerOpensItsScreensWithAnInterstitialEveryThirdClickAndMenuOpensFavourites() throws Exception {
        addRecipes(9001, "خبز البيت", 9002, "شوربة العدس");
        new AppDatabase(context()).setRecipeFavorite(9001, 1);

        Activity notifications = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        walkDrawer(notifications, 0, NewRecipesActivity.class, 2, FavActivity.class, 5, SettingActivity.class);
        openFavouritesFromTheMenu(notifications);

        // The count is shared: the sixth click overall, on another screen, shows the ad again.
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        walkDrawer(search, 7, OurAppActivity.class, 6, NotificationsActivity.class, 3, AddRecipeActivity.class);
        openFavouritesFromTheMenu(search);
    }

    @Test
    public void olderDrawerScreenOpensAndItsSecondItemOpensTheMainScreen() throws Exception {
        addRecipes(9001, "خبز البيت");
        // getActivityInfo throws NameNotFoundException if mainClass is not declared in the
        // manifest, so a missing declaration fails here rather than in buildActivity.
        context().getPackageManager().getActivityInfo(new ComponentName(context(), mainClass.class), 0);

        mainClass screen = Robolectric.buildActivity(mainClass.class).setup().get();
        // On this screen the Title view is hidden and the drawer holds 7 rows.
        assertEquals(View.GONE, screen.findViewById(R.id.Title).getVisibility());
        ListView drawer = screen.findViewById(R.id.listView);
        assertEquals(7, drawer.getAdapter().getCount());
        // The test idles 500 ms after tapping row 1 before looking for the started MainActivity,
        // and by then the screen must be finishing.
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        idleFor(500);

        Intent main = nextStarted(MainActivity.class);
        assertNotNull(main);
        // MainActivity must receive every stored recipe under Meals_Data, in the order
        // getAllRecipes returns them.
        assertEquals(names(new AppDatabase(context()).getAllRecipes()), names(main.getParcelableArrayListExtra("Meals_Data")));
        assertTrue(screen.isFinishing());
    }

    /**
     * For each of six screens, opening favourites from the menu and then from the drawer must not
     * narrow the list that drawer row 1 later sends to MainActivity.
     */
    @Test
    public void homeStillGetsEveryRecipeAfterFavouritesWereOpenedFromTheMenuAndTheDrawer() throws Exception {
        addRecipes(9001, "خبز البيت", 9002, "شوربة العدس");
        AppDatabase db = new AppDatabase(context());
        db.setRecipeFavorite(9001, 1);
        List<String> all = names(db.getAllRecipes());
        // activity_meal_info is given the first stored recipe as its meal_info extra.
        Intent details = new Intent(context(), activity_meal_info.class).putExtra("meal_info", db.getAllRecipes().get(0));
        // Screens and their drawer positions alternate in one array, so the loop steps by two.
        // mainClass lists favourites at position 0 and the other screens at 2.
        Object[] screens = { // screen, drawer position of the favourites
                Robolectric.buildActivity(NotificationsActivity.class).setup().get(), 2,
                Robolectric.buildActivity(SettingActivity.class).setup().get(), 2,
                Robolectric.buildActivity(mainClass.class).setup().get(), 0,
                Robolectric.buildActivity(activity_meal_info.class, details).setup().get(), 2,
                Robolectric.buildActivity(OurAppActivity.class).setup().get(), 2,
                Robolectric.buildActivity(ContactUsMainActivity.class).setup().get(), 2};
        for (int i = 0; i < screens.length; i += 2) {
            Activity screen = (Activity) screens[i];
            // Resetting the shared count for each screen makes every pass start from the same
            // count, whatever the earlier screens did.
            AppConst.clickCount = 0;
            shadowOf(screen).clickMenuItem(R.id.action_Fav);
            // Takes the menu's FavActivity intent first, so the intents read after the drawer
            // clicks come from the drawer.
            nextStarted(FavActivity.class);
            ListView drawer = screen.findViewById(R.id.listView);
            // Clicks the favourites row and then row 1, which opens the main screen, idling 500 ms
            // after each click.
            for (int position : new int[]{(Integer) screens[i + 1], 1}) {
                drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
                idleFor(500);
            }
            Intent home = nextStarted(MainActivity.class); // the latest first
            // The drawer's favourites click must also have started FavActivity. The screen's class
            // name labels any failure.
            assertNotNull(screen.getLocalClassName(), nextStarted(FavActivity.class));
            // Home must get all recipes, not only the favourite opened just before it.
            assertEquals(screen.getLocalClassName(), all, names(home.getParcelableArrayListExtra("Meals_Data")));
        }
    }

    /**
     * A recycled row must be updated. Row 0 hides the count layout, and reusing that same view for
     * row 2, the favourites with a count of 1, must show the layout again with the text "1".
     */
    @Test
    public void aDrawerRowReusedForAnItemWithACountShowsTheCount() {
        addRecipes(9001, "خبز البيت");
        new AppDatabase(context()).setRecipeFavorite(9001, 1);
        ListView drawer = Robolectric.buildActivity(NotificationsActivity.class).setup().get().findViewById(R.id.listView);
        View row = drawer.getAdapter().getView(0, null, drawer); // new recipes: "0", no badge
        assertEquals(View.INVISIBLE, row.findViewById(R.id.navCountLayout).getVisibility());
        assertSame(row, drawer.getAdapter().getView(2, row, drawer)); // favourites: 1
        assertEquals(View.VISIBLE, row.findViewById(R.id.navCountLayout).getVisibility());
        assertEquals("1", ((TextView) row.findViewById(R.id.navCount)).getText().toString());
    }

    /** Clicks three drawer items (position, expected screen pairs); the third click shows the interstitial. */
    private void walkDrawer(Activity screen, Object... clicks) throws Exception {
        ListView drawer = screen.findViewById(R.id.listView);
        // clicks alternates a drawer position with the screen class it should open, so it is read
        // in pairs, and i < 4 covers the first two pairs.
        for (int i = 0; i < clicks.length; i += 2) {
            int position = (Integer) clicks[i];
            Dialog before = ShadowDialog.getLatestDialog();
            // The clock is read before the click, so the wait below ends 499 ms after the click.
            // For example, if showing the dialog moved the clock 100 ms, idleFor gets 399.
            long clicked = SystemClock.uptimeMillis();
            drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
            idleFor(clicked + 499 - SystemClock.uptimeMillis()); // showing a dialog moves the clock on
            // One millisecond before the 500 ms mark, nothing may have started yet.
            assertNull(shadowOf(screen.getApplication()).peekNextStartedActivity());
            if (i < 4) {
                // The first two clicks must not open any new dialog.
                assertEquals(before, ShadowDialog.getLatestDialog());
            } else {
                // The loading dialog shows at once; 500 ms later it closes and the ad opens, then closes.
                Dialog loading = ShadowDialog.getLatestDialog();
                assertTrue(loading != before && loading.isShowing());
                // Runs queued main-looper tasks one at a time, at most 20, until the ad reports it
                // is showing. This lets the state while the ad is up be checked before it closes.
                for (int task = 0; task < 20 && !AppConst.isAdsShowing; task++)
                    shadowOf(Looper.getMainLooper()).runOneTask();
                assertTrue(AppConst.isAdsShowing);
                assertFalse(loading.isShowing());
            }
            // This millisecond passes the 500 ms mark, by which the ad must have closed and the
            // target screen started.
            idleFor(1);
            assertFalse(AppConst.isAdsShowing);
            // asSubclass turns the array entry into an Activity class for nextStarted, and throws
            // ClassCastException for a class that is not an Activity.
            assertNotNull(clicks[i + 1].toString(), nextStarted(((Class<?>) clicks[i + 1]).asSubclass(Activity.class)));
        }
    }

    /**
     * Taps the favourites action and checks that its intent carries only the single favourite
     * recipe.
     */
    private void openFavouritesFromTheMenu(Activity screen) {
        shadowOf(screen).clickMenuItem(R.id.action_Fav);
        Intent fav = nextStarted(FavActivity.class);
        assertNotNull(fav);
        assertEquals(List.of("خبز البيت"), names(fav.getParcelableArrayListExtra("Meals_Data")));
    }

    /**
     * A fresh screen is built so it reads the current AppColor. The cast means the toolbar
     * background must be a ColorDrawable.
     */
    private int toolbarColour(Class<? extends Activity> screen) {
        View toolbar = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.toolbar);
        return ((ColorDrawable) toolbar.getBackground()).getColor();
    }

    /**
     * List order is kept, so the comparisons also check ordering.
     */
    private static List<String> names(List<meal> meals) {
        List<String> names = new ArrayList<>();
        for (meal m : meals)
            names.add(m.getName());
        return names;
    }
}
