/*
 * Sends a refreshed push token to the app's own server. onTokenRefresh loads the settings
 * preferences into the two fields and calls sendTokenToServer only when a domain is stored; that
 * method depends on those fields already being set. It checks connectivity, then posts the token
 * together with stored user values through the shared Volley queue. A successful response saves
 * the token under fcm_token, and an error removes that entry.
 */
package com.velneria.wasfat.disturbances.FCM;

import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.velneria.wasfat.disturbances.app.MyApp;
import com.velneria.wasfat.disturbances.app.NetworkChecker;
import com.velneria.wasfat.disturbances.app.RateCallback;

import java.util.HashMap;
import java.util.Map;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    private void sendTokenToServer(final String token) {

        // The "error" default is not reached from onTokenRefresh, which calls this method only
        // when a domain exists.
        String url = prefs.getString("domain", "error") + "/sampledev/api/update_fcm.php";
        NetworkChecker.checkConnection(MyFirebaseInstanceIDService.this, new RateCallback() {
            @Override
            public void onResult(boolean result) {
                // When the connection check fails, nothing is sent and any stored fcm_token is
                // left as it was.
                if (result) {
                    StringRequest strReq = new StringRequest(Request.Method.POST,
                            url, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("refreshToken", response.toString());
                            prefsEditor.putString("fcm_token", token).commit();
                        }

                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            prefsEditor.remove("fcm_token").commit();
                        }
                    }) {


                        // form parameters posted with the request
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            // Volley calls getParams when it builds the request body, so these
                            // values are read at send time rather than when the request was
                            // created.
                            SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);

                            params.put("user_token", prefs.getString("user_token", "123"));
                            params.put("user_id", prefs.getString("user_id", "123"));
                            params.put("fcm_token", token);
                            params.put("security_code", prefs.getString("security_code", "123"));

                            return params;
                        }
                        };

                    // The request is tagged "json_array_req" when it is added to the application's
                    // shared queue.
                    strReq.setShouldCache(true);
                    MyApp.getInstance().addToRequestQueue(strReq, "json_array_req");
                }
            }
        });

    }

    @Override
    public void onTokenRefresh() {


        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token received");
        prefs = getSharedPreferences("settings",MODE_PRIVATE);
        prefsEditor = prefs.edit();
        if(prefs.contains("domain")){
            sendTokenToServer(refreshedToken);

        }

    }
}
