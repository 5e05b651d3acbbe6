// Stand-in for the Firebase Cloud Messaging service: starting it with an intent delivers the
// intent's string extras to onMessageReceived as one message's data, as a push would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("push");
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null)
            for (String key : extras.keySet())
                builder.addData(key, String.valueOf(extras.get(key)));
        onMessageReceived(builder.build());
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
