/*
 * Robolectric tests for the code that fetches from or posts to a server: new recipes, sending a
 * recipe, suggested apps and the Firebase token update. Tests start a test server with canned
 * tab-separated data, register a user and build a screen or service. They then wait on the looper
 * until the Volley response has changed the views, the preferences or the recorded requests. The
 * @Before hook listens on the app's shared request queue and records each queued Request and each
 * finished URL. Tests use these two lists to count requests or to wait until requests complete.
 * The token test shows that nothing is posted before a domain is stored.
 */
package com.velneria.wasfat.disturbances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.velneria.wasfat.disturbances.Activities.AddRecipeActivity;
import com.velneria.wasfat.disturbances.Activities.ContactUsMainActivity;
import com.velneria.wasfat.disturbances.Activities.NewRecipesActivity;
import com.velneria.wasfat.disturbances.Activities.Splash_Screen;
import com.velneria.wasfat.disturbances.Activities.activity_recipe_info;
import com.velneria.wasfat.disturbances.FCM.MyFirebaseInstanceIDService;
import com.velneria.wasfat.disturbances.OurApp.OurAppActivity;
import com.velneria.wasfat.disturbances.app.AppConst;
import com.velneria.wasfat.disturbances.app.AppUtils;
import com.velneria.wasfat.disturbances.app.MyApp;
import com.velneria.wasfat.disturbances.coreData.Conversation;
import com.velneria.wasfat.disturbances.coreData.Recipe;
import com.velneria.wasfat.disturbances.database.AppDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/** The jobs that fetch from or post to the server: new recipes, send a recipe, suggested apps, token. */
public class ServerJobsTest extends AppTestBase {
    /**
     * Two recipe rows, each with name, image and directions separated by tabs. The first row's
     * directions hold a literal backslash-n, not a real line break.
     */
    private static final String RECIPES = "شوربة العدس\tsoup.jpg\tاغسل العدس\\nاطبخه\nخبز البيت\tbread.jpg\tاعجن\n";
    /**
     * Three app rows: a group field, then name, image and package. The grid test expects the
     * display order new, group, other, which differs from the row order here.
     */
    private static final String APPS = "other_app\tتطبيق آخر\tother.png\tcom.example.other\n"
            + "isNew_arr\tتطبيق جديد\tnew.png\tcom.example.fresh\n"
            + "group_array\tتطبيق المجموعة\tgroup.png\tcom.example.group\n";

    /**
     * The queue listener writes these lists while the tests read them in polls.
     * CopyOnWriteArrayList lets a reader iterate while an entry is being added.
     */
    private final List<String> finished = new CopyOnWriteArrayList<>();
    private final List<Request<?>> requests = new CopyOnWriteArrayList<>();
    private AppDatabase db;

    @Before
    public void watchRequests() {
        // Static ad state is reset, so one test's counter cannot leak into the next.
        AppUtils.adCounter = 0;
        AppConst.isAdsShowing = false;
        db = new AppDatabase(context());
        // The listener sits on the app-wide queue, so it sees requests from every screen and
        // service built during the test.
        MyApp.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) requests.add(request);
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) finished.add(request.getUrl());
        });
    }

    /**
     * Fetched recipes replace the cache, removing the stale recipe 99. A heart set on the soup
     * survives a refetch that adds a third recipe. Tapping a row starts activity_recipe_info with
     * the Recipe as a serializable extra.
     */
    @Test
    public void newRecipesReplaceTheCacheKeepTheirHeartAndOpenOnTap() throws Exception {
        startServer("recipes.tsv", RECIPES);
        String userId = registerUser();
        db.insertNewRecipe(new Recipe(99, "وصفة حذفت من الخادم", "", "", "-1", ""));

        ListView list = newRecipesList();
        // The adapter only appears after the asynchronous fetch is handled, so waiting for it
        // marks the load as done.
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(List.of("شوربة العدس", "خبز البيت"), listTexts(list, R.id.recipe_name)); // cache order: by id
        assertEquals(List.of("شوربة العدس", "خبز البيت"), // the cache is replaced: the stale recipe is gone
                db.getNewRecipes().stream().map(Recipe::getName).collect(Collectors.toList()));

        list.getAdapter().getView(0, null, list).findViewById(R.id.isFav).performClick(); // heart the soup
        // Posts a recipe straight to the server API with the stored user token, so the next fetch
        // returns three rows.
        post("/velneria/api/addRecipe.php", "user_id", userId, "user_token", prefs().getString("user_token", ""),
                "security_code", CODE, "recipe_name", "كعك العيد", "directions", "اخبز");
        ListView reloaded = newRecipesList();
        idleUntil(() -> reloaded.getAdapter() != null);
        assertEquals(List.of("شوربة العدس", "خبز البيت", "كعك العيد"), listTexts(reloaded, R.id.recipe_name));
        // Only row 0, the hearted soup, keeps favourite 1 after the reload, and the new cake row
        // starts at 0.
        for (int i = 0; i < 3; i++)
            assertEquals(i == 0 ? 1 : 0, ((Recipe) reloaded.getAdapter().getItem(i)).getFavorite());
        // The database agrees: exactly one cached recipe is a favourite.
        assertEquals(1, db.getNewRecipes().stream().filter(r -> r.getFavorite() == 1).count());

        reloaded.getAdapter().getView(0, null, reloaded).findViewById(R.id.category_component).performClick();
        // The test idles 500 ms after the tap before expecting the started intent.
        idleFor(500);
        Intent info = nextStarted(activity_recipe_info.class);
        assertNotNull(info);
        assertEquals("شوربة العدس", ((Recipe) info.getSerializableExtra("recipe_info")).getName());
    }

    /**
     * Three cases are checked. When the domain refuses connections, the cache is shown once the
     * request fails. When offline, the cache is shown without a request. When offline with an
     * empty cache, the list is hidden and the try-again layout is shown.
     */
    @Test
    public void newRecipesFallBackToTheCacheOrOfferTryAgain() throws Exception {
        db.insertNewRecipe(new Recipe(5, "وصفة محفوظة", "", "", "-1", ""));
        prefs().edit().putString("domain", "http://127.0.0.1:1").commit(); // online, but no server answers there
        ListView failed = newRecipesList();
        idleUntil(() -> failed.getAdapter() != null);
        assertEquals(List.of("وصفة محفوظة"), listTexts(failed, R.id.recipe_name));

        goOffline();
        assertEquals(List.of("وصفة محفوظة"), listTexts(newRecipesList(), R.id.recipe_name)); // at once, from the cache

        // Clearing the cache while still offline leaves nothing to show.
        db.clearNewRecipes();
        NewRecipesActivity empty = Robolectric.buildActivity(NewRecipesActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tryagainLayout).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.new_recipes_list).getVisibility());
    }

    /**
     * Each cached Recipe is passed as recipe_info, and its name, date and directions are shown as
     * stored. For user id -1 the author is a fixed Arabic label; otherwise the raw id is shown, so
     * "7" appears as is.
     */
    @Test
    public void recipeInfoShowsTheRecipeAndItsAuthor() {
        db.insertNewRecipe(new Recipe(1, "شوربة العدس", "soup.jpg", "اغسل العدس\nاطبخه", "-1", "2026-01-02 10:00:00"));
        db.insertNewRecipe(new Recipe(2, "كعك العيد", "", "اخبز", "7", "2026-01-03 09:30:00"));
        List<String> authors = new ArrayList<>();
        for (Recipe recipe : db.getNewRecipes()) { // the Recipe the list passes on a tap
            Intent intent = new Intent(context(), activity_recipe_info.class).putExtra("recipe_info", recipe);
            activity_recipe_info screen = Robolectric.buildActivity(activity_recipe_info.class, intent).setup().get();
            assertEquals(recipe.getName(), text(screen.findViewById(R.id.recipe_name)));
            assertEquals(recipe.getDate(), text(screen.findViewById(R.id.recipe_date)));
            assertEquals(recipe.getDirections(), text(screen.findViewById(R.id.recipe_directions)));
            authors.add(text(screen.findViewById(R.id.recipe_userName)));
        }
        // The order follows getNewRecipes, which sorts by id, so recipe 1 comes first.
        assertEquals(List.of("الإدارة", "7"), authors);
    }

    /**
     * Directions made only of spaces count as empty: a toast asks to fill the fields and nothing
     * is sent. Once both fields are filled the recipe is posted, the name field is emptied and the
     * server's list then contains the recipe.
     */
    @Test
    public void addRecipeRefusesAnEmptyFieldAndPostsAFilledForm() throws Exception {
        startServer();
        registerUser();
        AddRecipeActivity screen = Robolectric.buildActivity(AddRecipeActivity.class).setup().get();
        EditText name = screen.findViewById(R.id.recipe_name_txt), directions = screen.findViewById(R.id.recipe_directions_txt);
        View send = screen.findViewById(R.id.btn_send);

        name.setText("مقلوبة");
        directions.setText("   ");
        send.performClick();
        assertEquals(screen.getString(R.string.fill_fields), ShadowToast.getTextOfLatestToast());
        // Any post would have been recorded in requests, so an empty list shows the check ran
        // before sending.
        assertTrue(requests.isEmpty());

        directions.setText("اقلي الباذنجان ثم اطبخ الأرز");
        send.performClick();
        // Waits for the success toast instead of a fixed time, because the post completes
        // asynchronously.
        idleUntil(() -> screen.getString(R.string.recipe_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", name.getText().toString());
        // serverRecipes returns the server's list as JSON text, so matching the quoted key and
        // value checks that the field arrived intact.
        assertTrue(serverRecipes().contains("\"recipe_name\":\"مقلوبة\""));
        assertTrue(serverRecipes().contains("اقلي الباذنجان ثم اطبخ الأرز"));
    }

    /**
     * The grid fills with the three suggested apps. Tapping the thumbnail at position 1, the group
     * app, starts a VIEW intent for its market details URI.
     */
    @Test
    public void ourAppsFillTheGridFromTheServerAndOpenTheStorePage() throws Exception {
        startServer("apps.tsv", APPS);
        registerUser();
        OurAppActivity screen = Robolectric.buildActivity(OurAppActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.ourAppList);
        // Waits until all three rows from APPS have reached the adapter.
        idleUntil(() -> grid.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(List.of("تطبيق جديد", "تطبيق المجموعة", "تطبيق آخر"), listTexts(grid, R.id.app_name));

        grid.getAdapter().getView(1, null, grid).findViewById(R.id.thumbnail).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.group", store.getDataString());
    }

    /**
     * Three states are checked. With no user registered there is no domain, and try-again shows. A
     * wrong security code is refused: try-again shows and imageLayout is hidden. Once the right
     * code is back, the try-again button reloads the same screen, and the grid fills and becomes
     * visible.
     */
    @Test
    public void ourAppsOfferTryAgainWhenTheServerFailsOrRefuses() throws Exception {
        startServer("apps.tsv", APPS);
        OurAppActivity noDomain = Robolectric.buildActivity(OurAppActivity.class).setup().get();
        View tryAgain = noDomain.findViewById(R.id.tryagainLayout);
        idleUntil(() -> tryAgain.getVisibility() == View.VISIBLE);

        // server.url() points at the running test server, so only the security code is wrong.
        prefs().edit().putString("domain", server.url()).putString("security_code", "wrong").commit();
        OurAppActivity refused = Robolectric.buildActivity(OurAppActivity.class).setup().get();
        idleUntil(() -> refused.findViewById(R.id.tryagainLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, refused.findViewById(R.id.imageLayout).getVisibility());

        prefs().edit().putString("security_code", CODE).commit();
        refused.findViewById(R.id.tryagain).performClick();
        GridView grid = refused.findViewById(R.id.ourAppList);
        idleUntil(() -> grid.getAdapter().getCount() == 3 && grid.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, refused.findViewById(R.id.tryagainLayout).getVisibility());
    }

    /**
     * With no stored domain, the service queues nothing. With a domain, it posts to update_fcm.php
     * and writes fcm_token only once the response arrives. Against an address where nothing
     * answers, the request finishes but no token is stored.
     */
    @Test
    public void tokenRefreshPostsTheTokenAndKeepsItOnlyWhenTheServerAnswers() throws Exception {
        startServer();
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        assertTrue(requests.isEmpty()); // no domain stored yet: nothing to post to

        registerUser();
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        assertTrue(requests.get(0).getUrl().endsWith("/sampledev/api/update_fcm.php"));
        assertFalse(prefs().contains("fcm_token")); // not before the answer
        idleUntil(() -> prefs().contains("fcm_token"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs().getString("fcm_token", ""));

        prefs().edit().remove("fcm_token").putString("domain", "http://127.0.0.1:1").commit();
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        // finished holds both completed requests, the earlier success and this failure, so
        // reaching 2 means the error path has run.
        idleUntil(() -> finished.size() == 2);
        assertFalse(prefs().contains("fcm_token"));
    }

    /**
     * Every request queued by the splash, contact and apps screens must have a retry policy that
     * rethrows a TimeoutError, so the timeout reaches the error listener.
     */
    @Test
    public void aRequestThatTimesOutGoesToItsErrorListenerInsteadOfBeingRetriedForever() throws Exception {
        startServer();
        db.insertConversation(new Conversation(-1, 0, "رسالة معلقة", "2026-01-01", 0), true);
        Robolectric.buildActivity(Splash_Screen.class).setup(); // logs the device in and sends the message
        // The splash screen queues two requests, the login and the pending message. Waiting for
        // both keeps the later count exact.
        idleUntil(() -> requests.size() == 2);
        Robolectric.buildActivity(ContactUsMainActivity.class).setup();
        Robolectric.buildActivity(OurAppActivity.class).setup();
        // The two other screens add two more requests, for four in all.
        assertEquals(4, requests.size());
        for (Request<?> request : requests)
            assertThrows(request.getUrl(), TimeoutError.class, () -> request.getRetryPolicy().retry(new TimeoutError()));
    }

    /**
     * Builds a new NewRecipesActivity on each call, so every call fetches again or reads the cache
     * afresh.
     */
    private ListView newRecipesList() {
        return Robolectric.buildActivity(NewRecipesActivity.class).setup().get().findViewById(R.id.new_recipes_list);
    }

    /**
     * Asks the test server for its stored recipes using the valid security code.
     */
    private String serverRecipes() throws Exception {
        return post("/velneria/api/getNewRecipes.php", "security_code", CODE);
    }

    /**
     * The cast means a view that is not a TextView fails the test.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
