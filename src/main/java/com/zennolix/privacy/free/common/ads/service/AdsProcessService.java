/*
 * Bound service whose binder implements MainProcessController for clients that bind to it.
 * notifyMainReady starts remote config with a null argument and launches NoxAdsInitActivity in a
 * new task. The three event methods relay their event objects to the AdsEventDispatcher singleton,
 * which hands them to whatever listener is currently set or drops them.
 */
package com.zennolix.privacy.free.common.ads.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.zennolix.privacy.free.aidl.ads.MainProcessController;
import com.zennolix.privacy.free.bean.event.DeepCleanFinishEvent;
import com.zennolix.privacy.free.bean.event.HideShaddowViewEvent;
import com.zennolix.privacy.free.bean.event.SettingAppCleanEvent;
import com.zennolix.privacy.free.common.ads.activity.NoxAdsInitActivity;
import com.zennolix.privacy.free.common.ads.dispatcher.AdsEventDispatcher;
import com.zennolix.privacy.free.common.config.RemoteConfigUtils;

public class AdsProcessService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("hj", "AdsProcessService.onCreate: ");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("hj", "AdsProcessService.onBind: ");
        return binder;
    }

    /**
     * Created once when the service is constructed, so every onBind call returns this same binder
     * instance.
     */
    private Binder binder = new MainProcessController.MainProcessControllerStub() {
        @Override
        public void notifyMainReady() {
            // Any exception from config setup or the activity start is swallowed, so the caller
            // never receives an error.
            try {
                Log.d("hj", "AdsProcessService.initAds: ");
                RemoteConfigUtils.initRemoteConfig(null);
                Intent intent = new Intent(AdsProcessService.this, NoxAdsInitActivity.class);
                // A Service context has no task of its own, so startActivity from here needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
            }
        }

        @Override
        public void onHideShadowView(HideShaddowViewEvent event) {
            AdsEventDispatcher.getInstance().onHideShadowView(event);
        }

        @Override
        public void onDeepCleanFinished(DeepCleanFinishEvent event) {
            AdsEventDispatcher.getInstance().onDeepCleanFinish(event);
        }

        @Override
        public void onSettingAppClean(SettingAppCleanEvent event) {
            AdsEventDispatcher.getInstance().onSettingAppClean(event);
        }
    };
}
