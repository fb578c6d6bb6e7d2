/*
 * Connects BookmarkActivity's nine @BindView fields to the views with matching ids in its layout
 * and clears them again. Each lookup goes through Utils.findRequiredViewAsType, which throws if an
 * id is missing or has the wrong view type. So once the constructor returns, every field holds a
 * usable view. unbind sets every field back to null and drops the target. A second unbind finds
 * the target already null and throws IllegalStateException.
 */
package com.zennolix.privacy.free.module.browser;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;

public class BookmarkActivity_ViewBinding implements Unbinder {

    private BookmarkActivity target;

    public BookmarkActivity_ViewBinding(BookmarkActivity target, View view) {
        this.target = target;

        // Each string argument names the field, so a failed lookup can report which binding broke.
        target.ivTipClose = Utils.findRequiredViewAsType(view, R.id.iv_tip_close, "field 'ivTipClose'", ImageView.class);
        target.llTip = Utils.findRequiredViewAsType(view, R.id.ll_tip, "field 'llTip'", LinearLayout.class);
        target.checkboxAll = Utils.findRequiredViewAsType(view, R.id.checkbox_all, "field 'checkboxAll'", ExpandClickCheckBox.class);
        target.rlSelectAll = Utils.findRequiredViewAsType(view, R.id.rl_select_all, "field 'rlSelectAll'", RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(view, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
        target.tvShare = Utils.findRequiredViewAsType(view, R.id.tv_share, "field 'tvShare'", TextView.class);
        target.tvDelete = Utils.findRequiredViewAsType(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
        target.llBtn = Utils.findRequiredViewAsType(view, R.id.ll_btn, "field 'llBtn'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        BookmarkActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is dropped before the fields are cleared, so any later unbind call throws
        // instead of clearing twice.
        this.target = null;

        target.ivTipClose = null;
        target.llTip = null;
        target.checkboxAll = null;
        target.rlSelectAll = null;
        target.recyclerView = null;
        target.tvEmpty = null;
        target.tvShare = null;
        target.tvDelete = null;
        target.llBtn = null;
    }
}
