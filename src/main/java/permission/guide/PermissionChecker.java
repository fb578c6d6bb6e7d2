package permission.guide;

import android.content.Context;
import android.content.Intent;

public interface PermissionChecker {

	/**
	 * 判断权限是否授予
	 * @return true 已授予，false 未授予
	 */
	boolean isGranted(Context context);

	/**
	 * 申请权限弹窗
	 * @return Intent 不为null时代表该权限能申请
	 */
	Intent getSettingsIntent(Context context);

	void reset();

	/**
	 * Intent the guide flow opens, which may differ from getSettingsIntent.
	 */
	Intent getGuideIntent(Context context);
}
