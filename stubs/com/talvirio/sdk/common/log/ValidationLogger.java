// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.common.log;

import android.util.Log;

/**
 * Warns about ads that an adapter handed over incomplete.
 */
public class ValidationLogger {
    public static void log(String message) {
        Log.w("ValidationLogger", message);
    }
}
