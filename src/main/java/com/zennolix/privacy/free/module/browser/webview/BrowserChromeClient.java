/*
 * Handles a WebView's chrome events for the browser. It swaps the page for a fullscreen custom
 * view, such as a video, and back again. It forwards titles and deduplicated progress changes to a
 * WebViewCallback and keeps the latest favicon, with the URL it arrived for, in public fields.
 * onShowCustomView and onHideCustomView share customView and customViewCallback, so a hide undoes
 * only a show that was accepted; an optional CustomViewListener hears both. The remaining
 * overrides pass straight to WebChromeClient.
 */
package com.zennolix.privacy.free.module.browser.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.zennolix.privacy.free.module.browser.callback.WebViewCallback;
import com.zennolix.privacy.free.module.browser.widget.NestedScrollWebView;

/**
 * 网页的 WebChromeClient 回调，处理全屏视图、加载进度、标题和图标
 */

public class BrowserChromeClient extends WebChromeClient {
    private WebViewCallback callback;
    /**
     * currentUrl and favicon are written only in onReceivedIcon, so they describe the page of the
     * last icon received, which is not necessarily the page now loaded.
     */
    public String currentUrl = "";
    public Bitmap favicon = null;

    private android.webkit.WebView webView;

    private FrameLayout container;
    private View customView;
    private CustomViewCallback customViewCallback;
    private CustomViewListener customViewListener;

    /**
     * Last progress value passed on; it starts at 0, so an initial report of 0 is not forwarded.
     */
    private int lastProgress = 0;

    public BrowserChromeClient(android.webkit.WebView webView, WebViewCallback callback, FrameLayout customContainer) {
        this.webView = webView;
        this.callback = callback;
        this.container = customContainer;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);

        if (webView != null) {
            webView.setVisibility(View.INVISIBLE);
        }

        // Only one custom view is shown at a time. While one is up, a new one is refused by
        // telling its callback that it is already hidden; the page still goes invisible and the
        // listener is still notified.
        if (customView != null) {
            callback.onCustomViewHidden();
        } else if (container != null) {
            container.addView(view);
            customView = view;
            customViewCallback = callback;
            container.setVisibility(View.VISIBLE);
        }

        if (customViewListener != null) {
            customViewListener.onCustomViewShown(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();

        // Acts only after an accepted show; the stored callback is told the view is gone so the
        // WebView knows it was dismissed.
        if (customView != null) {
            if (container != null) {
                container.setVisibility(View.GONE);
                container.removeView(customView);
                customView = null;
            }

            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }

            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }
        }

        if (customViewListener != null) {
            customViewListener.onCustomViewHidden();
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        return super.getVideoLoadingProgressView();
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return super.getDefaultVideoPoster();
    }

    @Override
    public void onProgressChanged(android.webkit.WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Once the page has more than 100 units of content height, the loading indicator is
        // hidden; this check runs on every progress report, repeated ones included.
        if (webView instanceof NestedScrollWebView && view.getContentHeight() > 100) {
            ((NestedScrollWebView) view).hideLoading();
        }
        // Repeated values are dropped: reports of 40, 40 and 60 reach the callback as 40 and 60.
        if (lastProgress == newProgress) {
            return;
        }
        if (callback != null) {
            callback.onProgressChanged(newProgress);
        }
        lastProgress = newProgress;
    }

    @Override
    public void onReceivedTitle(android.webkit.WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (callback != null) {
            callback.onTitleReceived(view, title);
        }
    }

    @Override
    public void onReceivedIcon(android.webkit.WebView view, Bitmap icon) {
        // The URL is read when the icon arrives so that the icon and currentUrl describe the same
        // page; super is not called here.
        if (view != null) {
            currentUrl = view.getUrl();
        }
        favicon = icon;
    }

    @Override
    public boolean onJsAlert(android.webkit.WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsConfirm(android.webkit.WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(android.webkit.WebView view, String url, String message, JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    public void setCustomViewListener(CustomViewListener listener) {
        this.customViewListener = listener;
    }

    public interface CustomViewListener {

        void onCustomViewShown(View customView, CustomViewCallback callback);

        void onCustomViewHidden();
    }
}
