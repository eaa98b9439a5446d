package com.kwai.monitor.log;

import android.util.Log;

/**
 * Stand-in for Kwai's TurboAgent (the ad-attribution service can't be had here): each event is
 * logged with its values, so that a run or a test can read it.
 */
public class TurboAgent {
    private static final String TAG = "TurboAgent";

    public static void init(TurboConfig config) {
        Log.i(TAG, "init appId=" + config.appId + " appName=" + config.appName + " debug=" + config.enableDebug);
    }

    public static void onAppActive() {
        Log.i(TAG, "onAppActive");
    }

    public static void onOrderSubmit(double amount) {
        Log.i(TAG, "onOrderSubmit " + amount);
    }

    public static void onOrderPayed(double amount) {
        Log.i(TAG, "onOrderPayed " + amount);
    }
}
