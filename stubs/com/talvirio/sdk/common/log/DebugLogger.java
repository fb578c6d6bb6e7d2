// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.common.log;

import android.util.Log;

/**
 * The SDK's debug log. The SDK's code reaches it under two names, log and debug; both write a
 * debug line.
 */
public class DebugLogger {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
