/*
 * Address box that loads the typed text into the attached WebView when the keyboard's done, next
 * or search action fires. Search text becomes a search URL, and bare addresses get an http scheme.
 * It also latches whether the user has typed anything, until setHasInput clears the flag.
 * setWebView must be called first; without it, the action only hides the keyboard.
 */
package com.zennolix.privacy.free.module.browser.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.module.browser.callback.WebViewCallback;
import com.zennolix.privacy.free.module.browser.webview.UrlUtils;

/**
 * @Desc:地址输入框设置
 */
public class UrlInputView extends EditText implements TextWatcher, TextView.OnEditorActionListener{


    private WebViewCallback inputListener;
    private boolean hasInput = false;
    private WebView webView;
    InputMethodManager inputMethodManager;

    public UrlInputView(Context context) {
        this(context, null);
    }

    public UrlInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UrlInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnEditorActionListener(this);
        addTextChangedListener(this);
    }


    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setInofChangedListener(WebViewCallback listener) {
        inputListener = listener;
    }

    @Override
    public boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent) {
        if (paramInt == EditorInfo.IME_ACTION_DONE || paramInt == EditorInfo.IME_ACTION_NEXT || paramInt == EditorInfo.IME_ACTION_SEARCH) {
            try {
                String url = getText().toString().trim();
                if ((webView != null) && (!TextUtils.isEmpty(url))) {
                    if (UrlUtils.isSearchUrl(url)) {
                        url = UrlUtils.toSearchUrl(url);
                    }else if(!url.startsWith("http://") && !url.startsWith("https://")){
                        url = "http://" + url;
                    }
                    webView.loadUrl(url);
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_SEARCH);
                }
                if (this.inputMethodManager != null) {
                    // Flag 2 is HIDE_NOT_ALWAYS, which hides the keyboard unless the user asked
                    // for it explicitly.
                    this.inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 2);
                }
            } catch (Exception e) {}
        }
        // Returning false leaves the action unconsumed, so the default editor handling also runs.
        return false;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The flag only goes from false to true here; clearing the field does not reset it.
        if (hasInput) {
            return;
        }
        if (editable != null && editable.length() > 0) {
            hasInput = true;
        }
    }

    /**
     * 用户输入
     */
    public boolean hasUserInput() {
        return hasInput;
    }

    /**
     * 设置是否输入
     */
    public void setHasInput(boolean hasInput) {
        this.hasInput = hasInput;
    }
}
