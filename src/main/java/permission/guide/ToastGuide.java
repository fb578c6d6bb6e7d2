/*
 * Shows the permission guide by placing a GuideView in a custom long-duration Toast, anchored to
 * the bottom of the screen and stretched across it. The constructor fills a GuideConfig from the
 * helper and builds the view. bind and refresh show the toast; refresh first updates the config
 * and rebinds the view for the new step. dismiss and the view's close callback both cancel the
 * toast and stop the view's animation.
 */
package permission.guide;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;
import com.ralrilor.app.permissionlib.guide.bean.PermissionGuideBean;

import java.lang.reflect.Field;

public class ToastGuide extends GuideWindow implements GuideView.CloseListener {
    public Context context;
    public GuideView guideView;
    public GuideConfig config;
    public PermissionGuideHelper helper;
    /**
     * The current toast, or null. cancelToast clears it, so the next showToast builds a new toast
     * around the same guideView.
     */
    public Toast toast;

    public ToastGuide(Context context, PermissionGuideHelper mHelper) {
        this.context = context;
        this.helper = mHelper;
        this.config = new GuideConfig(helper.getPermissionCount(),
                helper.getCurrentIndex(), helper.getCurrentPermission().getDesc(),
                helper.getConfig().getIconResId());
        this.config.appName = helper.getConfig().getAppName();
        this.config.backgroundColor = helper.getConfig().getTopBgColor();
        this.guideView = new GuideView(context, config, this);
    }

    @Override
    public void refresh(PermissionGuideBean curBean) {
        config.curIndex = helper.getCurrentIndex();
        config.desc = curBean.getDesc();
        config.iconRes = helper.getConfig().getIconResId();
        config.total = helper.getPermissionCount();
        cancelToast();
        showToast();
        guideView.bind(curBean);
    }

    @Override
    public void bind(PermissionGuideBean gloablBean) {
        showToast();
        guideView.startAnimation();
    }

    @Override
    public void show() {
        // ignore
    }

    @Override
    public void dismiss() {
        cancelToast();
        guideView.stopAnimation();
    }

    /**
     * Cancels first, so toast is normally null here and a new Toast is built on each call, keeping
     * a single guide toast on screen.
     */
    public final void showToast() {
        cancelToast();
        try {
            if (toast == null) {
                toast = new Toast(context.getApplicationContext());
                toast.setView(guideView);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                // Reflects into the Toast's private mTN holder to reach its window LayoutParams
                // and set their flags to 136. If either field is absent, the toast shows with its
                // default flags.
                try {
                    Field field = toast.getClass().getDeclaredField("mTN");
                    Object mTN = null;
                    if (field != null) {
                        field.setAccessible(true);
                        mTN = field.get(toast);
                    }
                    if (mTN != null) {
                        Field params = mTN.getClass().getDeclaredField("mParams");
                        Object object = null;
                        if (params != null) {
                            params.setAccessible(true);
                            object = params.get(mTN);
                        }
                        if (object != null && object instanceof WindowManager.LayoutParams) {
                            WindowManager.LayoutParams p = (WindowManager.LayoutParams) object;
                            p.flags = 136;
                        }
                    }
                } catch (Exception e) {

                }
            }
            // Any failure while building or showing the toast is swallowed, so the guide may
            // simply not appear.
            toast.show();
        } catch (Exception e) {

        }
    }

    public final void cancelToast() {
        try {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Called by GuideView when the user closes it; does the same as dismiss.
     */
    @Override
    public void onClose() {
        cancelToast();
        guideView.stopAnimation();
    }
}
