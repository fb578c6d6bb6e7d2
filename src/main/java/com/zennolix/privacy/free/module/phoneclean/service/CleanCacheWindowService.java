/*
 * Shows a full-screen overlay whose size counter counts down while another process reports cache
 * cleaning over an AIDL binder. Each binder call only posts a numbered message to handler4, and
 * onMessage handles these, so the counters and the window are changed in one place. Message 0 adds
 * the overlay and sets the starting size. Message 1 records the file now being deleted and sets
 * the per-tick step. Message 5 repeats every 20 ms to lower the shown size, and message 2 ends the
 * run by clearing cached results, removing the overlay and notifying the registered callback.
 */
package com.zennolix.privacy.free.module.phoneclean.service;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zennolix.privacy.free.aidl.ICleanCacheWindow;
import com.zennolix.privacy.free.aidl.ICleanCacheWindowCallBack;
import com.zennolix.privacy.free.bean.CleanFileUpdateInfo;
import com.zennolix.privacy.free.common.utils.WeakHandler;
import com.zennolix.privacy.free.module.phoneclean.DeepCleanWindow;
import com.zennolix.privacy.free.module.phoneclean.helper.CleanFileHelper;
import com.zennolix.privacy.free.module.phoneclean.listener.CleanCallback;
import com.ralrilor.app.commonlib.permission.overlay.OverlayPermission;

public class CleanCacheWindowService extends BaseProgressCanelService {

    public WindowManager windowManager;

    private ViewGroup view;
    private DeepCleanWindow progressController;
    private ICleanCacheWindowCallBack callback;
    private WeakHandler handler4 = new WeakHandler(this);
    private long reportedSize = 0l;
    // 计数器 每20帧清空一次
    private volatile int tickCount = 0;
    // 剩余清理大小
    private volatile long remainingSize = 0l;
    // 正在删除的文件大小
    private volatile long currentSize = 0l;
    // 清理进度已经开始了,保证进度更新只会被启动一次
    private volatile boolean progressStarted = false;
    // 每次清理步长
    private volatile long stepSize = 0l;
    // 当前删除文件路径
    private volatile String updateText = "";

    // 只有当清理完毕才会设置为true,这样多次停止时只会回调一次
    private volatile boolean finished = false;

    /**
     * Each stub method only packs its arguments into a Message and posts it, so binder threads
     * never touch the overlay or the counters directly.
     */
    private Binder binder = new ICleanCacheWindow.Stub() {

        @Override
        public void cleanOlderThan(long size) throws RemoteException {
            reportedSize = size;
            // The size is boxed into a Long as msg.obj and unboxed by the cast in case 0.
            Message obtain = handler4.obtainMessage(0, size);
            handler4.sendMessage(obtain);
        }

        @Override
        public void cleanPackage(long size, String updateString)throws RemoteException {
            CleanFileUpdateInfo cleanFileUpdateInfo = new CleanFileUpdateInfo();
            cleanFileUpdateInfo.updateString = updateString;
            cleanFileUpdateInfo.size = size;
            Message message = handler4.obtainMessage(1, cleanFileUpdateInfo);
            handler4.sendMessage(message);
        }

        @Override
        public void cleanAll() throws RemoteException {
            // Finishing is posted after 1100 ms. If size still remains when it runs, case 2 drains
            // the counter instead of closing.
            handler4.sendEmptyMessageDelayed(2, 1100);
        }

        @Override
        public void registerCallback(ICleanCacheWindowCallBack cb) throws RemoteException {
            // Only the last registered callback is kept. It stays null until one is registered,
            // which is why every use checks for null.
            callback = cb;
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
    public void onMessage(Message msg) {
        switch (msg.what){
            case 0:
                long totalSize = (long) msg.obj;


                try {
                    if (windowManager==null) {
                        windowManager = (WindowManager)
                                getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                    }

                    // When the window reports it has finished, the client is notified and the
                    // overlay is removed. The exception from removing a view that is no longer
                    // attached is swallowed.
                    progressController = new DeepCleanWindow(new DeepCleanWindow.CleanFinishListener() {
                        @Override
                        public void onFinish() {
                            if (callback!=null) {
                                try {
                                    callback.onCleanStarted();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }

                            try {
                                if (windowManager!=null) {
                                    windowManager.removeViewImmediate(view);
                                }
                            }catch (Exception e){
                            }
                        }
                    });
                    // onStart tells the client, removes the overlay and then asks the base service
                    // to exit. onFinish ends the process through the base class.
                    view = progressController.inflateView(new CleanCallback() {
                        @Override
                        public void onStart() {
                            if (callback!=null) {
                                try {
                                    callback.onCleanStarted();
                                } catch (RemoteException e) {
                                }
                            }

                            try {
                                if (windowManager!=null) {
                                    windowManager.removeViewImmediate(view);
                                }
                            }catch (Exception e){
                            }
                            requestExit();
                        }

                        @Override
                        public void onFinish() {
                            CleanCacheWindowService.this.exitProcess();
                        }
                    });
                    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    WindowManager.LayoutParams layoutParams = OverlayPermission.getInstance()
                            .createOverlayLayoutParams();

                    // If addView throws, for example without overlay permission, the outer catch
                    // skips the size setup below. remainingSize then stays 0, so a later message 2
                    // finishes at once.
                    windowManager.addView(view, layoutParams);

                    // remainingSize starts at the total and is lowered tick by tick in case 5.
                    remainingSize = totalSize;
                    progressController.setSize(remainingSize);
                    progressController.setPath(this.updateText);
                    progressController.startLoading();
                }catch (Exception e){
                }
                break;
            case 1:
                if (msg.obj==null) {
                    return;
                }

                CleanFileUpdateInfo cleanFileUpdateInfo = (CleanFileUpdateInfo) msg.obj;
                currentSize = cleanFileUpdateInfo.size;
                updateText = cleanFileUpdateInfo.updateString;
                // The step is a hundredth of the gap between what is left and the current file.
                // For example, remaining 10,000 and current 2,000 give (10,000 − 2,000) / 100 =
                // 80. If remaining is not above current, the previous step is kept.
                if (this.remainingSize - this.currentSize > 0l) {
                    this.stepSize = (long) (((float) this.remainingSize - this.currentSize) / 100);
                }

                // Example: remaining 50 and current 0 give a step of 50 / 100 = 0, so the whole 50
                // becomes one step.
                if (stepSize<=0l && this.currentSize==0) {
                    // 表示这个清理是没有文件需要清理的
                    stepSize = this.remainingSize;
                }

                if (progressController!=null) {
                    progressController.setPath(updateText);
                }

                // The tick loop is started only by the first update. progressStarted is never
                // reset here, so later updates only change the step and the path.
                if (!this.progressStarted) {
                    handler4.sendEmptyMessage(5);
                    progressStarted = true;
                }
                break;
            case 2:
                // While size remains, finishing is deferred. currentSize is zeroed so the guard in
                // case 5 always passes, the step is recomputed from what is left, and a tick is
                // posted. The loop posts 2 again when it reaches zero.
                if (remainingSize>0) {
                    currentSize=0;
                    this.stepSize = (long) (((float) this.remainingSize - this.currentSize) / 100);
                    handler4.sendEmptyMessage(5);
                    progressStarted = true;
                    return;
                }

                // The finished flag makes the cleanup and the callback below run at most once,
                // even if message 2 arrives again.
                if (finished) {
                    return;
                } else {
                    finished = true;
                }

                try {
                    // The results are cleared before the overlay is removed. If clearing throws,
                    // the removal is skipped as well, because both calls share one try.
                    CleanFileHelper.clearCacheResults();
                    if (windowManager!=null) {
                        windowManager.removeViewImmediate(view);
                    }
                }catch (Exception e){
                }
                if (callback!=null) {
                    try {
                        callback.onCleanStarted();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 5:
                tickCount++;
                // The counter only drops while the next value would stay at or above the size of
                // the file being deleted, or when there is no current file. Example: remaining
                // 1,000, step 80 and current 900 drop to 920. The next tick gives 840, below 900,
                // so it holds at 920 until a new update or case 2 lowers currentSize.
                if ((remainingSize - stepSize) >= this.currentSize || this.currentSize == 0l) {
                    remainingSize = remainingSize - stepSize;
                    // The clamp stops a final step larger than the rest from showing a negative
                    // size.
                    if (remainingSize < 0l) {
                        remainingSize = 0l;
                    }

                    if (progressController!=null) {
                        progressController.reduceSize(remainingSize);
                        progressController.setPath(updateText);

                        // On every 21st counted tick (about every 420 ms at 20 ms per tick),
                        // onDismiss is called on the window and the counter starts again.
                        if (tickCount > 20) {
                            progressController.onDismiss();
                            tickCount = 0;
                        }
                    }
                }

                // The loop reposts itself every 20 ms until the size reaches zero. It then hands
                // over to message 2 to finish.
                if (remainingSize > 0l) {
                    handler4.sendEmptyMessageDelayed(5, 20);

                } else {
                    handler4.sendEmptyMessage(2);
                }
                break;
            default:
                super.onMessage(msg);
                break;
        }
    }
}
