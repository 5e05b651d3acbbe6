/*
 * Drives the app's startup under Robolectric against a server that startServer runs on this
 * machine. It covers the launcher path to the main screen with registration, the splash screen's
 * resending of messages still marked as sending, the end of its periodic refresh, and the start
 * and end of the timer service. Each test sets up its own server, preferences and database rows
 * through the AppTestBase helpers. It then runs the main looper with idleUntil or idleFor so that
 * Volley answers and delayed posts are handled before it asserts.
 */
package com.velneria.wasfat.disturbances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velneria.wasfat.disturbances.Activities.MainActivity;
import com.velneria.wasfat.disturbances.Activities.Splash_Screen;
import com.velneria.wasfat.disturbances.Services.TimerService;
import com.velneria.wasfat.disturbances.coreData.Conversation;
import com.velneria.wasfat.disturbances.coreData.meal;
import com.velneria.wasfat.disturbances.database.AppDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class StartTest extends AppTestBase {

    @Test
    public void launcherRegistersTheDeviceAndOpensTheMainScreenWithEveryRecipe() throws Exception {
        startServer();
        // The expected names are read back from AppDatabase rather than written out, so the
        // assertion follows whatever order getAllRecipes gives and any rows the database already
        // holds.
        addRecipes(9001, "خبز البيت", 9002, "شوربة العدس");
        List<String> names = new ArrayList<>();
        for (meal m : new AppDatabase(context()).getAllRecipes())
            names.add(m.getName());

        MainActivity main = startApp();

        assertEquals("الرئيسية", ((TextView) main.findViewById(R.id.Title)).getText().toString());
        assertEquals(names, rowTexts(mealList(main), R.id.meal_name));
        assertTrue(names.contains("شوربة العدس"));
        // RecipesNo has to match the number of recipes the database returns.
        assertEquals(names.size(), prefs().getInt("RecipesNo", -1));
        // The token arrives with the registration answer on Volley's thread, so the test polls for
        // it before it checks the stored domain.
        idleUntil(() -> prefs().contains("user_token"));
        assertEquals(server.url(), prefs().getString("domain", ""));
    }

    @Test
    public void splashSendsTheMessagesStillMarkedAsSending() throws Exception {
        startServer();
        String userId = registerUser();
        AppDatabase db = new AppDatabase(context());
        db.insertConversation(new Conversation(50, 0, "محادثة محفوظة", "2026-01-01", 0), false);
        // The boolean marks only the second row as still sending, so it is the only row the splash
        // should post.
        db.insertConversation(new Conversation(-1, 0, "رسالة معلقة", "2026-01-01", 0), true); // local id 51

        Robolectric.buildActivity(Splash_Screen.class).setup();

        String token = prefs().getString("user_token", "");
        idleUntil(() -> threads(userId, token).contains("رسالة معلقة"));
        idleUntil(() -> db.getSendingConversations().isEmpty());
        // Running ten seconds of delayed tasks lets the splash's next refresh run, the sleep gives
        // its request time to be answered, and idleFor(0) delivers that answer.
        idleFor(10_000); // the splash's next refresh has nothing left to send
        Thread.sleep(300);
        idleFor(0);
        // Splitting with limit -1 counts occurrences: one copy of the text gives two pieces, so 2
        // - 1 = 1 means the message reached the server exactly once.
        assertEquals(1, threads(userId, token).split("رسالة معلقة", -1).length - 1);
    }

    @Test
    public void theSplashStopsRefreshingOnceItIsGone() throws Exception {
        startServer();
        registerUser(); // nothing to log in: only the splash's end stops the refresh
        ActivityController<Splash_Screen> splash = Robolectric.buildActivity(Splash_Screen.class).setup();
        idleUntil(() -> nextStarted(MainActivity.class) != null);
        splash.pause().stop().destroy();
        idleFor(0);
        // ZERO is expected here as the sign that the main looper holds no queued task, so the
        // refresh loop did not post itself again after the destroy.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void theTimerEndsWithItsService() throws Exception {
        // The threads that exist beforehand are left out, so a timer left running by another test
        // is not counted.
        Set<Thread> before = timerThreads();
        ServiceController<TimerService> service = Robolectric.buildService(TimerService.class).create();
        Set<Thread> started = timerThreads();
        started.removeAll(before);
        assertEquals(1, started.size());
        service.destroy();
        Thread timer = started.iterator().next();
        // The join is bounded so that a thread that never ends fails the test after five seconds
        // instead of hanging it.
        timer.join(5000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void theAppStartsItsTimerService() {
        // This test builds no activity, so the recorded start has to come from the application's
        // own startup.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertEquals(TimerService.class.getName(), service.getComponent().getClassName());
    }

    private static Set<Thread> timerThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("TimerService")).collect(Collectors.toSet());
    }

    private String threads(String userId, String token) {
        try {
            return new JSONObject(post("/acmedev/api/getUserSupportConverstions.php", "user_id", userId,
                    "user_token", token, "security_code", CODE)).toString();
        } catch (Exception e) {
            // Checked exceptions are wrapped so that the method can be called inside the
            // BooleanSupplier lambdas given to idleUntil.
            throw new AssertionError(e);
        }
    }
}
