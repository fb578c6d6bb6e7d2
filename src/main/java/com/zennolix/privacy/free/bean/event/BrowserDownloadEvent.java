/*
 * Event carrying one download-finished flag, set by the constructor and changeable later through
 * the setter.
 */
package com.zennolix.privacy.free.bean.event;

/**
 * <p>Description  : BrowserDownloadEvent.</p>
 * 告知浏览器下载状态的事件信号
 */

public class BrowserDownloadEvent {

    private boolean downloadFinished;

    /**
     * @param finished 是否下载完成
     */
    public BrowserDownloadEvent(boolean finished) {
        this.downloadFinished = finished;
    }

    public boolean isDownloadFinished() {
        return downloadFinished;
    }

    /**
     * Changing a posted instance changes what any later reader of the same object sees.
     */
    public void setDownloadFinished(boolean downloadFinished) {
        this.downloadFinished = downloadFinished;
    }
}
