/*
 * Drives runtime permission requests for one Activity and reports each outcome to every waiting
 * PermissionCallback. A single request is answered at once if it is already granted; otherwise a
 * reusable dialog appears whose confirm button either asks the system or opens a settings screen.
 * That choice comes from a stored per-request-code record and the system's rationale hint, and a
 * batch request makes it without the dialog. The host Activity must pass its
 * onRequestPermissionsResult and onActivityResult calls here, and these notify and clear all
 * pending callbacks together. The dialog's buttons read askAgain, permissionName and requestCode
 * from fields, so starting a new request overwrites the one in progress.
 */
package com.zennolix.privacy.free.common.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.ads.AdsProcessHelper;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.widget.DialogFactory;
import com.ralrilor.app.commonlib.permission.AppConfig;
import com.ralrilor.app.commonlib.permission.PermissionUtils2;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequester {
    private final Activity activity;
    /**
     * Last permission handed to the system or read from a result; this is the name passed to
     * callbacks on denial and after returning from settings.
     */
    private String currentPermission = "";
    private boolean batchMode;

    private int requestCode;
    private Dialog rationaleDialog;
    private TextView titleView;
    private TextView contentView;
    private boolean idle = true;
    /**
     * Set only by requestPermission and kept for later requests, -1 until then; grant and
     * dialog-cancel notices pass it, while system and settings denials pass the request code
     * instead.
     */
    private int resultCode = -1;

    /**
     * Every settle path notifies all entries and clears the list, so callbacks registered for
     * different permissions all receive the outcome of whichever one settles first.
     */
    private List<PermissionCallback> pendingCallbacks = new ArrayList<>();
    /**
     * True when no record exists yet or the system suggests a rationale; it selects a runtime
     * request over a settings screen and is the value that gets stored.
     */
    private boolean askAgain = true;
    private String permissionName = "";
    /**
     * Selects KeyValueCache when true or AdsProcessHelper when false for the rationale records;
     * switching between requests makes reads miss records written to the other store.
     */
    private boolean useAdStore = true;

    /**
     * Scenes change only the dialog text for request code 100, where the default 0 picks the
     * generic text; the value set by requestPermissionForScene stays for later requests.
     */
    public static int SCENE_STORAGE = 1;
    public static int SCENE_APP_LOCK = 2;
    public static int SCENE_BROWSER = 3;

    private int scene;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public void requestPermission(String permission, PermissionCallback callback, int resultCode) {
        this.resultCode = resultCode;
        batchMode = false;
        requestSinglePermission(permission, callback);
    }

    /**
     * The callback is added once for all the permissions; if either Marshmallow check fails, only
     * the first permission is reported granted and nothing is requested.
     */
    public void requestPermissions(String[] permissions, PermissionCallback callback, boolean isBatch) {
        batchMode = isBatch;
        for (String permission : permissions) {
            if (!PermissionUtils2.isTargetMarshmallow() || !PermissionUtils2.isMarshmallow()) {
                callback.onGranted(permission,resultCode);
                idle = true;
                return;
            }
            if (pendingCallbacks != null && pendingCallbacks.isEmpty()) {
                pendingCallbacks.clear();
            }
            try {
                if (!pendingCallbacks.contains(callback)) {
                    pendingCallbacks.add(callback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        handlePermissionsRequest(permissions);
    }

    public void requestPermissionForScene(int scene, String permission, PermissionCallback callback) {
        this.scene = scene;
        requestSinglePermission(permission, callback);
    }

    /**
     * Unlike requestPermissions, this adds the callback even if it is already pending, so a
     * repeated callback is notified once per registration.
     */
    public void requestSinglePermission(String permission, PermissionCallback callback) {
        batchMode = false;
        if (PermissionUtils2.isTargetMarshmallow() && PermissionUtils2.isMarshmallow()) {
            if (pendingCallbacks != null && pendingCallbacks.isEmpty()) {
                pendingCallbacks.clear();
            }
            try {
                pendingCallbacks.add(callback);
                checkAndRequest(permission);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            callback.onGranted(permission,resultCode);
            idle = true;
        }
    }

    private void checkAndRequest(String permission) {
        if (!isActivityAlive() || TextUtils.isEmpty(permission)) {
            return;
        }
        // An already granted permission is reported at once, with no dialog and no system prompt.
        boolean hasPermission = androidx.core.content.ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        idle = false;
        if (hasPermission) {
            notifyGranted(permission);
        } else {
            handlePermissionRequest(permission);
        }
    }

    private void handlePermissionRequest(String permission) {
        // Permissions without a code in PERMISSION_CODES stop here, leaving the callback pending
        // until some later result clears the list.
        boolean hasPermission = PermissionUtils2.PERMISSION_CODES.containsKey(permission);
        if (isActivityAlive() && hasPermission) {
            boolean shouldRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);

            requestCode = PermissionUtils2.PERMISSION_CODES.get(permission);
            if (!batchMode) {
                // The dialog only records the decision; nothing is requested until its confirm
                // button runs onRationaleConfirm.
                showRationaleDialog(permission, !isRationaleNeeded(shouldRationale, requestCode), requestCode);
            } else {
                if (!isActivityAlive()) {
                    return;
                }
                askAgain = !isRationaleNeeded(shouldRationale, requestCode);
                permissionName = permission;
                if (isRationaleNeededForRetry(askAgain, requestCode)) {
                    handleDenialSettings(requestCode);
                } else {
                    requestRuntimePermission(permissionName);
                }
                writeRequestRecord(askAgain, requestCode);
            }
        }
    }

    /**
     * Each known permission's record is written before its settings check; the first one that
     * needs settings opens it, and then the batch is not requested at all.
     */
    private void handlePermissionsRequest(String[] permissions) {
        for (String permission : permissions) {
            boolean hasPermission = PermissionUtils2.PERMISSION_CODES.containsKey(permission);
            if (isActivityAlive() && hasPermission) {
                boolean shouldRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                int code = PermissionUtils2.PERMISSION_CODES.get(permission);
                if (!isActivityAlive()) {
                    return;
                }
                askAgain = !isRationaleNeeded(shouldRationale, code);
                permissionName = permission;
                writeRequestRecord(askAgain, code);
                if (isRationaleNeededForRetry(askAgain, code)) {
                    handleDenialSettings(code);
                    return;
                }
            }
        }
        // The system request covers every permission passed in, including those skipped above for
        // lacking a code.
        requestRuntimePermissions(permissions);
    }

    private void requestRuntimePermission(String permission) {
        if (!isActivityAlive()) {
            return;
        }
        if (!TextUtils.isEmpty(permission)) {
            if (PermissionUtils2.PERMISSION_CODES.containsKey(permission)) {
                currentPermission = permission;
                try {
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, PermissionUtils2.PERMISSION_CODES.get(permission));
                } catch (Exception e) {
                }
            }
        }
    }

    private void requestRuntimePermissions(String[] permissions) {
        if (isActivityAlive()) {
            if (permissions.length == 0) {
                return;
            }
            // 108 is the batch request code, and onRequestPermissionsResult handles it together
            // with the single codes.
            ActivityCompat.requestPermissions(activity, permissions, 108);
        }
    }

    private void showRationaleDialog(String permission, boolean ask, int reqCode) {
        if (!isActivityAlive()) {
            return;
        }
        askAgain = ask;
        permissionName = permission;
        requestCode = reqCode;
        String title = "";
        String content = "";

        // Code 100 uses storage text chosen by scene, 103 uses Wi-Fi text, and any other code
        // leaves the title and content empty.
        switch (requestCode) {
            case 100:
                title = activity.getString(R.string.permission_title_storage);
                if (scene == SCENE_STORAGE) {
                    content = activity.getString(R.string.storage_permission_desc);
                } else if (scene == SCENE_BROWSER) {
                    content = activity.getString(R.string.storage_permission_browser_desc);
                } else {
                    content = activity.getString(R.string.permission_desc);
                }
                break;
            case 103:
                title = activity.getString(R.string.permission_title_wifi);
                content = activity.getString(R.string.permission__wifi_desc);
                break;
        }
        // The dialog is built once and reused: later calls only rewrite its text views, and the
        // buttons read the fields set above at click time, so they act on the newest request.
        if (rationaleDialog == null) {
            rationaleDialog = DialogFactory.createCommonDialog(activity, title, 0, content, activity.getString(R.string.open_ass), activity.getString(R.string.cancel_text),
                    (View v) -> onRationaleConfirm(v),
                    (View v) -> onRationaleCancel(v));
            titleView = (TextView) rationaleDialog.findViewById(R.id.tv_title);
            contentView = (TextView) rationaleDialog.findViewById(R.id.tv_content);
        } else {
            if (contentView != null) {
                contentView.setText(content);
            }
            if (titleView != null) {
                titleView.setText(title);
            }
        }
        // A dialog that is already showing stays up with its new text rather than being shown
        // twice.
        if (isActivityAlive() && rationaleDialog != null && !rationaleDialog.isShowing()) {
            rationaleDialog.show();
        }
    }

    /**
     * Worked example: on the first ask there is no record, so askAgain is true, the system is
     * asked and 1 is stored; if the user then blocks further prompts, the system gives no
     * rationale and the stored 1 makes askAgain false, so settings open and 0 is stored; any
     * record of 0 or 1 keeps leading to settings while the system gives no rationale.
     */
    private void onRationaleConfirm(View v) {
        if (isRationaleNeededForRetry(askAgain, requestCode)) {
            handleDenialSettings(requestCode);
        } else {
            requestRuntimePermission(permissionName);
        }
        writeRequestRecord(askAgain, requestCode);
    }

    /**
     * Denies every pending callback with the stored resultCode; with nothing pending it does
     * nothing.
     */
    private void onRationaleCancel(View v) {
        if (!pendingCallbacks.isEmpty()) {
            for (int i = 0; i < pendingCallbacks.size(); i++) {
                pendingCallbacks.get(i).onDenied(currentPermission,resultCode);
            }
            pendingCallbacks.clear();
            idle = true;
        }
    }

    /**
     * Codes 100 and 103 open the permission settings with that code, which onActivityResult
     * rechecks; any other code opens the app settings and drops pending callbacks without
     * notifying them.
     */
    private void handleDenialSettings(int requestCode) {
        try {
            if (!isActivityAlive()) {
                return;
            }
            switch (requestCode) {
                case 100:
                case 103:
                    AppConfig.openPermissionSettings(activity, requestCode, true);
                    break;
                default:
                    AppConfig.openAppSettings(activity, false);
                    if (!pendingCallbacks.isEmpty()) {
                        pendingCallbacks.clear();
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    private void notifyGranted(String permission) {
        if (!pendingCallbacks.isEmpty()) {
            for (int i = 0; i < pendingCallbacks.size(); i++) {
                pendingCallbacks.get(i).onGranted(permission,resultCode);
            }
            pendingCallbacks.clear();
            idle = true;
        }
    }


    /**
     * Only codes 100 to 108 are handled; any other code is ignored and leaves the callbacks
     * pending.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!isActivityAlive()) {
            return;
        }
        switch (requestCode) {
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
                try {
                    // Every permission asked must be granted; the one reported is the first denied.
                    boolean granted = grantResults.length > 0;
                    // An empty result array counts as denied and reports the previous
                    // currentPermission; for example, [A, B] with [GRANTED, DENIED] sets
                    // currentPermission to B, stops, and denies B.
                    for (int i = 0; i < grantResults.length && granted; i++) {
                        currentPermission = permissions[i];
                        granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }
                    if (granted) {
                        notifyGranted(currentPermission);
                    } else {
                        if (!pendingCallbacks.isEmpty()) {
                            for (int i = 0; i < pendingCallbacks.size(); i++) {
                                pendingCallbacks.get(i).onDenied(currentPermission,requestCode);
                            }
                            pendingCallbacks.clear();
                            idle = true;
                        }
                    }
                } catch (Exception e) {
                }
            default:
                break;
        }
    }


    /**
     * Code 100 rechecks WRITE_EXTERNAL_STORAGE and 103 rechecks ACCESS_COARSE_LOCATION; any other
     * code counts as denied, and either outcome names currentPermission.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isActivityAlive()) {
            return;
        }
        boolean granted = false;
        switch (requestCode) {
            case 100:
                granted = androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                break;
            case 103:
                granted = androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                break;
        }
        try {
            if (granted) {
                notifyGranted(currentPermission);
            } else {
                // invalid pendings
                if (!pendingCallbacks.isEmpty()) {
                    for (int i = 0; i < pendingCallbacks.size(); i++) {
                        pendingCallbacks.get(i).onDenied(currentPermission,requestCode);
                    }
                    pendingCallbacks.clear();
                    idle = true;
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * When this is false, most entry points return silently, so pending callbacks are neither
     * granted nor denied.
     */
    private boolean isActivityAlive() {
        return !(activity == null || activity.isFinishing() || activity.isDestroyed());
    }

    public void setUseAdStore(boolean useAdStore) {
        this.useAdStore = useAdStore;
    }

    /**
     * Returns -1 when nothing is stored for the code, otherwise the 0 or 1 last written by
     * writeRequestRecord.
     */
    private int readRequestRecord(int requestCode) {
        if (useAdStore) {
            return (int) KeyValueCache.getInstance().getLongOrDefault("key_permission_rationale" + requestCode, -1L);
        } else {
            return (int) AdsProcessHelper.getInstance().getLong("key_permission_rationale" + requestCode, -1L);
        }
    }

    /**
     * Stores 1 when the first argument is true; every caller passes askAgain, so the stored value
     * mirrors askAgain.
     */
    private void writeRequestRecord(boolean cannotAskAgain, int requestCode) {
        if (useAdStore) {
            KeyValueCache.getInstance().putLong("key_permission_rationale" + requestCode, cannotAskAgain ? 1L : 0L);
        } else {
            AdsProcessHelper.getInstance().putLong("key_permission_rationale" + requestCode, cannotAskAgain ? 1L : 0L);
        }
    }

    /**
     * True only when a record exists and the system offers no rationale, so a first request, which
     * has no record, always goes to the system.
     */
    private boolean isRationaleNeeded(boolean shouldRationale, int requestCode) {
        return readRequestRecord(requestCode) >= 0 && !shouldRationale;
    }

    /**
     * Same formula as isRationaleNeeded; callers pass askAgain in the first slot, so this is true
     * exactly when askAgain is false and a record exists.
     */
    private boolean isRationaleNeededForRetry(boolean shouldRationale, int requestCode) {
        return readRequestRecord(requestCode) >= 0 && !shouldRationale;
    }

    /**
     * Only hides the dialog; pending callbacks are left waiting.
     */
    public void dismissDialog() {
        if (rationaleDialog != null && rationaleDialog.isShowing()) {
            rationaleDialog.dismiss();
        }
    }
}
