/*
 * Receives progress of a virus database operation: start, total size, percent with current amount,
 * and finish.
 */
package com.zennolix.privacy.free.module.killvirus.callback;

/**
 * 进度监听接口。用于更新病毒库操作的进度（初始化、设置进度）。
 */
public interface ProgressListener {
    void onStart();
    void onProgress(int percent, long current);
    void onTotal(long total);
    void onFinish();
}
