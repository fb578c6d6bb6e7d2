// Stand-in for Crashlytics (com.crashlytics.android), which Maven Central does not serve.
// Only the members this project calls. Nothing is sent anywhere: reports go to the device log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }

    public static void setString(String key, String value) {
        Log.d(TAG, key + "=" + value);
    }
}
