/*
 * Tests MyFirebaseMessagingService by starting it with an intent whose extras hold a push's data.
 * It then checks what the service leaves behind: notifications in the NotificationManager shadow,
 * records in AppDatabase's notification history, preference changes and local broadcasts. BRANCHES
 * pairs each keyword message with the type and package id it should store, and with what its
 * notification opens, reduced to one string by target. The last test fills the history directly
 * and checks that NotificationsActivity lists the ten newest and that tapping each row starts the
 * screen or address its type maps to.
 */
package com.velneria.wasfat.disturbances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velneria.wasfat.disturbances.Activities.ContactUsMainActivity;
import com.velneria.wasfat.disturbances.Activities.NewRecipesActivity;
import com.velneria.wasfat.disturbances.Activities.NotificationsActivity;
import com.velneria.wasfat.disturbances.Activities.Splash_Screen;
import com.velneria.wasfat.disturbances.FCM.MyFirebaseMessagingService;
import com.velneria.wasfat.disturbances.OurApp.OurAppActivity;
import com.velneria.wasfat.disturbances.coreData.Notification;
import com.velneria.wasfat.disturbances.database.AppDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class PushTest extends AppTestBase {
    /**
     * Store links opened by a tap in the notifications list, whereas a fresh push opens the WEB
     * form.
     */
    private static final String MARKET = "market://details?id=";
    private static final String WEB = "https://play.google.com/details?id="; // what a push opens with no store app
    private static final String FACEBOOK = "https://www.facebook.com/examplepage";

    /** Keyword message (and extra data) -> stored type, stored package id, what the notification opens. */
    private static final String[][] BRANCHES = {
            {"نقترح عليك تطبيق الحلويات", "url_inviteApp", "com.example.sweets", WEB + "com.example.sweets", "packeg_id", "com.example.sweets"},
            {"تقييمك يساعدنا على التحسن", "url_rate", "", WEB + "com.velneria.wasfat.disturbances"},
            {"شاركنا تقييم التطبيق", "url_rate", "", WEB + "com.velneria.wasfat.disturbances"},
            {"تحديث جديد متوفر", "url_update", "", WEB + "com.velneria.wasfat.disturbances"},
            {"اضغط لمشاهدة تطبيقاتنا الأخرى", "ourApps", "", OurAppActivity.class.getName()},
            {"تابعنا على فيس", "url_fb", "", FACEBOOK},
            {"وصفات جديدة بانتظارك", "url_new_recipes", "", NewRecipesActivity.class.getName()},
            {"قامت الإدارة بالرد على رسالتك", "url_managment_msg", "", ContactUsMainActivity.class.getName(),
                    "ParentId", "5", "msgToSend", "أهلا بك", "last_id", "9"},
            {"مرحبا بكم", "txt", "", Splash_Screen.class.getName() + " showRating"},
    };

    /**
     * A BRANCHES row holds the message at index 0, the type at 1, the package id at 2 and the
     * target at 3, followed by any extra key/value pairs from index 4. So a 4-element row sends
     * only the message, and the 10-element admin row adds three extras.
     */
    @Test
    public void eachKeywordPostsItsNotificationAndStoresItsType() {
        // Both rating flags are set once, so the check after the first rating row can see them
        // removed; later rows neither set them again nor check them.
        prefs().edit().putBoolean("dontshowagain", true).putBoolean("dontshowagain1", true).commit();
        for (String[] row : BRANCHES) {
            // Cleared for each row, so posted holds only this push's notification. The history is
            // not cleared and grows by one record per row.
            notifications().cancelAll();
            // Length is row.length - 2: two slots for the message key and text, plus row.length -
            // 4 extras. For the 6-element invite row that gives 4: message, text, then packeg_id
            // and its value copied from index 4.
            String[] data = new String[row.length - 2];
            data[0] = "message";
            data[1] = row[0];
            System.arraycopy(row, 4, data, 2, row.length - 4);
            push(data);

            List<android.app.Notification> posted = shadowOf(notifications()).getAllNotifications();
            assertEquals(row[0], 1, posted.size());
            assertEquals(row[0], posted.get(0).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
            // Compares the content intent's target (class, class plus action, or a view URI) with
            // column 3 of the row.
            assertEquals(row[0], row[3], target(shadowOf(posted.get(0).contentIntent).getSavedIntent()));
            // Index 0 is the record this push just stored, because the history comes back newest
            // first, as the list test below relies on too.
            Notification stored = new AppDatabase(context()).getRecentNotifications().get(0);
            assertEquals(row[0], row[0], stored.getText());
            assertEquals(row[0], row[1], stored.getType());
            assertEquals(row[0], row[2], stored.getPackageId());
            if (row[0].startsWith("تقييمك")) // the rating reset asks for a rating again
                assertFalse(prefs().contains("dontshowagain") || prefs().contains("dontshowagain1"));
        }
        // BRANCHES has nine rows, so the history must hold exactly nine records, one per push.
        assertEquals(BRANCHES.length, new AppDatabase(context()).getRecentNotifications().size());
    }

    @Test
    public void activationKeywordTurnsNotificationsBackOnAndDisabledOnesAreNotPosted() {
        // An activation push posts nothing and records nothing.
        push("message", "تفعيل الاشعارات");
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertTrue(new AppDatabase(context()).getRecentNotifications().isEmpty());

        // With the flag false, an ordinary keyword is dropped before both the notification and the
        // history record.
        prefs().edit().putBoolean("enable_notificaiton", false).commit();
        push("message", "وصفات جديدة بانتظارك");
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertTrue(new AppDatabase(context()).getRecentNotifications().isEmpty()); // no empty record either

        // The activation keyword stores the flag as true again; the read defaults to false, so
        // only a stored true passes.
        push("message", "تفعيل الاشعارات");
        assertTrue(prefs().getBoolean("enable_notificaiton", false));
        assertTrue(new AppDatabase(context()).getRecentNotifications().isEmpty());
        // The message dropped above now posts exactly one notification.
        push("message", "وصفات جديدة بانتظارك");
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
    }

    @Test
    public void adminReplyIsBroadcastLiveInsteadOfNotifiedWhenTheUserIsOnline() {
        // With isOnline set, an admin reply must go out as a local broadcast on EVENT_Msg rather
        // than as a notification.
        prefs().edit().putBoolean("isOnline", true).commit();
        List<Intent> received = new ArrayList<>();
        // LocalBroadcastManager.getInstance keeps one manager per application, so this receiver
        // hears what the service sends.
        LocalBroadcastManager.getInstance(context()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("EVENT_Msg"));

        push("message", "قامت الإدارة بالرد على رسالتك", "ParentId", "5", "msgToSend", "أهلا بك", "last_id", "9");
        // LocalBroadcastManager delivers through a main-looper handler, so the looper must run
        // before received is checked.
        idleFor(0);

        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertEquals(1, received.size());
        assertEquals("أهلا بك", received.get(0).getStringExtra("msg"));
        // parent_id and last_id must arrive as ints although the push sent the strings 5 and 9;
        // the -1 default shows up when an extra is missing or has another type.
        assertEquals(5, received.get(0).getIntExtra("parent_id", -1));
        assertEquals(9, received.get(0).getIntExtra("last_id", -1));
        // The reply is still recorded in the history under its type, even though nothing was
        // posted.
        assertEquals("url_managment_msg", new AppDatabase(context()).getRecentNotifications().get(0).getType());
    }

    @Test
    public void notificationsScreenListsTheTenNewestAndATapReopensByType() {
        // With an empty history the screen shows the empty view and hides the list.
        ActivityController<NotificationsActivity> empty = Robolectric.buildActivity(NotificationsActivity.class).setup();
        assertEquals(View.VISIBLE, empty.get().findViewById(R.id.no_notification).getVisibility());
        assertEquals(View.GONE, empty.get().findViewById(R.id.list_notifications).getVisibility());
        empty.pause().stop().destroy();

        AppDatabase database = new AppDatabase(context());
        // Twelve rows are inserted oldest first, and the screen shows ten newest first. Screen row
        // i is therefore rows[11 - i]: row 0 is the last entry, and the two oldest entries are
        // left out.
        String[][] rows = { // oldest first; the first two fall out of the ten
                {"قديم 1", "txt", ""}, {"قديم 2", "txt", ""},
                {"عرض", "url_inviteApp", "com.example.sweets"}, {"تقييم", "url_rate", ""},
                {"تحديث", "url_update", ""}, {"فيس", "url_fb", ""}, {"تطبيقاتنا", "ourApps", ""},
                {"وصفات", "url_new_recipes", ""}, {"الإدارة", "url_managment_msg", ""},
                {"نص", "txt", ""}, {"تقييم 2", "url_rate", ""}, {"جديد", "url_new_recipes", ""}};
        for (String[] row : rows)
            database.insertNotification(new Notification(row[0], row[1], row[2], "01/01/2026 10:00:00"));
        // opens[i] is what a tap on screen row i starts. Row 0, the newest url_new_recipes, opens
        // NewRecipesActivity; row 9, the invite, opens the market link for its package id.
        String[] opens = {NewRecipesActivity.class.getName(), MARKET + "com.velneria.wasfat.disturbances",
                Splash_Screen.class.getName() + " showRating", ContactUsMainActivity.class.getName(),
                NewRecipesActivity.class.getName(), OurAppActivity.class.getName(), FACEBOOK,
                MARKET + "com.velneria.wasfat.disturbances", MARKET + "com.velneria.wasfat.disturbances",
                MARKET + "com.example.sweets"};

        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.no_notification).getVisibility());
        ListView list = screen.findViewById(R.id.list_notifications);
        ListAdapter adapter = list.getAdapter();
        assertEquals(10, adapter.getCount());
        for (int i = 0; i < 10; i++) {
            // Each row view is built without a convertView and then clicked directly.
            View row = adapter.getView(i, null, list);
            assertEquals(rows[rows.length - 1 - i][0], ((TextView) row.findViewById(R.id.notification_txt)).getText().toString());
            row.performClick();
            // The type is used as the failure message, so a mismatch names the branch that opened
            // the wrong target.
            assertEquals(rows[rows.length - 1 - i][1], opens[i],
                    target(shadowOf(screen.getApplication()).getNextStartedActivity()));
        }
    }

    /** Delivers a push as the messaging stand-in does: the intent's extras are the message's data. */
    private void push(String... data) {
        // data alternates key and value, so it needs an even length; each value becomes a string
        // extra.
        Intent intent = new Intent(context(), MyFirebaseMessagingService.class);
        for (int i = 0; i < data.length; i += 2)
            intent.putExtra(data[i], data[i + 1]);
        // Runs the service's create and start-command steps synchronously on the test thread with
        // this intent, using flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private NotificationManager notifications() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** What an intent opens: its screen (with its action, if any) or its address. */
    private static String target(Intent intent) {
        // Screen intents become the class name, followed by a space and the action when there is
        // one, for example Splash_Screen's name plus showRating. Any other intent must be
        // ACTION_VIEW and is reduced to its data URI.
        if (intent.getComponent() != null)
            return intent.getComponent().getClassName() + (intent.getAction() == null ? "" : " " + intent.getAction());
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
