/*
 * Receiver for the three events AdsEventDispatcher forwards; one implementation is registered
 * there at a time and gets each event object as passed in.
 */
package com.zennolix.privacy.free.common.ads.listener;

import com.zennolix.privacy.free.bean.event.DeepCleanFinishEvent;
import com.zennolix.privacy.free.bean.event.HideShaddowViewEvent;
import com.zennolix.privacy.free.bean.event.SettingAppCleanEvent;

public interface AdsEventListener {
    void onHideShadowView(HideShaddowViewEvent event);
    void onDeepCleanFinish(DeepCleanFinishEvent event);
    void onSettingAppClean(SettingAppCleanEvent event);
}
