/*
 * Events that a WebView's clients forward to their owner: page finished, title received, link
 * loading and progress changes.
 */
package com.zennolix.privacy.free.module.browser.callback;

import android.webkit.WebView;

/**
 * 对外暴露 webview 的页面加载、标题、链接跳转和进度事件
 */

public interface WebViewCallback {

    void onPageFinished();

    void onTitleReceived(WebView view, String title);

    void onUrlLoading(WebView view, String url);

    void onProgressChanged(int progress);
}
