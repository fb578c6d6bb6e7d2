/*
 * View helpers. One widens a view's touch target through its parent's TouchDelegate, one loops an
 * ImageView around an oval path with a ValueAnimator, and one copies a view's drawing cache into a
 * new Bitmap.
 */
package com.ralrilor.app.commonlib.utils;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.TouchDelegate;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class ViewUtils {

    /**
     * 设置view的可点击区域的扩大范围，单位是dp
     *
     * @param view       View
     * @param expandSize 扩大的范围
     */
    public static void extendTouchArea(final View view, final int expandSize) {
        if (view == null) {
            return;
        }
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        final int margin = DensityUtils.dpToPx(expandSize);
        // The work is posted so the hit rect is read after layout, since a rect read at once may
        // still be empty. A parent holds only one TouchDelegate, so calling this for a second
        // child replaces the first child's delegate.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                // The margin in pixels is added on all four sides, so a 40 by 40 hit rect with a
                // 20 pixel margin becomes 80 by 80.
                rect.top -= margin;
                rect.bottom += margin;
                rect.left -= margin;
                rect.right += margin;
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }

    /**
     * 让图片沿椭圆路径循环移动
     *
     * @param l          RectF
     * @param t          RectF
     * @param r          RectF
     * @param b          RectF
     * @param imageViews 要移动的View
     */
    public static ValueAnimator animateImageAlongCircle(float l, float t, float r, float b, final ImageView imageViews) {
        final float[] pos = {0, 0};
        Path path = new Path();
        path.addOval(new RectF(l, t, r, b), Path.Direction.CCW);
        final PathMeasure measure = new PathMeasure(path, true);
        // Animates the distance along the oval from 0 to its full perimeter at a steady speed,
        // once every 1500 ms, without end. The caller must cancel the returned animator to stop
        // it.
        ValueAnimator animator = ValueAnimator.ofFloat(0, measure.getLength());
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // getPosTan writes the point at that distance into pos, and no tangent is
                // requested. The point becomes a translation with y negated, so the motion is
                // mirrored vertically about the view's layout position.
                measure.getPosTan(value, pos, null);
                imageViews.setTranslationX(pos[0]);
                imageViews.setTranslationY(-pos[1]);
            }
        });
        animator.start();
        return animator;
    }

    public static Bitmap captureViewBitmap(View view) {
        Bitmap bitmap;
        if (view == null) {
            return null;
        }
        // Enabling the drawing cache lets getDrawingCache build it, and it stays enabled after
        // this method returns.
        view.setDrawingCacheEnabled(true);
        try {
            Bitmap drawingCache = view.getDrawingCache();
            // createBitmap copies the cache, so the result is independent of later cache rebuilds.
            // An Error such as OutOfMemoryError gives null instead of propagating.
            bitmap = drawingCache == null ? null : Bitmap.createBitmap(drawingCache);
        } catch (Error e) {
            bitmap = null;
        }
        return bitmap;
    }
}
