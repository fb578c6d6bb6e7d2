/*
 * Connects a SystemCacheCleanActivity to its size text and clean button by looking both up by id
 * in the inflated layout, each one required and type-checked; unbind clears them and throws if
 * called a second time.
 */
package com.zennolix.privacy.free.module.phoneclean;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;

public class SystemCacheCleanActivity_ViewBinding implements Unbinder {
    private SystemCacheCleanActivity target;

    public SystemCacheCleanActivity_ViewBinding(SystemCacheCleanActivity target, View source) {
        this.target = target;

        target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
        target.btnInstantClean = Utils.findRequiredViewAsType(source, R.id.btn_instant_clean, "field 'btnInstantClean'", Button.class);
    }

    @Override
    public void unbind() {
        SystemCacheCleanActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first marks this binding as used, so a repeated unbind reaches the
        // exception above.
        this.target = null;

        target.tvSize = null;
        target.btnInstantClean = null;
    }
}
