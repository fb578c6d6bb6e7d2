/*
 * Fills AccGameView's view fields from the inflated hierarchy and clears them again on unbind; the
 * target reference doubles as the flag that bindings are still live.
 */
package com.zennolix.privacy.free.module.gamespeed.util;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;

public class AccGameView_ViewBinding implements Unbinder {
    private AccGameView target;

    public AccGameView_ViewBinding(AccGameView target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is missing or the view has another type,
        // so the layout must contain all four views.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.loading, "field 'progressBar'", ProgressBar.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
        target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
        target.llNum = Utils.findRequiredViewAsType(source, R.id.ll_num, "field 'llNum'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AccGameView target = this.target;
        // A second unbind throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
        target.tvNum = null;
        target.tvUnit = null;
        target.llNum = null;
    }
}
