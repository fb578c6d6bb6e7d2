/*
 * Positions RecyclerView items on fixed pages of rows times columns cells, each page as large as
 * the padded viewport, and pages by one continuous scroll offset. onLayoutChildren sizes the cells
 * from the viewport, clamps the offset and calls fill. fill attaches just the items whose content
 * rectangle meets the visible window, and both scroll methods move the offset within its bounds
 * and call fill again. The offset fields are shared by layout, scrolling, getSnapOffset,
 * getPageIndexByOffset and findSnapView, so page snapping reads the same state the layout uses.
 * Page count and page index reach the listener only when they differ from the last value reported.
 */
package com.zennolix.privacy.free.common.widget.gridpager;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out page by page, rows x columns per page, pages side by side (HORIZONTAL) or one
 * above the other (VERTICAL). Item i sits on page i / (rows * columns), filled row by row.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    /**
     * Orientation values; getItemRect, getSnapOffset, getPageIndexByOffset and scrollToPosition
     * treat anything but HORIZONTAL as vertical paging.
     */
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private final int rows;
    private final int columns;
    private final int orientation;
    private final int onePageSize;

    /**
     * Scroll position in content pixels, clamped to 0..getMaxScrollX()/getMaxScrollY() by the
     * scroll methods and onLayoutChildren; scrollToPosition stores a page start unclamped and
     * leaves clamping to the layout it requests.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Cell size, set in onLayoutChildren by integer division of the padded viewport, e.g. 1000 px
     * over 3 columns gives 333 and leaves 1 px unused per page; 0 until the first layout.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * -1 means nothing reported yet, so the first non-empty layout reports both count and index to
     * a listener set by then.
     */
    private int pageCount = -1;
    private int pageIndex = -1;
    private OnPageChangeListener pageChangeListener;

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        // Rows and columns are forced to at least 1, so onePageSize is at least 1 and every
        // division by it is safe.
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
        this.orientation = orientation;
        this.onePageSize = this.rows * this.columns;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int getUsableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getUsableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getTotalPageCount() {
        int count = getItemCount();
        // Ceiling division: 17 items on 3 x 3 pages give (17 + 8) / 9 = 2 pages.
        return count <= 0 ? 0 : (count + onePageSize - 1) / onePageSize;
    }

    private int getMaxScrollX() {
        // The last page starts (pages - 1) viewport widths in, so that is the farthest offset; 3
        // pages at 1080 px allow 2160, and zero or one page allows 0.
        return orientation == HORIZONTAL ? Math.max(0, (getTotalPageCount() - 1) * getUsableWidth()) : 0;
    }

    private int getMaxScrollY() {
        return orientation == VERTICAL ? Math.max(0, (getTotalPageCount() - 1) * getUsableHeight()) : 0;
    }

    /**
     * Item rectangle in content coordinates (before the scroll offset is applied).
     */
    private Rect getItemRect(int position) {
        // Example with 2 rows x 3 columns, 300 x 200 cells, a 900 px wide viewport and horizontal
        // paging: position 8 is page 1, index 2, row 0, column 2, so left = 600 + 900 = 1500 and
        // top = 0.
        int page = position / onePageSize;
        int index = position % onePageSize;
        int row = index / columns;
        int column = index % columns;
        int left = column * itemWidth;
        int top = row * itemHeight;
        if (orientation == HORIZONTAL) {
            left += page * getUsableWidth();
        } else {
            top += page * getUsableHeight();
        }
        return new Rect(left, top, left + itemWidth, top + itemHeight);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An empty adapter drops every view and reports zero pages; the page index keeps its last
        // value.
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            setPageCount(0);
            return;
        }
        // Pre-layout passes are ignored; only the real pass sizes cells and fills.
        if (state.isPreLayout()) {
            return;
        }
        itemWidth = getUsableWidth() / columns;
        itemHeight = getUsableHeight() / rows;
        // Clamping here keeps the offset valid after items are removed or the viewport shrinks,
        // and bounds the page start that scrollToPosition stored.
        offsetX = Math.min(Math.max(0, offsetX), getMaxScrollX());
        offsetY = Math.min(Math.max(0, offsetY), getMaxScrollY());
        // Every attached view is scrapped; fill takes back the visible ones and recycles what
        // stays in the scrap.
        detachAndScrapAttachedViews(recycler);
        fill(recycler);
        setPageCount(getTotalPageCount());
        setPageIndex(getPageIndexByOffset());
    }

    private void fill(RecyclerView.Recycler recycler) {
        // Visible window in content coordinates; Rect.intersects needs overlap of positive area,
        // so a cell that only touches an edge is not attached.
        Rect visible = new Rect(offsetX, offsetY, offsetX + getUsableWidth(), offsetY + getUsableHeight());
        // Each fill walks all positions; while the offset sits between two pages, cells from both
        // are attached.
        for (int i = 0; i < getItemCount(); i++) {
            Rect rect = getItemRect(i);
            if (!Rect.intersects(visible, rect)) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            // The used width and height leave exactly one cell of room, so a wrap-content child is
            // measured at most itemWidth x itemHeight, less margins and decorations.
            measureChildWithMargins(child, getUsableWidth() - itemWidth, getUsableHeight() - itemHeight);
            // Content coordinates become child coordinates by subtracting the offset and adding
            // padding; with offsetX 450 the cell at left 900 is placed at 450 + paddingLeft.
            layoutDecorated(child,
                    rect.left - offsetX + getPaddingLeft(),
                    rect.top - offsetY + getPaddingTop(),
                    rect.right - offsetX + getPaddingLeft(),
                    rect.bottom - offsetY + getPaddingTop());
        }
        // Views left in the scrap were not laid out again, so they go back to the pool.
        for (RecyclerView.ViewHolder holder : recycler.getScrapList().toArray(new RecyclerView.ViewHolder[0])) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The target is clamped, so a drag of +300 at offset 2000 with max 2160 moves 160, and
        // returning 160 tells RecyclerView how much was consumed.
        int target = Math.min(Math.max(0, offsetX + dx), getMaxScrollX());
        int consumed = target - offsetX;
        // Nothing moved, so the attached views are left as they are.
        if (consumed == 0) {
            return 0;
        }
        offsetX = target;
        detachAndScrapAttachedViews(recycler);
        fill(recycler);
        return consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Same steps as scrollHorizontallyBy, on the y axis.
        int target = Math.min(Math.max(0, offsetY + dy), getMaxScrollY());
        int consumed = target - offsetY;
        if (consumed == 0) {
            return 0;
        }
        offsetY = target;
        detachAndScrapAttachedViews(recycler);
        fill(recycler);
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // The page index is reported once scrolling settles, not per scrolled pixel; a scroll that
        // stops mid-way reports the page more than half shown.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            setPageIndex(getPageIndexByOffset());
        }
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        PointF vector = new PointF();
        // The vector is the signed pixel distance to the target page's start, and 0 on the axis
        // that does not page.
        int[] pos = getSnapOffset(targetPosition);
        vector.x = pos[0];
        vector.y = pos[1];
        return vector;
    }

    /**
     * Distance from the current scroll offset to the start of the page holding position.
     */
    int[] getSnapOffset(int position) {
        // Example: horizontal, onePageSize 6, width 900, offsetX 1200; position 14 is page 2,
        // giving {1800 - 1200, 0} = {600, 0}. Negative values point back.
        int page = position / onePageSize;
        int[] offset = new int[2];
        if (orientation == HORIZONTAL) {
            offset[0] = page * getUsableWidth() - offsetX;
        } else {
            offset[1] = page * getUsableHeight() - offsetY;
        }
        return offset;
    }

    int getPageIndexByOffset() {
        if (orientation == HORIZONTAL) {
            int width = getUsableWidth();
            // Rounds to the nearest page: with width 900, offsets 0..449 give page 0 and 450..1349
            // give page 1. A width of 0 before the first layout gives 0 instead of dividing by
            // zero.
            return width <= 0 ? 0 : (offsetX + width / 2) / width;
        }
        int height = getUsableHeight();
        return height <= 0 ? 0 : (offsetY + height / 2) / height;
    }

    int getOnePageSize() {
        return onePageSize;
    }

    /**
     * Computed from the adapter count on each call, unlike pageCount, which holds the last value
     * reported.
     */
    int getCurrentPageCount() {
        return getTotalPageCount();
    }

    /**
     * The first attached view of the page the scroll offset is closest to.
     */
    View findSnapView() {
        int firstPosition = getPageIndexByOffset() * onePageSize;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && getPosition(child) == firstPosition) {
                return child;
            }
        }
        // Fallback when the page's first item is not attached; null when there are no children.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public void scrollToPosition(int position) {
        // Out-of-range positions are ignored; otherwise the offset jumps to the page start and the
        // requested layout clamps it and reports the new page index.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        int page = position / onePageSize;
        if (orientation == HORIZONTAL) {
            offsetX = page * getUsableWidth();
        } else {
            offsetY = page * getUsableHeight();
        }
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // While the target is not attached, the scroller asks computeScrollVectorForPosition which
        // way to go.
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private void setPageCount(int count) {
        // Negative counts and repeats are dropped, so the listener hears each change once.
        if (count < 0 || count == pageCount) {
            return;
        }
        pageCount = count;
        if (pageChangeListener != null) {
            pageChangeListener.onPageCountChanged(count);
        }
    }

    /**
     * Same rule for the page index.
     */
    private void setPageIndex(int index) {
        if (index < 0 || index == pageIndex) {
            return;
        }
        pageIndex = index;
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(index);
        }
    }

    public interface OnPageChangeListener {
        /**
         * The number of pages changed, e.g. 9 items on 2 x 4 pages gives 2.
         */
        void onPageCountChanged(int pageCount);

        /**
         * The page the grid rests on changed (0-based).
         */
        void onPageSelected(int pageIndex);
    }
}
