/*
 * Shows a heads-up banner from an inflated layout and turns horizontal flings into a dismiss
 * animation. Touches feed a GestureDetector: a confirmed single tap calls SwipeListener.onTap, and
 * a mostly horizontal fling longer than 100 px at over 100 px/s slides contentView off-screen
 * while fading it, then calls onSwiped when the animation ends. The dismissing flag lets only the
 * first swipe animate. Vertical flings reach swipeUp and swipeDown, which do nothing.
 */
package com.zennolix.privacy.free.module.notification.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennolix.privacy.free.R;
import com.ralrilor.app.commonlib.utils.DensityUtils;

public class HeadsUpView extends LinearLayout {
    public LinearLayout contentView;
    private ImageView iconView;
    private GestureDetector gestureDetector;
    /**
     * Width in pixels taken at construction; used as the slide distance so the banner ends fully
     * off-screen.
     */
    private int screenWidth;

    /**
     * Set by the first swipe and never cleared, so the view can be dismissed only once.
     */
    private boolean dismissing = false;
    public SwipeListener listener;

    public HeadsUpView(Context context) {
        this(context, null);
    }

    public HeadsUpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadsUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent, so the layout root's own params are ignored and the params
        // built below apply.
        contentView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.headsup_view_layout, null);

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;// 获取屏幕宽度
        gestureDetector = new GestureDetector(context, new GestureListener());// 手势监听器
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Height is 88 dp on API 24+ and 72 dp below; 4 dp margins on left, top and right, none at
        // the bottom.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            lp.height = DensityUtils.dpToPx(88f);
        } else {
            lp.height = DensityUtils.dpToPx(72f);
        }
        int padding = DensityUtils.dpToPx(4f);
        lp.leftMargin = padding;
        lp.topMargin = padding;
        lp.rightMargin = padding;
        addView(contentView, lp);

        // Searched after addView, so the icon id is found inside the inflated layout.
        iconView = (ImageView) findViewById(R.id.iv_icon);
    }

    public void setIcon(Drawable drawable) {
        if (iconView != null) {
            iconView.setImageDrawable(drawable);
        }
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * The result here does not stop later events, since onTouchEvent always returns true and
         * the detector keeps receiving the gesture.
         */
        public final boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (listener != null) {
                listener.onTap();
            }
            return true;
        }

        /**
         * Example: diffX = -250, diffY = 40 at velocityX = -900 is horizontal, passes both 100
         * thresholds and calls swipeLeft; a fling of 80 px in either axis does nothing but is
         * still reported as handled.
         */
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY(); // y轴移动的距离
                float diffX = e2.getX() - e1.getX(); // x轴移动的距离
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                        if (diffX > 0) {
                            swipeRight();
                        } else {
                            swipeLeft();
                        }
                    }
                } else {
                    if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                        if (diffY > 0) {
                            swipeDown();
                        } else {
                            swipeUp();
                        }
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public void swipeUp() {

    }

    public void swipeDown() {

    }

    public void swipeRight() {
        if (dismissing) {
            return;
        }
        // Starts from the current offset and alpha, so a view already moved or faded animates on
        // from where it is.
        float startX = contentView.getTranslationX();
        float startAlpha = contentView.getAlpha();
        dismissing = true;
        animateSwipe(startX, screenWidth, startAlpha, 0);
    }

    public void swipeLeft() {
        if (dismissing) {
            return;
        }
        float startX = contentView.getTranslationX();
        float startAlpha = contentView.getAlpha();
        dismissing = true;
        animateSwipe(startX, -screenWidth, startAlpha, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void animateSwipe(float startX, float endX, float startAlpha, final float endAlpha) {
        // Alpha and translationX run together at the default duration; onSwiped fires only when
        // the target alpha is 0, which both swipe methods pass.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(contentView, "alpha", startAlpha, endAlpha);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(contentView, "translationX", startX, endX);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha, translationX);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (endAlpha == 0 && listener != null) {
                    listener.onSwiped();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    public void setEventListener(SwipeListener listener) {
        this.listener = listener;
    }

    public interface SwipeListener {
        void onSwiped();

        void onTap();
    }
}
