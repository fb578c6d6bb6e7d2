/*
 * Looks up PGImageCategoryActivity's grid, select-all label and encrypt button by id after the
 * base class binds its own views, and assigns them to the activity's fields.
 * findRequiredViewAsType fails when a view is missing or has another type. unbind throws
 * IllegalStateException on a second call.
 */
package com.zennolix.privacy.free.module.privacygallery.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.module.privacygallery.base.BaseTitleActivity_ViewBinding;

public class PGImageCategoryActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private PGImageCategoryActivity activity;

    public PGImageCategoryActivity_ViewBinding(PGImageCategoryActivity activity, View view) {
        super(activity, view);
        this.activity = activity;
        activity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        activity.mTopPre = Utils.findRequiredViewAsType(view, R.id.top_pre, "field 'mTopPre'", TextView.class);
        activity.mTvEncrypt = Utils.findRequiredViewAsType(view, R.id.tv_encrypt, "field 'mTvEncrypt'", TextView.class);
    }

    @Override
    public void unbind() {
        PGImageCategoryActivity activity = this.activity;
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the stored activity first makes a repeated unbind fail at the check above.
        this.activity = null;
        activity.mRecyclerView = null;
        activity.mTopPre = null;
        activity.mTvEncrypt = null;
        // These fields are cleared before the base class clears its own.
        super.unbind();
    }
}
