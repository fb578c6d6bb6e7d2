/*
 * Drives the cleaning animation: app icons slide in toward the screen centre, and as each item is
 * cleaned its icon slides off to the right and fades while the remaining icons shift one step
 * along. createView inflates the layout, places the icons and starts the diffuse and rotation
 * effects, and onItemCleaned then runs once per item. pause, finish, stop and cancel move the
 * integer state and report to CleanAnimationListener; finish acts only after pause. Each
 * AnimatorSet that is started is kept in animators so those calls can cancel them all.
 */
package com.zennolix.privacy.free.module.memory.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.IMemoryInfo;
import com.zennolix.privacy.free.common.widget.DiffuseView;
import com.zennolix.privacy.free.module.phoneclean.utils.PackageWhitelist;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;
import com.ralrilor.app.commonlib.utils.AppUtils;
import com.ralrilor.app.commonlib.utils.DensityUtils;
import com.ralrilor.app.commonlib.utils.ScreenUtils;
import com.ralrilor.app.commonlib.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

public class CleanAnimationView {
    private Context context;

    private long totalCount;
    private int total;
    private FrameLayout iconContainer;
    private RotateImageView innerIcon;
    private TextView curNumText;
    private TextView totalNumText;
    private TextView descText;
    private View rootView;
    private TextView permissionTipText;

    private DiffuseView diffuseView;
    /**
     * The caller's list is stored as is, so removals in onItemCleaned also shrink that list.
     */
    private List<ImageView> iconViews;

    private int iconSize;

    /**
     * step is the pixel spacing between icon slots; maxVisible is how many slots fit in half the
     * screen, and only that many icons are animated.
     */
    private int step;
    private int maxVisible;

    private String[] tipTexts;

    /**
     * Static, so it is shared by every instance; it stands in for a missing app icon, and when it
     * is also null such items get no icon at all.
     */
    public static Drawable defaultIcon;


    private CleanAnimationListener listener;

    public void setListener(CleanAnimationListener listener) {
        this.listener = listener;
    }

    private int state = 0;//扫描状态 0初始 1正在扫描 2扫描中断 3扫描完成 4停止
    private int lastState = 0;

    private boolean flag = false;

    private List<Animator> animators = new ArrayList<>();

    private int screenWidth;

    public CleanAnimationView(Context context, long totalCount, int total, List<ImageView> iconViews) {
        this.context = context;
        this.totalCount = totalCount;
        this.total = total;
        this.iconViews = iconViews;

        this.iconSize = DensityUtils.dpToPx(50.0F);
        this.screenWidth = ScreenUtils.getScreenWidth(context);
        this.step = computeStep();
        // Continuing the example, 1080 / 154 = 7 and 7 / 2 = 3, so three icons move.
        this.maxVisible = screenWidth / step / 2;
    }

    // 步长是 图标宽度+剩余分成图标数分父容器分用满空间后的每宽度增量
    private int computeStep() {
        // For example, a 1080 px screen with 150 px icons fits 7 icons with 30 px left over; 30 /
        // 7 is 4 in integer division, so step is 154.
        return iconSize + screenWidth % iconSize / (screenWidth / iconSize);
    }

    /**
     * With isUnwantedData false, every entry gets a view; with true, only whitelisted packages do.
     * The icon is reloaded from PackageManager and written back to the entry. An unknown package
     * keeps its earlier icon, then falls back to defaultIcon, and is left out when both are null.
     */
    public static List<ImageView> createIcons(Context context, List<IMemoryInfo> infoList, boolean isUnwantedData) {
        List<ImageView> iconViews = new ArrayList<ImageView>();
        final PackageManager pm = context.getPackageManager();
        for (IMemoryInfo item : infoList) {
            if (!isUnwantedData || PackageWhitelist.isWhitelisted(item.packageName)) {
                ImageView view = new ImageView(context);
                try {
                    item.icon = pm.getApplicationIcon(item.packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (item.icon != null) {
                    view.setImageDrawable(item.icon);
                } else if (defaultIcon != null){
                    view.setImageDrawable(defaultIcon);
                } else {
                    continue;
                }

                iconViews.add(view);
            }
        }

        return iconViews;
    }

    /**
     * true sets the tip to INVISIBLE and false sets it to VISIBLE.
     */
    public void setPermissionTipVisible(boolean visible)
    {
        permissionTipText.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    public void setDesc(String desc, String permtip)
    {
        descText.setText(desc);
        permissionTipText.setText(permtip);
    }

    /**
     * Each call inflates a new layout, sets state 1 and clears finishing, so onEnded can fire
     * again for this view. The icons are re-added here, so they must not still be attached to
     * another parent.
     */
    public View createView() {
        setState(1);
        finishing = false;
        rootView = View.inflate(context, R.layout.memory_clean_layout, null);
        diffuseView = (DiffuseView) rootView.findViewById(R.id.diffuse_view);
        innerIcon = (RotateImageView) rootView.findViewById(R.id.iv_inner);
        curNumText = (TextView) rootView.findViewById(R.id.tv_cur_num);
        totalNumText = (TextView) rootView.findViewById(R.id.tv_total_num);
        descText = (TextView) rootView.findViewById(R.id.tv_desc);
        permissionTipText = (TextView) rootView.findViewById(R.id.tv_permisstion_tip);
        iconContainer = (FrameLayout) rootView.findViewById(R.id.fl_icon_container);

        setupIcons();
        return rootView;
    }

    private void setupIcons() {
        if (AppUtils.isOreoOrAbove()) {
            // On Oreo and above, the tip is a count built from memory_clean_num_up; below Oreo,
            // totalCount is formatted as a file size.
            tipTexts = new String[2];
            tipTexts[0] = context.getResources().getString(R.string.memory_clean_num_up, String.valueOf(totalCount));
            tipTexts[1] = "";
        } else {
            tipTexts = AppUtils.formatFileSize(totalCount);
        }

        curNumText.setText(String.valueOf(0));
        totalNumText.setText("/" + String.valueOf(total));

        for (ImageView iconView : iconViews) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(iconSize, iconSize);
            lp.rightMargin = -iconSize;
            // Inserting at index 0 puts each later icon beneath the earlier ones in drawing order.
            iconContainer.addView(iconView, 0, lp);
        }

        // A null target runs the entry pass, which moves each of the first maxVisible icons from 0
        // to its slot.
        animateOut(null);
        startRotation();
    }

    public void onItemCleaned(MemoryBean bean, int pos, boolean refreshLayout) {
        // pos is zero-based, and the shown count is capped at total; pos 9 with total 8 shows 8.
        int adaptCurNum = pos + 1;
        if (adaptCurNum > total) {
            adaptCurNum = total;
        }


        // Icons are matched by drawable, and with no match the index is 0, so the first remaining
        // icon leaves. A bean with no icon and no defaultIcon changes neither the icons nor the
        // counter.
        int idx = 0;
        if (bean.icon != null) {
            idx = findIconIndex(bean.icon);
        } else if (defaultIcon != null) {
            idx = findIconIndex(defaultIcon);
        } else {
            return;
        }

        if (idx < iconViews.size()) {
            ImageView toAnim = iconViews.get(idx);
            // Removing the icon first shifts the rest down one index, which animateOut relies on
            // to slide each remaining icon one slot toward the centre.
            iconViews.remove(toAnim);
            animateOut(toAnim);
            curNumText.setText(String.valueOf(adaptCurNum));
            totalNumText.setText("/" + String.valueOf(total));
        }
    }

    /**
     * Slots are translationX values measured from half the screen width: slot i sits at width/2 -
     * step*i. On removal, each remaining icon at index i moves from slot i+1 to slot i, and the
     * removed one goes from width/2 to the full width while fading. With width 1080 and step 154,
     * index 0 goes from 386 to 540 and index 1 from 232 to 386.
     */
    private void animateOut(ImageView animTarget) {

        List<Animator> tmpList = new ArrayList<>();
        AnimatorSet animatorSet = new AnimatorSet();
        animators.add(animatorSet);
        animatorSet.setDuration(1000);
        if (animTarget != null) {

            // 从中间滑到最右边
            final ObjectAnimator animator = ObjectAnimator.ofFloat(animTarget, "translationX",
                    ScreenUtils.getScreenWidth(context) / 2, ScreenUtils.getScreenWidth(context));
            final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(animTarget, "alpha", 1, 0);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            // 然后其他的View需要尽量滑到中间
            // maxVisible就是表示可以动的icon数量
            for (int i = 0; i < iconViews.size(); i++) {
                if (i < maxVisible) {
                    ObjectAnimator translateX = ObjectAnimator.ofFloat(iconViews.get(i), "translationX",
                            ScreenUtils.getScreenWidth(context) / 2 - step * (i+1),
                            ScreenUtils.getScreenWidth(context) / 2 - step * (i));
                    tmpList.add(translateX);
                }
            }

            tmpList.add(animator);
            tmpList.add(alphaAnimator);
        } else {
            for (int i = 0; i < iconViews.size(); i++) {
                if (i < maxVisible) {
                    ObjectAnimator translateX = ObjectAnimator.ofFloat(iconViews.get(i), "translationX",
                            0, ScreenUtils.getScreenWidth(context) / 2 - step * i);
                    tmpList.add(translateX);
                }
            }
        }
        if (tmpList.size() != 0) {
            animatorSet.playTogether(tmpList);
        }
        animatorSet.start();
    }

    private void startRotation() {
        if (diffuseView != null) {
            diffuseView.start();
        }

        if (innerIcon != null) {
            innerIcon.setReverse(false);
            innerIcon.setRotateDuration(300L);
            innerIcon.startRotate();
        }
    }

    private void stopRotation() {
        if (diffuseView != null) {
            diffuseView.stop();
        }

        if (innerIcon != null) {
            innerIcon.stopRotate();
        }
    }

    public void pause() {
        // Only a running animation (state 1) can be paused; pausing moves it to state 2.
        if (CleanAnimationView.this.getState() != 1) {
            return;
        }

        CleanAnimationView.this.setState(2);
        if (listener != null) {
            listener.onAnimationPaused();
        }
    }

    public void stop() {
        // The previous state decides the callback: onAnimationStopped fires unless the view had
        // already reached state 3.
        lastState = state;
        CleanAnimationView.this.setState(4);

        // Listeners are removed before cancel so that cancelling does not trigger their end
        // callbacks; any exception in the loop is swallowed.
        if (animators != null) {
            try {
                for (int i = 0; i < animators.size(); i++) {
                    Animator animator = animators.get(i);
                    animator.removeAllListeners();
                    animator.cancel();
                }
            } catch (Exception e) {
            }
        }

        if (lastState != 3 && listener != null) {
            listener.onAnimationStopped();
        }

        // The counter shows total/total, whatever count onItemCleaned had reached.
        curNumText.setText(String.valueOf(total));
        totalNumText.setText("/" + String.valueOf(total));
    }

    private boolean finishing = false;

    public void finish() {
        // Works only from state 2, so it must follow pause; it then moves to state 3, which also
        // makes a later stop skip onAnimationStopped.
        if (CleanAnimationView.this.getState() != 2) {
            return;
        }

        CleanAnimationView.this.setState(3);
        if (animators != null) {
            try {
                for (int i = 0; i < animators.size(); i++) {
                    Animator animator = animators.get(i);
                    animator.removeAllListeners();
                    animator.cancel();
                }
            } catch (Exception e) {
            }
        }

        curNumText.setText(String.valueOf(total));
        totalNumText.setText("/" + String.valueOf(total));

        notifyEnd();
    }

    private void notifyEnd() {
        if (listener != null && !finishing) {
            finishing = true;
            listener.onEnded();
        }
    }

    private int findIconIndex(Drawable target) {
        for (int i = 0; i < iconViews.size(); i++) {
            // Drawable inherits Object.equals, so a match normally needs the very instance that
            // was set on the view.
            if (iconViews.get(i).getDrawable() != null && target != null && iconViews.get(i).getDrawable().equals(target)) {
                return i;
            }
        }
        return 0;
    }

    public interface CleanAnimationListener {
        /**
         * 扫描中断的回调
         */
        void onAnimationPaused();

        /**
         * 动画停止的回调
         */
        void onAnimationStopped();

        /**
         * 动画扫描结束的回调
         */
        void onEnded();
    }

    public void cancel() {
        // Returns early in state 4, whether that state came from an earlier cancel or from stop.
        // Otherwise it cancels every animator and stops the diffuse and rotation effects without
        // calling the listener.
        if (CleanAnimationView.this.getState() == 4) {
            return;
        }
        CleanAnimationView.this.setState(4);
        if (animators != null) {
            try {
                for (int i = 0; i < animators.size(); i++) {
                    Animator animator = animators.get(i);
                    animator.removeAllListeners();
                    animator.cancel();
                }
            } catch (Exception e) {
            }
        }
        stopRotation();
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
