/*
 * Horizontal page-load bar on a 0 to 100 scale that shows itself while progress is below 100 and
 * hides at exactly 100.
 */
package com.zennolix.privacy.free.module.browser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.zennolix.privacy.free.R;

/**
 * @Desc: WebView加载进度
 */
public class SafeWebViewProgressBar extends ProgressBar {

    public SafeWebViewProgressBar(Context context) {
        this(context, null);
    }

    public SafeWebViewProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public SafeWebViewProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setProgressDrawable(getResources().getDrawable(R.drawable.progress_bg_color));
        setIndeterminate(false);
        setMax(100);
        setProgress(0);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Any value other than 100, including the 0 set in the constructor, makes the bar visible
        // again, so it reappears when a new load begins.
        if (progress == 100) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

}
