/*
 * ButterKnife binding for AppCleanScanActivity. The constructor finds the three bound views in the
 * source view, checks their types and assigns them to the activity's fields, and unbind clears
 * them.
 */
package com.zennolix.privacy.free.module.appclean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.ralrilor.app.commonlib.widget.RotateImageView;

public class AppCleanScanActivity_ViewBinding implements Unbinder {

    private AppCleanScanActivity target;


    public AppCleanScanActivity_ViewBinding(AppCleanScanActivity target, View source) {
        this.target = target;

        target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
        target.ivScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'ivScan'", RotateImageView.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        AppCleanScanActivity target = this.target;
        // The first unbind nulls target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDes = null;
        target.ivScan = null;
        target.ivIcon = null;
    }
}
