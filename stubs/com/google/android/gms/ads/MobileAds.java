// Stand-in for Google Mobile Ads (play-services-ads 19.x), which Maven Central does not serve.
// Only the members this project calls. Initialising records nothing; no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }

    public static void initialize(Context context) {
    }

    public static void setAppMuted(boolean muted) {
    }

    public static String getVersionString() {
        return "stand-in";
    }
}
