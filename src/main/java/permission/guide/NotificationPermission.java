/*
 * Treats notification-listener access as granted when this app's package is among the enabled
 * listener packages, and opens the notification listener settings screen for both the settings
 * intent and the guide intent.
 */
package permission.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import java.util.Set;

public class NotificationPermission implements PermissionChecker{
	@Override
	public boolean isGranted(Context context) {
		// The package name must match exactly; listeners enabled for other packages do not count.
		Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
		boolean granted = packageNames.contains(context.getPackageName());
		return granted;
	}

	@Override
	public Intent getSettingsIntent(Context context) {
		return buildListenerIntent();
	}

	@Override
	public void reset() {

	}

	@Override
	public Intent getGuideIntent(Context context) {
		return buildListenerIntent();
	}

	public final Intent buildListenerIntent() {
		try {
			if (Build.VERSION.SDK_INT >= 22) {
				return new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
			} else {
				return new Intent( "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
			}
		} catch (Exception ignored) {
		}
		return null;
	}
}
