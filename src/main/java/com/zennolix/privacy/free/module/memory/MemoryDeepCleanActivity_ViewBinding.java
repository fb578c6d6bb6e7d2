/*
 * Finds each of the five views MemoryDeepCleanActivity binds by id in the given root and assigns
 * it to the matching field, and unbind clears those fields again. Each lookup is required, so a
 * missing or wrongly typed view fails at construction with the field name in the message.
 */
package com.zennolix.privacy.free.module.memory;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;

public class MemoryDeepCleanActivity_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    private MemoryDeepCleanActivity target;

    public MemoryDeepCleanActivity_ViewBinding(MemoryDeepCleanActivity target, View source) {
        this.target = target;
        target.tvAppNum = Utils.findRequiredViewAsType(source, R.id.tv_app_num, "field 'tvAppNum'", TextView.class);
        target.checkboxAll = Utils.findRequiredViewAsType(source, R.id.checkbox_all, "field 'checkboxAll'", ExpandClickCheckBox.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvAcceImme = Utils.findRequiredViewAsType(source, R.id.tv_acce_imme, "field 'tvAcceImme'", TextView.class);
        target.tvSpace = Utils.findRequiredViewAsType(source, R.id.tv_space, "field 'tvSpace'", TextView.class);
    }


    @Override
    public void unbind() {
        MemoryDeepCleanActivity target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled before the fields so that any later unbind call hits the check above.
        this.target = null;

        target.tvAppNum = null;
        target.checkboxAll = null;
        target.recyclerView = null;
        target.tvAcceImme = null;
        target.tvSpace = null;
    }
}
