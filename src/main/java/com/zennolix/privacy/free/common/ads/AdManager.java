/*
 * Wraps the ad SDK in one process-wide instance that turns each fetch, show, wait and unwait
 * request into a message for a handler on the main looper, so the SDK is driven from the UI thread
 * whatever thread calls in. Interstitials use one fixed placement and one shared callback slot:
 * showInterstitial sets the slot, and the close event reads it. Banner placements are picked by
 * screen height in dp. Per-placement callbacks sit in a map that the wait-for-cache path reads
 * when the SDK reports a cached ad.
 */
package com.zennolix.privacy.free.common.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.NoxmobiAdFetcher;
import com.talvirio.sdk.ads.configration.NoxmobiOptions;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnWaitListener;
import com.zennolix.privacy.free.MyApplication;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.config.RemoteConfigUtils;
import com.zennolix.privacy.free.common.ads.listener.AdsCallback;
import com.crashlytics.android.Crashlytics;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AdManager {

    private boolean interstitialPending;
    /**
     * Created with the instance and never reassigned, so the null checks before each send always
     * pass; bound to the main looper, so handleMessage runs on the UI thread.
     */
    private Handler handler = new AdHandler(Looper.getMainLooper());
    /**
     * Message codes that AdHandler dispatches on; requests tied to a placement carry its id as a
     * String in Message.obj.
     */
    private final int MSG_FETCH_INTERSTITIAL = 101;
    private final int MSG_SHOW_INTERSTITIAL = 102;
    private final int MSG_FETCH_BANNER = 103;
    private final int MSG_CHECK_UPDATE = 104;
    private final int MSG_REMOVE_WAIT = 105;
    private final int MSG_WAIT_AD = 106;
    /**
     * Only one interstitial callback is kept: each showInterstitial replaces it, so only the
     * latest caller gets onAdsFinish. It is held weakly, so a finished screen can still be
     * collected.
     */
    private WeakReference<AdsCallback> adListener;
    /**
     * Maps a placement id to its callback. A second registration for the same id overwrites the
     * first, and removeWaitListener stops the SDK wait but leaves the entry here.
     */
    private HashMap<String, WeakReference<AdsCallback>> adListeners = new HashMap<>();

    private AdManager() {
    }

    /**
     * Holder idiom: the instance is built when getInstance first loads this class, which the JVM
     * does once and thread-safely.
     */
    private static class InstanceHolder {
        private static final AdManager INSTANCE = new AdManager();
    }

    public static AdManager getInstance() {
        return AdManager.InstanceHolder.INSTANCE;
    }

    /**
     * Native cache size is set to 2 and applied before init. Any exception thrown while building
     * the options or initialising is swallowed, so the caller gets no failure signal.
     */
    public void init2(final Activity activity){
        try {
            NoxmobiOptions noxmobiOptions = new NoxmobiOptions.Builder()
                            .setNativeCacheSize(2).build();
            Noxmobi.getInstance().setNoxmobiOptions(noxmobiOptions);
            Noxmobi.getInstance().init(activity, "YOUR_NOXMOBI_APP_ID",
                    "YOUR_NOXMOBI_APP_KEY");
        } catch (Exception e) {
        }
    }

    public boolean isAppLockAdEnabled() {
        // Returns the clean-interstitial remote-config flag as read.
        return RemoteConfigUtils.getCleanInterstitial();
    }

    public boolean isNotificationAdEnabled() {
        // Returns the clean-native remote-config flag as read.
        return RemoteConfigUtils.getCleanNative();
    }

    public boolean isCleanAdEnabled() {
        // Returns the lock-banner remote-config flag as read.
        return RemoteConfigUtils.getShowLockBannerAd();
    }

    public boolean hasInterstitialSource() {
        // Only asks the SDK whether a source exists for the interstitial placement; it starts no
        // fetch.
        return Noxmobi.getInstance().hasAvailableAdSource("YOUR_INTERSTITIAL_PLACEMENT_ID");
    }

    private boolean hasAvailableSource(String ad_id) {
        return Noxmobi.getInstance().hasAvailableAdSource(ad_id);
    }

    public boolean hasBannerSource() {
        return hasAvailableSource("YOUR_BANNER_PLACEMENT_ID");
    }

    public boolean hasDefaultBannerSource() {
        return hasAvailableSource(getDefaultAdId());
    }

    public void loadInterstitial() {
        // Only queues an interstitial fetch, through setInterstitialPending(true).
        setInterstitialPending(true);
    }

    /**
     * The fetch message is queued whatever the flag, so passing false also starts a fetch.
     */
    public void setInterstitialPending(boolean flag) {
        interstitialPending = flag;
        if (handler != null) {
            handler.sendEmptyMessage(MSG_FETCH_INTERSTITIAL);
        }
    }

    /**
     * The handler ignores a non-String obj, so the id must reach it as a String.
     */
    private void sendFetchBanner(String ad_id) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_FETCH_BANNER;
            msg.obj = ad_id;
            handler.sendMessage(msg);
        }
    }

    public void loadBanner() {
        sendFetchBanner("YOUR_BANNER_PLACEMENT_ID");
    }

    public void loadDefaultBanner() {
        sendFetchBanner(getDefaultAdId());
    }

    /**
     * The result depends on the device, so load, register and remove calls for the default banner
     * each call this to target the same placement.
     */
    public String getDefaultAdId() {
        if (isSmallScreen()) {
            return "YOUR_SMALL_SCREEN_BANNER_PLACEMENT_ID";
        }
        return "YOUR_DEFAULT_BANNER_PLACEMENT_ID";
    }

    /**
     * Converts pixel height to dp through the application resources, so no Activity is needed. For
     * example 1280 px at density 2.0 is 640 dp, under 700, so small; 1920 px at 2.625 is about 731
     * dp, so not small.
     */
    public boolean isSmallScreen() {
        DisplayMetrics display = MyApplication.getInstance().getResources().getDisplayMetrics();
        float heightDp = display.heightPixels / display.density;
        return heightDp < 700;
    }

    /**
     * A null listener is skipped and any earlier one for the id is kept. MSG_WAIT_AD is queued
     * either way, so the SDK still waits on the placement.
     */
    private void registerListener(String ad_id, WeakReference<AdsCallback> listener) {
        if (listener != null) {
            adListeners.put(ad_id, listener);
        }
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_WAIT_AD;
            msg.obj = ad_id;
            handler.sendMessage(msg);
        }
    }

    public void registerLockListener(WeakReference<AdsCallback> listener) {
        registerListener("YOUR_BANNER_PLACEMENT_ID", listener);
    }

    public void registerDefaultListener(WeakReference<AdsCallback> listener) {
        registerListener(getDefaultAdId(), listener);
    }

    /**
     * The callback is stored before the show is queued, because the close event reads adListener
     * later on the handler thread.
     */
    public void showInterstitial(WeakReference<AdsCallback> listener) {
        adListener = listener;
        if (handler != null) {
            handler.sendEmptyMessage(MSG_SHOW_INTERSTITIAL);
        }
    }

    public void removeDefaultWaitListener() {
        removeWaitListener(getDefaultAdId());
    }

    /**
     * Only cancels the SDK wait for the placement; the callback stays in adListeners.
     */
    private void removeWaitListener(String ad_id) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_REMOVE_WAIT;
            msg.obj = ad_id;
            handler.sendMessage(msg);
        }
    }

    /**
     * Inner, not static, so it can read the outer message codes, adListener and adListeners.
     */
    class AdHandler extends Handler {

        AdHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FETCH_INTERSTITIAL:
                    // Both fetch-start callbacks are empty, so a failed fetch start is not passed
                    // to any caller.
                    NoxmobiAdFetcher.build()
                            .startInterstitialAdFetch("YOUR_INTERSTITIAL_PLACEMENT_ID",
                                    new OnAdCacheStartListener() {
                                        @Override
                                        public void startSuccess() {
                                        }

                                        @Override
                                        public void startFailed(int i, String s) {
                                        }
                                    });
                    break;
                case MSG_SHOW_INTERSTITIAL:
                    // An exception from the SDK show call goes to the crash reporter instead of
                    // escaping handleMessage.
                    try {
                        Log.e("hj", "showInterstitial");
                        Noxmobi.getInstance().showInterstitialAd("YOUR_INTERSTITIAL_PLACEMENT_ID", new OnInterstitialShowListener() {
                            @Override
                            public void onInterstitialImpression() {
                                Log.e("hj", "onInterstitialImpression");
                                // Only the impression is counted in analytics; click and error
                                // just log.
                                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.AD_SHOWRESULTINTERSTITIALSUC);
                            }

                            @Override
                            public void onInterstitialClick() {
                                Log.e("hj", "onInterstitialClick");
                            }

                            @Override
                            public void onInterstitialError(int i, String s) {
                                Log.e("hj", "onInterstitialError");
                            }

                            @Override
                            public void onInterstitialClose() {
                                Log.e("hj", "onInterstitialClose   noxIntersAdListener    " + (adListener != null));
                                // Checks both the reference and what it points to, since the slot
                                // may be empty or collected. onAdsFinish fires only on close; the
                                // error callback does not call it.
                                if (adListener != null && adListener.get() != null) {
                                    adListener.get().onAdsFinish();
                                }
                            }
                        });

                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                    break;
                case MSG_FETCH_BANNER:
                    try {
                        if (msg.obj instanceof String) {
                            final String pid = (String) msg.obj;
                            // native type 5 by default, 7 for the small-screen placement
                            int type = 5;
                            // Type 7 is possible only when pid is the current default id and
                            // equals the small-screen placement. The fixed banner placement and
                            // any other id keep type 5.
                            if (TextUtils.equals(pid, getDefaultAdId())) {
                                if (pid == "YOUR_SMALL_SCREEN_BANNER_PLACEMENT_ID") {
                                    type = 7;
                                }
                            } else if (TextUtils.equals(pid, "YOUR_BANNER_PLACEMENT_ID")) {
                            }
                            // Fetches with banner size 3 and the chosen native type; both start
                            // callbacks only log, and any exception is swallowed.
                            NoxmobiAdFetcher.build().bannerSize(3).nativeType(type).
                                    startBannerFetch(pid, new OnAdCacheStartListener() {
                                        @Override
                                        public void startSuccess() {
                                            Log.d("111111", "NoxmobiAdFetcher startSuccess" + " pid:" + pid + "lockBannerAdAvailable：" + AdManager.getInstance().isNotificationAdEnabled());
                                        }

                                        @Override
                                        public void startFailed(int i, String s) {
                                            Log.d("111111", "NoxmobiAdFetcher startFailed:" + s + ",pid:" + pid);
                                        }
                                    });
                        }
                    } catch (Exception e) {

                    }
                    break;
                case MSG_CHECK_UPDATE:
                    try {
                        // Asks the SDK to check and refresh its cached ads; a failure is
                        // swallowed.
                        Noxmobi.getInstance().checkAndUpdateAd();
                    } catch (Exception e) {

                    }
                    break;
                case MSG_REMOVE_WAIT:
                    try {
                        if (msg.obj instanceof String) {
                            String pid = (String) msg.obj;
                            // Stops the SDK wait started by MSG_WAIT_AD for this placement.
                            Noxmobi.getInstance().removeWaitAdCacheListener(pid);
                        }
                    } catch (Exception e) {

                    }
                    break;
                case MSG_WAIT_AD:
                    try {
                        if (msg.obj instanceof String) {
                            String pid = (String) msg.obj;
                            // The callback is looked up in adListeners when the SDK answers, not
                            // when the wait starts, so a listener registered in between for the
                            // same id is the one told. A collected listener is skipped without
                            // notice.
                            Noxmobi.getInstance().waitAdCacheForSuccess(pid, new OnWaitListener() {
                                @Override
                                public void waitBack(String s) {
                                    if (adListeners != null && adListeners.containsKey(pid)) {
                                        WeakReference<AdsCallback> listener = adListeners.get(pid);
                                        if (listener != null && listener.get() != null) {
                                            listener.get().onAdsInit();
                                        }
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {

                    }
                    break;
                default:
                    break;
            }
        }
    }

}
