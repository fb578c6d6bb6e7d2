/*
 * Firebase Analytics back end that registers itself with its manager on construction and stays
 * inert until initTracker stores a context and a FirebaseAnalytics instance. After that, positions
 * are logged as events named after the position with an empty bundle, and events pass their key
 * and bundle straight through. Context and Firebase client are static, so the latest initTracker
 * call serves every instance.
 */
package com.zennolix.privacy.free.common.analytics;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

public class FirebaseTracker extends AnalyticsTracker {
    private static Context mContext;
    private static FirebaseAnalytics firebase;

    public FirebaseTracker(AnalyticsManager manager) {
        this.manager = manager;
        this.manager.addTracker(this);
    }


    @Override
    void initTracker(Context context, boolean isFrontGround) {
        mContext = context;
        firebase = FirebaseAnalytics.getInstance(mContext);
        // Tags the user with the device country under the property CC.
        firebase.setUserProperty("CC", getCountryCode(context));
    }

    /**
     * 页面转换
     *
     * @param switchPage AnalyticsPostion
     */
    @Override
    void trackPosition(AnalyticsPostion switchPage) {
        // Calls that arrive before initTracker are dropped, not queued.
        if (isReady()) {
            firebase.logEvent(switchPage.getName(), new Bundle());
        }
    }

    /**
     * 事件转化
     *
     * @param eventAction 动作
     */
    @Override
    void trackEvent(String eventAction, Bundle bundle) {
        if (isReady()) {
            firebase.logEvent(eventAction, bundle);
        }
    }

    /**
     * FireBase初始化完成
     *
     * @return boolean
     */
    private boolean isReady() {
        return mContext != null && firebase != null;
    }


    /**
     * Prefers the first entry of the locale list on API 24 and above, else the configuration's
     * single locale; UNKNOWN comes back only for a null context. For example, a device set to
     * en_US yields US.
     */
    public static String getCountryCode(Context context) {
        String countryId = "UNKNOWN";
        Locale locale = null;
        if (null != context) {
            locale = context.getResources().getConfiguration().locale;

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                LocaleList localeList = context.getResources().getConfiguration().getLocales();
                if (localeList != null && localeList.size() > 0) {
                    locale = localeList.get(0);
                }
            }
            countryId = locale.getCountry();
        }
        return countryId;
    }


}
