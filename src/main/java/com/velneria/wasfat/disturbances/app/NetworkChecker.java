package com.velneria.wasfat.disturbances.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its callback whether a network is connected at the moment of the call.
 */
public class NetworkChecker {

    public static void checkConnection(Context context, RateCallback callback) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        callback.onResult(info != null && info.isConnected());
    }
}
