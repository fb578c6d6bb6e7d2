/*
 * A vertical layout that builds three VirusScanItemView rows in fixed order: virus (index 0), flaw
 * (1) and secrecy (2). It gives callers each row's progress bar, progress wheel and result icon by
 * that index. Any index outside the range is clamped to the nearest end instead of throwing.
 */
package com.zennolix.privacy.free.module.killvirus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.LatticeProgressBar;
import com.ralrilor.app.commonlib.widget.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

public class ScanView extends LinearLayout {

    /**
     * List order matches the child order and is the index every accessor uses.
     */
    private List<VirusScanItemView> itemViews = new ArrayList<>();

    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        VirusScanItemView virusItem = new VirusScanItemView(context);
        virusItem.setTitle(R.string.virus)
                .setIcon(R.drawable.icon_virus);
        // Each row is added with default LinearLayout params, stacked top to bottom in the order
        // built.
        ScanView.this.addView(virusItem);
        itemViews.add(virusItem);

        VirusScanItemView flawItem = new VirusScanItemView(context);
        flawItem.setTitle(R.string.flaw)
                .setIcon(R.drawable.icon_flaw);
        ScanView.this.addView(flawItem);
        itemViews.add(flawItem);

        VirusScanItemView secrecyItem = new VirusScanItemView(context);
        secrecyItem.setTitle(R.string.secrecy)
                .setIcon(R.drawable.icon_secrecy);
        ScanView.this.addView(secrecyItem);
        itemViews.add(secrecyItem);
    }

    public LatticeProgressBar getProgressBar(int position) {
        // Example: -1 becomes 0 and 5 becomes 2, so there are always three rows to choose from.
        if (position < 0) {
            position = 0;
        } else if (position >= itemViews.size()){
            position = itemViews.size() -1;
        }
        return itemViews.get(position).progressBar;
    }


    public ProgressWheel getProgressWheel(int position) {
        if (position < 0) {
            position = 0;
        } else if (position >= itemViews.size()){
            position = itemViews.size() -1;
        }
        return itemViews.get(position).progressWheel;
    }
    /**
     * 设置项的扫描结果：false则安全，true则危险
     */
    public void setItemResult(int position, boolean danger) {
        // Same clamping as the getters, then the clamped row switches from its wheel to a result
        // icon.
        if (position < 0) {
            position = 0;
        } else if (position >= itemViews.size()){
            position = itemViews.size() -1;
        }
        itemViews.get(position).showResult(danger);
    }
}
