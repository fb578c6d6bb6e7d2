/*
 * Bound service whose binder lets clients read and write the shared KeyValueCache and reach
 * app-lock, clean-file and app-clean helpers. Each binder method is a one-line pass-through to the
 * helper named in its body, and what it returns or changes is decided by that helper, not by the
 * method's own name. refreshSecurityLevel reposts the received event on the default EventBus so
 * subscribers in this process receive it.
 */
package com.zennolix.privacy.free.common.ads.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.zennolix.privacy.free.aidl.ads.AdsProcessController;
import com.zennolix.privacy.free.bean.event.RefreshSecurityLevelEvent;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;
import com.zennolix.privacy.free.module.phoneclean.helper.CleanFileHelper;
import com.zennolix.privacy.free.module.phoneclean.service.AppCleanService;

import org.greenrobot.eventbus.EventBus;

public class MainProcessService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("hj", "MainProcessService.onCreate: ");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("hj", "MainProcessService.onBind: ");
        return binder;
    }

    /**
     * When called from another process, these methods run on binder pool threads, so every helper
     * they reach is entered off the main thread.
     */
    private Binder binder = new AdsProcessController.AdsProcessControllerStub() {
        @Override
        public void putLongValue(String key, long value) {
            // Values are stored only in KeyValueCache; the binder keeps no copy, so a get right
            // after a put reads back through the same cache.
            KeyValueCache.getInstance().putLong(key, value);
        }

        @Override
        public long getLongValue(String key, long defValue) {
            return KeyValueCache.getInstance().getLongOrDefault(key, defValue);
        }

        @Override
        public void putStringValue(String key, String value) {
            KeyValueCache.getInstance().putString(key, value);
        }

        @Override
        public String getStringValue(String key, String defValue) {
            return KeyValueCache.getInstance().getStringOrDefault(key, defValue);
        }

        @Override
        public void putBooleanValue(String key, boolean value) {
            KeyValueCache.getInstance().putBoolean(key, value);
        }

        @Override
        public boolean getBooleanValue(String key, boolean defVal) {
            return KeyValueCache.getInstance().getBoolean(key, defVal);
        }

        // The query methods below return live AppLockHelper state with no caching here, so each
        // call reads the helper again.
        @Override
        public boolean isFeatureEnabled(int type) {
            return AppLockHelper.shouldShowFirstUseTip(type);
        }

        @Override
        public boolean isRunning() {
            return AppLockHelper.isFirstAppLock();
        }

        @Override
        public boolean isInitialized() {
            return AppLockHelper.hasPassword();
        }

        @Override
        public void start() {
            // start goes through clearCacheResults, while stop below clears cacheResults
            // directly.
            CleanFileHelper.clearCacheResults();
        }

        @Override
        public void stop() {
            CleanFileHelper.cacheResults.clear();
        }

        @Override
        public void pause() {
            AppCleanService.stopCleaning();
        }

        @Override
        public void setAdsEnabled(boolean enabled) {
            AppLockHelper.setTempUnlocked(enabled);
        }

        @Override
        public boolean isPaused() {
            return AppLockHelper.hasSecretQuestion();
        }

        @Override
        public void addKey(String key) {
            AppLockHelper.setLastUnlockedPackage(key);
        }

        @Override
        public void clearKey(String key) {
            AppLockHelper.setCurrentPackage(key);
        }

        @Override
        public boolean isLocked() {
            return AppLockHelper.isLockSetupDone();
        }

        @Override
        public void refreshSecurityLevel(RefreshSecurityLevelEvent event) {
            // EventBus posts on the calling thread and then delivers according to each
            // subscriber's thread mode.
            EventBus.getDefault().post(event);
        }
    };
}
