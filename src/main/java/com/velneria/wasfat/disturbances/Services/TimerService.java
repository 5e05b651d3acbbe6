/*
 * Runs a started, unbound service that keeps a Timer thread alive while the service exists.
 * onCreate opens the "settings" preferences and then schedules a single TimerTask to run at once
 * and every 30 seconds after that. onDestroy cancels that Timer. The task reads the prefs field
 * from the timer thread, so the field has to be set before schedule is called.
 */
package com.velneria.wasfat.disturbances.Services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class TimerService extends Service {

    private static final String TAG = TimerService.class.getSimpleName();

    private NotificationManager notificationManager;

    private Timer timer;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;


    /**
     * Created once per service instance. A TimerTask can be scheduled only once, so this same
     * object must not be passed to schedule a second time.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Reads the stored launch date; the value is not used.
            prefs.getLong("date_Launch", System.currentTimeMillis());
        }
    };


    @Override
    public IBinder onBind(Intent i) {
        // Returning null means clients cannot bind to the service; it runs only when it is
        // started.
        return null;
    }

    @Override
    public void onCreate() {
        prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        super.onCreate();

        Log.i(TAG, "Service creating");

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        timer = new Timer("TimerService");
        // A delay of 0 runs the task at once on the timer's own thread, and the period is 1000 *
        // 30 = 30000 ms.
        timer.schedule(task, 0l, 1000 * 30);
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();

        Log.i(TAG, "Service destroyed");
    }

    @Override
    public int onStartCommand(Intent i, int flags, int startId) {
        // START_STICKY makes the system recreate the service after killing it, so onCreate
        // schedules the timer again; onDestroy has cancelled the old one.
        return START_STICKY;
    }
}
