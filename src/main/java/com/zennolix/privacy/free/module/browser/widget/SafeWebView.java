/*
 * Wraps WebView so that three named JavaScript interfaces are removed when the view is built.
 * Attach, detach, visibility changes, navigation, loading and reload all swallow any exception
 * thrown by the platform. Setting a WebChromeClient turns JavaScript on first, and the client is
 * still set if changing that setting throws.
 */
package com.zennolix.privacy.free.module.browser.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * @Desc:保护WebView
 */
public class SafeWebView extends WebView {

    public SafeWebView(Context context) {
        this(context, null);
    }

    public SafeWebView(Context context, AttributeSet paramAttributeSet) {
        this(context, paramAttributeSet, 0);
    }

    public SafeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs during construction, so subclasses already have these interfaces removed before
        // their own constructor code runs.
        removeJsInterfaces();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setWebChromeClient(WebChromeClient paramWebChromeClient) {
        try {
            // Any WebChromeClient assignment, null included, enables JavaScript on this view.
            getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {}
        super.setWebChromeClient(paramWebChromeClient);
    }

    private boolean jsRemoved;

    public void removeJsInterfaces() {
        // After one full pass, jsRemoved turns later calls into no-ops.
        if (!jsRemoved) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessbility");
            removeJavascriptInterface("accessbilityTraversal");
            jsRemoved = true;
        }
    }

    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (Exception localException) {}
    }

    protected void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
        } catch (Exception localException) {}
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void goBack() {
        try {
            super.goBack();
        } catch (Exception localException) {}
    }

    public void goForward() {
        try {
            super.goForward();
        } catch (Exception localException) {}
    }

    public void goBackOrForward(int paramInt) {
        try {
            super.goBackOrForward(paramInt);
        } catch (Exception localException) {}
    }

    /**
     * A failed load is dropped silently, and callers get no sign that the URL was not loaded.
     */
    public void loadUrl(String paramString) {
        try {
            super.loadUrl(paramString);
        } catch (Exception localException) {}
    }

    protected void onVisibilityChanged(View paramView, int paramInt) {
        try {
            super.onVisibilityChanged(paramView, paramInt);
        } catch (Exception localException) {}
    }

    public void reload() {
        try {
            super.reload();
        } catch (Exception localException) {}
    }
}
