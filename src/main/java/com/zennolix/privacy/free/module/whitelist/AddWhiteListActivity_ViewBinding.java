/*
 * Binds the tab layout and the view pager of AddWhiteListActivity to their views, and clears them
 * again on unbind.
 */
package com.zennolix.privacy.free.module.whitelist;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.RtlViewPager;
import com.google.android.material.tabs.TabLayout;

public class AddWhiteListActivity_ViewBinding implements Unbinder {
    private AddWhiteListActivity target;

    /**
     * Each lookup throws if the id is missing or the view has another type, and the given string
     * names the field in that message.
     */
    public AddWhiteListActivity_ViewBinding(AddWhiteListActivity target, View source) {
        this.target = target;

        target.tablayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tablayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", RtlViewPager.class);
    }

    @Override
    public void unbind() {
        // Because target is cleared here, a second call to unbind throws.
        AddWhiteListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tablayout = null;
        target.viewPager = null;
    }
}
