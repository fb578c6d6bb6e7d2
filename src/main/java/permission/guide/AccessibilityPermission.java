/*
 * Reports whether one particular accessibility service is switched on by reading the system's
 * secure settings, and opens the accessibility settings screen for both the settings intent and
 * the guide intent.
 */
package permission.guide;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

public class AccessibilityPermission implements PermissionChecker{

	/**
	 * Full "package/class" name, compared without regard to case against each entry of the
	 * enabled-services setting.
	 */
	public static String ACCESSIBILITY_SERVICE_COMPONENT = "com.ralrilor.app.security/com.ralrilor.app.security.module.phoneclean.service.AppCleanService";

	@Override
	public boolean isGranted(Context context) {
		if (context != null ) {
			// Stays 0 when the setting is missing or cannot be read, which the check below treats
			// as disabled.
			int accessibilityEnabled = 0;
			try {
				accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
			} catch (Exception ignored) {
			}
			if (accessibilityEnabled == 1) {
				// Splits the enabled-services value on ':', so a value like "p/.A:q/.B" is checked
				// as two entries.
				TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
				String settingValue = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
				if (settingValue != null) {
					mStringColonSplitter.setString(settingValue);
					while (mStringColonSplitter.hasNext()) {
						String accessibilityService = mStringColonSplitter.next();
						if (accessibilityService.equalsIgnoreCase(ACCESSIBILITY_SERVICE_COMPONENT)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	public Intent getSettingsIntent(Context context) {
		return new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
	}

	@Override
	public void reset() {

	}

	@Override
	public Intent getGuideIntent(Context context) {
		return new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
	}
}
