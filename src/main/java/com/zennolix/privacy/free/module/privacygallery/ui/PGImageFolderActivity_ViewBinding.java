/*
 * Binds PGImageFolderActivity's folder list, empty-state layout and empty-state text by id after
 * the base class binds its own views. Each lookup fails through findRequiredViewAsType if the view
 * is missing or has another type. unbind throws IllegalStateException on a second call, clears
 * these fields, then runs the base unbind.
 */
package com.zennolix.privacy.free.module.privacygallery.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.module.privacygallery.base.BaseTitleActivity_ViewBinding;

public class PGImageFolderActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private PGImageFolderActivity activity;

    public PGImageFolderActivity_ViewBinding(PGImageFolderActivity activity, View view) {
        super(activity, view);
        this.activity = activity;
        activity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        activity.llEmpty = Utils.findRequiredViewAsType(view, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
        activity.tvText = Utils.findRequiredViewAsType(view, R.id.tv_text, "field 'tvText'", TextView.class);
    }

    @Override
    public void unbind() {
        PGImageFolderActivity activity = this.activity;
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the stored activity first is what makes a repeated unbind fail at the check
        // above.
        this.activity = null;
        activity.mRecyclerView = null;
        activity.llEmpty = null;
        activity.tvText = null;
        super.unbind();
    }
}
