/*
 * Binds MemorySpeedActivity's description view by id and clears it in unbind; a missing view fails
 * at construction, and a second unbind throws.
 */
package com.zennolix.privacy.free.module.memory;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;

public class MemorySpeedActivity_ViewBinding implements Unbinder {
    private MemorySpeedActivity target;

    public MemorySpeedActivity_ViewBinding(MemorySpeedActivity target, View source) {
        this.target = target;

        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    }


    @Override
    public void unbind() {
        MemorySpeedActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvDesc = null;
    }
}
