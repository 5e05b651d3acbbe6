/*
 * Each test registers a user on a server it starts. Threads, admin replies, closings and blocks
 * are posted straight to the server's endpoints, so each test controls exactly what the app will
 * fetch. ContactUsMainActivity is checked for the thread list, its copy in AppDatabase, the empty
 * and try-again views and the new-thread button. ContactUsMessagesActivity is checked for one
 * thread's messages, sending, replies broadcast while the screen is open, and the refusals for
 * closed threads and blocked users. Network answers are awaited with idleUntil, and results are
 * checked in list rows, the local database, preferences and the server's own thread data.
 */
package com.velneria.wasfat.disturbances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velneria.wasfat.disturbances.Activities.ContactUsMainActivity;
import com.velneria.wasfat.disturbances.Activities.ContactUsMessagesActivity;
import com.velneria.wasfat.disturbances.app.AppConst;
import com.velneria.wasfat.disturbances.app.AppUtils;
import com.velneria.wasfat.disturbances.coreData.Conversation;
import com.velneria.wasfat.disturbances.database.AppDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Support: the thread list and one thread, against the server stand-in. */
public class SupportTest extends AppTestBase {
    /**
     * One form endpoint takes both sides: ParentId 0 opens a thread, any other value replies to
     * that thread, and isFromAdmin tells whose message it is.
     */
    private static final String ADD = "/velneria/api/add_converstion.php";
    private AppDatabase db;
    /**
     * Set by registerUser in each test; newThread and threads post with it.
     */
    private String userId;

    @Before
    public void resetCounters() {
        // These statics outlive a single test in the same JVM, so they are cleared to give every
        // test the same ad state.
        AppUtils.adCounter = 0;
        AppConst.isAdsShowing = false;
        db = new AppDatabase(context());
    }

    @Test
    public void threadsComeFromTheServerAndAreCachedForOffline() throws Exception {
        startServer();
        userId = registerUser();
        int first = newThread("الوصفة لا تفتح");
        newThread("اقتراح وصفة");
        // The admin reply goes under the first thread, so the cache check below can find it as
        // that thread's child.
        post(ADD, "security_code", CODE, "isFromAdmin", "1", "ParentId", "" + first, "ConverstionTxt", "تم الإصلاح");
        ListView list = threadList();
        // The adapter is set only when the server's answer arrives.
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(List.of("الوصفة لا تفتح", "اقتراح وصفة"), listTexts(list, R.id.converstion_txt));
        List<String> cached = new ArrayList<>();
        for (Conversation root : db.getRootConversations())
            cached.add(root.getText());
        assertEquals(List.of("الوصفة لا تفتح", "اقتراح وصفة"), cached);
        // The reply is cached under its parent's server id and keeps its admin flag.
        Conversation reply = db.getConversationsByParent(first).get(0);
        assertEquals("تم الإصلاح", reply.getText());
        assertTrue(reply.isFromAdmin());

        // This third thread exists only on the server. Once offline, a fresh list screen must
        // still show just the two cached threads, which proves it reads the cache and not the
        // network.
        newThread("على الخادم فقط");
        goOffline();
        assertEquals(List.of("الوصفة لا تفتح", "اقتراح وصفة"), listTexts(threadList(), R.id.converstion_txt));

        db.clearConversations(); // offline with nothing cached: try again
        ContactUsMainActivity nothing = Robolectric.buildActivity(ContactUsMainActivity.class).setup().get();
        // The try-again view shows when the app is offline and has no cached threads.
        assertEquals(View.VISIBLE, nothing.findViewById(R.id.tryagainLayout).getVisibility());
    }

    @Test
    public void noThreadsShowsTheEmptyViewAndABlockedUserCannotOpenOne() throws Exception {
        startServer();
        userId = registerUser();
        ContactUsMainActivity screen = Robolectric.buildActivity(ContactUsMainActivity.class).setup().get();
        View empty = screen.findViewById(R.id.no_converstions), newThread = screen.findViewById(R.id.btn_newConverstion);
        // A new user has no threads, so the empty view appears once the server answers.
        idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(newThread.isEnabled());
        newThread.performClick();
        Intent open = nextStarted(ContactUsMessagesActivity.class);
        // The new-thread button opens the message screen with show_authentication set, the same
        // flag the test below uses to start a new thread.
        assertTrue(open.getBooleanExtra("show_authentication", false));

        post("/velneria/api/blockUser.php", "security_code", CODE, "user_id", userId);
        View blocked = Robolectric.buildActivity(ContactUsMainActivity.class).setup().get().findViewById(R.id.btn_newConverstion);
        // The block is known only from the server's answer, so the test waits until the button
        // turns disabled.
        idleUntil(() -> !blocked.isEnabled());
        assertTrue(prefs().getBoolean("IsBlocked", false));
        goOffline(); // the stored block holds without the server
        assertFalse(Robolectric.buildActivity(ContactUsMainActivity.class).setup().get().findViewById(R.id.btn_newConverstion).isEnabled());
    }

    @Test
    public void aNewThreadIsOpenedOnTheServerAndTheNextMessageJoinsIt() throws Exception {
        startServer();
        userId = registerUser();
        // No parent id is passed, so the first message sent opens a new thread.
        Intent intent = new Intent(context(), ContactUsMessagesActivity.class).putExtra("show_authentication", true);
        ContactUsMessagesActivity screen = Robolectric.buildActivity(ContactUsMessagesActivity.class, intent).setup().get();

        send(screen, "لا أجد وصفتي");
        assertEquals(1, db.getSendingConversations().size()); // kept as sending until the server answers
        assertFalse(screen.findViewById(R.id.btn_send).isEnabled()); // no thread id to reply to yet
        // The send button comes back only after the server has returned the new thread's id, which
        // the next message replies to.
        idleUntil(() -> db.getSendingConversations().isEmpty() && screen.findViewById(R.id.btn_send).isEnabled());

        send(screen, "وهذه تفاصيل أكثر");
        idleUntil(() -> db.getSendingConversations().isEmpty());
        JSONArray threads = threads();
        assertEquals(1, threads.length());
        assertEquals("لا أجد وصفتي", threads.getJSONObject(0).getString("ConverstionTxt"));
        // The server lists one thread, and its first reply is the second message, so the second
        // send joined the thread instead of opening another.
        assertEquals("وهذه تفاصيل أكثر", threads.getJSONObject(0).getJSONArray("converstions").getJSONObject(0).getString("ConverstionTxt"));
    }

    @Test
    public void aThreadShowsItsRepliesSendsOneAndTakesAdminRepliesLive() throws Exception {
        startServer();
        userId = registerUser();
        int root = newThread("كم دقيقة للخبز؟");
        post(ADD, "security_code", CODE, "isFromAdmin", "1", "ParentId", "" + root, "ConverstionTxt", "عشرون دقيقة");
        ActivityController<ContactUsMessagesActivity> thread = openThread(0);
        ListView messages = thread.get().findViewById(R.id.list_messages);
        // The root message comes first, then its replies in order.
        assertEquals(List.of("كم دقيقة للخبز؟", "عشرون دقيقة"), listTexts(messages, R.id.converstion_txt));

        send(thread.get(), "شكراً");
        assertEquals(1, db.getSendingConversations().size());
        idleUntil(() -> db.getSendingConversations().isEmpty());
        // Index 1 is the user's reply, placed after the admin reply posted before the screen
        // opened.
        assertEquals("شكراً", threads().getJSONObject(0).getJSONArray("converstions").getJSONObject(1).getString("ConverstionTxt"));

        // The open thread screen sets isOnline, and pausing it clears the flag again.
        assertTrue(prefs().getBoolean("isOnline", false));
        // A reply for another parent id must be ignored; the expected list holds only the reply
        // for this thread.
        adminReplyArrives(root + 1000, "لخيط آخر");
        adminReplyArrives(root, "بالهناء");
        assertEquals(List.of("كم دقيقة للخبز؟", "عشرون دقيقة", "شكراً", "بالهناء"), listTexts(messages, R.id.converstion_txt));
        thread.pause();
        assertFalse(prefs().getBoolean("isOnline", true));
    }

    @Test
    public void aClosedThreadOrABlockedUserTakesNoReply() throws Exception {
        startServer();
        userId = registerUser();
        int closed = newThread("انتهى السؤال");
        newThread("سؤال مفتوح");
        // isClosed=1 on an admin reply closes the thread, so the screen disables both the input
        // and the send button.
        post(ADD, "security_code", CODE, "isFromAdmin", "1", "ParentId", "" + closed, "ConverstionTxt", "أغلقنا الموضوع", "isClosed", "1");
        ContactUsMessagesActivity closedThread = openThread(0).get();
        assertFalse(closedThread.findViewById(R.id.btn_send).isEnabled());
        assertFalse(closedThread.findViewById(R.id.msg_txt).isEnabled());

        post("/velneria/api/blockUser.php", "security_code", CODE, "user_id", userId);
        ContactUsMessagesActivity open = openThread(1).get();
        send(open, "هل من جديد؟");
        // The server refuses the blocked user's message; the screen shows the user_blocked toast,
        // stores IsBlocked, and the thread keeps zero replies on the server.
        idleUntil(() -> open.getString(R.string.user_blocked).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(prefs().getBoolean("IsBlocked", false));
        assertEquals(0, threads().getJSONObject(1).getJSONArray("converstions").length());
    }

    /** Loads the thread list, taps the given row and opens the thread screen with the intent the tap sends. */
    private ActivityController<ContactUsMessagesActivity> openThread(int row) throws Exception {
        ListView list = threadList();
        idleUntil(() -> list.getAdapter() != null);
        list.getAdapter().getView(row, null, list).findViewById(R.id.converstion_parent).performClick();
        // A tap on a row posts its navigation with a 500 ms delay, so that time must pass before
        // the started intent can be read.
        idleFor(500);
        Intent intent = nextStarted(ContactUsMessagesActivity.class);
        assertNotNull(intent);
        return Robolectric.buildActivity(ContactUsMessagesActivity.class, intent).setup();
    }

    private ListView threadList() {
        // Every call builds a new ContactUsMainActivity, so every call fetches the threads again.
        return Robolectric.buildActivity(ContactUsMainActivity.class).setup().get().findViewById(R.id.list_converstions);
    }

    private static void send(ContactUsMessagesActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.msg_txt)).setText(text);
        // The click sends whatever text was set just before it.
        screen.findViewById(R.id.btn_send).performClick();
    }

    /** What the push service broadcasts when an admin reply comes while the thread is open. */
    private void adminReplyArrives(int parentId, String text) {
        Intent event = new Intent("EVENT_Msg").putExtra("msg", text).putExtra("parent_id", parentId).putExtra("last_id", 77);
        // sendBroadcastSync delivers to the registered receivers before it returns, so the message
        // list can be checked right away without idling.
        LocalBroadcastManager.getInstance(context()).sendBroadcastSync(event);
    }

    /** A new thread posted as the app posts it; returns its id. */
    private int newThread(String text) throws Exception {
        // The last_id in the answer is the new thread's server id, which tests then use as
        // ParentId for replies.
        return new JSONObject(post(ADD, "user_id", userId, "user_token", prefs().getString("user_token", ""),
                "security_code", CODE, "ParentId", "0", "ConverstionTxt", text, "isFromAdmin", "0")).getInt("last_id");
    }

    private JSONArray threads() throws Exception {
        // "data" holds the user's threads in creation order, each with its replies under
        // "converstions".
        return new JSONObject(post("/acmedev/api/getUserSupportConverstions.php", "user_id", userId,
                "user_token", prefs().getString("user_token", ""), "security_code", CODE)).getJSONArray("data");
    }
}
