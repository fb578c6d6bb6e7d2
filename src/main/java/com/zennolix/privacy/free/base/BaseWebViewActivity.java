/*
 * Hosts a ProgressWebView under a title bar for showing online pages. setContentView looks up the
 * web view through the subclass's findWebView and registers this activity as its file-chooser
 * listener. bindWebViewClient then installs a client that routes links, records load errors, asks
 * the user about SSL errors through one reused dialog, and reports each finished page to a
 * PageLoadListener. File picks started by onFileChooser come back through onActivityResult with
 * request code 1, and onDestroy dismisses the dialog and tears down the web view.
 */
package com.zennolix.privacy.free.base;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.ProgressWebView;
import com.zennolix.privacy.free.common.widget.DialogFactory;
import com.ralrilor.app.commonlib.utils.UrlUtils;

/**
 * toolbar + webview 基类（用于显示各种在线页面）
 */
public abstract class BaseWebViewActivity extends BaseTitleActivity implements ProgressWebView.FileChooserListener {

    protected ProgressWebView webView;

    protected boolean loadFailed;

    protected boolean pageFlag = false;

    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> fileCallbackArray;

    private Dialog sslDialog;

    private SslErrorHandler sslHandler;

    private String pageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The view only exists once the layout is set, so webView stays null until a subclass
        // calls setContentView with its layout.
        webView = findWebView();
        initWebView();
    }

    private void initWebView() {
        webView.setOnUploadFile(this);
        webView.setCustomViewListener(new ProgressWebView.CustomViewListener() {
            @Override
            public void onShowCustomView2(View customView, WebChromeClient.CustomViewCallback callback) {
            }

            @Override
            public void onHideCustomView2() {
            }
        });
    }

    protected void bindWebViewClient(ProgressWebView progressWebView, PageLoadListener listener) {

        if (progressWebView == null) {
            return;
        }
        progressWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false lets the WebView load the URL itself; this happens for empty
                // URLs and for those that UrlUtils.isWebUrl accepts.
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                if (UrlUtils.isWebUrl(url)) {
                    return false;
                }
                // deeplink 就手动跳转。
                if (UrlUtils.isDeepLinkScheme(url)) {
                    // Deep links are opened with an ACTION_VIEW intent and true is returned so the
                    // WebView does not load them; if starting the activity throws, false hands the
                    // URL back to the WebView.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
                // Any other URL is consumed without being opened.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Read in onPageFinished to choose between the failure and success callbacks.
                loadFailed = true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Kept in a field because the dialog is built only once and its buttons call
                // whichever handler arrived last, not the one present when the dialog was created.
                sslHandler = handler;
                if (sslDialog == null) {
                    sslDialog = DialogFactory.createFullDialog(BaseWebViewActivity.this, getString(R.string.tip),
                            0,
                            getString(R.string.ssl_error_desc),
                            null,
                            getString(R.string.continue_),
                            getString(R.string.cancel_text),
                            v -> sslHandler.proceed(),
                            v -> sslHandler.cancel(),
                            false);
                }
                // Showing is skipped when the activity is no longer alive or the dialog is already
                // open, so repeated SSL errors do not stack dialogs.
                if (isActivityAlive() && !sslDialog.isShowing()) {
                    sslDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                try {
                    if (webView != null) {
                        // Calls the page's g_onPageFinished script function and records the title;
                        // an exception here is printed and does not stop the listener callback
                        // below.
                        webView.loadWebUrl("javascript:g_onPageFinished()");
                        pageTitle = view.getTitle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (loadFailed) {
                    if (listener != null) {
                        listener.onLoadFailed();
                    }
                } else {
                    if (listener != null) {
                        listener.onLoadSucceeded();
                    }
                }
            }
        });
    }

    public String getPageTitle() {
        return pageTitle;
    }

    protected abstract ProgressWebView findWebView();

    @Override
    public void onFileChooser(ValueCallback<Uri> fileCallback, ValueCallback<Uri[]> fileCallbackArray) {
        this.fileCallback = fileCallback;
        this.fileCallbackArray = fileCallbackArray;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Request code 1 is what onActivityResult and handleFileResult check to recognise this
        // chooser's result.
        startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (fileCallback == null && fileCallbackArray == null) {
                return;
            }

            // A cancelled pick and missing data both give null, which the callback still receives
            // so the page is not left waiting.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

            // The single-URI callback takes precedence, and it is cleared after use so a later
            // result is not delivered twice.
            if (fileCallback != null) {
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            } else if (fileCallbackArray != null) {
                handleFileResult(requestCode, resultCode, data);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 1 || fileCallbackArray == null) {
            return;
        }
        // With clip data, every item's URI is collected; if the intent also has a data string,
        // that array is replaced by a single parsed URI. A failed or cancelled pick passes null.
        Uri[] results = null;
        if (resultCode == RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        fileCallbackArray.onReceiveValue(results);
        fileCallbackArray = null;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the SSL dialog and destroys the web view so neither outlives the activity.
        dismissDialog(sslDialog);

        if (webView != null) {
            webView.destroyWebView();
        }
    }

    /**
     * Told once per finished page by the client from bindWebViewClient whether an error was
     * recorded.
     */
    public interface PageLoadListener {
        void onLoadFailed();

        void onLoadSucceeded();
    }
}
