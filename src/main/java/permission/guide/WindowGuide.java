/*
 * Shows the permission guide by adding a GuideView directly to the WindowManager with
 * caller-supplied LayoutParams. The shown flag tracks attachment: bind attaches the view and
 * starts its animation, while dismiss and the close callback remove it. refresh rebinds the view
 * and attaches it only when it is not yet shown.
 */
package permission.guide;

import android.content.Context;
import android.view.WindowManager;

import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;
import com.ralrilor.app.permissionlib.guide.bean.PermissionGuideBean;

public class WindowGuide extends GuideWindow implements GuideView.CloseListener {
    public Context context;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public GuideView guideView;
    public GuideConfig config;
    public PermissionGuideHelper helper;
    /**
     * Set to true before addView is tried, so it stays true even if adding fails.
     */
    public boolean shown = false;

    public WindowGuide(Context context, WindowManager.LayoutParams layoutParams, PermissionGuideHelper mHelper) {
        this.context = context;
        this.layoutParams = layoutParams;
        this.helper = mHelper;
        this.config = new GuideConfig(helper.getPermissionCount(),
                helper.getCurrentIndex(), helper.getCurrentPermission().getDesc(),
                helper.getConfig().getIconResId());
        this.config.appName = helper.getConfig().getAppName();
        this.config.backgroundColor = helper.getConfig().getTopBgColor();
        this.guideView = new GuideView(context, config,this);
    }

    @Override
    public void refresh(PermissionGuideBean curBean) {
        config.curIndex = helper.getCurrentIndex();
        guideView.bind(curBean);
        if (!shown) {
            bind(curBean);
        }
    }

    @Override
    public void bind(PermissionGuideBean gloablBean) {
        shown = true;
        // The WindowManager comes from the application context and is fetched lazily by whichever
        // of bind or dismiss runs first.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        try {
            windowManager.addView(guideView, layoutParams);
        } catch (Exception e) {

        }
        guideView.startAnimation();
    }

    /**
     * Here show only stops the animation and does not attach the view.
     */
    @Override
    public void show() {
        guideView.stopAnimation();
    }

    @Override
    public void dismiss() {
        shown = false;
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        guideView.stopAnimation();
        try {
            // removeViewImmediate detaches the view synchronously. An exception, such as when the
            // view was never added, is ignored.
            windowManager.removeViewImmediate(guideView);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClose() {
        dismiss();
    }
}
