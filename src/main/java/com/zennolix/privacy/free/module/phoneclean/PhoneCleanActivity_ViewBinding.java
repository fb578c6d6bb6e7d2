/*
 * Connects a PhoneCleanActivity to the views of its inflated layout. The constructor looks up each
 * view in the source view by resource id and stores it in the matching activity field, and unbind
 * later clears those same fields. Every lookup is required and fails if the id is absent or the
 * view has another type, so the constructor must run only after the layout exists. unbind may be
 * called only once per binding.
 */
package com.zennolix.privacy.free.module.phoneclean;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.DiffuseView;
import com.zennolix.privacy.free.module.phoneclean.widget.PhoneBottomProgressContainer;
import com.ralrilor.app.commonlib.widget.RotateImageView;

public class PhoneCleanActivity_ViewBinding implements Unbinder {
    /**
     * Held only so unbind can reach the activity; it is set to null on unbind, which is how a
     * second call is detected.
     */
    private PhoneCleanActivity target;

    public PhoneCleanActivity_ViewBinding(PhoneCleanActivity target, View source) {
        this.target = target;

        target.tvTotalGarbage = Utils.findRequiredViewAsType(source, R.id.tv_total_garbage, "field 'tvTotalGarbage'", TextView.class);
        target.diffuseView = Utils.findRequiredViewAsType(source, R.id.diffuse_view, "field 'diffuseView'", DiffuseView.class);
        target.rivInner = Utils.findRequiredViewAsType(source, R.id.riv_inner, "field 'rivInner'", RotateImageView.class);
        target.rivScanInner = Utils.findRequiredViewAsType(source, R.id.riv_scan_inner, "field 'rivScanInner'", RotateImageView.class);
        target.rivScanOuter = Utils.findRequiredViewAsType(source, R.id.riv_scan_outer, "field 'rivScanOuter'", RotateImageView.class);
        target.tvTotalGarbage2 = Utils.findRequiredViewAsType(source, R.id.tv_total_garbage2, "field 'tvTotalGarbage2'", TextView.class);
        target.tvOpen = Utils.findRequiredViewAsType(source, R.id.tv_open, "field 'tvOpen'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvCleanGarbage = Utils.findRequiredViewAsType(source, R.id.tv_clean_garbage, "field 'tvCleanGarbage'", TextView.class);
        // The id ll_root is looked up as a ViewFlipper, so the element carrying that id in the
        // layout must be a ViewFlipper or a subclass, or the type check fails when binding.
        target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'viewFlipper'", ViewFlipper.class);
        target.progressContainer = Utils.findRequiredViewAsType(source, R.id.progress_container, "field 'progressContainer'", PhoneBottomProgressContainer.class);
        target.llOpenAss = Utils.findRequiredViewAsType(source, R.id.ll_open_ass, "field 'llOpenAss'", LinearLayout.class);
        target.tvCleanTotalGarbage = Utils.findRequiredViewAsType(source, R.id.tv_clean_total_garbage, "field 'tvCleanTotalGarbage'", TextView.class);
        target.tvCleanUnit = Utils.findRequiredViewAsType(source, R.id.tv_clean_unit, "field 'tvCleanUnit'", TextView.class);
        target.tvCleanItemName = Utils.findRequiredViewAsType(source, R.id.tv_clean_item_name, "field 'tvCleanItemName'", TextView.class);
        // Unlike the other fields, llClean is fetched with findRequiredView and no type, so any
        // View subclass satisfies it; it must still be present.
        target.llClean = Utils.findRequiredView(source, R.id.ll_clean, "field 'llClean'");
    }

    @Override
    public void unbind() {
        // Copied to a local before the null check so the field can be cleared first while the
        // remaining lines work on the copy.
        PhoneCleanActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling every field drops the activity's references into the view tree, so those views
        // are not kept alive through the activity after unbinding.
        target.tvTotalGarbage = null;
        target.diffuseView = null;
        target.rivInner = null;
        target.rivScanInner = null;
        target.rivScanOuter = null;
        target.tvTotalGarbage2 = null;
        target.tvOpen = null;
        target.recyclerView = null;
        target.tvCleanGarbage = null;
        target.viewFlipper = null;
        target.progressContainer = null;
        target.llOpenAss = null;
        target.tvCleanTotalGarbage = null;
        target.tvCleanUnit = null;
        target.tvCleanItemName = null;
        target.llClean = null;
    }
}
