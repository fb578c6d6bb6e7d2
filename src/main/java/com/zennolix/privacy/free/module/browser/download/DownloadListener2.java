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
    void onStart(WebViewDownloadInfo info);

    /**
     * 等待监听
     *
     * @param info 下载信息
     */
    void onWait(WebViewDownloadInfo info);

    /**
     * 下载中监听
     *
     * @param percent  下载进度
     * @param info 下载信息
     */
    void onProgress(float percent, WebViewDownloadInfo info);

    /**
     * 暂停监听
     *
     * @param info 下载信息
     * @param speed 下载速度
     */
    void onPause(WebViewDownloadInfo info, int speed);

    /**
     * 下载完成监听
     *
     * @param info 下载信息
     */
    void onComplete(WebViewDownloadInfo info);

    /**
     * 下载失败监听
     *
     * @param info 下载信息
     * @param e    异常
     */
    void onError(WebViewDownloadInfo info, DownloadException e);
}
