/*
 * Turns every broadcast it receives, whatever its action or extras, into a new ShortcutEvent
 * posted on the default EventBus.
 */
package com.zennolix.privacy.free.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennolix.privacy.free.bean.event.ShortcutEvent;

import org.greenrobot.eventbus.EventBus;

public class ShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new ShortcutEvent());
    }
}
