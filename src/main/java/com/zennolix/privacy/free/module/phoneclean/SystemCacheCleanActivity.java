/*
 * Shows the cache size passed in the system_cache extra and runs the clean when the button is
 * tapped. The clean needs overlay capability and accessibility; any missing one is requested
 * through PermissionGuideHelper, whose onRequestFinished binds CleanCacheWindowService. Once the
 * service is bound, the overlay is given the total and SettingHelperActivity is launched for
 * result with request code 3. Each SettingAppCleanEvent it posts lowers remainingCacheSize and
 * updates the overlay, and its RESULT_OK reply opens the success screen and closes this activity.
 */
package com.zennolix.privacy.free.module.phoneclean;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.aidl.ICleanCacheWindow;
import com.zennolix.privacy.free.aidl.ICleanCacheWindowCallBack;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.event.HideShaddowViewEvent;
import com.zennolix.privacy.free.bean.event.SettingAppCleanEvent;
import com.zennolix.privacy.free.common.permission.guide.PermissionGuideFactory;
import com.zennolix.privacy.free.common.utils.AccessibilityChecker;
import com.zennolix.privacy.free.common.utils.FileUtils;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.phoneclean.helper.CleanFileHelper;
import com.zennolix.privacy.free.module.phoneclean.service.AppCleanService;
import com.zennolix.privacy.free.module.phoneclean.service.CleanCacheWindowService;
import com.zennolix.privacy.free.module.result.HandleSuccessBuilder;
import com.ralrilor.app.commonlib.permission.overlay.OverlayPermission;
import com.ralrilor.app.commonlib.utils.TextFormatUtils;
import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;
import com.ralrilor.app.permissionlib.guide.callback.IPSChangedListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SystemCacheCleanActivity extends BaseTitleActivity implements IPSChangedListener {

    public WindowManager windowManager;
    @BindView(R.id.tv_size)
    TextView tvSize;
    @BindView(R.id.btn_instant_clean)
    Button btnInstantClean;
    private boolean hasAppPermission;
    private boolean hasStoragePermission;
    private PermissionGuideHelper permissionGuideHelper;
    private Handler handler;
    private LinearLayout shadowView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_cache_clean);
        setLightTheme();
        setTitle(R.string.clean_garbage);
        ButterKnife.bind(this);
        // Guarded because EventBus throws when a subscriber that is already registered is
        // registered again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
    }

    /**
     * Bytes found before cleaning, read once from the intent; it is 0 if the extra is missing.
     */
    private long cacheSize = 0;
    /**
     * Starts equal to cacheSize and is reduced by each SettingAppCleanEvent, never below 0;
     * cacheSize minus this value is what the success screen reports.
     */
    private long remainingCacheSize = 0;

    private void initViews() {
        cacheSize = getIntent().getLongExtra("system_cache", 0);
        remainingCacheSize = cacheSize;
        // Both flags are read only here, at creation.
        hasAppPermission = OverlayPermission.getInstance().checkOverlayCapability();
        hasStoragePermission = AccessibilityChecker.isEnabled(getApplicationContext());
        String[] sizes = FileUtils.getFileSizeString(cacheSize);
        tvSize.setTypeface(TextFormatUtils.loadNumBlackTypeface(this));
        // getFileSizeString yields a number part and a unit part; the joined text is shown with
        // the unit drawn at 0.3 times the size of the number.
        tvSize.setText(TextFormatUtils.applyRelativeSizeSpan(sizes[0] + sizes[1], sizes[1], 0.3f));

        btnInstantClean.setOnClickListener(this);
    }

    @Override
    protected void onNoDoubleClick(View view) {
        if (view.getId() == R.id.btn_instant_clean) {
            if (hasStoragePermission && hasAppPermission) {
                bindCleanService();
            } else {
                // Only the missing permissions are requested
                int[] permissions = new int[(hasAppPermission ? 0 : 1) + (hasStoragePermission ? 0 : 1)];
                int index = 0;
                if (!hasAppPermission) {
                    permissions[index++] = 2;
                }
                if (!hasStoragePermission) {
                    permissions[index] = 3;
                }
                // The helper is built on first use and afterwards reconfigured with the new list,
                // so repeated taps reuse one instance.
                if (permissionGuideHelper == null) {
                    permissionGuideHelper = PermissionGuideFactory.createHelper(this, permissions);
                } else {
                    permissionGuideHelper.resetConfig(PermissionGuideFactory.buildPermissionList(this, permissions));
                }
                permissionGuideHelper.start(this);
            }
        } else {
            super.onNoDoubleClick(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the RESULT_OK reply to the launch made in openCleanSettingHelper is handled; other
        // results and cancels are ignored.
        if (resultCode == RESULT_OK && requestCode == 3) {
            // The cleaned amount is the drop in remaining size; for example, 500 MB found and 380
            // MB remaining reports 120 MB.
            String[] sizes = FileUtils.getFileSizeString(cacheSize - remainingCacheSize);
            HandleSuccessBuilder.from(this)
                    .setTitle(getString(R.string.clean_garbage))
                    .setType(2)
                    .setDescription(sizes[0] + sizes[1])
                    .setButtonText(sizes[0])
                    .setScore(3.57f)
                    .setExtraText(getString(R.string.already_clean_garbage))
                    .start();
            KeyValueCache.getInstance().putLong("system_cache", 0L);
            if (handler == null) {
                handler = new Handler();
            }
            // After 600 ms the overlay is told to hide and this activity finishes; onDestroy
            // removes this callback if it is still pending.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onHideShaddowView(null);
                    finish();
                }
            }, 600);
        }
    }

    public void openCleanSettingHelper() {
        // Below Android O the helper takes the single storage-settings path; from O on it walks
        // the per-app cache queue.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            intent.putExtra("cleanType", "nox_app_storage_clean");
            intent.putExtra("isRunning", true);
            SettingHelperActivity.startSettingHelperForResult(this, intent, 3);
        } else {
            Intent intent = new Intent();
            intent.putExtra("cleanType", "nox_app_cache_clean");
            intent.putExtra("isRunning", true);
            SettingHelperActivity.startSettingHelperForResult(this, intent, 3);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideShaddowView(HideShaddowViewEvent event) {
        // The overlay window counts down to 0 and removes itself.
        try {
            if (cleanService != null) {
                cleanService.cleanPackage(0, "");
            }
        } catch (RemoteException e) {
        }
        if (windowManager != null && shadowView != null) {
            windowManager.removeView(shadowView);
            shadowView = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemCacheClean(SettingAppCleanEvent event) {
        // A null event or a zero size changes nothing and sends nothing to the overlay.
        if (event == null || event.getCleanSize() == 0) {
            return;
        }
        // For example, 500 MB remaining and a 120 MB event leaves 380 MB, which is sent to the
        // overlay with the app name; a larger event clamps the result at 0.
        remainingCacheSize -= event.getCleanSize();
        if (remainingCacheSize < 0) {
            remainingCacheSize = 0;
        }
        try {
            cleanService.cleanPackage(remainingCacheSize, event.getAppName());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    boolean serviceBound = false;
    ICleanCacheWindow cleanService = null;

    /**
     * onCleanStarted stops AppCleanService cleaning and empties the shared cache list, so
     * SettingHelperActivity's next cleanNextAppCache call finds the list empty and ends the run;
     * onCleanFinished does nothing.
     */
    ICleanCacheWindowCallBack cleanCallback = new ICleanCacheWindowCallBack.Stub() {
        @Override
        public void onCleanFinished() {
        }

        @Override
        public void onCleanStarted() {
            AppCleanService.serviceStopCleaning();
            CleanFileHelper.cacheResults.clear();
        }
    };

    protected ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            serviceBound = true;
            ICleanCacheWindow cleanWindow = ICleanCacheWindow.Stub.asInterface(iBinder);
            try {
                cleanService = cleanWindow;
                cleanService.registerCallback(cleanCallback);
                cleanService.cleanOlderThan(cacheSize);
                cleanService.cleanPackage(cacheSize,  "");
                openCleanSettingHelper();
            } catch (RemoteException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            serviceBound = false;
            cleanService = null;
        }
    };

    public void bindCleanService() {
        Intent cleanIntent = new Intent(this, CleanCacheWindowService.class);
        bindService(cleanIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // serviceBound becomes true only in onServiceConnected, so an activity that never bound
        // skips unbindService.
        if (serviceBound) {
            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
            }
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onStateChanged(int permission, boolean state) {
    }

    @Override
    public void onRequestFinished(boolean permissionsResult) {
        if (permissionsResult) {
            bindCleanService();
        }
    }
}
