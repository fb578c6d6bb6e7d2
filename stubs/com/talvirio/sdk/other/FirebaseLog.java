// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.other;

import android.util.Log;

/**
 * SDK events for Firebase Analytics, which is not in this build: they go to the device log.
 */
public class FirebaseLog {
    private static final FirebaseLog INSTANCE = new FirebaseLog();

    public static FirebaseLog getInstance() {
        return INSTANCE;
    }

    public void trackSDKInitEvent(String event) {
        Log.d("FirebaseLog", "sdk init event: " + event);
    }
}
