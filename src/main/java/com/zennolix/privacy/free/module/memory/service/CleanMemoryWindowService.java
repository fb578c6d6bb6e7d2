/*
 * Runs a bound service that shows a full-screen overlay animating the cleaning of apps, driven
 * through the IMemoryWindow binder. Binder methods post numbered messages to handler3, and
 * onMessage does the view work. Message 0 builds and adds the overlay, 1 marks an app as cleaned,
 * 2 finishes or stops the animation, and 3 removes the window. The animation view calls back into
 * this service, which forwards onOpen, onClose and onRefresh to the callback stored by
 * registerCallback. A RemoteException in that forwarding ends the process through exitProcess. The
 * animation callbacks use remoteService directly, so registerCallback is expected to come before
 * updateInfoList.
 */
package com.zennolix.privacy.free.module.memory.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.aidl.IMemoryWindow;
import com.zennolix.privacy.free.aidl.MemoryWindowCallBack;
import com.zennolix.privacy.free.bean.IMemoryInfo;
import com.zennolix.privacy.free.bean.UpdateInfo;
import com.zennolix.privacy.free.common.utils.WeakHandler;
import com.zennolix.privacy.free.module.memory.MemoryWindowView;
import com.zennolix.privacy.free.module.memory.view.CleanAnimationView;
import com.zennolix.privacy.free.module.phoneclean.listener.CleanCallback;
import com.zennolix.privacy.free.module.phoneclean.service.BaseProgressCanelService;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.permission.overlay.OverlayPermission;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;
import com.ralrilor.app.commonlib.utils.AppContextHolder;
import com.ralrilor.app.commonlib.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CleanMemoryWindowService extends BaseProgressCanelService implements CleanAnimationView.CleanAnimationListener {

    /**
     * Chooses between the one-app animation and the list animation when message 0 is handled.
     */
    private boolean isSingle = false;
    private List<IMemoryInfo> memoryList;
    private MemoryWindowCallBack remoteService;
    private CleanAnimationView cleanView;
    private LinearLayout rootView;
    private WeakHandler handler3 = new WeakHandler(this);
    /**
     * Taken from the bind intent and 0 by default. A value of 1 switches the title and
     * descriptions to the power-saving texts.
     */
    private int fromPage;

    public WindowManager windowManager;

    private Binder binder = new IMemoryWindow.Stub() {

        public IMemoryInfo currentInfo;

        @Override
        public boolean hasMemoryPressure() {
            // Reflects the isSingle flag of the last info passed to updateInfoList, so it is only
            // meaningful after that call.
            return currentInfo.isSingle;
        }

        @Override
        public void updateInfo(IMemoryInfo info) throws RemoteException {
        }

        @Override
        public void updateInfoList(IMemoryInfo info, List<IMemoryInfo> list) throws RemoteException {
            // The fields are set before message 0 is posted, so onMessage builds the window from
            // this info and list. exitAllowed is a base-class flag that is cleared here.
            exitAllowed = false;
            this.currentInfo = info;
            isSingle = info.isSingle;
            memoryList = list;
            Message message = handler3.obtainMessage(0, info);
            handler3.sendMessage(message);
        }

        @Override
        public void logEvent(String packageName, String name, int index) throws RemoteException {
            // The icon is looked up on the executor. The update is dropped when the package is
            // missing or has no icon.
            UpdateInfo updateInfo = new UpdateInfo(index, packageName, name);
            AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    PackageManager pm = getPackageManager();
                    try {
                        Drawable icon = pm.getApplicationIcon(packageName);
                        updateInfo.icon = icon;
                    } catch (Exception e) {
                    }
                    if (updateInfo.icon == null) {
                        return;
                    }
                    Message message = CleanMemoryWindowService.this.handler3.obtainMessage(1, updateInfo);
                    CleanMemoryWindowService.this.handler3.sendMessage(message);
                }
            });
        }

        @Override
        public void setThreshold(int threshold) throws RemoteException {
            // The threshold travels as the action of message 2: 0 finishes the animation, 1 stops
            // it, and any other value does nothing. requestExit is called right after posting.
            Message message = handler3.obtainMessage(2, threshold);
            handler3.sendMessage(message);
            requestExit();
        }

        @Override
        public void refresh() throws RemoteException {
            // The overlay window is removed 1100 ms after refresh is called.
            handler3.sendEmptyMessageDelayed(3, 1100);
        }

        @Override
        public void registerCallback(MemoryWindowCallBack callback) throws RemoteException {
            CleanMemoryWindowService.this.remoteService = callback;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        if (null != intent) {
            fromPage = intent.getIntExtra("fromPage", 0);
        }
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The window manager comes from the application context. Message 0 fetches it again if it
        // is null.
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void onAnimationPaused() {
        try {
            // A pause of the animation is reported as onOpen, a stop as onClose, and its end as
            // onRefresh.
            remoteService.onOpen();
        } catch (RemoteException e) {
            exitProcess();
        }
    }

    @Override
    public void onAnimationStopped() {
        try {
            remoteService.onClose();
        } catch (RemoteException e) {
            exitProcess();
        }
    }

    @Override
    public void onEnded() {
        try {
            remoteService.onRefresh();
        } catch (RemoteException e) {
            exitProcess();
        }
    }

    @Override
    public void onMessage(Message message) {
        switch (message.what) {
            case 0:
                IMemoryInfo info = (IMemoryInfo) message.obj;
                if (info == null) {
                    break;
                }
                MemoryWindowView deskTopBarView = new MemoryWindowView();
                rootView = (LinearLayout) deskTopBarView.create(new CleanCallback() {
                    @Override
                    public void onStart() {
                        if (cleanView != null) {
                            cleanView.stop();
                        }
                        // Starting the clean stops any running animation and requests an exit.
                        // Finishing the clean exits the process.
                        requestExit();
                    }

                    @Override
                    public void onFinish() {
                        exitProcess();
                    }
                });
                // In single mode the icon is the one for info.packageName and the check count is
                // 1. On Oreo and above the first count is also 1, otherwise it is info.memorySize.
                // In list mode that count is checkNum on Oreo and above, otherwise memorySize.
                if (isSingle) {
                    List<ImageView> icons = new ArrayList<>();
                    ImageView img = new ImageView(AppContextHolder.getContext());
                    PackageManager mPackageManager = AppContextHolder.getContext().getPackageManager();
                    try {
                        Drawable cn = mPackageManager.getApplicationIcon(info.packageName);
                        if (cn != null) {
                            img.setImageDrawable(cn);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    icons.add(img);
                    cleanView = new CleanAnimationView(this, AppUtils.isOreoOrAbove() ? 1 : info.memorySize, 1, icons);
                } else {
                    List<ImageView> icons = CleanAnimationView.createIcons(this, memoryList, true);
                    cleanView = new CleanAnimationView(this, AppUtils.isOreoOrAbove() ? info.checkNum : info.memorySize, info.checkNum, icons);
                }
                // The animation view fills the root layout of the overlay.
                rootView.addView(cleanView.createView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                cleanView.setFlag(isSingle);
                cleanView.setPermissionTipVisible(true);
                cleanView.setListener(this);
                if (fromPage == 1) {//开启耗电应用
                    deskTopBarView.setTitle(getString(R.string.save_power));
                    cleanView.setDesc(getString(R.string.closing_lagrgepower_app), getString(R.string.closing_lagrgepower_app_nopermission));
                }
                try {
                    if (null == windowManager) {
                        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                    }
                    rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    // The layout params come from OverlayPermission. A failure to add the window
                    // is only logged, and the handler still pauses the animation below.
                    windowManager.addView(rootView, OverlayPermission.getInstance().createOverlayLayoutParams());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cleanView.pause();
                break;
            case 1:
                UpdateInfo updateInfo = (UpdateInfo) message.obj;
                if (cleanView != null) {
                    // Wraps the update in a MemoryBean for the animation view. The update is
                    // ignored if message 0 has not yet created cleanView.
                    MemoryBean craft = new MemoryBean();
                    craft.packageName = updateInfo.packageName;
                    craft.name = updateInfo.name;
                    craft.icon = updateInfo.icon;
                    cleanView.onItemCleaned(craft, updateInfo.index, true);
                }
                break;
            case 2:
                int action = (int) message.obj;
                switch (action) {
                    case 0:
                        cleanView.finish();
                        break;
                    case 1:
                        if (cleanView != null) {
                            cleanView.stop();
                        }
                        break;
                }
                break;
            case 3:
                try {
                    // Removal errors are swallowed, for example when the window was never added.
                    windowManager.removeViewImmediate(rootView);
                } catch (Exception e) {
                }
                break;
            default:
                super.onMessage(message);
                break;
        }
    }
}
