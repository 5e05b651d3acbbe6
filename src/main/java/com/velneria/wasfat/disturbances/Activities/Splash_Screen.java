/*
 * Shows a spinning splash screen while recipes load from the local database, then opens
 * MainActivity with them and finishes. Alongside, it makes sure a server domain and security code
 * sit in the "settings" preferences: first from built-in values tied to the package name, then
 * from Firebase Remote Config. When the fetch completes, it starts a loop that runs every 10
 * seconds. On each tick the loop registers the device when no user_id is stored and resends
 * conversations still marked as sending. Login results and a lost connection stop the loop, and so
 * does onDestroy.
 */
package com.velneria.wasfat.disturbances.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.velneria.wasfat.disturbances.R;
import com.velneria.wasfat.disturbances.app.AppConst;
import com.velneria.wasfat.disturbances.app.AppUtils;
import com.velneria.wasfat.disturbances.app.MyApp;
import com.velneria.wasfat.disturbances.app.NetworkChecker;
import com.velneria.wasfat.disturbances.app.RateCallback;
import com.velneria.wasfat.disturbances.database.AppDatabase;
import com.velneria.wasfat.disturbances.coreData.Conversation;
import com.velneria.wasfat.disturbances.coreData.meal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash_Screen extends AppCompatActivity {

    /**
     * Created when the activity is instantiated, so it posts to the main looper; scheduling and
     * removal of refreshRunnable both go through this one instance.
     */
    Handler handler = new Handler();
    /**
     * The "settings" file holds domain, security_code, user_id, user_token, RecipesNo and
     * IsBlocked, and every network call here reads from it.
     */
    SharedPreferences prefs;
    AppDatabase database;
    /**
     * In seconds: 86400 is one day, and it drops to 0 only when developer mode is on.
     */
    long cacheExpiration;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Shared by every writer in this class; each put is followed by commit, which writes
     * synchronously.
     */
    SharedPreferences.Editor editor;
    TextView hintView;

    // Re-schedules itself every 10 seconds until stopRefresh() is called, at the latest in onDestroy
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The next tick is queued before the asynchronous connection check, so the loop keeps
            // going until stopRefresh removes it; a tick at 0s queues one at 10s.
            handler.postDelayed(refreshRunnable, 10000);

            NetworkChecker.checkConnection(Splash_Screen.this, new RateCallback() {
                @Override
                public void onResult(boolean isConnected) {

                    if (isConnected) {
                        // Registration needs a known domain, and once login stores user_id this
                        // branch is skipped.
                        if (!prefs.contains("user_id")
                                && prefs.contains("domain")) {
                            loginUser();
                        }
                        // Every conversation the database still lists as sending is posted again
                        // on each tick.
                        ArrayList<Conversation> conversations = database.getSendingConversations();
                        for (int i = 0; i < conversations.size(); i++) {
                            sendConversion(conversations.get(i));
                        }
                    } else {
                        // Offline ends the loop; nothing in this class restarts it except the
                        // Remote Config completion.
                        stopRefresh();
                    }
                }
            });
        }
    };

    /**
     * ANDROID_ID is sent as device_id when registering.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Method to setup Firebase Remote Config
     */
    private void setupRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        boolean developerMode = false;

        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(developerMode)
                .build();

        remoteConfig.setConfigSettings(remoteConfigSettings);
        fetchRemoteConfig();
    }

    /**
     * Remote Config fetching changed value from firebase
     */
    private void fetchRemoteConfig() {
        cacheExpiration = 86400L;

        FirebaseRemoteConfigInfo remoteConfigInfo = remoteConfig.getInfo();
        // developerMode is false in setupRemoteConfig, so this branch is not taken and the one-day
        // cache applies.
        if (remoteConfigInfo.getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.e("Remote", "Firebase Remote config Fetch Succeeded : cacheExpiration" + cacheExpiration);
                            // Activating before reading makes getString return the fetched values,
                            // not the previous ones.
                            remoteConfig.activateFetched();

                            String domain = remoteConfig.getString("domain");
                            String security_code = remoteConfig.getString("security_code");
                            // Overwrites any defaults written by saveDefaultConfig.
                            editor.putString("domain", domain).commit();
                            editor.putString("security_code", security_code).commit();
                        } else {
                            Log.e("Remote", "Firebase Remote config Fetch failed");
                        }

                        // Runs after success and after failure, so the loop starts either way,
                        // using whatever domain prefs hold.
                        startRefresh();
                    }
                });
    }

    public void sendConversion(final Conversation conversation) {

        // With no domain stored, the URL becomes "error/velneria/api/add_converstion.php".
        String domain = prefs.getString("domain", "error");

        final String url = domain + "/velneria/api/add_converstion.php";

        StringRequest request = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("SendConverstions", response.toString());

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    boolean state = jsonObject.getBoolean("state");

                    if (state) {
                        int last_id = jsonObject.getInt("last_id");
                        // A last_id of -1 sets IsBlocked, but the parent reset and id update below
                        // still happen.
                        if(last_id == -1){
                            editor.putBoolean("IsBlocked",true).commit();
                        }
                        // The old id is read before setId replaces it with the server's last_id;
                        // only the in-memory object takes the new id.
                        database.resetConversationParent(conversation.getId(), conversation.getParentId());
                        conversation.setId(last_id);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("SendConverstions",
                        "Error: " + error.getMessage());
                error.printStackTrace();
            }
        }) {

            /**
             * Passing the request parameters
             */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // App_id is fixed at 97, and missing user credentials fall back to "123".
                params.put("App_id", "97");
                params.put("user_id", prefs.getString("user_id", "123"));
                params.put("user_token", prefs.getString("user_token", "123"));
                params.put("ParentId", "" + conversation.getParentId());
                params.put("ConverstionTxt", "" + conversation.getText());
                params.put("isFromAdmin", "0");
                params.put("security_code", prefs.getString("security_code", "123"));

                return params;
            }

        };

        request.setShouldCache(true);

        // Timeout is 15 seconds. retry rethrows at once, so Volley passes the first failure to the
        // error listener and the count of 3 leads to no further attempts.
        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 15000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 3;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                error.printStackTrace();
                throw error;
            }
        };

        request.setRetryPolicy(retryPolicy);

        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(request,
                "json_array_req");
    }

    // Stores the built-in server settings when the package name matches the expected one
    public void saveDefaultConfig(Context context) {
        // Starts from the package name, e.g. "com.velneria.wasfat.disturbances".
        String host = context.getPackageName();

        try {
            // Keeps the second dot-separated segment; for the example, indexes 4 to 12 give
            // "velneria". A name with fewer than two dots makes substring throw, and the catch
            // below absorbs it.
            host = host.substring(host.indexOf(".") + 1, host.indexOf(".",host.indexOf(".")+1));
            // Encoded twice with Base64.DEFAULT, which appends a line break, so the check below
            // uses contains rather than equals.
            host = Base64.encodeToString(host.getBytes("UTF-8"), Base64.DEFAULT);
            host = Base64.encodeToString(host.getBytes("UTF-8"), Base64.DEFAULT);
            // Nothing is stored when the name does not match, and domain stays unset until Remote
            // Config supplies one.
            if(host.contains("ZUd4dmIyMWhjSEJ6")){

                // Two rounds of Base64 decoding give the domain string stored below.
                byte[] data1 = Base64.decode("YUhSMGNEb3ZMM052YUdGRGIyUmxMbmRsWW5OcGRHVT0=", Base64.DEFAULT);
                String text1 = new String(data1, "UTF-8");
                data1 = Base64.decode(text1, Base64.DEFAULT);
                text1 = new String(data1, "UTF-8");

                Log.e(" text1 : " , text1);
                editor.putString("domain", text1).commit();

                byte[] data3 = Base64.decode("MllmWXNOaW5JTmluMllUWXF0aTMyS2paaXRtQ0lObUUyTFhZcDltRTJLMGcyWUhZc2RtSzJZSWdlR3h2YjIxQmNIQno=",
                        Base64.DEFAULT);
                String text3 = new String(data3, "UTF-8");
                data3 = Base64.decode(text3, Base64.DEFAULT);
                new String(data3, "UTF-8");
                editor.putString("security_code", text3).commit();
                Log.e("Done ", "" + text1);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Registers this device with the server; the loop that calls it repeats every 10 seconds until
     * user_id is stored or the loop is stopped.
     */
    public void loginUser() {

        String domain = prefs.getString("domain", "error");
        final String url = domain + "/velneria/api/addUser.php";
        Log.e("domain login : ", "" + url);
        StringRequest request = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("login", url);
                try{

                    JSONObject jsonObject = new JSONObject(response);
                    // On success, only the first user_profile entry is used, and the stored
                    // user_id stops further logins. A false state leaves the loop running, so the
                    // next tick tries again.
                    if (jsonObject.getBoolean("state")) {
                        String user_id = "";
                        String user_token = "";

                        JSONArray data = jsonObject.getJSONArray("user_profile");
                        user_id = data.getJSONObject(0).getString("user_id");
                        user_token = data.getJSONObject(0).getString("user_token");
                        editor.putString("user_id", user_id).commit();
                        editor.putString("user_token", user_token).commit();
                        stopRefresh();
                    }

                } catch (Exception ex) {
                    // A malformed reply also ends the loop, so no further login attempt follows
                    // until startRefresh runs again.
                    stopRefresh();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d("login",
                        "Error: " + error.getMessage());
                error.printStackTrace();
                // A network error stops the loop as well.
                stopRefresh();
            }
        }) {

            /**
             * Passing the request parameters
             */
            @Override
            protected Map<String, String> getParams() {

                PackageInfo pInfo = null;
                Map<String, String> params = new HashMap<String, String>();
                String token = "";
                // Concatenation turns a null token into the text "null".
                token += FirebaseInstanceId.getInstance().getToken();
                String packageName = "";
                int versionCode = 0;
                try {
                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    packageName = pInfo.packageName;
                    versionCode = pInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                params.put("device_id", getDeviceId(Splash_Screen.this));
                params.put("App_id", "97");
                params.put("fcm_token", "" + token);
                params.put("security_code", prefs.getString("security_code", "123"));
                params.put("PackageName", "" + packageName);
                params.put("versionCode", "" + versionCode);

                return params;
            }

        };

        request.setShouldCache(true);

        // Same single-attempt behaviour as in sendConversion, with a 10-second timeout.
        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 10000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 3;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };

        request.setRetryPolicy(retryPolicy);

        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(request,
                "json_array_req");
    }

    void startRefresh() {
        // Runs the first tick at once on the calling thread; that tick queues the following ones.
        refreshRunnable.run();
    }

    void stopRefresh() {
        Log.e("Stop Login", "Stop");
        // Removes queued ticks only; a connection check already under way can still call loginUser
        // or sendConversion.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before anything else so later steps can use it.
        prefs = getSharedPreferences("settings", MODE_PRIVATE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash__screen);
        hintView = (TextView) findViewById(R.id.hint);
        database = new AppDatabase(getApplication());
        editor = prefs.edit();

        // RecipesNo is written once loading finishes, so the hint shows only until the first load
        // completes.
        if (!prefs.contains("RecipesNo")) {
            hintView.setVisibility(View.VISIBLE);
        }

        ImageView loading_Image = (ImageView) findViewById(R.id.loading_Image);

        AppUtils.applyImageTheme(prefs, this, loading_Image, false);
        Animation rotateLoading = AnimationUtils.loadAnimation(this, R.anim.forwardrotate);
        loading_Image.startAnimation(rotateLoading);

        // Built-in defaults are used only when no domain has ever been stored.
        if (!prefs.contains("domain")) {
            Log.e("Check domain  : ", "DD : " + prefs.getString("domain", ""));
            saveDefaultConfig(this);
            Log.e("Check domain2  : ", "" + prefs.getString("domain", ""));
        }

        setupRemoteConfig();
        // Runs alongside the Remote Config fetch; its onPostExecute finishes this activity, and
        // onDestroy then calls stopRefresh.
        new LoadMealsTask().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        stopRefresh();
        super.onDestroy();
    }

    private class LoadMealsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Starts empty, so if the read fails MainActivity gets an empty list and RecipesNo becomes
         * 0.
         */
        ArrayList<meal> meals = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... params) {
            try {
                meals = database.getAllRecipes();
                // Keeps the splash visible for at least 500 ms after the read.
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Intent intent = new Intent(Splash_Screen.this, MainActivity.class);
            intent.putParcelableArrayListExtra("Meals_Data", meals);
            intent.putExtra("FromSplash", true);
            // An intent with no action gives the text "null" here.
            String action = "" + getIntent().getAction();
            Log.e("token", "" + FirebaseInstanceId.getInstance().getToken() + ":mj");
            intent.putExtra("action", action);
            editor.putInt("RecipesNo", meals.size()).commit();
            Log.e("size : ", "" + meals.size());
            startActivity(intent);
            // Finishing removes the splash screen from the back stack.
            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
