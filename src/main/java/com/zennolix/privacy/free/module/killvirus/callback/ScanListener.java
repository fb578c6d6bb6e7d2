package com.zennolix.privacy.free.module.killvirus.callback;

/**
 * Reports per-app scan progress with index and total, virus counts, and completion.
 */
public interface ScanListener {
    void onScanProgress(String appName, int progress, int currentIndex, int total);

    /**
     * 统计检测到病毒的次数
     */
    void onVirusCount(int virusCount);

    /**
     * 扫描结束回调
     */
    void onScanFinished();
}
