/*
 * Base for analytics back ends; its abstract methods are package-private, so only trackers in this
 * package can implement them and be called by AnalyticsManager.
 */
package com.zennolix.privacy.free.common.analytics;

import android.content.Context;
import android.os.Bundle;

public abstract class AnalyticsTracker {
    protected AnalyticsManager manager;

    abstract void initTracker(Context context, boolean isFrontGround);

    abstract void trackPosition(AnalyticsPostion name);

    abstract void trackEvent(String key, Bundle bundle);


}
