/*
 * Binds PGMainTableFragment's mRecyclerView from the inflated view when constructed and clears it
 * in unbind. target is nulled before the field is cleared, so a second unbind throws
 * IllegalStateException.
 */
package com.zennolix.privacy.free.module.privacygallery.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;

public class PGMainTableFragment_ViewBinding implements Unbinder {
    private PGMainTableFragment target;

    public PGMainTableFragment_ViewBinding(PGMainTableFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PGMainTableFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
