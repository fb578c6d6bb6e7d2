/*
 * ButterKnife binding for AppCleanTypeActivity. The constructor looks up nine views in the source
 * view and writes them into the activity's package-visible fields, and unbind clears them again.
 * findRequiredViewAsType also checks each view's class. viewRoot and llClean are plain View
 * fields, so they use findRequiredView. A missing id fails at bind time rather than at first use,
 * so the layout must contain every bound id.
 */
package com.zennolix.privacy.free.module.appclean;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.RtlViewPager;
import com.google.android.material.tabs.TabLayout;
import com.ralrilor.app.commonlib.widget.RotateImageView;

public class AppCleanTypeActivity_ViewBinding implements Unbinder {

    private AppCleanTypeActivity target;

    public AppCleanTypeActivity_ViewBinding(AppCleanTypeActivity target,
                                            View source) {
        this.target = target;

        target.tablayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tablayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", RtlViewPager.class);
        target.tvClean = Utils.findRequiredViewAsType(source, R.id.tv_clean, "field 'tvClean'", TextView.class);
        target.viewRoot = Utils.findRequiredView(source, R.id.ll_root, "field 'viewRoot'");
        target.llClean = Utils.findRequiredView(source, R.id.ll_clean, "field 'llClean'");
        target.rivCleanInner = Utils.findRequiredViewAsType(source, R.id.riv_inner, "field 'rivCleanInner'", RotateImageView.class);
        target.tvCleanTotalGarbage = Utils.findRequiredViewAsType(source, R.id.tv_clean_total_garbage, "field 'tvCleanTotalGarbage'", TextView.class);
        target.tvCleanUnit = Utils.findRequiredViewAsType(source, R.id.tv_clean_unit, "field 'tvCleanUnit'", TextView.class);
        target.tvCleanItemName = Utils.findRequiredViewAsType(source, R.id.tv_clean_item_name, "field 'tvCleanItemName'", TextView.class);
    }

    @Override
    public void unbind() {
        AppCleanTypeActivity target = this.target;
        // Bindings can be cleared only once: target is nulled on the first call, so a second call
        // throws instead of nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tablayout = null;
        target.viewPager = null;
        target.tvClean = null;
        target.viewRoot = null;
        target.llClean = null;
        target.rivCleanInner = null;
        target.tvCleanTotalGarbage = null;
        target.tvCleanUnit = null;
        target.tvCleanItemName = null;
    }
}
