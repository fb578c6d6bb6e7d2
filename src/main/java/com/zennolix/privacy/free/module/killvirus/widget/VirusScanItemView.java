/*
 * One scan row that inflates virus_scan_item_view into itself. It holds the title, icon, spinning
 * wheel, result image and progress bar, whose package-private fields ScanView reads directly.
 * setTitle, setIcon and showResult return the view so calls can be chained. showResult replaces
 * the wheel with a danger or safe image.
 */
package com.zennolix.privacy.free.module.killvirus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.LatticeProgressBar;
import com.ralrilor.app.commonlib.widget.ProgressWheel;

public class VirusScanItemView extends LinearLayout {
    ProgressWheel progressWheel;
    TextView titleText;
    ImageView iconImage;
    ImageView resultImage;
    LatticeProgressBar progressBar;
    public VirusScanItemView(Context context) {
        this(context, null);
    }

    public VirusScanItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirusScanItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // 设置为软件渲染
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Inflating with this as root adds the layout's views as children, so the findViewById
        // calls below look within this row.
        View.inflate(getContext(), R.layout.virus_scan_item_view, this);
        progressWheel = (ProgressWheel) findViewById(R.id.pb_arp);
        titleText = (TextView) findViewById(R.id.tv_scan_name);
        resultImage = (ImageView) findViewById(R.id.iv_complete);
        iconImage = (ImageView) findViewById(R.id.iv_icon);
        progressBar = (LatticeProgressBar) findViewById(R.id.progress_bar);
    }

    public VirusScanItemView setTitle(int resId) {
        titleText.setText(resId);
        return this;
    }

    public VirusScanItemView setIcon(int resId) {
        // The icon is set as a background, so it stretches to fill the view's bounds.
        iconImage.setBackgroundResource(resId);
        return this;
    }
    public VirusScanItemView showResult(boolean danger) {
        // The wheel is stopped before it is hidden, and only then does the result image become
        // visible in its place.
        progressWheel.stopSpinning();
        progressWheel.setVisibility(GONE);
        resultImage.setVisibility(VISIBLE);
        resultImage.setImageResource(danger ? R.drawable.wifi_scan_item_danger : R.drawable.wifi_scan_item_security);
        return this;
    }
}
