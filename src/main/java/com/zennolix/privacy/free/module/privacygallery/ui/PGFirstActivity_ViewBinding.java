/*
 * Binds PGFirstActivity's start button and animation view by id into its fields.
 * findRequiredViewAsType fails if either view is missing or has another type. unbind clears the
 * activity reference and both fields, and a second call throws IllegalStateException.
 */
package com.zennolix.privacy.free.module.privacygallery.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.zennolix.privacy.free.R;

public class PGFirstActivity_ViewBinding implements Unbinder {
    private PGFirstActivity activity;

    public PGFirstActivity_ViewBinding(PGFirstActivity activity, View view) {
        this.activity = activity;
        activity.mPGstart = Utils.findRequiredViewAsType(view, R.id.pg_start, "field 'mPGstart'", TextView.class);
        activity.lavScan = Utils.findRequiredViewAsType(view, R.id.lav_scan, "field 'lavScan'", LottieAnimationView.class);
    }

    @Override
    public void unbind() {
        PGFirstActivity activity = this.activity;
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the stored activity first makes any later unbind hit the exception above.
        this.activity = null;
        activity.mPGstart = null;
        activity.lavScan = null;
    }
}
