/*
 * Binds the two views MemoryOPlusPermisstionActivity uses by id and clears them in unbind; a
 * missing view fails at construction.
 */
package com.zennolix.privacy.free.module.memory;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;

public class MemoryOPlusPermisstionActivity_ViewBinding implements Unbinder {
    private MemoryOPlusPermisstionActivity target;

    public MemoryOPlusPermisstionActivity_ViewBinding(MemoryOPlusPermisstionActivity target, View source) {
        this.target = target;

        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);

        target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
    }

    @Override
    public void unbind() {
        MemoryOPlusPermisstionActivity target = this.target;
        // A second unbind throws because target is nulled on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvContent = null;
        target.tvNext = null;
    }
}
