/*
 * Binds the five views used by ManageMemoryActivity from its inflated layout and clears them again
 * in unbind.
 */
package com.zennolix.privacy.free.module.memory;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;

/**
 * @Desc 内存管理
 */

public class ManageMemoryActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the binding as cleared.
     */
    private ManageMemoryActivity target;

    public ManageMemoryActivity_ViewBinding(ManageMemoryActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when a view is absent or has the wrong type, and the
        // message names the field.
        target.tvMemorySize = Utils.findRequiredViewAsType(source, R.id.tv_memory_size, "field 'tvMemorySize'", TextView.class);
        target.tvAppNum = Utils.findRequiredViewAsType(source, R.id.tv_app_num, "field 'tvAppNum'", TextView.class);
        target.tvAcceImme = Utils.findRequiredViewAsType(source, R.id.tv_acce_imme, "field 'tvAcceImme'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.checkBoxAll = Utils.findRequiredViewAsType(source, R.id.checkbox_all, "field 'checkBoxAll'", ExpandClickCheckBox.class);
    }

    @Override
    public void unbind() {
        ManageMemoryActivity target = this.target;
        // A second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMemorySize = null;
        target.tvAppNum = null;
        target.tvAcceImme = null;
        target.recyclerView = null;
        target.checkBoxAll = null;
    }
}
