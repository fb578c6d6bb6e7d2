/*
 * Event holding one public long total size, 0 until the sender assigns it.
 */
package com.zennolix.privacy.free.bean.event;

/**
 * 扫描结束的事件信号 携带垃圾清理的总体大小
 */

public class JunkScanFinishEvent {
    public long totalSize;
}
