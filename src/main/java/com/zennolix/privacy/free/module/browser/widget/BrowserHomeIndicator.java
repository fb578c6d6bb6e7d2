/*
 * Shows a centered horizontal row of page dots, each a 12 by 2 dp bar and 10 dp apart, with the
 * dot at selectedIndex drawn in the highlighted shape. setDotCount records the count and rebuilds
 * the children in a posted runnable. setSelectedIndex only swaps backgrounds on existing children,
 * so a selection made before the rebuild runs is still picked up by it.
 */
package com.zennolix.privacy.free.module.browser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zennolix.privacy.free.R;
import com.ralrilor.app.commonlib.utils.DensityUtils;

/**
 * @Desc:首页指示器
 */
public class BrowserHomeIndicator extends LinearLayout{

    private int dotWidth;
    private int dotHeight;



    private int dotCount = 0;
    private int selectedIndex = 0;
    private final Context context;

    public BrowserHomeIndicator(Context context) {
        this(context, null);
    }

    public BrowserHomeIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrowserHomeIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        setOrientation(LinearLayout.HORIZONTAL);
        setWillNotDraw(false);
        setGravity(Gravity.CENTER_HORIZONTAL);

        dotWidth = DensityUtils.dpToPx(12.0F);
        dotHeight = DensityUtils.dpToPx(2.0F);
    }

    public void setDotCount(int count) {
        // Zero, negative or unchanged counts are ignored, so repeating a count does not rebuild.
        if (count <= 0 || dotCount == count) {
            return;
        }
        dotCount = count;
        // The runnable reads dotCount when it runs, so several quick calls each rebuild with the
        // latest count.
        post(new Runnable() {
            @Override
            public void run() {
                rebuildDots();
            }
        });
    }

    protected void rebuildDots() {
        removeAllViews();
        for (int i = 0; i < dotCount; i++) {
            View view = new View(context);
            LayoutParams params = new LayoutParams(dotWidth, dotHeight);
            // Only dots after the first get the left margin, so the centered row has no leading
            // gap.
            if(i > 0){
                params.leftMargin = DensityUtils.dpToPx(10.0F);
            }else{
                params.leftMargin = 0;
            }
            view.setBackgroundResource(i == selectedIndex ? R.drawable.shape_indi_corner_white_3 : R.drawable.shape_indi_corner_3);
            addView(view, params);
        }
        requestLayout();
    }

    public void setSelectedIndex(int index) {
        // Negative or unchanged indexes are ignored; an index past the last child is stored but
        // highlights no dot.
        if (index < 0 || index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setBackgroundResource(i == selectedIndex ? R.drawable.shape_indi_corner_white_3 : R.drawable.shape_indi_corner_3);
            }
        }
    }

}
