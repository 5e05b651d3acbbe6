/*
 * Receives Firebase Cloud Messaging data messages and matches keywords in the "message" field to
 * pick a notification style, then stores a Notification record with a type tag and timestamp in
 * AppDatabase. onMessageReceived is the single entry point and decides the branch. The preferences
 * field is set there and later read by handleManagementMessage, so the entry point must run before
 * any helper. Each show helper builds the same kind of notification: a PendingIntent for the tap,
 * the default notification sound, a 500 ms vibration and a random id. A message holding the
 * activation keyword turns notifications back on and is never stored.
 */
package com.velneria.wasfat.disturbances.FCM;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velneria.wasfat.disturbances.Activities.ContactUsMainActivity;
import com.velneria.wasfat.disturbances.Activities.NewRecipesActivity;
import com.velneria.wasfat.disturbances.Activities.Splash_Screen;
import com.velneria.wasfat.disturbances.OurApp.OurAppActivity;
import com.velneria.wasfat.disturbances.R;
import com.velneria.wasfat.disturbances.database.AppDatabase;
import com.velneria.wasfat.disturbances.coreData.Notification;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * A background service in charge of receiving remote notifications (messages) from the Firebase Cloud Messaging service.
 */
@SuppressWarnings("deprecation")
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    //-----------------------------------------------------------Preferences---------------------------------------------------------------
    SharedPreferences preferences;
    //------------------------------------------------------------------------------------------------------------------------------------

    /**
     * When a remote notifications is received.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {

        // One try block wraps the whole handler. A missing "message" key leaves message_txt null,
        // so the first contains call throws. A bad "ParentId" or "last_id" makes parseInt throw.
        // Either way the stack trace is printed and nothing more happens for that message,
        // including the database insert.
        try {
            // Assigned on every message rather than once, and read later by
            // handleManagementMessage; the helper would hit a null field if called before this
            // line.
            preferences = getSharedPreferences("settings", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            // Replaced by the "message" value whenever the data map is non-empty; a message with
            // no data skips everything below.
            String message_txt = "";

            Log.d("MyFirebaseMsgService", "From: " + message.getFrom());

            //Check if the message contains data.
            if (message.getData().size() > 0) {

                //Get the data.
                message_txt = message.getData().get("message");

                // The pattern gives a two-digit day, two-digit month, four-digit year, then
                // 24-hour time with seconds, in the device's default time zone; this string is the
                // only time stored with each record.
                Date date = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                String datetime = formatter.format(date);
                // Built with the application context on each data message and used only by the
                // insert at the end.
                AppDatabase appDatabase = new AppDatabase(getApplication());

                //Insert Notification
                Notification notification = new Notification();
                //--------------------------------------------Notification-------------------------------------------------
                if (preferences.getBoolean("enable_notificaiton", true)) {   //to check is notification enable?
                    // Branches are tested in order and the first match wins, so a text holding
                    // keywords of two branches takes the earlier one; reordering them changes both
                    // the notification shown and the stored tag. This branch also reads
                    // "packeg_id" and passes it to the four-argument Notification constructor as
                    // the target package.
                    if (message_txt.contains("نقترح") || message_txt.contains("سيعجبك") || message_txt.contains("تحميل")) {
                        String packeg_id    = message.getData().get("packeg_id");
                        showAppInviteNotification(message_txt, packeg_id);
                        notification = new Notification(message_txt, "url_inviteApp", packeg_id, datetime);
                    } else if (message_txt.contains("تقييمك يساعدنا")) {
                        //Reset dontshowagain to ask again.
                        editor.remove("dontshowagain1").commit();
                        // The keyword of this branch contains the keyword tested in the next
                        // branch, so it must be checked first or this reset could never run. Each
                        // remove is followed by its own commit, which writes synchronously before
                        // the notification is posted.
                        editor.remove("dontshowagain").commit();

                        showRateAppNotification(message_txt);
                        notification = new Notification(message_txt, "url_rate", datetime);

                    } else if (message_txt.contains("تقييم")) {
                        // Same notification and tag as the branch above, but the "dontshowagain"
                        // keys are left as they are.
                        showRateAppNotification(message_txt);
                        notification = new Notification(message_txt, "url_rate", datetime);

                    } else if (message_txt.contains("تحديث")) {
                        // Update messages reuse the rating notification, so a tap opens this app's
                        // own store page; only the stored tag "url_update" differs.
                        showRateAppNotification(message_txt);
                        notification = new Notification(message_txt, "url_update", datetime);

                    } else if (message_txt.contains(" تطبيقاتنا") && message_txt.contains("مشاهدة")) {
                        // The first keyword starts with a space, so it matches only when a space
                        // comes before it in the text.
                        showOurAppsNotification(message_txt);
                        notification = new Notification(message_txt, "ourApps", datetime);

                    } else if (message_txt.contains("فيس") || message_txt.contains("فيسبوك")) {
                        showFacebookNotification(message_txt);
                        notification = new Notification(message_txt, "url_fb", datetime);

                    } else if (message_txt.contains("وصفات")) {
                        // Tapping opens NewRecipesActivity; the record is stored with the tag
                        // "url_new_recipes".
                        showNewRecipesNotification(message_txt);
                        notification = new Notification(message_txt, "url_new_recipes", datetime);

                    } else if ((message_txt.contains("قامت") && message_txt.contains("رسالتك") && message_txt.contains("الإدارة")) ){
                        //set dialog's parent_id to notify user which msg he will reply on it.
                        int parent_id    = Integer.parseInt(message.getData().get("ParentId"));
                        // "msgToSend" is only forwarded in the local broadcast; a missing key
                        // gives null here without an exception.
                        String msg2send  = message.getData().get("msgToSend");
                        // parseInt throws on a missing or non-numeric value, which ends handling
                        // in the catch block, so no notification is shown and no record is saved.
                        int last_id      = Integer.parseInt(message.getData().get("last_id"));

                        // Shows a system notification or sends a local broadcast, depending on the
                        // "isOnline" preference.
                        handleManagementMessage(message_txt, parent_id, msg2send, last_id);
                        notification = new Notification(message_txt, "url_managment_msg", datetime);
                    } else if (!message_txt.contains("تفعيل الاشعارات")) {                 //if "txt" received--> the else statement will be done
                        // The fallback for any text without a known keyword; the activation
                        // keyword is excluded so that message only flips the preference below.
                        showRatingNotification(message_txt);
                        notification = new Notification(message_txt, "txt", datetime);
                    }
                } //end if enable notification
                //---------------------------------------------------------------------------------------------
                if (message_txt.contains("تفعيل الاشعارات")) {
                    //-------------------------enable Notification---------------------------
                    editor.putBoolean("enable_notificaiton", true).commit();
                } else if (preferences.getBoolean("enable_notificaiton", true)) {
                    // Every message except the activation keyword is stored, while notifications
                    // are enabled and a branch above has filled the record.
                    appDatabase.insertNotification(notification);
                }
            }

        } catch (Exception e) {
            // Errors are only printed; the caller is not told and the message is not retried.
            e.printStackTrace();
        }

    }


    //===========================================================================================================
    private void showRatingNotification(String message) {
        // An explicit intent for Splash_Screen carrying the action "showRating", which the
        // launched activity can read from its intent.
        Intent notificationIntent = new Intent(this, Splash_Screen.class);
        notificationIntent.setAction("showRating");
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT lets the pending intent be sent only once; all helpers
        // here use code 0.
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        // The system default notification sound, played through the builder rather than directly.
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Uses the builder constructor without a channel id, the deprecated API covered by the
        // class-level @SuppressWarnings; the title is the app_name string resource.
        NotificationCompat.Builder objBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle("" + getResources().getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setContentIntent(intent);

        // Vibrates for 500 ms directly, apart from the notification itself, which needs the
        // VIBRATE permission.
        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);

        NotificationManager objManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        Random random = new Random();
        objBuilder.getNotification().flags |= android.app.Notification.FLAG_AUTO_CANCEL;
        // A random int id gives each notification its own slot, so a new one almost never replaces
        // an earlier one; equal ids are possible but unlikely over the full int range.
        objManager.notify(random.nextInt(), objBuilder.build());
    }
    //===========================================================================================================
    private void handleManagementMessage(String message, int parent_id, String msg2send, int last_id) {   //msg received from the management
        // Defaults to false, so without a stored "isOnline" value the system notification path is
        // taken.
        boolean isOnline = preferences.getBoolean("isOnline", false);
        if (!isOnline) {                           //user not online, so open contactUsActivity
            Intent notificationIntent = new Intent(this, ContactUsMainActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // In this path parent_id, msg2send and last_id are not used; only the text is shown,
            // and a tap opens ContactUsMainActivity.
            PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder objBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle("" + getResources().getString(R.string.app_name))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setContentIntent(intent);

            Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(500);

            NotificationManager objManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            Random random = new Random();
            objBuilder.getNotification().flags |= android.app.Notification.FLAG_AUTO_CANCEL;
            objManager.notify(random.nextInt(), objBuilder.build());

        } else {                                 //user online, so broadcast the msg locally
            // Delivered in-process only, through LocalBroadcastManager, to receivers registered
            // for the action "EVENT_Msg".
            Intent intent = new Intent("EVENT_Msg");
            // The check is on the displayed text, not on msg2send; an empty text sends nothing and
            // skips the vibration.
            if (!TextUtils.isEmpty(message)) {
                intent.putExtra("msg", msg2send);
                intent.putExtra("parent_id", parent_id);
                intent.putExtra("last_id", last_id);

                Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(500);
                // The vibration comes before the broadcast and no system notification is posted in
                // this path.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }

    }

    //===========================================================================================================
    private void showAppInviteNotification(String message, String packID) {
        Uri uri;
        Intent intent;
        try {
            // Built as a store deep link; with no store app, the same page over https.
            uri = Uri.parse("market://details?id=" + packID);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            // resolveActivity returns null when no installed app handles the market scheme; the
            // throw reuses the catch block as the single fallback path.
            if (intent.resolveActivity(getPackageManager()) == null)
                throw new ActivityNotFoundException();
        } catch (ActivityNotFoundException anfe) {
            // The same details page over https, which a browser can open.
            uri = Uri.parse("https://play.google.com/details?id=" + packID);
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        // Added in both paths, since the intent object is chosen before this line.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent notifyPendingIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);


        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder objBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle("" + getResources().getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setContentIntent(notifyPendingIntent);

        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);

        NotificationManager objManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        Random random = new Random();
        objBuilder.getNotification().flags |= android.app.Notification.FLAG_AUTO_CANCEL;
        objManager.notify(random.nextInt(), objBuilder.build());
    }

    //===========================================================================================================
    private void showRateAppNotification(String message) {
        Uri uri;
        Intent intent;
        try {
            // The app's own package name, so the notification links to this app's store page.
            uri = Uri.parse("market://details?id=" + this.getApplication().getPackageName());
            intent = new Intent(Intent.ACTION_VIEW, uri);
            // Same fallback test as in showAppInviteNotification: no handler for the market link
            // switches to the https page.
            if (intent.resolveActivity(getPackageManager()) == null)
                throw new ActivityNotFoundException();
        } catch (ActivityNotFoundException anfe) {
            uri = Uri.parse("https://play.google.com/details?id=" + this.getApplication().getPackageName());
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and FLAG_ONE_SHOT, as in the other helpers.
        PendingIntent notifyPendingIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);


        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder objBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle("" + getResources().getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setContentIntent(notifyPendingIntent);

        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);

        NotificationManager objManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        Random random = new Random();
        objBuilder.getNotification().flags |= android.app.Notification.FLAG_AUTO_CANCEL;
        objManager.notify(random.nextInt(), objBuilder.build());
    }

    //===========================================================================================================
    private void showOurAppsNotification(String message) {
        // Tapping opens OurAppActivity; the record is stored as "ourApps".
        Intent notificationIntent = new Intent(this, OurAppActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);


        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder objBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle("" + getResources().getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setContentIntent(intent);

        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);

        NotificationManager objManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        Random random = new Random();
        objBuilder.getNotification().flags |= android.app.Notification.FLAG_AUTO_CANCEL;
        objManager.notify(random.nextInt(), objBuilder.build());
    }

    //===========================================================================================================
    private void showFacebookNotification(String message) {
        // A view intent on an https address, opened by any app that handles such links.
        Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage"));
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT, like the other notifications built here.
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);


        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder objBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle("" + getResources().getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setContentIntent(intent);

        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);

        NotificationManager objManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        Random random = new Random();
        objBuilder.getNotification().flags |= android.app.Notification.FLAG_AUTO_CANCEL;
        objManager.notify(random.nextInt(), objBuilder.build());
    }

    //===========================================================================================================
    private void showNewRecipesNotification(String message) {
        // An explicit intent for NewRecipesActivity, so only this app's activity can receive the
        // tap.
        Intent notificationIntent = new Intent(this, NewRecipesActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT, as in the other helpers.
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);


        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder objBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle("" + getResources().getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setContentIntent(intent);

        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);

        NotificationManager objManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        Random random = new Random();
        objBuilder.getNotification().flags |= android.app.Notification.FLAG_AUTO_CANCEL;
        // A random id again, so a new recipes notification does not replace one posted earlier.
        objManager.notify(random.nextInt(), objBuilder.build());
    }

}
