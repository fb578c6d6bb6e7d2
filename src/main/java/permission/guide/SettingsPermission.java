package permission.guide;

import android.content.Context;
import android.content.Intent;

/**
 * Oppo (ColorOS) keeps the overlay switch in its security center's floating window list.
 */
public class SettingsPermission {

	/**
	 * Floating window list activities, newest ColorOS first.
	 */
	private static final String[][] FLOAT_WINDOW_ACTIVITIES = {
			{"com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"},
			{"com.color.safecenter", "com.color.safecenter.permission.floatwindow.FloatWindowListActivity"},
	};

	/**
	 * The first floating window list screen that resolves on this device, or null.
	 */
	public static Intent getGuideIntent(Context context) {
		for (String[] activity : FLOAT_WINDOW_ACTIVITIES) {
			Intent intent = new Intent();
			intent.setClassName(activity[0], activity[1]);
			if (PermissionUtils2.isIntentResolvable(intent, context)) {
				return intent;
			}
		}
		return null;
	}
}
