/*
 * Shows four scan rows, labelled from string resources, stacked in a vertical layout inside a
 * ScrollView and built once in the constructor. startScanning sets every row spinning. The caller
 * then feeds counts to updateProgress, which maps the overall percent onto 20-point bands, marks
 * rows finished in order and, once, scrolls the list one row down. release cancels that scroll and
 * drops the row list, so updateProgress and resetItems, which read the list without a null check,
 * must not be called after it. Touches are swallowed, so only the code moves the list.
 */
package com.zennolix.privacy.free.module.phoneclean.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zennolix.privacy.free.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: ScrollView wrapping a vertical list of scanning progress items
 */
public class PhoneBottomProgressContainer extends ScrollView{

    /**
     * Single child of the ScrollView that holds the rows; the scroll animation changes this view's
     * own scroll offset.
     */
    private final LinearLayout content;
    /**
     * Rows in display order, so index i is the row for the i-th 20-point band in updateProgress;
     * set to null by release.
     */
    private List<ScanItemView> scanItems = new ArrayList<>();

    /**
     * Row the list was last scrolled to. Only animateToNextItem advances it, and updateProgress
     * scrolls only while it is still 0.
     */
    private int currentIndex = 0;
    /**
     * Kept so release can cancel a running scroll.
     */
    private ValueAnimator animator;

    public PhoneBottomProgressContainer(Context context) {
        this(context, null);
    }

    public PhoneBottomProgressContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneBottomProgressContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Each row is added to content and to scanItems in the same order, which keeps list index
        // equal to on-screen position.
        ScanItemView scanningCacheItem = new ScanItemView(context);
        scanningCacheItem.setNameRes(R.string.clean_cache);
        content.addView(scanningCacheItem);
        scanItems.add(scanningCacheItem);

        ScanItemView scanningResidueItem = new ScanItemView(context);
        scanningResidueItem.setNameRes(R.string.uninstall_residue);
        content.addView(scanningResidueItem);
        scanItems.add(scanningResidueItem);

        ScanItemView scanningAdItem = new ScanItemView(context);
        scanningAdItem.setNameRes(R.string.ads_spam);
        content.addView(scanningAdItem);
        scanItems.add(scanningAdItem);

        ScanItemView scanningUselessApkItem = new ScanItemView(context);
        scanningUselessApkItem.setNameRes(R.string.useless_apks);
        content.addView(scanningUselessApkItem);
        scanItems.add(scanningUselessApkItem);
    }

    public void startScanning() {
        // The null test also covers the list that release leaves behind.
        if (scanItems == null || scanItems.size() == 0) return;

        for (ScanItemView scanItem : scanItems) {
            scanItem.startProgress();
        }
    }

    private void animateToNextItem() {
        // With four rows this returns once currentIndex reaches 2, so the last step never scrolls.
        if (currentIndex >= scanItems.size() - 2) return;

        // Scroll distance is the next row's window Y minus this container's window Y, e.g.
        // container at 300 and row 1 at 420 gives 120.
        int[] location = new int[2];
        getLocationInWindow(location);
        int sY = location[1];

        scanItems.get(currentIndex + 1).getLocationInWindow(location);
        int eY = location[1];

        // Advanced before the animation starts, so the next updateProgress call sees a non-zero
        // index and does not start a second scroll.
        currentIndex++;

        // Animates from the current offset to current plus the distance over 500 ms at constant
        // speed, calling scrollTo on content every frame.
        float curY = content.getScrollY();
        animator = ValueAnimator.ofFloat(curY, curY + (eY - sY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curY = (float) animation.getAnimatedValue();
                content.scrollTo(0, (int) curY);
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(500);
        animator.start();
    }

    public void release() {
        if (animator != null) {
            animator.cancel();
            // Removing the listeners drops the anonymous listener that refers to content.
            animator.removeAllUpdateListeners();
            animator = null;
        }

        if (scanItems != null) {
            scanItems.clear();
            scanItems = null;
        }
    }

    /**
     * Converts numCount of totalNum to a percent; each row owns a 20-point band, and
     * itemCurProgress is the percent within that band scaled to 0..100, e.g. 3 of 10 is 30
     * percent, band 20..40, (30 - 20) * 5 = 50. Every earlier row is marked finished on each call
     * in a later band. A totalNum of zero or less returns at once, which avoids dividing by zero.
     */
    public void updateProgress(int totalNum, int numCount) {
        if (totalNum <= 0) return;

        float curProgress = numCount * 1.0f / totalNum * 100;
        if (curProgress <= 20) {
            float itemCurProgress = curProgress * 5;
            // Exact float match. Row 0 finishes here only when the count lands on the band edge,
            // e.g. 2 of 10 gives 20 and 20 * 5 = 100. Otherwise it finishes on the first call
            // above 20 percent.
            if (itemCurProgress == 100) {
                scanItems.get(0).showResult(false);
            }
        } else if (curProgress <= 40) {
            // Runs the single scroll on the first call in this band.
            if (currentIndex == 0) {
                animateToNextItem();
            }

            float itemCurProgress = (curProgress - 20) * 5;
            for (int i = 0; i < 1; i++) {
                scanItems.get(i).showResult(false);
            }
            if (itemCurProgress == 100) {
                scanItems.get(1).showResult(false);
            }
        } else if (curProgress <= 60) {
            float itemCurProgress = (curProgress - 40) * 5;
            for (int i = 0; i < 2; i++) {
                scanItems.get(i).showResult(false);
            }
            if (itemCurProgress == 100) {
                scanItems.get(2).showResult(false);
            }
        } else {
            float itemCurProgress = (curProgress - 60) * 5;

            for (int i = 0; i < 3; i++) {
                scanItems.get(i).showResult(false);
            }

            if (itemCurProgress > 96) {
                itemCurProgress = 96;
            }
            if (itemCurProgress == 100) {
                scanItems.get(3).showResult(false);
            }
        }
    }

    /**
     * Calls showResult(false) on each row, which stops its wheel and shows the completion icon.
     */
    public void resetItems() {
        for (int i = 0; i < scanItems.size(); i++) {
            scanItems.get(i).showResult(false);
        }
    }

    /**
     * Consumes every touch without passing it to ScrollView, so the list cannot be dragged by
     * hand.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
