/*
 * Linear-list counterpart of the grid wrapper: each constructor passes straight to
 * LinearLayoutManager, and the one override swallows any Exception from the superclass layout pass
 * so the RecyclerView skips that pass rather than crashing.
 */
package com.zennolix.privacy.free.common.widget.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapperLinearLayoutManager extends LinearLayoutManager {
    public WrapperLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapperLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public WrapperLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Nothing is logged or rethrown here, and Errors such as OutOfMemoryError are not
        // Exceptions, so they still propagate.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
        }
    }
}
