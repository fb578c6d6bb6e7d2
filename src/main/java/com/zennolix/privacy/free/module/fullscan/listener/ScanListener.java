/*
 * Callback contract for a scan: progress updates, each item found, the final count, and errors.
 */
package com.zennolix.privacy.free.module.fullscan.listener;

public interface ScanListener {
    void onProgress(int progress);

    void onItemFound(String virusPath, int category, int rate, int virusCount);

    void onScanFinished(int virusCount);

    void onError(Exception e);
}
