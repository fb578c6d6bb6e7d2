/*
 * A Handler that holds its listener only weakly, so a pending message does not keep an Activity or
 * Fragment alive. It drops a message once the listener is collected, its Activity is finishing or
 * destroyed, or its Fragment is detached; otherwise it passes the message to onMessage.
 */
package com.zennolix.privacy.free.common.utils;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    private WeakReference<MessageListener> listenerRef;

    public WeakHandler(MessageListener callback) {
        listenerRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        final MessageListener l = listenerRef.get();
        if (l != null) {
            if (l instanceof Activity) {
                Activity activity = (Activity) l;
                if (activity.isFinishing() || activity.isDestroyed())
                    return;
            } else if (l instanceof Fragment) {
                if (((Fragment) l).isDetached())
                    return;
            }
            l.onMessage(msg);
        }
    }

    public interface MessageListener {
        void onMessage(Message msg);
    }
}
