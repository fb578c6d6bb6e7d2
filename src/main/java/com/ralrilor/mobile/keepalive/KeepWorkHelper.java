/*
 * Process-wide singleton that coordinates a background work service, a periodic work loop and
 * screen on/off callbacks. bindWorkService starts the service and binds to it through the
 * application context, keeping one connection per service class; when that connection drops and
 * the helper is not stopped, the service is started and bound again. startPeriodWork drives
 * WorkLoop.WorkHandler on a dedicated HandlerThread by posting message 100, and restartWorkLoop
 * and pauseWorkLoop repost it after the short or long interval. stopWorker sets the flag that
 * suppresses rebinding, and init must supply workServiceClass before startWorkService does
 * anything.
 */
package com.ralrilor.mobile.keepalive;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;

import androidx.annotation.Keep;

import com.ralrilor.mobile.keepalive.callback.BroadcastReceiverCallback;
import com.ralrilor.mobile.keepalive.callback.KeepWorker;
import com.ralrilor.mobile.keepalive.receiver.ScreenReceiver;
import com.ralrilor.mobile.keepalive.service.AbsWorkService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeepWorkHelper {
    //服务正常执行间隔
    public static volatile long defaultInterval = 150;
    //服务停歇执行间隔
    public static volatile long workInterval = 60000;
    //当前执行间隔值
    public static volatile long currentInterval = defaultInterval;
    //上次执行任务的时间，判断子线程中的任务是否停止的依据
    public static volatile long lastStartTime = 0;
    /**
     * Set only through init; startWorkService returns early while it is null.
     */
    public static Class<? extends AbsWorkService> workServiceClass;
    private ScreenReceiver screenReceiver;
    /**
     * Screen callbacks, notified in order of registration; registerReceiverCallback rejects nulls
     * and duplicates.
     */
    private List<BroadcastReceiverCallback> receiverCallbacks = new ArrayList<>();
    //定期执行的任务
    private HashMap<Integer, KeepWorker> periodWorkers = new HashMap<>();
    /**
     * One connection per service class, added when bindWorkService binds and again on each
     * onServiceConnected. bindWorkService skips binding while an entry exists.
     */
    private static final Map<Class<? extends Service>, ServiceConnection> serviceConnections = new HashMap<>();
    /**
     * Static, created lazily by the first startPeriodWork and reused after that.
     */
    private static HandlerThread workThread;
    /**
     * Null until startPeriodWork runs, so before then rescheduleWork only updates currentInterval.
     */
    private static WorkLoop.WorkHandler workHandler;
    private boolean stopped = false;

    private KeepWorkHelper() {
    }

    private static class SingletonHolder {
        private static final KeepWorkHelper instance = new KeepWorkHelper();
    }

    @Keep
    public static KeepWorkHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Drops every pending message and callback before posting message 100 after the new interval,
     * so only one loop step is ever pending.
     */
    private void rescheduleWork(long interval) {
        currentInterval = interval;
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            workHandler.sendEmptyMessageDelayed(100, currentInterval);
        }
    }

    //控制权重器是否执行的依据(时间大于5秒算未执行)
    @Keep
    public static boolean hasStartWork() {
        // For example, a lastStartTime 3000 ms ago gives true and one 6000 ms ago gives false; the
        // initial 0 and the reset in stopWorker both give false.
        long timeInterval = System.currentTimeMillis() - lastStartTime;
        return timeInterval > 5000 ? false : true;
    }

    /**
     * 服务启动监听类
     */
    private static class BaseServiceConnection implements ServiceConnection {
        Context appContext;
        Intent innerIntent;
        Class<? extends Service> serviceClass;

        BaseServiceConnection(Context context, Intent intent, Class<? extends Service> serviceClass) {
            this.appContext = context;
            this.innerIntent = intent;
            this.serviceClass = serviceClass;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Registered again on each connect, so a rebind after a disconnect is tracked.
            serviceConnections.put(serviceClass, BaseServiceConnection.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            //移除连接
            serviceConnections.remove(serviceClass);
            // After stopWorker the entry is still removed, but the service is neither restarted
            // nor rebound.
            if (getInstance().isStopped()) return;
            //重启服务并重新绑定
            startServiceSafely(appContext, innerIntent);
            // A failed rebind is swallowed and leaves no map entry, so the next bindWorkService
            // will bind anew.
            try {
                appContext.bindService(innerIntent, BaseServiceConnection.this, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
            }
        }

        @Override
        public void onBindingDied(ComponentName name) {
            // When not stopped, a dead binding goes through the same path as a disconnect: the
            // entry is removed and the service is restarted and rebound.
            if (getInstance().isStopped()) return;
            onServiceDisconnected(name);
        }
    }

    public HashMap<Integer, KeepWorker> getPeriodWorkers() {
        return periodWorkers;
    }

    //type: 0 灭屏, 1 亮屏
    public void dispatchScreenEvent(int type) {
        // Type values other than 0 and 1 notify no one.
        if (receiverCallbacks != null && !receiverCallbacks.isEmpty()) {
            for (BroadcastReceiverCallback receiverCallback : receiverCallbacks) {
                switch (type) {
                    case 0:
                        receiverCallback.onReceiveScreenOFF();
                        break;
                    case 1:
                        receiverCallback.onReceiveScreenON();
                        break;
                }
            }
        }
    }

    public void unbindServiceConnection(Service service, Class<? extends Service> serviceClass) {
        try {
            if (service == null || serviceConnections == null || serviceConnections.isEmpty())
                return;
            if (!serviceConnections.containsKey(serviceClass))
                return;
            ServiceConnection connection = serviceConnections.get(serviceClass);
            // The entry is removed before unbinding, so even if unbindService throws, a later
            // bindWorkService will create a fresh connection.
            serviceConnections.remove(serviceClass);
            if (connection != null) {
                // Bound on the application context (bindWorkService), so unbound through it.
                service.getApplicationContext().unbindService(connection);
            }
        } catch (Exception e) {
        }
    }

    @Keep
    public KeepWorkHelper addPeriodWork(int key, KeepWorker worker) {
        if (worker == null) return this;
        // The first worker stored for a key is kept; later adds with the same key are ignored.
        if (periodWorkers.isEmpty() || !periodWorkers.containsKey(key)) {
            periodWorkers.put(key, worker);
        }
        return this;
    }

    public void registerScreenReceiver(Context context) {
        try {
            // Listens for screen off, screen on and user present broadcasts through
            // ScreenReceiver, registered on the application context.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            screenReceiver = new ScreenReceiver();
            context.getApplicationContext().registerReceiver(screenReceiver, filter);
        } catch (Exception e) {
        }
    }

    public void unregisterScreenReceiver(Context context) {
        try {
            if (screenReceiver != null) context.unregisterReceiver(screenReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Exceptions from startService, such as the IllegalStateException newer Android versions throw
     * for background starts, are swallowed, so the caller never learns of the failure.
     */
    public static void startServiceSafely(Context mContext, Intent intent) {
        try {
            mContext.startService(intent);
        } catch (Exception e) {
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    public void bindWorkService(Context context, final Class<? extends Service> serviceClass) {
        // While stopped, nothing is bound until startWorkService clears the flag.
        if (context == null || serviceClass == null || stopped) return;
        final Context appContext = context.getApplicationContext();
        final Intent intent = new Intent(appContext, serviceClass);
        // The service is started on every call, even when a connection already exists; binding
        // happens only when none is recorded.
        startServiceSafely(appContext, intent);

        ServiceConnection connection = serviceConnections.get(serviceClass);
        if (connection == null) {
            connection = new BaseServiceConnection(appContext, intent, serviceClass);
            // The entry is recorded before binding and removed if bindService returns false or
            // throws, so a failed bind leaves the next call free to try again.
            serviceConnections.put(serviceClass, connection);
            try {
                if (!appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                    serviceConnections.remove(serviceClass);
                }
            } catch (Exception e) {
                serviceConnections.remove(serviceClass);
            }
        }
    }

    @Keep
    public void init(Class<? extends AbsWorkService> targetClass) {
        if (targetClass == null) return;
        KeepWorkHelper.workServiceClass = targetClass;
    }

    @Keep
    public void init(Class<? extends AbsWorkService> targetClass, long defaultInterval, long workInterval) {
        // The intervals are applied even when targetClass is null, because the null check runs
        // inside init afterwards. A loop step that is already pending keeps its old delay.
        KeepWorkHelper.defaultInterval = defaultInterval;
        KeepWorkHelper.currentInterval = defaultInterval;
        KeepWorkHelper.workInterval = workInterval;
        init(targetClass);
    }

    @Keep
    public void restartWorkLoop() {
        rescheduleWork(KeepWorkHelper.defaultInterval);
    }

    @Keep
    public void pauseWorkLoop() {
        rescheduleWork(KeepWorkHelper.workInterval);
    }

    @Keep
    public void stopWorker(Context context) {
        stopped = true;
        // Zeroing the start time makes hasStartWork false, so the next startPeriodWork takes the
        // full start branch.
        lastStartTime = 0;
        if (workHandler != null) workHandler.setStopped(true);
        if (context != null) {
            try {
                context.getApplicationContext().sendBroadcast(new Intent("com.ralrilor.mobile.keepalive.KeepWorkHelper.ACTION_STOP_WORK"));
            } catch (Exception e) {
            }
        }
    }

    @Keep
    public void startPeriodWork() {
        if (periodWorkers == null || periodWorkers.isEmpty()) return;
        // If the loop ran within the last 5 seconds and both the thread and handler exist, it is
        // only rescheduled at the default interval. Otherwise the start time is recorded, the
        // missing thread and handler are created, the handler's stop flag is cleared and message
        // 100 is posted at once.
        if (hasStartWork() && workHandler != null && workThread != null) {
            rescheduleWork(KeepWorkHelper.defaultInterval);
        } else {
            //记录任务开始执行时间
            lastStartTime = System.currentTimeMillis();
            if (workThread == null) {
                workThread = new HandlerThread("KeepWorker", Process.THREAD_PRIORITY_URGENT_AUDIO);
                workThread.start();
            }
            if (workHandler == null) workHandler = new WorkLoop.WorkHandler(workThread.getLooper());
            workHandler.setStopped(false);
            workHandler.removeCallbacksAndMessages(null);
            workHandler.sendEmptyMessage(100);
        }
    }

    @Keep
    public void startWorkService(Context context) {
        // The stop flag is cleared before the null checks, so even a call that returns early
        // re-enables rebinding on disconnect.
        stopped = false;
        if (context == null || workServiceClass == null) return;
        bindWorkService(context.getApplicationContext(), workServiceClass);
    }

    @Keep
    public void registerReceiverCallback(BroadcastReceiverCallback callback) {
        if (receiverCallbacks == null) receiverCallbacks = new ArrayList<>();
        if (callback == null) return;
        if (!receiverCallbacks.contains(callback)) receiverCallbacks.add(callback);
    }

    @Keep
    public void unRegisterReceiverCallback(BroadcastReceiverCallback callback) {
        if (receiverCallbacks == null) receiverCallbacks = new ArrayList<>();
        if (callback == null) return;
        // Removing a callback that was never registered, or passing null, does nothing.
        if (receiverCallbacks.contains(callback)) receiverCallbacks.remove(callback);
    }

    /**
     * Returns the live static connection map itself, not a copy.
     */
    static Map getServiceConnections() {
        return serviceConnections;
    }
}
