package com.ralrilor.mobile.keepalive.callback;

import androidx.annotation.Keep;

/**
 * Screen events passed on by KeepWorkHelper.dispatchScreenEvent.
 */
@Keep
public interface BroadcastReceiverCallback {
    void onReceiveScreenON();

    void onReceiveScreenOFF();
}
