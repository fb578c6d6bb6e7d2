/*
 * Holds remote feature and ad switches as static flags and refreshes them from Firebase Remote
 * Config. initRemoteConfig installs the XML defaults, copies the currently active values into the
 * flags at once, and starts a fetch. When the fetch succeeds, a work-executor task activates the
 * fetched values and copies them again. Until the first copy each flag keeps its field
 * initializer, and callers may read the flags through the public fields or the getters at any
 * time.
 */
package com.zennolix.privacy.free.common.config;

import android.util.Log;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.config.callback.ConfigCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ralrilor.app.commonlib.executor.AppExecutors;

/**
 * 远程配置工具类
 */

public class RemoteConfigUtils {
    public static boolean loaded = false;

    /**
     * 是否显示通用native广告
     */
    public static boolean showCommonNativeAd = true;

    /**
     * Public fields like this one keep their initializer until updateRemoteConfigStatus overwrites
     * them, and outside code can also assign them.
     */
    public static boolean showLockBannerAd = true;

    public static boolean showBrowserNative = false;

    /**
     * 显示浏览器插全屏告
     */
    public static boolean showBrowserInterstitial = false;

    public static boolean showVpnInterstitial = false;

    private static boolean showNews = false;
    private static boolean showInstallApk = false;

    private static boolean vpnEnable = true;
    private static boolean cleanNative = true;

    private static boolean vipEnable = false;

    private static boolean showNoti = false;
    private static boolean showMessageNoti = false;
    private static boolean cleanInterstitial = true;

    /**
     * 初始化远程配置
     *
     * @param callback
     */
    public static void initRemoteConfig(final ConfigCallback callback) {
        // An exception thrown during setup is swallowed, so the flags may keep their previous
        // values and the callback may never run.
        try {
            Log.d("", "RemoteConfigUtils.initRemoteConfig: ");
            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
            remoteConfig.setConfigSettings(settings);

            remoteConfig.setDefaults(R.xml.remote_config_default);
            // fetch takes a cache expiration in seconds; with 3600, values fetched less than an
            // hour ago are served from cache without contacting the server, while developer mode,
            // switched off above, would make it 0.
            long mode = 3600;
            if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                mode = 0;
            }

            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_AD_GET_CONFIG);
            // 设置过期时间
            remoteConfig.fetch(mode).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // Task listeners added without an executor run on the main thread, so
                    // activation, the flag copy and the callback are moved to the work executor.
                    AppExecutors.getInstance().workExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("", "RemoteConfigUtils.run: task.isSuccessful():" + task.isSuccessful());
                            if (task.isSuccessful()) {
                                //会激活值，让获取的最新值生效
                                remoteConfig.activateFetched();
                                updateRemoteConfigStatus(remoteConfig, callback, true);
                                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_AD_GET_CONFIG_SUC);
                            } else {
                                if (callback != null) {
                                    callback.onResult(true);
                                }
                                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_AD_GET_CONFIG_FAIL);
                            }
                        }
                    });
                }
            });

            // Applies the defaults or previously activated values right away with update false, so
            // the callback can run twice: false now and true again once the fetch completes.
            updateRemoteConfigStatus(remoteConfig, callback, false);
        } catch (Exception e) {
        }
    }

    /**
     * Copies each remote key into its flag; getBoolean gives false for a key found in neither the
     * fetched values nor the defaults, so an absent key turns a flag initialized to true, such as
     * showCommonNativeAd, into false.
     */
    private static void updateRemoteConfigStatus(FirebaseRemoteConfig remoteConfig, ConfigCallback callback, boolean update) {
        Log.d("", "RemoteConfigUtils.updateRemoteConfigStatus: ");
        cleanNative = remoteConfig.getBoolean("cleanNative");
        cleanInterstitial = remoteConfig.getBoolean("cleanInterstitial");
        vipEnable = remoteConfig.getBoolean("vipEnable");
        showNoti = remoteConfig.getBoolean("showNoti");
        showMessageNoti = remoteConfig.getBoolean("showMessageNoti");
        showCommonNativeAd = remoteConfig.getBoolean("showCommonNativeAd");
        showLockBannerAd = remoteConfig.getBoolean("showLockBannerAd");
        showBrowserNative = remoteConfig.getBoolean("showBrowserNative");
        showBrowserInterstitial = remoteConfig.getBoolean("showBrowserInterstitial");
        // The remote key is spelled showVPNInterstitial, unlike the field name.
        showVpnInterstitial = remoteConfig.getBoolean("showVPNInterstitial");
        vpnEnable = remoteConfig.getBoolean("vpnEnable");
        showNews = remoteConfig.getBoolean("showNews");
        showInstallApk = remoteConfig.getBoolean("showInstallApk");
        if (callback != null) {
            callback.onResult(update);
        }
    }

    public static boolean getShowInstallApk() {
        return showInstallApk;
    }

    public static boolean getCleanInterstitial() {
        return cleanInterstitial;
    }

    public static boolean getCleanNative() {
        return cleanNative;
    }

    public static boolean getShowNoti() {
        return showNoti;
    }

    public static boolean getShowMessageNoti() {
        return showMessageNoti;
    }

    public static boolean getShowLockBannerAd() {
        return showLockBannerAd;
    }

    /**
     * The periodic notice job feeds the notice bar and the message notices, so it runs while
     * either is enabled remotely.
     */
    public static boolean isNoticeJobEnabled() {
        return showNoti || showMessageNoti;
    }
}
