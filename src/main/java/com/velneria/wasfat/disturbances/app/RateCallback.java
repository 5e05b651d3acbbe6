package com.velneria.wasfat.disturbances.app;

/**
 * Answer of an asynchronous yes/no check, such as NetworkChecker's.
 */
public interface RateCallback {
    void onResult(boolean result);
}
