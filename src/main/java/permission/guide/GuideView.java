/*
 * Builds a permission guide panel from a GuideConfig: a coloured header with icon, app name,
 * description and close button, a numbered step indicator, and a looping hand-and-toggle
 * animation. The constructor inflates the layout and builds the indicators once. bind later
 * changes the text and highlighting. startAnimation and stopAnimation share the animator field and
 * the animating flag, and the close button calls the CloseListener and then stops the animation.
 */
package permission.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilor.app.permissionlib.R;
import com.ralrilor.app.permissionlib.guide.bean.PermissionGuideBean;

import java.util.ArrayList;
import java.util.List;

public class GuideView extends LinearLayout {

    public GuideConfig config;
    public int total;
    public int curIndex;
    public final View topLayout;
    public final TextView appNameView;
    public TextView descView;
    public ImageView closeView;
    public ImageView iconView;
    public LinearLayout indicatorLayout;
    public List<TextView> indicators = new ArrayList<>();
    /**
     * Created for the first circle and then shared by every circle; lineParams is shared the same
     * way by all connecting lines.
     */
    public LayoutParams circleParams;
    public LayoutParams lineParams;
    public ImageView handView;
    public ImageView checkView;
    public View checkRoundView;
    public ValueAnimator animator;
    /**
     * Set by startAnimation before the animator exists, so repeated calls do nothing until
     * stopAnimation cancels a started animator.
     */
    public boolean animating = false;

    public GuideView(Context context, final GuideConfig config, CloseListener listener) {
        super(context);
        this.config = config;
        total = config.total;
        curIndex = config.curIndex;
        setOrientation(LinearLayout.VERTICAL);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        inflate(context, R.layout.permission_guide_layout, this);
        topLayout = findViewById(R.id.rl_top);
        indicatorLayout = findViewById(R.id.ll_indication);
        iconView = findViewById(R.id.iv_icon);
        closeView = findViewById(R.id.iv_close);
        descView = findViewById(R.id.tv_desc);
        appNameView = findViewById(R.id.tv_app_name);
        handView = findViewById(R.id.iv_hand);
        checkView = findViewById(R.id.view_check);
        checkRoundView = findViewById(R.id.view_check_round);
        // -1 means no colour was configured, so the header and the step numbers use the fixed
        // default colour instead.
        if (config.backgroundColor != -1) {
            topLayout.setBackgroundResource(config.backgroundColor);
        } else {
            topLayout.setBackgroundColor(Color.parseColor("#5138C2"));
        }
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
                stopAnimation();
            }
        });
        if (!TextUtils.isEmpty(config.desc)) {
            descView.setText(config.desc);
        }
        if (!TextUtils.isEmpty(config.appName)) {
            appNameView.setText(config.appName);
        }
        if (config.iconRes > 0) {
            iconView.setImageResource(config.iconRes);
        }
        // With total 3, curIndex may be 0 to 2; 3 or more throws before any indicator is built,
        // while a negative value passes and highlights no circle.
        if (total <= curIndex) {
            throw new RuntimeException("total < curIndex");
        }
        // For total 3 this adds circle, line, circle, line, circle, so there are 2·total − 1
        // children and no line after the last step.
        for (int i = 0; i < total; i++) {
            TextView circle = new TextView(context);
            circle.setBackgroundResource(R.drawable.bg_select_circle);
            circle.setText(String.valueOf(i + 1));
            circle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            if (config.backgroundColor != -1) {
                circle.setTextColor(config.backgroundColor);
            } else {
                circle.setTextColor(Color.parseColor("#5138C2"));
            }
            circle.setGravity(Gravity.CENTER);
            if (i == curIndex) {
                circle.setAlpha(1f);
            } else {
                circle.setAlpha(0.2f);
            }
            if (circleParams == null) {
                circleParams = new LayoutParams(dpToPx(20), dpToPx(20));
            }
            indicators.add(circle);
            indicatorLayout.addView(circle, circleParams);
            if (i != total - 1) {
                View line = new View(context);
                line.setBackgroundResource(R.drawable.dotted_line);
                if (this.lineParams == null) {
                    this.lineParams = new LayoutParams(dpToPx(45), dpToPx(1));
                    lineParams.rightMargin = dpToPx(5);
                    lineParams.leftMargin = dpToPx(5);
                }
                indicatorLayout.addView(line, lineParams);
            }
        }
    }

    public void setViewActionListener(CloseListener listener) {

    }

    /**
     * Replaces the description when the bean has one, then reapplies the highlighting from
     * config.curIndex rather than from the bean; a null bean changes nothing.
     */
    public void bind(PermissionGuideBean guideBean) {
        if (guideBean != null) {
            if (!TextUtils.isEmpty(guideBean.getDesc())) {
                descView.setText(guideBean.getDesc());
            }
            // Highlighting is skipped when the index is past the last circle; with 4 circles,
            // indexes 0 to 3 are accepted.
            if (config.curIndex < indicators.size()) {
                for (int i = 0; i < indicators.size(); i++) {
                    indicators.get(i).setAlpha(i == config.curIndex ? 1f : 0.2f);
                }
            }
        }
    }

    /**
     * Rounds to the nearest pixel: 45 dp at density 1.5 gives 67.5 + 0.5 = 68.0, cast to 68.
     */
    public int dpToPx(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void startAnimation() {
        if (animating) {
            return;
        }
        // Deferred through the hand view's message queue, so view widths and positions are read on
        // a later pass instead of during construction.
        handView.post(new Runnable() {
            @Override
            public void run() {
                // Horizontal distance from the hand's centre to the knob's centre; a knob centred
                // at 300 px and a hand centred at 200 px give an offset of 100.
                final float offset = checkRoundView.getWidth() / 2.0f + checkRoundView.getLeft() - (handView.getWidth() / 2.0f + handView.getLeft());
                // Runs 0 → offset → 2·offset every 1000 ms and restarts indefinitely, because a
                // repeat count of -1 means infinite.
                animator = ValueAnimator.ofFloat(0.0f, offset, offset + offset);
                animator.setDuration(1000);
                animator.setRepeatCount(-1);
                animator.setRepeatMode(ValueAnimator.RESTART);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float valueFloat = (float) valueAnimator.getAnimatedValue();
                        // With offset 100, from 0 to 100 the hand slides right while the knob,
                        // which starts 100 px to the left of its resting place, moves along with
                        // it.
                        if (valueFloat <= offset) {
                            checkView.setImageResource(R.drawable.icon_check_background);
                            checkRoundView.setVisibility(VISIBLE);
                            checkRoundView.setTranslationX(-(offset - valueFloat));
                            handView.setTranslationX(valueFloat);
                        } else if (valueFloat <= offset * 1.8f) {
                            checkView.setImageResource(R.drawable.icon_check_on);
                            checkRoundView.setVisibility(INVISIBLE);
                        } else {
                            checkView.setImageResource(R.drawable.icon_check_off);
                            checkRoundView.setVisibility(INVISIBLE);
                            handView.setTranslationX(0.0f);
                            checkRoundView.setTranslationX(0.0f);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        checkView.setImageResource(R.drawable.icon_check_background);
                        checkRoundView.setVisibility(VISIBLE);
                    }
                });
                animator.start();
            }
        });
        // Set before the posted runnable runs, so a second call made in between also returns
        // early.
        animating = true;
    }

    public void stopAnimation() {
        // Only a started animator is cancelled and clears the flag; a call made before the posted
        // runnable has created the animator leaves the flag set.
        if (animator != null && animator.isStarted()) {
            animator.cancel();
            animating = false;
        }
    }

    public interface CloseListener {
        void onClose();
    }
}
