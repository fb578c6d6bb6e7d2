/*
 * Shows a number and its unit, or a spinner in their place while loading, and colours both texts
 * as a warning once the number reaches a threshold. All three constructors inflate the layout into
 * this view and let ButterKnife fill the four view fields, so every setter below relies on that
 * binding having run first.
 */
package com.zennolix.privacy.free.module.gamespeed.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;

public class AccGameView extends RelativeLayout {

    @BindView(R.id.loading)
    ProgressBar progressBar;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_unit)
    TextView tvUnit;
    @BindView(R.id.ll_num)
    LinearLayout llNum;

    private Context context;
    /**
     * Only records the last setLoading call; the starting visibility of the spinner and number
     * comes from the layout, not from this value.
     */
    private boolean loading = true;
    private boolean overThreshold = false;
    private int threshold = 60;

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            // INVISIBLE keeps the number's space reserved so the view does not resize while the
            // spinner shows; the spinner is GONE once loading ends.
            llNum.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            llNum.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    public AccGameView(Context context) {
        super(context);
        init(context, null);
    }

    public AccGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AccGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public boolean isOverThreshold() {
        return overThreshold;
    }

    /**
     * Takes effect on the next setText call; the colour already shown is not recomputed here.
     */
    public void setThreashld(int threashld) {
        this.threshold = threashld;
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        inflate(context, R.layout.layout_acc_game_view, this);
        ButterKnife.bind(this);
    }

    public void setText(int num) {
        // Inclusive: with the default threshold of 60, a value of 60 already counts as over and
        // both texts turn to the danger colour.
        overThreshold = num >= threshold;
        tvNum.setText(String.valueOf(num));
        tvNum.setTextColor(context.getResources().getColor(overThreshold ? R.color.dangerColor : R.color.highBgColor));
        tvUnit.setTextColor(context.getResources().getColor(overThreshold ? R.color.dangerColor : R.color.highBgColor));
    }

    public void setUnit(String unit) {
        tvUnit.setText(unit);
    }

    public void setNumDirection() {
        llNum.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }
}
