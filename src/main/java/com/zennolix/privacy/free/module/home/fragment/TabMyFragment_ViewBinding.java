/*
 * Fills and clears the fragment's bound view fields. The constructor looks up each id under the
 * given root and casts it, failing if any view is missing. unbind() drops the fragment reference
 * first and then nulls the same seven fields.
 */
package com.zennolix.privacy.free.module.home.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;

public class TabMyFragment_ViewBinding implements Unbinder {
    private TabMyFragment target;

    public TabMyFragment_ViewBinding(TabMyFragment target, View source) {
        this.target = target;

        // The quoted field name is used only in the error thrown when the id is absent or has the
        // wrong type.
        target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
        target.tvDays = Utils.findRequiredViewAsType(source, R.id.tv_days, "field 'tvDays'", TextView.class);
        target.tvVip = Utils.findRequiredViewAsType(source, R.id.tv_vip, "field 'tvVip'", TextView.class);
        target.tvIgnoreList = Utils.findRequiredViewAsType(source, R.id.tv_ignore_list, "field 'tvIgnoreList'", TextView.class);
        target.tvUpdate = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'tvUpdate'", TextView.class);
        target.tvProblem = Utils.findRequiredViewAsType(source, R.id.tv_problem, "field 'tvProblem'", TextView.class);
        target.tvSetting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'tvSetting'", TextView.class);
    }

    @Override
    public void unbind() {
        TabMyFragment target = this.target;
        // Because the target is cleared just below, a second unbind() always ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llEmpty = null;
        target.tvDays = null;
        target.tvVip = null;
        target.tvIgnoreList = null;
        target.tvUpdate = null;
        target.tvProblem = null;
        target.tvSetting = null;
    }
}
