package com.ralrilor.mobile.keepalive.callback;

import androidx.annotation.Keep;

/**
 * A periodic task run on the "KeepWorker" thread on every tick of the work loop.
 */
@Keep
public interface KeepWorker {
    void onWork();
}
