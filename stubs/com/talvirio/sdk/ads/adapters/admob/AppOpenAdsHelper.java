// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.ads.adapters.admob;

import android.app.Application;

/**
 * App-open ads. It only keeps the application: with no ad network behind the stand-ins there is no
 * app-open ad to show.
 */
public class AppOpenAdsHelper {
    private static final AppOpenAdsHelper INSTANCE = new AppOpenAdsHelper();
    private Application application;

    public static AppOpenAdsHelper getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
