package com.zennolix.privacy.free.module.killvirus.callback;

/**
 * Reports once whether a check found a newer virus database.
 */
public interface ResultCallback {
    void onResult(boolean hasUpdate);
}
