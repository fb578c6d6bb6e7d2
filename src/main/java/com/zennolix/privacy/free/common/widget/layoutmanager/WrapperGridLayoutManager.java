/*
 * Catches any Exception thrown by the superclass while laying out a RecyclerView grid, so that one
 * layout pass is abandoned instead of crashing the app; the constructors pass their arguments
 * straight to GridLayoutManager.
 */
package com.zennolix.privacy.free.common.widget.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapperGridLayoutManager extends GridLayoutManager {
    public WrapperGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WrapperGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The caught exception is neither logged nor rethrown, and Errors such as OutOfMemoryError
        // fall outside this catch and still propagate.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {

        }
    }
}
