/*
 * Turns any received broadcast, whatever its intent holds, into a CreateShortEvent posted on the
 * default EventBus for subscribers to handle.
 */
package com.zennolix.privacy.free.module.gamespeed.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennolix.privacy.free.bean.event.CreateShortEvent;

import org.greenrobot.eventbus.EventBus;

public class CallBackReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new CreateShortEvent());
    }
}
