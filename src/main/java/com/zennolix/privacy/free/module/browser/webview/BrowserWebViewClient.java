/*
 * Handles a WebView's loading events for the browser. It forwards page-finished events and web
 * link loads to a WebViewCallback, hands deep-link URLs to other apps, and asks the user through
 * one reused dialog whether to continue past SSL errors. It can also route GET requests through
 * ProxyInterceptor. The SSL dialog and the handler it answers are shared between
 * onReceivedSslError, its two button actions and dismissSslDialog. The user agent is sent only on
 * proxied requests that carry no headers of their own.
 */
package com.zennolix.privacy.free.module.browser.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.DialogFactory;
import com.zennolix.privacy.free.module.browser.callback.WebViewCallback;
import com.ralrilor.app.commonlib.utils.UrlUtils;

import java.util.Map;

/**
 * 页面加载、SSL 错误、链接跳转和请求拦截的回调
 */

public class BrowserWebViewClient extends WebViewClient {
    private Dialog sslDialog;
    private SslErrorHandler sslHandler;
    /**
     * Fallback user agent for proxied requests; the constructor replaces it when given a non-empty
     * string.
     */
    private String userAgent = "Mozilla/5.0 (Linux; U; Android 1.5; ja-jp; GDDJ-09 Build/CDB56) AppleWebKit/528.5+ (KHTML, like Gecko) Version/3.1.2 Mobile Safari/525.20.1 ";
    private final Activity activity;
    private WebViewCallback callback;

    public BrowserWebViewClient(Activity activity, WebViewCallback callback, String uaString) {
        this.activity = activity;
        this.callback = callback;
        if (!TextUtils.isEmpty(uaString)) {
            this.userAgent = uaString;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (callback != null) {
            callback.onPageFinished();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        if (activity == null) {
            return;
        }
        // The dialog is built once and reused for later SSL errors; its buttons answer the handler
        // of the error it was last shown for.
        if (sslDialog == null || !sslDialog.isShowing()) {
            sslHandler = handler;
        }
        if (sslDialog == null) {
            // The button lambdas read the sslHandler field when clicked, not when built, which is
            // what lets one dialog serve later errors.
            sslDialog = DialogFactory.createFullDialog(activity, activity.getString(R.string.tip), 0,
                    activity.getString(R.string.ssl_error_desc), null,
                    activity.getString(R.string.continue_), activity.getString(R.string.cancel_text),
                    v -> proceedSslError(sslHandler, v),
                    v -> cancelSslError(sslHandler, v),
                    false);
        }
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            // If the dialog is already up, this error's handler is cancelled here.
            if (sslDialog.isShowing()) {
                handler.cancel();
                return;
            }
            sslDialog.show();
        }
    }

    private static void cancelSslError(SslErrorHandler handler, View view) {
        handler.cancel();
    }

    private static void proceedSslError(SslErrorHandler handler, View view) {
        handler.proceed();
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the URL itself, and returning true keeps it from
        // loading. Empty URLs and URLs that UrlUtils.isWebUrl accepts load normally, the latter
        // after the callback is notified. Deep-link schemes open in another app through
        // ACTION_VIEW, and anything else is blocked.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (UrlUtils.isWebUrl(url)) {
            if (callback != null) {
                callback.onUrlLoading(view, url);
            }
            return false;
        }
        //对AppLink处理
        if (UrlUtils.isDeepLinkScheme(url)) {
            // If no app can take the deep link, startActivity throws, and the fall-through to
            // false lets the WebView try to load the URL instead.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
                return true;
            } catch (Exception ignored) {
            }
            return false;
        }
        // Any other non-web scheme is neither loaded by the WebView nor handed to another app.
        return true;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // ProxyInterceptor.isProxyEnabled returns false, so this goes straight to super. When it
        // is enabled, only GET requests are fetched through the proxy with the page's own headers,
        // and a null result or an exception falls back to super, which lets the WebView load
        // normally.
        if (ProxyInterceptor.isProxyEnabled()) {
            if (request != null && request.getUrl() != null && request.getMethod().equalsIgnoreCase("get")) {
                Uri mUri = request.getUrl();
                if (mUri != null) {
                    String urlString = mUri.toString();
                    if (!TextUtils.isEmpty(urlString)) {
                        Map<String, String> requestHeaders = request.getRequestHeaders();
                        try {
                            WebResourceResponse response = ProxyInterceptor.fetchThroughProxy(urlString, userAgent, requestHeaders);
                            if (response != null) {
                                return response;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (ProxyInterceptor.isProxyEnabled()) {
            if (!TextUtils.isEmpty(url)) {
                try {
                    // This overload has no request headers, so the proxy fetch sends the stored
                    // user agent instead.
                    WebResourceResponse response = ProxyInterceptor.fetchThroughProxy(url, userAgent, null);
                    if (response != null) {
                        return response;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Closes the SSL dialog if it is showing; exceptions from dismiss are swallowed, so the call
     * never throws.
     */
    public void dismissSslDialog() {
        try {
            if (sslDialog != null && sslDialog.isShowing()) {
                sslDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
