/*
 * Runs a memory clean through a bound IMemoryWindow service, which reports back through a
 * MemoryWindowCallBack. startClean builds the IMemoryInfo summary, then either asks the subclass
 * to bind or, if a service is already held, registers the callback and sends the checked package
 * list; onServiceConnected does the same once a binding arrives. In the callback, onOpen
 * force-stops the current app when the service reports memory pressure. Otherwise it cleans all
 * checked apps, gathers deep-clean candidates on a background thread and signals the handler,
 * whose onMessage force-stops them all. stopCleaning, onClose and onRefresh end the session, and
 * onPause and onResume gate whether a new binder is adopted.
 */
package com.zennolix.privacy.free.module.memory;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.zennolix.privacy.free.aidl.IMemoryWindow;
import com.zennolix.privacy.free.aidl.MemoryWindowCallBack;
import com.zennolix.privacy.free.bean.IMemoryInfo;
import com.zennolix.privacy.free.common.ads.activity.BaseAdsTitleActivity;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.utils.WeakHandler;
import com.zennolix.privacy.free.module.phoneclean.SettingHelperActivity;
import com.zennolix.privacy.free.module.phoneclean.helper.MemoryCleaner;
import com.zennolix.privacy.free.module.phoneclean.service.AppCleanService;
import com.zennolix.privacy.free.module.setting.notice.PushNotifier;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the clean screens that drive the IMemoryWindow service. Subclasses supply
 * bindCleanWindowService, called when no service is available to start a clean, and showCleanResult,
 * called before closing when a batch clean ends.
 */
public abstract class BaseDeepCleanActivity extends BaseAdsTitleActivity implements WeakHandler.MessageListener {
    /**
     * Set only by a connection that arrives while not paused, and cleared on disconnect;
     * startClean binds when it is null and reuses it otherwise.
     */
    protected IMemoryWindow memoryService;
    /**
     * Delivers its messages to onMessage; the background scan in onOpen sends to it, and
     * stopCleaning posts its delayed step on it.
     */
    protected WeakHandler handler = new WeakHandler(this);
    /**
     * Built anew by each startClean; isSingle decides whether a disconnect or stopCleaning closes
     * the screen.
     */
    protected IMemoryInfo memoryInfo;
    protected int totalCount;
    protected int cleanedCount;
    /**
     * Stored as given by setMemoryBeans; when null or empty, the process list from MemoryCleaner
     * is used instead.
     */
    private List<MemoryBean> memoryBeans;
    protected MemoryBean currentBean = null;
    protected long totalMemorySize = 0;
    /**
     * When true, the batch path in onOpen leaves the deep-clean list alone and reports
     * cleanedCount as 0.
     */
    protected boolean skipDeepClean = false;
    protected boolean isPaused = false;
    private boolean isServiceConnected = false;

    /**
     * Resets the clean service, empties the deep-clean list and opens SettingHelperActivity with
     * the force-stop clean type. After 500 ms it refreshes the window; only a batch clean then
     * shows the result and finishes, so a single clean keeps the screen open.
     */
    protected void stopCleaning() {
        AppCleanService.reset();
        MemoryCleaner.getInstance().getDeepCleanBeans().clear();
        Intent intent1 = new Intent();
        intent1.putExtra("cleanType", "nox_app_force_stop");
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        SettingHelperActivity.startSettingHelper(BaseDeepCleanActivity.this, intent1);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (memoryService != null) {
                        memoryService.refresh();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                if (memoryInfo != null && !memoryInfo.isSingle) {
                    showCleanResult();
                    finish();
                }
            }
        }, 500L);
    }

    protected ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isServiceConnected = true;
            IMemoryWindow temp = IMemoryWindow.Stub.asInterface(service);
            // While paused, the binder is dropped and memoryService stays null, so a later
            // startClean goes to bindCleanWindowService even though isServiceConnected is true.
            if (isPaused)
                return;
            try {
                memoryService = temp;
                memoryService.registerCallback(callback);
                List<MemoryBean> selectedList;
                // Selection falls back in order: memoryBeans, then the process list, then the
                // deep-clean list if the process list is empty. Only checked beans are sent, each
                // reduced to its package name; for example, four process beans with two checked
                // send a list of two.
                if (memoryBeans != null && memoryBeans.size() > 0) {
                    selectedList = memoryBeans;
                } else {
                    selectedList = MemoryCleaner.getInstance().getProcessBeans();
                }
                List<IMemoryInfo> beans = new ArrayList<>();
                if (selectedList.size() == 0) {
                    selectedList = MemoryCleaner.getInstance().getDeepCleanBeans();
                }
                for (MemoryBean _bean : selectedList) {
                    if (_bean.isChecked) {
                        IMemoryInfo bean = new IMemoryInfo();
                        bean.packageName = _bean.packageName;
                        beans.add(bean);
                    }
                }
                memoryService.updateInfoList(memoryInfo, beans);
            } catch (RemoteException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A single clean just unbinds, ignoring any error from unbinding; a batch clean goes
            // through stopCleaning, which shows the result after its delay.
            isServiceConnected = false;
            memoryService = null;
            if (memoryInfo.isSingle) {
                try {
                    unbindService(serviceConnection);
                } catch (Exception e) {
                }
            } else {
                stopCleaning();
            }
        }
    };

    /**
     * Runs whenever the window service calls back; every branch checks memoryService first because
     * it is null after a disconnect or while paused.
     */
    private MemoryWindowCallBack callback = new MemoryWindowCallBack.MemoryWindowCallBackStub() {
        @Override
        public void onOpen() throws RemoteException {
            if (memoryService != null) {
                // Under memory pressure only currentBean is cleaned, logged and force-stopped, and
                // nothing happens when currentBean is null.
                if (memoryService.hasMemoryPressure()) {
                    if (currentBean != null) {
                        MemoryCleaner.getInstance().cleanSingle(currentBean);
                        memoryService.logEvent(currentBean.packageName, currentBean.name, 0);
                        MemoryCleaner.getInstance().forceStopPackage(BaseDeepCleanActivity.this, currentBean.packageName);
                    }
                } else {
                    // Without memory pressure the cached memory size is zeroed and all checked
                    // apps are cleaned before the scan below starts.
                    KeyValueCache.getInstance().putLong("memory_size", 0L);
                    MemoryCleaner.getInstance().cleanChecked();
                    AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (skipDeepClean) {
                                cleanedCount = 0;
                            } else {
                                MemoryCleaner.getInstance().getDeepCleanBeans().clear();
                                // Rebuilds the deep-clean list from beans that are both checked
                                // and deep-cleanable; cleanedCount is what remains. Example:
                                // totalCount 10 with three such beans gives cleanedCount 7.
                                for (int i = 0; i < MemoryCleaner.getInstance().getProcessBeans().size(); i++) {
                                    MemoryBean bean = MemoryCleaner.getInstance().getProcessBeans().get(i);
                                    if (bean.isChecked && bean.canDeepClean) {
                                        MemoryCleaner.getInstance().getDeepCleanBeans().add(bean);
                                    }
                                }
                                cleanedCount = totalCount - MemoryCleaner.getInstance().getDeepCleanBeans().size();
                            }
                            // The message content is not read; receiving it makes onMessage
                            // force-stop the apps.
                            handler.sendEmptyMessage(0);
                        }
                    });
                }
            }
        }

        @Override
        public void onClose() {
            // Closing the window ends the session the same way as a batch disconnect.
            stopCleaning();
        }

        @Override
        public void onRefresh() {
            // Finishes with the result only once the service no longer reports memory pressure;
            // otherwise the screen stays open.
            try {
                if (memoryService != null) {
                    memoryService.refresh();
                    if (!memoryService.hasMemoryPressure()) {
                        showCleanResult();
                        finish();
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };



    // Cancels the pending memory and battery notices.
    public void logCleanStats() {
        // Each notice type is cancelled only when its notice setting is enabled.
        if(PushNotifier.isMemoryNoticeEnabled()) {
            PushNotifier.cancelNoticeOfType(1221677);
        }
        if(PushNotifier.isBatteryNoticeEnabled()){
            PushNotifier.cancelNoticeOfType(1221680);
        }
    }

    /**
     * A single clean reads currentBean, so it must be set before startClean(true). A batch clean
     * takes its count and size from totalCount and totalMemorySize, such as checkNum 5 for five
     * apps.
     */
    protected void startClean(boolean isSingle) {
        logCleanStats();
        memoryInfo = new IMemoryInfo();
        memoryInfo.isSingle = isSingle;
        if (isSingle) {
            memoryInfo.checkNum = 1;
            memoryInfo.memorySize = currentBean.size;
            memoryInfo.packageName = currentBean.packageName;
        } else {
            memoryInfo.checkNum = totalCount;
            memoryInfo.memorySize = totalMemorySize;
        }
        // With no service yet, the list is sent later by onServiceConnected, which repeats the
        // same selection.
        if (memoryService == null) {
            bindCleanWindowService();
        } else {
            try {
                memoryService.registerCallback(callback);
                List<MemoryBean> selectedList;
                if (memoryBeans != null && memoryBeans.size() > 0) {
                    selectedList = memoryBeans;
                } else {
                    selectedList = MemoryCleaner.getInstance().getProcessBeans();
                }
                List<IMemoryInfo> beans = new ArrayList<>();
                if (selectedList.size() == 0) {
                    selectedList = MemoryCleaner.getInstance().getDeepCleanBeans();
                }
                for (MemoryBean bean : selectedList) {
                    if (bean.isChecked) {
                        IMemoryInfo beanPkg = new IMemoryInfo();
                        beanPkg.packageName = bean.packageName;
                        beans.add(beanPkg);
                    }
                }

                memoryService.updateInfoList(memoryInfo, beans);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public abstract void bindCleanWindowService();

    public abstract void showCleanResult();


    @Override
    protected void onDestroy() {
        try {
            // Unbinding throws when no binding is registered, so the error is ignored.
            unbindService(serviceConnection);
        } catch (Exception e) {
        }
        super.onDestroy();
        AppCleanService.reset();

    }

    /**
     * Takes effect only for selections made after it is called.
     */
    public void setMemoryBeans(List<MemoryBean> memoryBeans) {
        this.memoryBeans = memoryBeans;
    }

    @Override
    public void finish() {
        // The window is refreshed before closing, and a failed remote call does not stop the
        // finish.
        if (memoryService != null) {
            try {
                memoryService.refresh();
            } catch (RemoteException e) {
            }
        }
        super.finish();
        AppCleanService.reset();
    }



    @Override
    public void onMessage(Message msg) {
        // Triggered by the background scan in onOpen.
        MemoryCleaner.getInstance().forceStopAll(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Checked only by onServiceConnected, so a binder that connects while paused is not
        // adopted.
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }
}
