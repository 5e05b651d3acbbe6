package com.velneria.wasfat.disturbances;

import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velneria.wasfat.disturbances.Activities.MainActivity;

import org.junit.Test;

/**
 * Starts the app as a user would (README): the launcher activity, on to the main screen, whose
 * title and recipe names it prints. Run with -Dtest=AppLauncher and -Dremote.config.file pointing
 * at the server stand-in.
 */
public class AppLauncher extends AppTestBase {

    @Test
    public void start() throws Exception {
        assertNotNull("set -D" + FirebaseRemoteConfig.SETTING, System.getProperty(FirebaseRemoteConfig.SETTING));
        MainActivity main = startApp();
        System.out.println("Screen: " + ((TextView) main.findViewById(R.id.Title)).getText());
        for (String name : rowTexts(mealList(main), R.id.meal_name))
            System.out.println("  " + name);
    }
}
