/*
 * Binds the four annotated views of InstallJunkTipActivity from a root view and nulls them on
 * unbind. Each lookup is required and typed, so a missing or mistyped view fails at bind time.
 */
package com.zennolix.privacy.free.module.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;

public class InstallJunkTipActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null marks the bindings as cleared.
     */
    private InstallJunkTipActivity target;

    public InstallJunkTipActivity_ViewBinding(InstallJunkTipActivity target, View source) {
        this.target = target;

        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.tvClean = Utils.findRequiredViewAsType(source, R.id.tv_clean, "field 'tvClean'", TextView.class);
    }

    @Override
    public void unbind() {
        InstallJunkTipActivity target = this.target;
        // Calling unbind a second time throws, because the first call set target to null before
        // clearing the fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivClose = null;
        target.ivIcon = null;
        target.tvDesc = null;
        target.tvClean = null;
    }
}
