/*
 * Tests the recipe screens under Robolectric against recipes inserted with addRecipes. It covers
 * the main list, the favourite toggle on a row and in the details screen, the rating prompt, the
 * details text zoom and share dialog, the favourites screen and search. Most screens are built
 * directly from intents, so these tests skip the launcher and the server. The helpers bind adapter
 * rows by hand so that clicks reach really bound views, and idleFor releases actions the app posts
 * with a delay.
 */
package com.velneria.wasfat.disturbances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velneria.wasfat.disturbances.Activities.FavActivity;
import com.velneria.wasfat.disturbances.Activities.MainActivity;
import com.velneria.wasfat.disturbances.Activities.SearchActivity;
import com.velneria.wasfat.disturbances.Activities.activity_meal_info;
import com.velneria.wasfat.disturbances.app.AppConst;
import com.velneria.wasfat.disturbances.app.AppUtils;
import com.velneria.wasfat.disturbances.coreData.meal;
import com.velneria.wasfat.disturbances.database.AppDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class RecipesTest extends AppTestBase {
    private static final String BREAD = "خبز البيت", SOUP = "شوربة العدس", CORN = "خبز الذرة";

    /**
     * The static fields keep their values from one test to the next, so they are zeroed here and
     * each test starts the same way whatever the order.
     */
    @Before
    public void resetSharedCounters() {
        AppConst.clickCount = 0;
        AppConst.isAdsShowing = false;
        AppUtils.adCounter = 0;
    }

    @Test
    public void mainScreenListsRecipesTogglesAFavouriteAndOpensARecipeAfterHalfASecond() {
        addRecipes(9001, BREAD, 9002, SOUP);
        // A null action means the main screen must not show the rating prompt.
        MainActivity main = startMain(null);

        assertEquals("الرئيسية", ((TextView) main.findViewById(R.id.Title)).getText().toString());
        RecyclerView list = mealList(main);
        List<String> shown = rowTexts(list, R.id.meal_name);
        // The order must match getAllRecipes exactly, including any recipes the bundled database
        // holds besides the two added here.
        assertEquals(names(db().getAllRecipes()), shown);
        assertTrue(shown.contains(SOUP));
        assertNull(ShadowDialog.getLatestDialog()); // no rating prompt without the action

        View row = row(list, BREAD);
        // The click only schedules the opening. After 499 ms nothing has started; the 500th
        // millisecond starts activity_meal_info with the tapped meal under meal_info.
        row.findViewById(R.id.category_component).performClick();
        idleFor(499);
        assertNull(shadowOf(main.getApplication()).peekNextStartedActivity());
        idleFor(1);
        assertEquals(9001, ((meal) nextStarted(activity_meal_info.class).getParcelableExtra("meal_info")).getId());

        // The first click makes BREAD a favourite and the second clears it, leaving no favourites.
        row.findViewById(R.id.isFav).performClick();
        assertEquals(List.of(BREAD), names(db().getFavoriteRecipes()));
        row.findViewById(R.id.isFav).performClick();
        assertEquals(0, db().countFavorites());

        // A row reused for a recipe that has no image (only 9001's ships) acts on that recipe.
        RecyclerView.ViewHolder reused = list.getAdapter().createViewHolder(list, 0);
        // One holder bound to BREAD and then to SOUP; the click must act on the latest binding.
        list.getAdapter().bindViewHolder(reused, shown.indexOf(BREAD));
        list.getAdapter().bindViewHolder(reused, shown.indexOf(SOUP));
        reused.itemView.findViewById(R.id.isFav).performClick();
        // Only SOUP is a favourite, so the listener followed the second binding.
        assertEquals(List.of(SOUP), names(db().getFavoriteRecipes()));
    }

    @Test
    public void ratingPromptComesBackAfterLaterAndNeverAfterNever() {
        AlertDialog prompt = showRating();
        // The neutral button leaves dontshowagain false; the negative button below sets it.
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idleFor(0); // the dialog hands the click on through the looper
        assertFalse(prefs().getBoolean("dontshowagain", false));

        prompt = showRating();
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertTrue(prefs().getBoolean("dontshowagain", false));

        // After the negative choice, a new showRating start opens no dialog, so the latest dialog
        // is still the old prompt.
        startMain("showRating");
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void detailsShowTheRecipeResizeItsTextAndToggleTheFavourite() {
        addRecipes(9001, BREAD);
        // Details for recipe 9001, whose HTML page and header image are app assets.
        activity_meal_info details = startDetails();

        assertEquals(BREAD, ((TextView) details.findViewById(R.id.name_txt)).getText().toString());
        WebView directions = details.findViewById(R.id.directions_txt);
        // The directions page path is built from the recipe id: 9001 gives html/9001.html.
        assertEquals("file:///android_asset/html/9001.html", shadowOf(directions).getLastLoadedUrl());
        assertNotNull(((ImageView) details.findViewById(R.id.header)).getDrawable()); // img/9001.jpg
        ((SeekBar) details.findViewById(R.id.seekBar)).setProgress(60);
        // The seek bar drives the WebView's text zoom; progress 60 must give 120.
        assertEquals(120, directions.getSettings().getTextZoom());

        details.findViewById(R.id.isFav).performClick();
        assertEquals(List.of(BREAD), names(db().getFavoriteRecipes()));
        details.findViewById(R.id.isFav).performClick();
        assertEquals(0, db().countFavorites());
    }

    @Test
    public void everyShareButtonSendsTheRecipeTextOrSaysTheAppIsMissing() throws Exception {
        addRecipes(9001, BREAD);
        activity_meal_info details = startDetails();
        // With checkActivities on, startActivity throws when no installed activity resolves the
        // intent, which is how a missing share app is produced.
        shadowOf(details.getApplication()).checkActivities(true);
        // Registers the system chooser so ACTION_CHOOSER intents still resolve while checking is
        // on.
        install("android", "com.android.internal.app.ChooserActivity", new IntentFilter(Intent.ACTION_CHOOSER));
        String[] packages = {"com.viber.voip", "com.whatsapp", "com.facebook.orca"};
        int[] buttons = {R.id.btn_viber, R.id.btn_whatsapp, R.id.btn_facebook_messanger};

        // First pass, no share app installed: each button shows the appNotFound toast, so the
        // count goes 1, 2, 3.
        for (int i = 0; i < buttons.length; i++) {
            shareDialog(details).findViewById(buttons[i]).performClick();
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals(details.getString(R.string.appNotFound), ShadowToast.getTextOfLatestToast());
        }
        for (int i = 0; i < buttons.length; i++) {
            // Second pass installs each app with a text/plain ACTION_SEND filter before its button
            // is pressed.
            install(packages[i], packages[i] + ".Share", new IntentFilter(Intent.ACTION_SEND, "text/plain"));
            shareDialog(details).findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(details.getApplication()).getNextStartedActivity();
            if (Intent.ACTION_CHOOSER.equals(sent.getAction())) // WhatsApp goes through a chooser
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            // The send intent must be aimed at that app's package.
            assertEquals(packages[i], sent.getPackage());
            assertRecipeText(sent);
        }
        // Still 3, so no toast appeared while the apps were installed.
        assertEquals(3, ShadowToast.shownToastCount());

        Dialog dialog = shareDialog(details);
        // The general share button must close the dialog and send the text through a chooser.
        dialog.findViewById(R.id.btn_share).performClick();
        assertFalse(dialog.isShowing());
        Intent chooser = shadowOf(details.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertRecipeText(chooser.getParcelableExtra(Intent.EXTRA_INTENT));
    }

    @Test
    public void favouritesMenuOpensTheFavouritesScreenWithOnlyTheFavourites() {
        addRecipes(9001, BREAD, 9002, SOUP);
        // Only 9002 is marked favourite, directly in the database, so the favourites screen should
        // show exactly one row.
        db().setRecipeFavorite(9002, 1);
        // The menu click only records the activity start; FavActivity is then built from that
        // recorded intent.
        shadowOf(startMain(null)).clickMenuItem(R.id.action_Fav);

        FavActivity favourites = Robolectric.buildActivity(FavActivity.class, nextStarted(FavActivity.class)).setup().get();
        assertEquals("المفضلة", ((TextView) favourites.findViewById(R.id.Title)).getText().toString());
        assertEquals(List.of(SOUP), rowTexts(mealList(favourites), R.id.meal_name));
    }

    @Test
    public void searchButtonFindsRecipesByNameAndAResultOpensItsDetails() {
        addRecipes(9001, BREAD, 9002, SOUP, 9003, CORN);
        startMain(null).findViewById(R.id.btn_search).performClick();
        // Built from the intent the search button recorded.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, nextStarted(SearchActivity.class)).setup().get();

        ((EditText) search.findViewById(R.id.search_txt)).setText(" خبز"); // the typed text is trimmed
        RecyclerView results = search.findViewById(R.id.search_list);
        // The expected results come from the whole database, because the bundled data may hold
        // other names containing the word. CORN must be among them, so the search has to return
        // more than one match.
        List<String> expected = new ArrayList<>();
        for (String name : names(db().getAllRecipes()))
            if (name.contains("خبز"))
                expected.add(name);
        assertTrue(expected.contains(CORN));
        assertEquals(expected, rowTexts(results, R.id.meal_name));

        row(results, BREAD).findViewById(R.id.category_component).performClick();
        // A search result also opens its details after 500 ms.
        idleFor(500);
        assertEquals(9001, ((meal) nextStarted(activity_meal_info.class).getParcelableExtra("meal_info")).getId());
    }

    private AppDatabase db() {
        return new AppDatabase(context());
    }

    /** The main screen as the splash starts it, with every recipe, and the given action. */
    private MainActivity startMain(String action) {
        // The recipes go into the intent as a parcelable list under Meals_Data; a null action is
        // stored as a null extra.
        Intent intent = new Intent(context(), MainActivity.class).putParcelableArrayListExtra("Meals_Data", db().getAllRecipes());
        return Robolectric.buildActivity(MainActivity.class, intent.putExtra("action", action)).setup().get();
    }

    private AlertDialog showRating() {
        startMain("showRating");
        // getLatestDialog returns the last dialog shown in this test, even if it has since been
        // dismissed.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        return prompt;
    }

    private activity_meal_info startDetails() {
        // Only the id and name are parcelled into meal_info.
        Intent intent = new Intent(context(), activity_meal_info.class).putExtra("meal_info", new meal(9001, BREAD));
        return Robolectric.buildActivity(activity_meal_info.class, intent).setup().get();
    }

    private static Dialog shareDialog(activity_meal_info details) {
        // The dialog is read only after the looper has run 500 ms past the click.
        details.findViewById(R.id.share_meal).performClick();
        idleFor(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A btn_share view shows that the latest dialog is the share dialog and not another one.
        assertNotNull(dialog.findViewById(R.id.btn_share));
        return dialog;
    }

    private void assertRecipeText(Intent send) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must hold the store link for this package and both expected lines of the
        // recipe text.
        assertTrue(text, text.contains("details?id=" + context().getPackageName()));
        assertTrue(text, text.contains("اخلطي الطحين مع الماء.") && text.contains("اخبزي العجين عشرين دقيقة."));
    }

    /** Installs an app whose activity takes the intents the filter names. */
    private void install(String packageName, String activityName, IntentFilter filter) throws Exception {
        ComponentName activity = new ComponentName(packageName, activityName);
        // Implicit intents passed to startActivity carry CATEGORY_DEFAULT, so a filter without it
        // would not match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    private static List<String> names(List<meal> meals) {
        List<String> names = new ArrayList<>();
        for (meal m : meals)
            names.add(m.getName());
        return names;
    }

    /** A bound row of the list, found by the name it shows. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, String name) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Creates and binds a new holder for each position, so the returned view is wired to that
        // recipe; if no row shows the name it throws AssertionError.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (name.equals(((TextView) holder.itemView.findViewById(R.id.meal_name)).getText().toString()))
                return holder.itemView;
        }
        throw new AssertionError("no row " + name);
    }
}
