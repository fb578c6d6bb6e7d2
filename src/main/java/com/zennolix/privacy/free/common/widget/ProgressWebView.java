package com.zennolix.privacy.free.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * WebView with a thin loading bar along its top edge. File pickers and full-screen video are
 * handed to the listeners set by the hosting screen.
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressBar;
    private FileChooserListener fileChooserListener;
    private CustomViewListener customViewListener;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        progressBar.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        addView(progressBar);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                if (fileChooserListener == null) {
                    return false;
                }
                fileChooserListener.onFileChooser(null, filePathCallback);
                return true;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (customViewListener != null) {
                    customViewListener.onShowCustomView2(view, callback);
                }
            }

            @Override
            public void onHideCustomView() {
                if (customViewListener != null) {
                    customViewListener.onHideCustomView2();
                }
            }
        });
    }

    public void setOnUploadFile(FileChooserListener listener) {
        this.fileChooserListener = listener;
    }

    public void setCustomViewListener(CustomViewListener listener) {
        this.customViewListener = listener;
    }

    public void load(String url) {
        loadUrl(url);
    }

    public void loadWebUrl(String url) {
        loadUrl(url);
    }

    public boolean canNavigateBack() {
        return canGoBack();
    }

    public void navigateBack() {
        goBack();
    }

    /**
     * Detaches and destroys the view; it must not be used afterwards.
     */
    public void destroyWebView() {
        try {
            fileChooserListener = null;
            customViewListener = null;
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            stopLoading();
            removeAllViews();
            destroy();
        } catch (Exception ignored) {
        }
    }

    public interface FileChooserListener {
        void onFileChooser(ValueCallback<Uri> fileCallback, ValueCallback<Uri[]> fileCallbackArray);
    }

    public interface CustomViewListener {
        void onShowCustomView2(View customView, WebChromeClient.CustomViewCallback callback);

        void onHideCustomView2();
    }
}
