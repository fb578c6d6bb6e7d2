/*
 * Inflates one scan row made of a progress wheel, a name label and a completion icon, with setters
 * that return this so calls can be chained. A row goes from spinning (startProgress) to finished
 * (showResult), which hides the wheel and shows an icon chosen by a risk flag.
 */
package com.zennolix.privacy.free.module.phoneclean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolix.privacy.free.R;
import com.ralrilor.app.commonlib.widget.ProgressWheel;

public class ScanItemView extends LinearLayout  {

    ProgressWheel progressWheel;
    TextView nameView;
    ImageView completeIcon;

    public ScanItemView(Context context) {
        this(context, null);
    }

    public ScanItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Render this view in software
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Inflates with this LinearLayout as parent, so the layout's views are already children
        // when the findViewById calls below run.
        View.inflate(getContext(), R.layout.scan_item_view, this);

        progressWheel = findViewById(R.id.pb_arp);
        nameView = findViewById(R.id.tv_scan_name);
        completeIcon = findViewById(R.id.iv_complete);
    }

    public ScanItemView setNameRes(int nameRes) {
        // Passes 0 as the second argument; setName only sets the text from nameRes.
        return setName(nameRes, 0);
    }

    public ScanItemView setName(int nameRes, int progressRunningRes) {
        nameView.setText(nameRes);
        return this;
    }

    public ScanItemView startProgress() {
        progressWheel.setVisibility(View.VISIBLE);
        progressWheel.spin();

        return this;
    }

    /**
     * Stops the wheel before hiding it. isRisky picks the danger drawable, and false picks the
     * security one. Calling it again on a finished row just reapplies the same state.
     */
    public ScanItemView showResult(boolean isRisky) {
        progressWheel.stopSpinning();
        progressWheel.setVisibility(View.GONE);
        completeIcon.setVisibility(View.VISIBLE);
        completeIcon.setImageResource(isRisky ? R.drawable.wifi_scan_item_danger : R.drawable.wifi_scan_item_security);

        return this;
    }

}
