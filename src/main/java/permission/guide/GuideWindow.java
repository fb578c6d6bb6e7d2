/*
 * Abstract guide window that can be shown, bound to or refreshed with a PermissionGuideBean, and
 * dismissed.
 */
package permission.guide;

import com.ralrilor.app.permissionlib.guide.bean.PermissionGuideBean;

public abstract class GuideWindow {

	public abstract void show();

	public abstract void bind(PermissionGuideBean guideBean);

	public abstract void dismiss();

	public abstract void refresh(PermissionGuideBean guideBean);
}
