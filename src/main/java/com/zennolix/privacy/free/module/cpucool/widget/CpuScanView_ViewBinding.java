/*
 * Connects CpuScanView's package-private view fields to the children found by id in a given root
 * view, and clears them again on unbind.
 */
package com.zennolix.privacy.free.module.cpucool.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.DiffuseView;

public class CpuScanView_ViewBinding implements Unbinder {
    private CpuScanView target;

    /**
     * Each lookup throws if its id is missing from source, and the typed lookups also cast the
     * view to its field's type.
     */
    public CpuScanView_ViewBinding(CpuScanView target, View source) {
        this.target = target;

        target.ivCircle = Utils.findRequiredViewAsType(source, R.id.iv_circle, "field 'ivCircle'", ScanImageView.class);
        target.diffuseView = Utils.findRequiredViewAsType(source, R.id.diffuse_view, "field 'diffuseView'", DiffuseView.class);
        target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
        target.llTemp = Utils.findRequiredView(source, R.id.ll_temp, "field 'llTemp'");
        target.ivTemp = Utils.findRequiredViewAsType(source, R.id.iv_temp, "field 'ivTemp'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The target is cleared before the fields, so a second unbind call throws at the check
        // instead of clearing the fields twice. The cleared fields then make CpuScanView's null
        // checks skip them.
        CpuScanView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCircle = null;
        target.diffuseView = null;
        target.animationView = null;
        target.llTemp = null;
        target.ivTemp = null;
    }
}
