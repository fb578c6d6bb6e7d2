/*
 * Makes a WebView act as a nested-scrolling child, so a scrolling ancestor can take part of each
 * vertical drag and fling. Both touch handlers track one active pointer, a VelocityTracker and a
 * dragging flag. Each move is first offered to the parent through dispatchNestedPreScroll and the
 * remainder through dispatchNestedScroll, and a fast enough release becomes a nested fling. Every
 * event still goes on to WebView's own onTouchEvent, which scrolls the page. nestedOffsetY carries
 * the window shift caused by the parent over one gesture and is applied to a copy of each event
 * before it reaches the velocity tracker. The class also keeps an optional loading image behind
 * the page content.
 */
package com.zennolix.privacy.free.module.browser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.VelocityTrackerCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ScrollerCompat;

import com.zennolix.privacy.free.R;

/**
 * @Desc:进行嵌套滚动实现的WebView
 */
public class NestedScrollWebView extends SafeWebView implements NestedScrollingChild, NestedScrollingParent {

    /**
     * Carries out every NestedScrollingChild call below and holds the enabled state for nested
     * scrolling.
     */
    private NestedScrollingChildHelper childHelper;
    private VelocityTracker velocityTracker;
    /**
     * Reused for each event to avoid allocation; index 1 holds the vertical value filled in during
     * dispatch.
     */
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];

    /**
     * 滚动器
     */
    private ScrollerCompat scroller;

    /**
     * 滑动手势距离差值
     */
    private int touchSlop;
    /**
     * 最小滑动速度
     */
    private int minFlingVelocity;
    /**
     * 滑动最大速度
     */
    private int maxFlingVelocity;

    /**
     * 滑动标记
     */
    private boolean isDragging = false;
    /**
     * Y of the active pointer at the last handled event, adjusted for any window shift caused by
     * the parent.
     */
    private int lastTouchY;
    /**
     * 当前活动手指id
     */
    private int activePointerId = ACTIVE_POINTER_ID_NONE;

    private static final int ACTIVE_POINTER_ID_NONE = -1;
    /**
     * Total vertical shift of this view in the window during the current gesture; reset on
     * ACTION_DOWN.
     */
    private int nestedOffsetY;

    private ImageView loadingImage;
    private Context context;

    public NestedScrollWebView(Context context) {
        this(context, null);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setOverScrollMode(OVER_SCROLL_NEVER);

        initTouchConfig();
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    private void initTouchConfig() {

        scroller = ScrollerCompat.create(getContext(), null);

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }


    /**
     * 拦截判断是否进行滑动
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent vtev) {

        // getAction is not masked here, but move events carry no pointer index bits, so the
        // ACTION_MOVE comparison still matches; once dragging, every move is claimed at once.
        final int actionMasked = vtev.getAction();

        if ((actionMasked == MotionEvent.ACTION_MOVE) && (isDragging)) {
            return true;
        }

        final int action = vtev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchY = (int) vtev.getY();
                activePointerId = vtev.getPointerId(0);

                prepareVelocityTracker();
                velocityTracker.addMovement(vtev);

                // Updates the scroller first; if a fling is still running, the new touch counts as
                // a drag from the start, so it catches the fling.
                scroller.computeScrollOffset();

                isDragging = !scroller.isFinished();

                startNestedScroll(SCROLL_AXIS_VERTICAL);
                break;
            }
            case MotionEvent.ACTION_MOVE: {

                final int activePointerId = this.activePointerId;
                if (activePointerId == ACTIVE_POINTER_ID_NONE) {
                    break;
                }

                final int pointerIndex = vtev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    Log.e("NestedWebView", "Invalid pointerId=" + activePointerId + " in onInterceptTouchEvent");
                    break;
                }

                final int y = (int) vtev.getY(pointerIndex);
                final int yDiff = Math.abs(y - lastTouchY);
                // getNestedScrollAxes returns 0 in this class, so the axes test always passes and
                // only the touch slop decides.
                if (yDiff > touchSlop && (getNestedScrollAxes() & SCROLL_AXIS_VERTICAL) == 0) {
                    isDragging = true;
                    lastTouchY = y;
                    ensureVelocityTracker();
                    velocityTracker.addMovement(vtev);
                    // A newly started drag has no window shift recorded yet.
                    nestedOffsetY = 0;

                    final ViewParent parent = getParent();
                    if (parent != null) {
                        // Stops ancestors from intercepting the rest of this gesture once the page
                        // is being dragged.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                activePointerId = ACTIVE_POINTER_ID_NONE;
                releaseVelocityTracker();
                // springBack starts a return into 0..getScrollRange when the scroll lies outside
                // that range, and an animation frame is posted only in that case.
                if (scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, getScrollRange())) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                stopNestedScroll();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(vtev);
                break;
        }

        /*
         * The only time we want to intercept motion events is if we are in the
         * drag mode.
         */
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        ensureVelocityTracker();

        // A copy is offset and fed to the velocity tracker so the original event reaches WebView
        // unchanged; the copy is recycled at the end.
        MotionEvent vEvent = MotionEvent.obtain(event);

        int action = androidx.core.view.MotionEventCompat.getActionMasked(event);

        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }

        int deltaY;
        // Adds the window shift so far, so tracked positions stay in one frame while the parent
        // moves this view.
        vEvent.offsetLocation(0, nestedOffsetY);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Assignment inside the condition: a touch that lands on a running fling becomes a
                // drag at once, and the fling is stopped below.
                if (isDragging = !scroller.isFinished()) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }

                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchY = (int) event.getY();
                activePointerId = event.getPointerId(0);
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int pIndex = androidx.core.view.MotionEventCompat.getActionIndex(event);
                lastTouchY = (int) event.getY(pIndex);
                activePointerId = event.getPointerId(pIndex);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int activePointerIndex = event.findPointerIndex(activePointerId);
                if (activePointerIndex == -1) {
                    Log.e("NestedWebView", "Invalid pointerId=" + activePointerId + " in onTouchEvent");
                    break;
                }

                final int y = (int) event.getY(activePointerIndex);
                // Positive when the finger moves up; for example, lastTouchY 500 and y 470 give 30
                // pixels of scroll toward later content.
                deltaY = lastTouchY - y;

                // scrollOffset is passed as the consumed array and scrollConsumed as the window
                // offset, so scrollOffset[1] is what the parent took and scrollConsumed[1] is how
                // far this view moved; for example, a parent taking 20 of 30 leaves deltaY at 10.
                if (dispatchNestedPreScroll(0, deltaY, scrollOffset, scrollConsumed)) {
                    deltaY -= scrollOffset[1];
                    vEvent.offsetLocation(0, scrollConsumed[1]);
                    nestedOffsetY += scrollConsumed[1];
                }

                // Crossing the slop starts the drag and removes the slop from the delta; with a
                // slop of 8, a 30-pixel move counts as 22 rather than jumping by the full 30.
                if (!isDragging && Math.abs(deltaY) > touchSlop) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    isDragging = true;
                    if (deltaY > 0) {
                        deltaY -= touchSlop;
                    } else {
                        deltaY += touchSlop;
                    }
                }
                if (isDragging) {
                    // The next delta is measured from the shifted position, so movement of this
                    // view in the window is not counted as finger movement.
                    lastTouchY = y - scrollConsumed[1];

                    final int oldY = getScrollY();
                    // The two reads come back to back, so myConsumed is 0 and the whole delta is
                    // offered to the parent as unconsumed; the page itself scrolls in
                    // super.onTouchEvent.
                    final int myConsumed = getScrollY() - oldY;
                    final int myUnconsumed = deltaY - myConsumed;
                    // scrollConsumed again receives the window offset caused by the parent's
                    // scroll, which is folded into lastTouchY and nestedOffsetY.
                    if (dispatchNestedScroll(0, myConsumed, 0, myUnconsumed, scrollConsumed)) {
                        lastTouchY -= scrollConsumed[1];
                        vEvent.offsetLocation(0, scrollConsumed[1]);
                        nestedOffsetY += scrollConsumed[1];
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                // onSecondaryPointerUp may have switched the active pointer, so the reference y is
                // read again from that pointer.
                lastTouchY = (int) event.getY(event.findPointerIndex(activePointerId));
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity is in pixels per second, capped at the maximum fling speed; it is
                    // negated for flingNested because an upward swipe has negative velocity but
                    // scrolls toward a larger scrollY.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                    final int initialVelocity = (int) VelocityTrackerCompat.getYVelocity(velocityTracker, activePointerId);
                    if (Math.abs(initialVelocity) > minFlingVelocity) {
                        flingNested(-initialVelocity);
                    } else {
                        if (scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, getScrollRange())) {
                            ViewCompat.postInvalidateOnAnimation(this);
                        }
                    }
                }
                activePointerId = ACTIVE_POINTER_ID_NONE;
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isDragging && getChildCount() > 0) {
                    if (scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, getScrollRange())) {
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                }
                activePointerId = ACTIVE_POINTER_ID_NONE;
                endTouch();
                break;
        }

        // endTouch releases the tracker on up and cancel, so the last copy is added only while a
        // tracker still exists.
        if (velocityTracker != null) {
            velocityTracker.addMovement(vEvent);
        }
        vEvent.recycle();
        // Always returns WebView's own result, so a nested drag here never keeps the page from
        // handling the event.
        return super.onTouchEvent(event);
    }

    // 结束触摸处理
    private void endTouch() {
        isDragging = false;
        releaseVelocityTracker();
        stopNestedScroll();
    }

    /**
     * When the lifted finger was the active one, the other of the first two pointers takes over,
     * and the tracker is cleared so velocities from two fingers are not mixed.
     */
    private void onSecondaryPointerUp(MotionEvent event) {

        final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        if (event.getPointerId(pointerIndex) == activePointerId) {
            // This was our active pointer going up. Choose a new active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastTouchY = (int) event.getY(newPointerIndex);
            activePointerId = event.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }

    }

    // 准备VelocityTracker
    private void prepareVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    /**
     * Unlike prepareVelocityTracker, this keeps any samples already collected during the gesture.
     */
    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void flingNested(int velocityY) {

        // 检查该点是否已经达到滑动范围的边缘，并且流动尺寸为非零
        final int scrollY = getScrollY();
        // A fling is allowed unless it would push past an edge; for example, scrollY 0 with
        // velocityY -500 gives false, since the page is at the top and the fling points further
        // up.
        final boolean canFling = (scrollY > 0 || velocityY > 0) && (scrollY < getScrollRange() || velocityY < 0);

        // The parent gets the fling first; only if it does not take the fling is it reported as a
        // nested fling and, when allowed, run here.
        if (!dispatchNestedPreFling(0, velocityY)) {
            dispatchNestedFling(0, velocityY, canFling);
            if (canFling) {
                flingBy(velocityY);
            }
        }

    }

    public void flingBy(int velocityY) {

        if (getChildCount() > 0) {
            final int height = getHeight() - getPaddingBottom() - getPaddingTop();
            final int bottom = getChildAt(0).getHeight();
            // Content height comes from the first child; the scroller flings between 0 and max(0,
            // childHeight - innerHeight), with overfling up to half the inner height. Without a
            // child, nothing happens.
            scroller.fling(getScrollX(), getScrollY(), 0, velocityY, 0, 0, 0, Math.max(0, bottom - height), 0, height / 2);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    int getScrollRange() {
        // 计算视图可以滚动的滚动范围。
        return computeVerticalScrollRange();
    }

    @Override
    public int getNestedScrollAxes() {
        // Reporting no nested axes as a parent makes the intercept slop test ignore the parent's
        // state.
        return 0;
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }


    /**
     * @Desc:显示加载loading
     */
    public void showLoading() {
        // Created once, on first use, and inserted at child index 0 so it sits behind later
        // children; exceptions during creation are swallowed.
        if (loadingImage == null) {
            try {
                loadingImage = new ImageView(context);
                loadingImage.setScaleType(ImageView.ScaleType.CENTER);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                loadingImage.setImageResource(R.drawable.icon_default_safebrowser_bg);
                addView(loadingImage, 0, params);
            } catch (Exception e) {}
        }
        loadingImage.setVisibility(View.VISIBLE);
    }

    /**
     * @Desc:隐藏加载loading
     */
    public void hideLoading() {
        if (loadingImage != null && loadingImage.getVisibility() == View.VISIBLE) {
            loadingImage.setVisibility(View.GONE);
        }
    }

}
