package com.zennolix.privacy.free.module.browser.download;

import com.zennolix.privacy.free.module.browser.callback.DownloadException;
import com.ralrilor.app.commonlib.greendao.bean.WebViewDownloadInfo;

/**
 * 下载事件监听
 */
public interface DownloadListener2 {

    /**
     * 开始监听
     *
     * @param info 下载信息
     */
    void onDownloadStarted(WebViewDownloadInfo info);

    /**
     * 下载速度监听
     *
     * @param speed 下载速度（字节/秒）
     * @param info 下载信息
     */
    void onSpeedChanged(float speed, WebViewDownloadInfo info);

    /**
     * 下载中监听
     *
     * @param info 下载信息
     * @param progress  下载进度
     */
    void onProgressChanged(WebViewDownloadInfo info, int progress);

    /**
     * 暂停监听
     *
     * @param info 下载信息
     */
    void onDownloadStopped(WebViewDownloadInfo info);

    /**
     * 下载完成监听
     *
     * @param info 下载信息
     */
    void onDownloadCompleted(WebViewDownloadInfo info);

    /**
     * 下载失败监听
     *
     * @param info 下载信息
     * @param e    异常
     */
    void onDownloadFailed(WebViewDownloadInfo info, DownloadException e);
}
