/*
 * Singleton fan-out for analytics: each call is forwarded, in insertion order, to every registered
 * AnalyticsTracker. Building the instance creates a FirebaseTracker, which registers itself
 * through addTracker, so Firebase is the first tracker in the list. Trackers receive a context
 * only through initTrackers.
 */
package com.zennolix.privacy.free.common.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsManager {

    /**
     * Static and never deduplicated, so adding the same tracker twice makes it receive every call
     * twice.
     */
    private static List<AnalyticsTracker> trackers = new ArrayList<>();

    private AnalyticsManager() {
        //FirebaseTracker固定加入AnalyticsManager
        new FirebaseTracker(this);
    }

    private static class SingletonHolder {
        private static final AnalyticsManager instance = new AnalyticsManager();
    }

    public static AnalyticsManager getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * AnalyticsMgr中加入统计上报
     *
     * @param tracker : AnalyticsTracker子类对象（e.g：FirebaseTracker）
     */
    public void addTracker(AnalyticsTracker tracker) {
        trackers.add(tracker);
    }

    public void initTrackers(Context mContext, boolean isFrontGround) {
        for (AnalyticsTracker item : trackers) {
            item.initTracker(mContext, isFrontGround);
        }
    }

    public void trackPosition(AnalyticsPostion point) {
        for (AnalyticsTracker item : trackers) {
            item.trackPosition(point);
        }
    }

    public void trackEvent(String key, Bundle bundle) {
        for (AnalyticsTracker item : trackers) {
            item.trackEvent(key, bundle);
        }
    }

}
