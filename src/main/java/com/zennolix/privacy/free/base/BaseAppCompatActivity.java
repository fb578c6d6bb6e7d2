/*
 * Base activity that sets up the window, tracks returns to the foreground, filters double clicks
 * and handles runtime permission requests. onCreate chooses fullscreen or a transparent status bar
 * from isFullScreen before any content exists. onResume calls onReturnToForeground on every resume
 * after the first, and onClick passes clicks that survive the filter on to onNoDoubleClick. The
 * three request methods share one PermissionRequester created on first use; it also receives
 * permission and activity results, and its dialog is dismissed in onDestroy.
 */
package com.zennolix.privacy.free.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.permission.PermissionCallback;
import com.zennolix.privacy.free.common.permission.PermissionRequester;
import com.crashlytics.android.Crashlytics;
import com.ralrilor.app.commonlib.utils.ActivityLifecycleUtils;
import com.ralrilor.app.commonlib.utils.ScreenUtils;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class BaseAppCompatActivity extends AppCompatActivity implements View.OnClickListener{

	/**
	 * Set at the end of onCreate, so it is null before then.
	 */
	protected Activity activity;
	private int lastClickId = 0;
	private long lastClickTime = 0;
	private boolean firstResume = true;
	/**
	 * Copied into the helper only when the helper is created, so changing it later does not reach
	 * an existing helper.
	 */
	private boolean permissionDialogEnabled = true;
	private PermissionRequester permissionHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The choice is made here because requestWindowFeature must run before any content is set.
		// Subclasses override isFullScreen to take this branch.
		if (isFullScreen()){
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Draws behind a transparent status bar and lets the layout extend under it. This
			// branch runs only on API 21 and up, and only when the activity is not fullscreen.
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			ScreenUtils.setActivityNavigationBarColor(this, getResources().getColor(R.color.black));
		}
		ScreenUtils.setImmersiveStatusBar(this);
		activity = this;
	}

	protected boolean isFullScreen() {
		return false;
	}

	@Override
	protected void onResume() {
		// A failure in super.onResume is logged and swallowed, so the foreground tracking below
		// still runs.
		try {
			super.onResume();
		}catch (Exception e) {
			ActivityLifecycleUtils.markActivityCalled(this);
			Crashlytics.logException(e);
		}
		// The resume that follows onCreate is skipped. A later pause followed by a resume calls
		// onReturnToForeground.
		if (firstResume) {
			firstResume = false;
		} else {
			onReturnToForeground();
		}
	}

	protected void onReturnToForeground() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (permissionHelper != null) {
			permissionHelper.dismissDialog();
		}
		// The check lets subclasses that never registered with EventBus pass through.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	protected boolean isActivityAlive() {
		if (!isFinishing()) {
			return !isDestroyed();
		}
		return false;
	}

	// Ignores a repeated click on the same view within 800 ms
	@Override
	public void onClick(View v) {
		// The time is stored even for ignored clicks, so a run of taps each within 800 ms of the
		// previous one is dropped entirely. For example, taps at 0, 500 and 1200 ms pass only the
		// first. The first click always passes, since lastClickTime starts at 0.
		long currentTime = Calendar.getInstance().getTimeInMillis();
		if (lastClickId == v.getId() && currentTime - lastClickTime <= 800) {
			lastClickId = v.getId();
			lastClickTime = currentTime;
			return;
		}
		lastClickId = v.getId();
		lastClickTime = currentTime;
		onNoDoubleClick(v);
	}

	protected void onNoDoubleClick(View v) {
	}

	public PermissionRequester getPermissionHelper() {
		return permissionHelper;
	}

	public void requestPermission(String permission, PermissionCallback callback) {
		requestPermissionForCode(0, permission, callback);
	}

	public void requestPermissionForCode(int requestCode, String permission,
										 PermissionCallback callback) {
		// The helper is created here by whichever of the three request methods runs first.
		if (permissionHelper == null) {
			permissionHelper = new PermissionRequester(this);
			permissionHelper.setUseAdStore(permissionDialogEnabled);
		}
		permissionHelper.requestPermissionForScene(requestCode, permission,
				callback);
	}

	public void requestPermissions(String[] permissions,
								   PermissionCallback callback, boolean finishMasterAfterSuccess) {
		if (permissionHelper == null) {
			permissionHelper = new PermissionRequester(this);
			permissionHelper.setUseAdStore(permissionDialogEnabled);
		}
		permissionHelper.requestPermissions(permissions, callback,
				finishMasterAfterSuccess);
	}

	public boolean hasPermission(String permission) {
		// Returns true only for PERMISSION_GRANTED; any other result gives false.
		int permissionGranted = androidx.core.content.ContextCompat.checkSelfPermission(this, permission);
		if (permissionGranted == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}

	public void requestPermissionWithRequestCode(String permission,
			PermissionCallback callback, int requestCode) {
		if (permissionHelper == null) {
			permissionHelper = new PermissionRequester(this);
			permissionHelper.setUseAdStore(permissionDialogEnabled);
		}
		permissionHelper.requestPermission(permission, callback,
				requestCode);
	}

	public void dismissDialog(final Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Results reach the helper only if an earlier request created it.
		if (permissionHelper != null) {
			permissionHelper.onRequestPermissionsResult(requestCode,
					permissions, grantResults);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (permissionHelper != null) {
			permissionHelper.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
