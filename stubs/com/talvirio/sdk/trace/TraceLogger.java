// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.trace;

import android.util.Log;

public class TraceLogger {
    public static void log(String message) {
        Log.v("TraceLogger", message);
    }
}
