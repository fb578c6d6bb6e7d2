/*
 * Shows the permission guide as a separate DialogActivity launched over the given activity, not as
 * an in-process view. The constructor seeds one GuideConfig from the helper. refresh and bind each
 * close any guide activity the helper reports as its host, then start a new one with that config;
 * dismiss only closes it.
 */
package permission.guide;

import android.app.Activity;

import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;
import com.ralrilor.app.permissionlib.guide.activity.DialogActivity;
import com.ralrilor.app.permissionlib.guide.bean.PermissionGuideBean;

public class DialogGuide extends GuideWindow {
    public Activity activity;
    public PermissionGuideHelper helper;
    public final GuideConfig config;

    public DialogGuide(Activity activity, PermissionGuideHelper mHelper) {
        this.activity = activity;
        this.helper = mHelper;
        this.config = new GuideConfig(helper.getPermissionCount(),
                helper.getCurrentIndex(), helper.getCurrentPermission().getDesc(),
                helper.getConfig().getIconResId());
        this.config.backgroundColor = helper.getConfig().getTopBgColor();
        this.config.appName = helper.getConfig().getAppName();
    }

    /**
     * Copies the current index, the bean's description, the icon and the count into the shared
     * config before relaunching, so the new activity shows this step.
     */
    @Override
    public void refresh(PermissionGuideBean curBean) {
        finishDialog();
        config.curIndex = helper.getCurrentIndex();
        config.desc = curBean.getDesc();
        config.iconRes = helper.getConfig().getIconResId();
        config.total = helper.getPermissionCount();
        DialogActivity.start(activity, config);
    }

    @Override
    public void bind(PermissionGuideBean gloablBean) {
        finishDialog();
        DialogActivity.start(activity, config);
    }

    @Override
    public void show() {

    }

    @Override
    public void dismiss() {
        finishDialog();
    }

    /**
     * Finishes the helper's host activity only when it is a DialogActivity that is not finishing
     * or destroyed. Any exception is swallowed, so a failure here never reaches the caller.
     */
    public final void finishDialog() {
        try {
            if (helper != null) {
                Activity a = helper.getHostActivity();
                if (a instanceof DialogActivity) {
                    boolean valid = a != null && !a.isFinishing() && !a.isDestroyed();
                    if (valid) {
                        a.finish();
                    }
                }
            }
        } catch (Exception ingore) {

        }
    }
}
