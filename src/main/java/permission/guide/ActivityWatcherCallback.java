/*
 * Events that ActivityLifecycleWatcher passes on as helper and target activities are created,
 * resumed or destroyed.
 */
package permission.guide;

import android.app.Activity;

public interface ActivityWatcherCallback {

	void onHelperCreated(Activity helperActivity);

	void onHelperResumed();

	void onTargetResumed();

	void onHelperDestroyed();

	void onTargetDestroyed();

}
