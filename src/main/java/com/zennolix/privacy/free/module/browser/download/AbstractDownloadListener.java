/*
 * Adapts the DownloadListener2 callbacks to a second set of abstract methods: each interface
 * callback forwards its arguments unchanged, in the same order, to exactly one abstract
 * counterpart, which is what subclasses implement. It also carries a soft reference given at
 * construction and returned by getReference.
 */
package com.zennolix.privacy.free.module.browser.download;

import com.zennolix.privacy.free.module.browser.callback.DownloadException;
import com.ralrilor.app.commonlib.greendao.bean.WebViewDownloadInfo;

import java.lang.ref.SoftReference;

public abstract class AbstractDownloadListener implements DownloadListener2 {
    /**
     * Held through SoftReference, so the referent can still be collected under memory pressure;
     * callers of getReference must expect get() to return null once it has been cleared.
     */
    private SoftReference<Object> reference;

    public AbstractDownloadListener(SoftReference<Object> reference) {
        this.reference = reference;
    }

    public SoftReference<Object> getReference() {
        return reference;
    }

    @Override
    public void onDownloadStarted(WebViewDownloadInfo info) {
        onStart2(info);
    }

    @Override
    public void onProgressChanged(WebViewDownloadInfo info, int progress) {
        onProgress(info, progress);
    }

    @Override
    public void onSpeedChanged(float speed, WebViewDownloadInfo info) {
        onSpeed(speed, info);
    }

    @Override
    public void onDownloadStopped(WebViewDownloadInfo info) {
        onStop(info);
    }

    @Override
    public void onDownloadFailed(WebViewDownloadInfo info, DownloadException e) {
        onError2(info, e);
    }

    @Override
    public void onDownloadCompleted(WebViewDownloadInfo info) {
        onComplete(info);
    }

    public abstract void onStart2(WebViewDownloadInfo downloadInfo);

    public abstract void onProgress(WebViewDownloadInfo downloadInfo, int percent);

    public abstract void onSpeed(float speed, WebViewDownloadInfo downloadInfo);

    public abstract void onStop(WebViewDownloadInfo downloadInfo);

    public abstract void onError2(WebViewDownloadInfo downloadInfo, DownloadException e);

    public abstract void onComplete(WebViewDownloadInfo downloadInfo);
}
