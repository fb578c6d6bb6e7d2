package permissionguide;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Vivo's background activity start switch, read from its permission manager's provider.
 */
public class VivoBgStartPermission {

	private static final Uri BG_START_URI = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");

	/**
	 * The provider's currentstate is 0 when the app may start activities from the background.
	 * Without a row for this app, or without the provider, the start counts as allowed.
	 */
	public static boolean isGranted(Context context) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(BG_START_URI, null, "pkgname = ?",
					new String[]{context.getPackageName()}, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(cursor.getColumnIndex("currentstate")) == 0;
			}
		} catch (Exception ignored) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return true;
	}
}
