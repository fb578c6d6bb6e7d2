package com.ralrilor.mobile.keepalive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrilor.mobile.keepalive.KeepWorkHelper;

/**
 * Registered at run time by KeepWorkHelper.registerScreenReceiver. Screen off is event 0; screen
 * on and user present are event 1.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            KeepWorkHelper.getInstance().dispatchScreenEvent(0);
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            KeepWorkHelper.getInstance().dispatchScreenEvent(1);
        }
    }
}
