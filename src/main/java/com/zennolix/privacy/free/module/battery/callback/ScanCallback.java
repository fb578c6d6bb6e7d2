/*
 * Callback that is run when a scan animation reports it has finished.
 */
package com.zennolix.privacy.free.module.battery.callback;

public interface ScanCallback {
    void onFinished();
}
