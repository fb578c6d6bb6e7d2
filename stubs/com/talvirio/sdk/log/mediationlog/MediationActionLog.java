// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.log.mediationlog;

import android.util.Log;

import com.talvirio.sdk.ads.MainContext;

/**
 * The mediation action log (3002 impression, 3003 click). The real SDK sends it to its server;
 * there is none here, so it goes to the device log.
 */
public class MediationActionLog {
    private static final MediationActionLog INSTANCE = new MediationActionLog();
    private MainContext mainContext;

    public static MediationActionLog getInstance() {
        return INSTANCE;
    }

    public void initMediationActionLog(MainContext mainContext) {
        this.mainContext = mainContext;
    }

    public void mediationActionLog(int action, String adSource, String placementId, String sourceId,
                                   String appId, String bidRequestId, String sessionId) {
        Log.d("MediationActionLog", action + " " + adSource + " " + placementId + " " + sourceId);
    }
}
