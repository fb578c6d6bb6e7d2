/*
 * Overlay permission checker whose granted state and guide intent come from
 * OverlayPermissionHelper, while getSettingsIntent uses RomUtils to pick a settings screen for the
 * device ROM and falls back to the standard overlay settings intent.
 */
package permission.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralrilor.app.commonlib.permission.overlay.rom.VivoChecker;
import com.ralrilor.app.permissionlib.guide.util.permission.RomUtils;

public class RomPermission implements PermissionChecker{
	@Override
	public Intent getSettingsIntent(Context context) {
		// For the first ROM family, the standard overlay settings are used when that family's
		// checker reports them available; otherwise the checker supplies its own intent.
		if (RomUtils.isVivo()) {
			if (VivoChecker.isStandardSettingsAvailable()) {
				return OverlayPermissionHelper.createOverlaySettingsIntent(context);
			} else {
				return VivoChecker.getPermissionIntent(context);
			}
		} else if (RomUtils.isOppo()) {
			return SettingsPermission.getGuideIntent(context);
		} else if (RomUtils.isFlyme()) {
			// Builds an action intent that carries this package name; if that throws, the standard
			// overlay settings intent is tried, and null is returned only if both fail.
			try {
				Intent i = new Intent("com.meizu.safe.security.SHOW_APPSEC");
				i.putExtra("packageName", context.getPackageName());
				return i;
			} catch (Exception ignored) {

			}
			try {
				return OverlayPermissionHelper.createOverlaySettingsIntent(context);
			} catch (Exception ignored) {
			}
			return null;
		} else {
			// Other ROMs below API 23 get no settings intent at all.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				return null;
			} else if (RomUtils.isFlyme()) {
				try {
					Intent i = new Intent("com.meizu.safe.security.SHOW_APPSEC");
					i.putExtra("packageName", context.getPackageName());
					return i;
				} catch (Exception ignored) {

				}
				try {
					return OverlayPermissionHelper.createOverlaySettingsIntent(context);
				} catch (Exception ignored) {
				}
				return null;
			} else {
				return OverlayPermissionHelper.createOverlaySettingsIntent(context);
			}
		}
	}

	@Override
	public void reset() {

	}

	@Override
	public Intent getGuideIntent(Context context) {
		return OverlayPermissionHelper.createOverlaySettingsIntent(context);
	}

	@Override
	public boolean isGranted(Context context) {
		return OverlayPermissionHelper.hasOverlayPermission(context);
	}
}
