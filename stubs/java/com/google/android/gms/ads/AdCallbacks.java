// Part of the Google Mobile Ads stand-in: reports a load on the main thread, after the caller has
// had the chance to set its listener, as the real service answers later.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class AdCallbacks {
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
