/*
 * Shows a full-screen overlay speed-up window for one game package, driven by a client through the
 * IMemoryWindow binder. Binder methods mostly post messages to handler2, whose what codes match
 * the cases of onMessage. Code 0 builds the overlay, shows it and starts cleaning; code 2 speeds
 * up or cancels the controller; code 3 removes the overlay; code 4 reports a refresh. The onStart,
 * onCancel and onComplete callbacks are forwarded to the MemoryWindowCallBack set by
 * registerCallback, which must run first, and a failed remote call ends the process.
 */
package com.zennolix.privacy.free.module.gamespeed.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zennolix.privacy.free.aidl.IMemoryWindow;
import com.zennolix.privacy.free.aidl.MemoryWindowCallBack;
import com.zennolix.privacy.free.bean.IMemoryInfo;
import com.zennolix.privacy.free.bean.UpdateInfo;
import com.zennolix.privacy.free.common.utils.WeakHandler;
import com.zennolix.privacy.free.module.gamespeed.util.SpeedUpController;
import com.zennolix.privacy.free.module.gamespeed.util.SpeedUpWindowFactory;
import com.zennolix.privacy.free.module.phoneclean.listener.CleanCallback;
import com.zennolix.privacy.free.module.phoneclean.service.BaseProgressCanelService;
import com.ralrilor.app.commonlib.permission.overlay.OverlayPermission;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;

import java.util.List;

public class SpeedGameService extends BaseProgressCanelService implements SpeedUpController.SpeedUpListener {

    /**
     * If this is null when an overlay is shown, case 0 fetches it again.
     */
    public WindowManager windowManager;
    private MemoryWindowCallBack aidlService;
    private LinearLayout floatLayout;
    /**
     * Volatile because logEvent reads it on a binder thread while the message code assigns it;
     * logEvent copies it to a local before the null check.
     */
    private volatile SpeedUpController floatView;

    private WeakHandler handler2 = new WeakHandler(this);

    private Binder binder = new IMemoryWindow.Stub() {
        // Last value passed to updateInfoList; hasMemoryPressure needs that call to have happened
        // first.
        public IMemoryInfo memoryInfo;

        @Override
        public boolean hasMemoryPressure() {
            return memoryInfo.isSingle;
        }

        @Override
        public void updateInfoList(IMemoryInfo memoryInfo, List<IMemoryInfo> list) {
            // Clears the inherited exitAllowed flag, then hands the info to code 0, which rebuilds
            // the overlay.
            exitAllowed = false;
            this.memoryInfo = memoryInfo;
            Message message = handler2.obtainMessage(0, memoryInfo);
            handler2.sendMessage(message);
        }

        @Override
        public void updateInfo(IMemoryInfo memoryInfo) {

        }

        @Override
        public void logEvent(String category, String action, int count) {
            // Only a count of -1 has an effect: it sets the controller interval to 30 and posts
            // code 2 with 0, which calls speedUp.
            if (count == -1) {
                SpeedUpController view = floatView;
                if (view != null) {
                    view.setInterval(30);
                }
                Message message = handler2.obtainMessage(2, Integer.valueOf(0));
                handler2.sendMessage(message);
            }
        }

        @Override
        public void setThreshold(int threshold) {
            // In code 2, a threshold of 0 speeds up, 1 cancels and any other value does nothing;
            // requestExit runs at once on the calling thread, whatever the value.
            Message message = handler2.obtainMessage(2, Integer.valueOf(threshold));
            handler2.sendMessage(message);
            requestExit();
        }

        @Override
        public void refresh() {
            // Code 3 removes the overlay 1100 ms after the call.
            handler2.sendEmptyMessageDelayed(3, 1100L);
        }

        @Override
        public void registerCallback(MemoryWindowCallBack memoryWindowCallBack) {
            // Each call replaces the earlier callback; the callback receives the open, close and
            // refresh reports.
            aidlService = memoryWindowCallBack;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void onStart() {
        try {
            aidlService.onOpen();
        } catch (RemoteException e) {
            exitProcess();
        }
    }

    @Override
    public void onCancel() {
        try {
            aidlService.onClose();
        } catch (RemoteException e) {
            exitProcess();
        }
    }

    @Override
    public void onComplete() {
        try {
            aidlService.onRefresh();
        } catch (RemoteException e) {
            exitProcess();
        }
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 0:
                IMemoryInfo info = (IMemoryInfo) msg.obj;

                if (info != null) {
                    // An overlay that is already shown is removed first, so repeated
                    // updateInfoList calls leave one window; a failed removal is ignored.
                    if (floatLayout != null) {
                        try {
                            windowManager.removeViewImmediate(floatLayout);
                        } catch (Exception e) {

                        }
                    }
                    SpeedUpWindowFactory mCleanFactory = new SpeedUpWindowFactory();
                    // Both clean callbacks cancel the current controller and then request exit.
                    floatLayout = (LinearLayout) mCleanFactory.createWindowView(new CleanCallback() {
                        @Override
                        public void onStart() {

                            if (floatView != null) {
                                floatView.cancel();
                            }
                            requestExit();
                        }

                        @Override
                        public void onFinish() {
                            if (floatView != null) {
                                floatView.cancel();
                            }
                            requestExit();
                        }
                    });
                    // The label stays empty if the package is not found.
                    String label = "";
                    try {
                        label = getPackageManager().getPackageInfo(info.packageName, 0).applicationInfo.
                                loadLabel(getPackageManager()).toString();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    floatView = new SpeedUpController(this, info.packageName, label);
                    // -1 by -1 is MATCH_PARENT in both directions, so the controller view fills
                    // the overlay.
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
                    floatLayout.addView(floatView.createView(), params);
                    floatView.setListener(this);
                    try {
                        if (windowManager == null) {
                            windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        }
                        // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LAYOUT_STABLE
                        floatLayout.setSystemUiVisibility(1280);
                        // If adding the window fails, the error is logged and startClean still
                        // runs.
                        windowManager.addView(floatLayout, OverlayPermission.getInstance().createOverlayLayoutParams());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    floatView.startClean();
                }
                break;
            case 1:
                UpdateInfo updateInfo = (UpdateInfo) msg.obj;
                if (floatView != null) {
                    MemoryBean memoryBean = new MemoryBean();
                    memoryBean.packageName = updateInfo.packageName;
                    memoryBean.name = updateInfo.name;
                    memoryBean.icon = updateInfo.icon;
                }
                break;
            case 2:
                // msg.obj must be an Integer here; both senders of code 2 box one.
                switch ((Integer)msg.obj) {
                    case 0:
                        if (floatView != null) {
                            floatView.speedUp();
                        }
                        break;
                    case 1:
                        if (floatView != null) {
                            floatView.cancel();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                try {
                    // Removal errors are ignored, which covers an overlay that is not attached or
                    // was never created.
                    windowManager.removeViewImmediate(floatLayout);
                } catch (Exception e) {

                }
                break;
            case 4:
                try {
                    aidlService.onRefresh();
                } catch (RemoteException e) {
                    exitProcess();
                }
                break;
            default:
                // Codes not handled here go to the base class.
                super.onMessage(msg);
                break;
        }
    }
}
