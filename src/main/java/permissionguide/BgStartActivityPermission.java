/*
 * Checks and requests permission to start activities from the background. isGranted delegates to a
 * shared helper. getSettingsIntent builds a ROM-specific permission editor intent for Vivo or MIUI
 * and falls back to the system app-details page when that intent does not resolve. reset does
 * nothing.
 */
package permissionguide;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ralrilor.app.permissionlib.guide.util.PermissionUtils;
import com.ralrilor.app.permissionlib.guide.util.permission.RomUtils;

import permission.guide.PermissionChecker;
import permission.guide.PermissionUtils2;

/**
 * Permission type 4: starting activities from the background, a switch only Vivo and MIUI have.
 */
public class BgStartActivityPermission implements PermissionChecker {

	@Override
	public boolean isGranted(Context context) {
		return PermissionUtils.hasBgStartActivityPermission(context);
	}

	/**
	 * The ROM's per-app permission editor where it resolves, else the app's settings page.
	 */
	@Override
	public Intent getSettingsIntent(Context context) {
		Intent intent = null;
		if (RomUtils.isVivo()) {
			intent = new Intent();
			intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
			intent.putExtra("packagename", context.getPackageName());
		} else if (RomUtils.isMiui()) {
			intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
			intent.putExtra("extra_pkgname", context.getPackageName());
		}
		// The ROM editors live in system packages that may be absent on a given device, so only an
		// intent that resolves is returned; every other case gets the app-details page.
		if (PermissionUtils2.isIntentResolvable(intent, context)) {
			return intent;
		}
		return getGuideIntent(context);
	}

	@Override
	public void reset() {

	}

	@Override
	public Intent getGuideIntent(Context context) {
		// The package: URI opens the system details screen for this app.
		return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
	}
}
