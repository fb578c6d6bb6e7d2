/*
 * Reports start, whether a service bind succeeded, and finish.
 */
package com.zennolix.privacy.free.module.killvirus.callback;

public interface UpdateListener {
    void onStart();
    void onResult(boolean bindSuccess);
    void onFinish();
}
