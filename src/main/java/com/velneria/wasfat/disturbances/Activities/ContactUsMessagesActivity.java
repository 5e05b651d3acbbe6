/*
 * Shows one support thread as a list backed by messages, which holds the root message first and
 * then its replies read from the local database. Sending writes the message to the database first,
 * marked as sending, shows it, then posts it. A successful answer gives the message its server id
 * and, for a new thread, makes it the root. While the screen is resumed the shared "isOnline" flag
 * is true and adminReplyReceiver is registered, so onResume and onPause must stay paired.
 */
package com.velneria.wasfat.disturbances.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velneria.wasfat.disturbances.R;
import com.velneria.wasfat.disturbances.adapters.MessageAdapter;
import com.velneria.wasfat.disturbances.coreData.Conversation;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * One support thread. With "show_authentication" true the first message sent opens a new thread;
 * otherwise "ConverstionItem" is the thread's root, shown with its cached replies. A message is
 * stored as sending until the server answers. While the screen is open ("isOnline"), admin replies
 * arrive as the "EVENT_Msg" broadcast.
 */
public class ContactUsMessagesActivity extends DrawerActivity {

    /**
     * Stays null for a new thread until the first send succeeds; the receiver, the closed check
     * and ParentId all depend on whether it is set.
     */
    Conversation root;
    ArrayList<Conversation> messages = new ArrayList<>();
    MessageAdapter adapter;
    EditText messageText;
    Button sendButton;

    /**
     * Ignores broadcasts meant for other threads, and every broadcast while no root exists. A
     * missing "parent_id" reads as 0 and a missing "last_id" as -1. Matching replies are built
     * with 1 as the last argument, where the user's own messages use 0.
     */
    private final BroadcastReceiver adminReplyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int parentId = intent.getIntExtra("parent_id", 0);
            if (root != null && parentId == root.getId()) {
                messages.add(new Conversation(intent.getIntExtra("last_id", -1), parentId,
                        intent.getStringExtra("msg"), now(), 1));
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(R.layout.activity_contact_us_messages, "الدعم الفني");

        // Unless this extra is true, the intent must carry a Conversation under "ConverstionItem",
        // because root.getId() is read right away.
        if (!getIntent().getBooleanExtra("show_authentication", false)) {
            root = (Conversation) getIntent().getSerializableExtra("ConverstionItem");
            messages.add(root);
            messages.addAll(database.getConversationsByParent(root.getId()));
        }
        adapter = new MessageAdapter(this, R.layout.item_converstion_message_right, messages);
        ((ListView) findViewById(R.id.list_messages)).setAdapter(adapter);

        messageText = (EditText) findViewById(R.id.msg_txt);
        sendButton = (Button) findViewById(R.id.btn_send);
        // A closed thread takes no reply.
        if (root != null && root.getClosed() == 1) {
            sendButton.setEnabled(false);
            messageText.setEnabled(false);
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = messageText.getText().toString().trim();
                if (!text.isEmpty())
                    sendMessage(text);
            }
        });
    }

    void sendMessage(String text) {
        // Starts with id -1 and, for a new thread, parent 0. For example, sending "hi" with no
        // root posts ParentId "0".
        final Conversation message = new Conversation(-1, root == null ? 0 : root.getId(), text, now(), 0);
        message.setSendingNow(true);
        database.insertConversation(message, true);
        // The row id of the local copy just inserted, read at once so that a later insert cannot
        // change it. It names the row to update when the server answers.
        final int localId = database.getLastConversationId();
        messages.add(message);
        adapter.notifyDataSetChanged();
        messageText.setText("");
        // Until the server answers, a new thread has no id to reply to.
        sendButton.setEnabled(false);

        Map<String, String> params = new HashMap<>();
        params.put("ParentId", "" + message.getParentId());
        params.put("ConverstionTxt", text);
        params.put("isFromAdmin", "0");
        post("/velneria/api/add_converstion.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A false "state" changes nothing, so the message stays marked as sending.
                    if (json.getBoolean("state")) {
                        int lastId = json.getInt("last_id");
                        // A last_id of -1 stores the blocked flag in settings. The message keeps
                        // its sending mark and its -1 id.
                        if (lastId == -1) {
                            prefsEditor.putBoolean("IsBlocked", true).commit();
                            Toast.makeText(ContactUsMessagesActivity.this, getString(R.string.user_blocked), Toast.LENGTH_LONG).show();
                        } else {
                            // The stored row at localId is updated before the in-memory copy takes
                            // the server id and drops its sending mark.
                            database.resetConversationParent(localId, message.getParentId());
                            message.setSendingNow(false);
                            message.setId(lastId);
                            // For a new thread the first sent message becomes the root. Later
                            // sends then post its server id as ParentId, and the receiver starts
                            // matching replies to it.
                            if (root == null)
                                root = message;
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every answer, including parse failures and a blocked user, so a
                // response never leaves the button off.
                sendButton.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The message stays marked as sending; the splash screen sends it again later.
                sendButton.setEnabled(true);
            }
        });
    }

    /**
     * Formatted as year-month-day hour:minute:second in the device's default time zone, for both
     * sent and received messages.
     */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Written with commit, so the flag is stored synchronously before the receiver is
        // registered; onPause clears it in the same order.
        prefsEditor.putBoolean("isOnline", true).commit();
        LocalBroadcastManager.getInstance(this).registerReceiver(adminReplyReceiver, new IntentFilter("EVENT_Msg"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        prefsEditor.putBoolean("isOnline", false).commit();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(adminReplyReceiver);
    }
}
