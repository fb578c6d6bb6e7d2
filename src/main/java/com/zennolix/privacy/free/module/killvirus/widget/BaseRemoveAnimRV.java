/*
 * A RecyclerView that slides one visible row left by its own width plus horizontal margins over
 * 300 ms. It then hands the position and adapter to ItemRemoveListener. It never removes data
 * itself, so the listener must update the adapter.
 */
package com.zennolix.privacy.free.module.killvirus.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class BaseRemoveAnimRV extends RecyclerView {
    public BaseRemoveAnimRV(Context context) {
        super(context);
    }

    public BaseRemoveAnimRV(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRemoveAnimRV(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void animateRemove(final int pos, final ItemRemoveListener listener) {
        final Adapter adapter = getAdapter();
        LayoutManager layoutMgr = getLayoutManager();
        // Without an adapter or layout manager, or with a position outside the item range, nothing
        // animates and the listener is never called.
        if (adapter == null || layoutMgr == null || pos < 0 || pos >= adapter.getItemCount()){
            return;
        }
        // Rows that are off screen give null, and rows that are not ViewGroups are skipped; in
        // both cases there is no animation and no callback.
        View child = layoutMgr.findViewByPosition(pos);
        if (child instanceof ViewGroup) {
            float startTranX = child.getTranslationX();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            // Example: width 1000, left and right margins 16 each, start 0, so the end is -1032
            // and the row, margins included, leaves the left edge.
            float endTranX = startTranX - (float) (child.getWidth() + layoutParams.leftMargin + layoutParams.rightMargin);
            ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(child, "translationX",
                    new float[]{startTranX, endTranX});
            translationXAnimator.setDuration(300);
            if (listener!= null) {
                translationXAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Passes the position given at the start; it is not looked up again after
                        // the 300 ms.
                        listener.onRemoveEnd(pos, adapter);
                    }
                });
            }

            translationXAnimator.start();
        }

    }

    /**
     * 删除动画监听
     */
    public interface ItemRemoveListener{
        /**
         * 动画结束回调
         */
        void onRemoveEnd(int pos, Adapter adapter);
    }
}
