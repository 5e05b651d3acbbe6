package com.velneria.wasfat.disturbances;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velneria.wasfat.disturbances.Activities.MainActivity;
import com.velneria.wasfat.disturbances.database.AppDatabase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.RecipeServer;

/**
 * Runs the app under Robolectric, with the server stand-in on this machine when a test starts it;
 * the Remote Config stand-in then points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String CODE = "test-security-code";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected RecipeServer server;

    /** Android gives every device an id; Robolectric's has none until set. */
    @Before
    public void setDeviceId() {
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected SharedPreferences prefs() {
        return context().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** Starts the server with the given data files (name, content pairs) and points the app at it. */
    protected void startServer(String... files) throws Exception {
        Path data = tmp.newFolder("data").toPath();
        for (int i = 0; i < files.length; i += 2) {
            Path file = data.resolve(files[i]);
            Files.createDirectories(file.getParent());
            Files.write(file, files[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        server = RecipeServer.start(0, CODE, data);
        File config = tmp.newFile("remote-config.properties");
        Files.write(config.toPath(), ("domain=" + server.url() + "\nsecurity_code=" + CODE + "\n").getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.SETTING, config.getPath());
    }

    /** Registers a device with the server and stores the user as the splash screen does. */
    protected String registerUser() throws Exception {
        JSONObject profile = new JSONObject(post("/velneria/api/addUser.php", "device_id", "test-device", "security_code", CODE))
                .getJSONArray("user_profile").getJSONObject(0);
        prefs().edit().putString("domain", server.url()).putString("security_code", CODE)
                .putString("user_id", profile.getString("user_id"))
                .putString("user_token", profile.getString("user_token")).commit();
        return profile.getString("user_id");
    }

    /** Posts a form to the server, as the app or its admin would. */
    protected String post(String path, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2)
            body.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Inserts recipes as the bundled database would hold them. */
    protected void addRecipes(Object... idNamePairs) {
        new AppDatabase(context()).close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context().getDatabasePath("db_recipes").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        for (int i = 0; i < idNamePairs.length; i += 2)
            db.execSQL("insert into tbl_recipes(id, recipe_name) values (?, ?)", new Object[]{idNamePairs[i], idNamePairs[i + 1]});
        db.close();
    }

    /** Starts the manifest's launcher activity as Android does and follows it to the main screen. */
    protected MainActivity startApp() throws Exception {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        Intent[] main = new Intent[1];
        idleUntil(() -> (main[0] = nextStarted(MainActivity.class)) != null);
        return Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
    }

    /** The next activity started, if it is of the given class. */
    protected Intent nextStarted(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(type.getName()) ? intent : null;
    }

    /** The list fragment_meal_list shows in a main or favourites screen. */
    protected static RecyclerView mealList(Activity screen) {
        return (RecyclerView) ((ViewGroup) screen.findViewById(R.id.container)).getChildAt(0);
    }

    /** The texts a recycler's adapter puts into the view with the given id, for every row. */
    @SuppressWarnings("unchecked")
    protected static List<String> rowTexts(RecyclerView list, int textId) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The texts a list's or grid's adapter puts into the view with the given id, for every row. */
    protected static List<String> listTexts(AbsListView list, int textId) {
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
        return texts;
    }

    /** Takes the device off the network: no active network, as Android reports it then. */
    protected void goOffline() {
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper, letting Volley's threads answer, until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        fail("condition not reached in 10 s");
    }

    /** Runs what the app posts with a delay, such as its 500 ms navigation. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @After
    public void stopServer() {
        System.clearProperty(FirebaseRemoteConfig.SETTING);
        if (server != null)
            server.stop();
    }
}
