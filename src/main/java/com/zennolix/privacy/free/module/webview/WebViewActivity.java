/*
 * Opens a URL passed in the intent in a progress web view, using the caller's title or, when none
 * was passed, the loaded page's title. start builds the intent, and onCreate checks it, inflates
 * the layout and starts the load through initWebView2. The load listener fills in the title and,
 * on success, calls the initWebView hook. The back key goes to the page script or the web history
 * before the screen itself is closed.
 */
package com.zennolix.privacy.free.module.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseWebViewActivity;
import com.zennolix.privacy.free.common.widget.ProgressWebView;

public class WebViewActivity extends BaseWebViewActivity {
    private String url;
    private String title;

    /**
     * Returns without starting anything when the context is null or the URL is null or empty, so
     * onCreate can expect a URL under the "url" extra.
     */
    public static void start(Context context, String url, String title) {
        if(context == null || TextUtils.isEmpty(url)){
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup finishes the activity instead of leaving a half-built screen;
        // a missing intent finishes it before super.onCreate runs.
        try {
            Intent intent = getIntent();
            if(null == intent) {
                finish();
                return;
            }
            super.onCreate(savedInstanceState);
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url");
            if(TextUtils.isEmpty(url)) {
                finish();
                return;
            }
            setTitle(title);
            setContentView(R.layout.activity_web_layout);
            initWebView2();
        } catch(Exception e) {
            finish();
        }
    }

    @Override
    protected ProgressWebView findWebView() {
        return findViewById(R.id.webView);
    }

    /**
     * The listener is bound before load is called so both outcomes are seen; an empty title is
     * replaced by the page title whether the load succeeds or fails.
     */
    private void initWebView2() {
        bindWebViewClient(webView, new PageLoadListener() {
            @Override
            public void onLoadSucceeded() {
                if(TextUtils.isEmpty(title)){
                    setTitle(getPageTitle());
                }
                initWebView();
            }

            @Override
            public void onLoadFailed() {
                if(TextUtils.isEmpty(title)){
                    setTitle(getPageTitle());
                }
            }
        });
        webView.load(url);
    }

    /**
     * Called from onLoadSucceeded after the title has been set; it does nothing here.
     */
    protected void initWebView() {
        //可在子类中重写实现自定义功能
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes first to the page script while pageFlag is set, then back through web
        // history, and only then to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(pageFlag) {
                //按返回键时通知页面退回小屏
                webView.load("javascript:backToSmallScreen()");
                return true;
            } else if(webView.canNavigateBack()) {
                webView.navigateBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
