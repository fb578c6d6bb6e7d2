/*
 * Listens to every activity in the application and tells an ActivityWatcherCallback when a helper
 * activity is created, resumed or destroyed, and when one target activity is resumed or destroyed.
 * It keeps the most recently resumed activity, and holds the target only through a weak reference.
 */
package permission.guide;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ralrilor.app.permissionlib.guide.activity.PermissionHelperActivity;

import java.lang.ref.WeakReference;

public class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks{

	/**
	 * Set to each activity as it resumes, whether it is the target, a helper or anything else.
	 */
	public Activity currentActivity;
	public ActivityWatcherCallback callback;
	public final WeakReference<Activity> targetActivityRef;

	public ActivityLifecycleWatcher(WeakReference<Activity> targetActivityRef, ActivityWatcherCallback callback) {
		this.callback = callback;
		this.targetActivityRef = targetActivityRef;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		if (activity instanceof PermissionHelperActivity) {
			if (callback != null) {
				callback.onHelperCreated(activity);
			}
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {
		currentActivity = activity;
		if (callback != null) {
			// The target check comes first, so an activity that is both the target and a helper
			// only triggers onTargetResumed.
			if (targetActivityRef.get() != null && activity == targetActivityRef.get()) {
				callback.onTargetResumed();
			} else if (activity instanceof PermissionHelperActivity) {
				callback.onHelperResumed();
			}
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (callback != null) {
			// A cleared reference counts as the target, so once it is gone every destroyed
			// activity, helpers included, reports onTargetDestroyed.
			if (targetActivityRef.get() == null || activity == targetActivityRef.get()) {
				callback.onTargetDestroyed();
			} else if (activity instanceof PermissionHelperActivity) {
				callback.onHelperDestroyed();
			}
		}
	}
}
