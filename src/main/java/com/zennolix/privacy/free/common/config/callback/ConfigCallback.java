/*
 * Called by RemoteConfigUtils with false after the immediate flag copy and with true once the
 * fetch completes.
 */
package com.zennolix.privacy.free.common.config.callback;

public interface ConfigCallback {
    void onResult(boolean update);
}
