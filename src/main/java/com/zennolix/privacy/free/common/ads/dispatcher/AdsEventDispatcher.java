/*
 * Process-wide singleton that forwards three ad-related events to at most one registered
 * AdsEventListener. setListener replaces any earlier listener, clearListener removes it, and each
 * on* method drops its event silently while no listener is set.
 */
package com.zennolix.privacy.free.common.ads.dispatcher;

import com.zennolix.privacy.free.bean.event.DeepCleanFinishEvent;
import com.zennolix.privacy.free.bean.event.HideShaddowViewEvent;
import com.zennolix.privacy.free.bean.event.SettingAppCleanEvent;
import com.zennolix.privacy.free.common.ads.listener.AdsEventListener;

public class AdsEventDispatcher {
    /**
     * A single slot; a second setListener call overwrites the first listener rather than adding to
     * it.
     */
    private AdsEventListener listener;

    private AdsEventDispatcher() {
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class loading makes
     * that construction happen once.
     */
    private static class SingletonHolder {
        private static final AdsEventDispatcher instance = new AdsEventDispatcher();
    }

    public static AdsEventDispatcher getInstance() {
        return AdsEventDispatcher.SingletonHolder.instance;
    }

    public void setListener(AdsEventListener listener){
        this.listener = listener;
    }

    public void clearListener(){
        this.listener = null;
    }

    public void onHideShadowView(HideShaddowViewEvent event) {
        if(this.listener != null){
            this.listener.onHideShadowView(event);
        }
    }

    public void onDeepCleanFinish(DeepCleanFinishEvent event) {
        if(this.listener != null){
            this.listener.onDeepCleanFinish(event);
        }
    }

    public void onSettingAppClean(SettingAppCleanEvent event) {
        if(this.listener != null){
            this.listener.onSettingAppClean(event);
        }
    }
}
