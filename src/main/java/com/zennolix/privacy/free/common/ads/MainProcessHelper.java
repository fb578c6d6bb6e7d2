/*
 * Binds to AdsProcessService and forwards three event notifications to it through a binder
 * interface. As soon as the bind completes it calls notifyMainReady, so the other side learns this
 * side is up without waiting for a send. Sends made while unbound, or that throw RemoteException,
 * are dropped silently. Unlike AdsProcessHelper, its state fields are not volatile and there is no
 * queued action.
 */
package com.zennolix.privacy.free.common.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.zennolix.privacy.free.aidl.ads.MainProcessController;
import com.zennolix.privacy.free.bean.event.DeepCleanFinishEvent;
import com.zennolix.privacy.free.bean.event.HideShaddowViewEvent;
import com.zennolix.privacy.free.bean.event.SettingAppCleanEvent;
import com.zennolix.privacy.free.common.ads.service.AdsProcessService;

public class MainProcessHelper {

    /**
     * Written by the main-thread connection callbacks and by binderDied on a binder thread.
     */
    private boolean connected = false;
    private MainProcessController mainService;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            connected = true;
            Log.d("hj", "MainProcessHelper.onServiceConnected: ");
            mainService = MainProcessController.MainProcessControllerStub.asInterface(iBinder);
            try {
                Log.d("hj", "MainProcessHelper.onServiceConnected: 111111111111111111");
                // notifyMainReady runs before linkToDeath. If it throws, the catch skips the link,
                // and death then shows only through onServiceDisconnected.
                mainService.notifyMainReady();
                Log.d("hj", "MainProcessHelper.onServiceConnected: 222222222222222222222");
                iBinder.linkToDeath(deathRecipient, 0);
            } catch (Exception e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d("hj", "MainProcessHelper.onServiceDisconnected: ");
            connected = false;
            mainService = null;
        }
    };
    /**
     * Copies mainService into a local before unlinking, so a concurrent clear cannot null it
     * between the check and the call.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.d("hj", "MainProcessHelper.binderDied: ");
            connected = false;
            MainProcessController service = mainService;
            if (service == null) {
                return;
            }
            service.asBinder().unlinkToDeath(deathRecipient, 0);
            mainService = null;
        }
    };

    private MainProcessHelper() {
    }

    private static class InstanceHolder {
        private static final MainProcessHelper INSTANCE = new MainProcessHelper();
    }

    public static MainProcessHelper getInstance() {
        return MainProcessHelper.InstanceHolder.INSTANCE;
    }

    /**
     * Returns early when already bound; otherwise binds through the application context with
     * BIND_AUTO_CREATE, and a bind that throws leaves it unbound.
     */
    public void init(Context context) {
        Log.d("hj", "MainProcessHelper.init: isServiceConnted:" + connected);
        if (connected && mainService != null) {
            return;
        }
        try {
            Log.d("hj", "MainProcessHelper.init: ");
            Context appContext = context.getApplicationContext();
            Intent intent = new Intent(appContext, AdsProcessService.class);
            appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            connected = false;
        }
    }

    /**
     * Each send checks the connection first and swallows RemoteException, so the caller never
     * learns whether the event arrived.
     */
    public void sendHideShadowView(HideShaddowViewEvent hideShaddowViewEvent) {
        if (!this.isConnected()) return;
        try {
            mainService.onHideShadowView(hideShaddowViewEvent);
        } catch (RemoteException e) {
        }
    }

    public void sendDeepCleanFinish(DeepCleanFinishEvent deepCleanFinishEvent) {
        if (!this.isConnected()) return;
        try {
            mainService.onDeepCleanFinished(deepCleanFinishEvent);
        } catch (RemoteException e) {
        }
    }

    public void sendSettingAppClean(SettingAppCleanEvent settingAppCleanEvent){
        if (!this.isConnected()) return;
        try {
            mainService.onSettingAppClean(settingAppCleanEvent);
        } catch (RemoteException e) {
        }
    }

    private boolean isConnected(){
        return mainService != null && connected;
    }
}
