// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.core.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtils {
    /**
     * The SIM's subscriber id, or "" when it cannot be read (no SIM, or no permission).
     */
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
