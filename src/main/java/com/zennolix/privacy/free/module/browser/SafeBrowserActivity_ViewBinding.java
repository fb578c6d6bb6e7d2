/*
 * Finds the safe browser home screen's URL input row, list, page indicator and two root containers
 * by id, assigns them to the activity's fields, and clears them again on unbind.
 */
package com.zennolix.privacy.free.module.browser;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.module.browser.widget.BrowserHomeIndicator;

public class SafeBrowserActivity_ViewBinding implements Unbinder {
    private SafeBrowserActivity target;

    public SafeBrowserActivity_ViewBinding(SafeBrowserActivity target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing from the inflated layout or the view is not of
        // the requested class, naming the field in the error.
        target.llInputUrl = Utils.findRequiredViewAsType(source, R.id.ll_input_url, "field 'llInputUrl'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.llIndication = Utils.findRequiredViewAsType(source, R.id.ll_indication, "field 'llIndication'", BrowserHomeIndicator.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", LinearLayout.class);
        target.flRoot = Utils.findRequiredViewAsType(source, R.id.fl_root, "field 'flRoot'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        SafeBrowserActivity target = this.target;
        // Unbind can succeed only once; after target is cleared, any later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All five view fields are nulled so the activity no longer holds its views.
        target.llInputUrl = null;
        target.recyclerView = null;
        target.llIndication = null;
        target.rootView = null;
        target.flRoot = null;
    }
}
