/*
 * Connects BatteryScanView's three @BindView fields to the views with matching ids and clears them
 * again on unbind. Utils.findRequiredViewAsType throws if an id is missing or has the wrong type,
 * so a bound view is never left null. After unbind, the fields are null and a second unbind
 * throws.
 */
package com.zennolix.privacy.free.module.battery.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.DiffuseView;
import com.zennolix.privacy.free.module.cpucool.widget.ScanImageView;

public class BatteryScanView_ViewBinding implements Unbinder {

    private BatteryScanView target;

    public BatteryScanView_ViewBinding(BatteryScanView target, View view) {
        this.target = target;

        target.ivCircle = Utils.findRequiredViewAsType(view, R.id.iv_circle, "field 'ivCircle'", ScanImageView.class);
        target.diffuseView = Utils.findRequiredViewAsType(view, R.id.diffuse_view, "field 'diffuseView'", DiffuseView.class);
        target.animationView = Utils.findRequiredViewAsType(view, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
    }

    @Override
    public void unbind() {
        BatteryScanView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target reference is cleared before the fields, so any later unbind call hits the
        // check above and throws.
        this.target = null;

        target.ivCircle = null;
        target.diffuseView = null;
        target.animationView = null;
    }
}
