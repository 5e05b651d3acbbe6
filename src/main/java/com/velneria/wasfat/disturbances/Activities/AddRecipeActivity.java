/*
 * Collects a recipe name and directions, trims both and refuses to send if either is empty, then
 * posts them through DrawerActivity's post helper. The send button is turned off while the request
 * is out. Both the response path and the error path end in done, so each send that reaches the
 * server shows exactly one toast and turns the button back on. The fields are cleared only when
 * the server's JSON reports a true "state".
 */
package com.velneria.wasfat.disturbances.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velneria.wasfat.disturbances.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a recipe (name and directions) to the server; an empty field is refused before anything
 * is sent.
 */
public class AddRecipeActivity extends DrawerActivity {

    EditText nameText, directionsText;
    Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupScreen sets the content view, so it must run before any of the findViewById calls
        // below.
        setupScreen(R.layout.activity_add_recipe, "إرسل لنا وصفة");

        nameText = (EditText) findViewById(R.id.recipe_name_txt);
        directionsText = (EditText) findViewById(R.id.recipe_directions_txt);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRecipe();
            }
        });
    }

    /**
     * Trimming makes whitespace-only input count as empty. For example, a name of "   " becomes
     * "", which shows the fill_fields toast and sends nothing.
     */
    void sendRecipe() {
        String name = nameText.getText().toString().trim();
        String directions = directionsText.getText().toString().trim();
        if (name.isEmpty() || directions.isEmpty()) {
            Toast.makeText(this, getString(R.string.fill_fields), Toast.LENGTH_LONG).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("recipe_name", name);
        params.put("directions", directions);
        // Turned off so that a second tap cannot post the same recipe again before the answer
        // arrives; done turns it back on on both paths.
        sendButton.setEnabled(false);
        post("/velneria/api/addRecipe.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Starts false, so a body that is not JSON or has no boolean "state" is reported
                // as a failed send and leaves the fields as typed.
                boolean sent = false;
                try {
                    sent = new JSONObject(response).getBoolean("state");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (sent) {
                    nameText.setText("");
                    directionsText.setText("");
                }
                done(sent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                done(false);
            }
        });
    }

    private void done(boolean sent) {
        sendButton.setEnabled(true);
        Toast.makeText(this, getString(sent ? R.string.recipe_sent : R.string.send_failed), Toast.LENGTH_LONG).show();
    }
}
