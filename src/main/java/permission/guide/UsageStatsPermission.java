/*
 * Checks usage-access permission through AppOpsManager for this app's uid and package, and opens
 * the usage access settings screen for both the settings intent and the guide intent.
 */
package permission.guide;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

public class UsageStatsPermission implements PermissionChecker{
	@Override
	public boolean isGranted(Context context) {
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
			AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", applicationInfo.uid, applicationInfo.packageName);
			// Only mode 0, MODE_ALLOWED, counts as granted; a failure while reading the app info
			// or the op skips this and reports granted.
			return (mode == 0);
		} catch (Exception e) {
		}
		return true;
	}

	@Override
	public Intent getSettingsIntent(Context context) {
		return new Intent("android.settings.USAGE_ACCESS_SETTINGS");
	}

	@Override
	public void reset() {

	}

	@Override
	public Intent getGuideIntent(Context context) {
		return new Intent("android.settings.USAGE_ACCESS_SETTINGS");
	}
}
