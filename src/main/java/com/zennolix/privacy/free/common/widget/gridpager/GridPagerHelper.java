/*
 * Snaps a PagerGridLayoutManager's scroll to page starts, asking the manager for page index, items
 * per page and the offset to an item. Any other layout manager gets a zero offset, no snap view
 * and no target position. A fling goes from the page the offset lies on to at most one neighbour,
 * clamped to existing pages.
 */
package com.zennolix.privacy.free.common.widget.gridpager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Snaps a PagerGridLayoutManager to whole pages: a fling moves at most one page, a slow drag
 * settles on the nearest page.
 */
public class GridPagerHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        if (layoutManager instanceof PagerGridLayoutManager) {
            PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
            return manager.getSnapOffset(manager.getPosition(targetView));
        }
        return new int[2];
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof PagerGridLayoutManager) {
            return ((PagerGridLayoutManager) layoutManager).findSnapView();
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int pageCount = manager.getCurrentPageCount();
        // With no pages, e.g. an empty list, there is no position to snap to.
        if (pageCount <= 0) {
            return RecyclerView.NO_POSITION;
        }
        // Only the velocity along the scrolling axis decides the direction.
        int velocity = manager.canScrollHorizontally() ? velocityX : velocityY;
        int page = manager.getPageIndexByOffset();
        // Page starts are item positions: page 2 with 8 items per page starts at position 16.
        int[] toPageStart = manager.getSnapOffset(page * manager.getOnePageSize());
        int distance = manager.canScrollHorizontally() ? toPageStart[0] : toPageStart[1];
        // distance > 0: the nearest page starts ahead, the offset sits on the previous page.
        if (velocity > 0 && distance <= 0) {
            // Example: page index 2 with distance -30 and a forward fling targets page 3; with
            // distance +30 the fling just lands on the start of page 2.
            page++;
        } else if (velocity < 0 && distance >= 0) {
            page--;
        }
        // Keeps the target on an existing page, so a forward fling on the last page stays there.
        page = Math.max(0, Math.min(pageCount - 1, page));
        return page * manager.getOnePageSize();
    }
}
