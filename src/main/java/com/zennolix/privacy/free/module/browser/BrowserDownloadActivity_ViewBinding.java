/*
 * Finds the download page's tab layout and pager in the inflated view by id, stores them in the
 * activity's fields, and clears those fields on unbind.
 */
package com.zennolix.privacy.free.module.browser;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.RtlViewPager;
import com.google.android.material.tabs.TabLayout;

public class BrowserDownloadActivity_ViewBinding implements Unbinder {
    private BrowserDownloadActivity target;

    public BrowserDownloadActivity_ViewBinding(BrowserDownloadActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if no view has this id or if the view has another type;
        // the quoted string names the field in that error.
        target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", RtlViewPager.class);
    }

    @Override
    public void unbind() {
        BrowserDownloadActivity target = this.target;
        // Unbinding is allowed once only: target is nulled here, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tablayout = null;
        target.viewPager = null;
    }
}
