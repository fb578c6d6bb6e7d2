/*
 * Shows a full-screen overlay listing the chosen clean categories while another process deletes
 * files and reports each one over an AIDL binder. Binder calls become numbered messages on
 * handler5, and onMessage handles these. Message 0 registers the categories by index and adds the
 * overlay with the selected total. Message 1 records each deleted file and starts the 20 ms tick
 * loop of message 5, which counts the shown size down. Message 4 finishes once the size reaches
 * zero: it clears cached results, removes the overlay and notifies the registered callback once.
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

import com.zennolix.privacy.free.aidl.ICleanFileWindow;
import com.zennolix.privacy.free.aidl.ICleanFileWindowCallBack;
import com.zennolix.privacy.free.bean.CleanFileHandlerInfo;
import com.zennolix.privacy.free.bean.CleanFileUpdateInfo;
import com.zennolix.privacy.free.bean.CleanType;
import com.zennolix.privacy.free.common.utils.WeakHandler;
import com.zennolix.privacy.free.module.phoneclean.DeepCleanWindow;
import com.zennolix.privacy.free.module.phoneclean.helper.CleanFileHelper;
import com.zennolix.privacy.free.module.phoneclean.listener.CleanCallback;
import com.ralrilor.app.commonlib.permission.overlay.OverlayPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CleanFileWindowService extends BaseProgressCanelService {

    public WindowManager windowManager;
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
    private boolean isStarted = false;

    // 当前删除文件路径
    private volatile String updateText = "";

    // 只有当清理完毕才会设置为true,这样多次停止时只会回调一次
    private volatile boolean finished = false;


    private DeepCleanWindow progressController;
    private ViewGroup view;
    private WeakHandler handler5 = new WeakHandler(this);
    private ICleanFileWindowCallBack callback;

    // 按 index 保存的清理类型
    private HashMap<Integer, CleanType> cleanTypesByIndex = new HashMap<>();

    /**
     * Each stub method turns its arguments into a Message for handler5 and does no other work on
     * the binder thread.
     */
    private Binder binder = new ICleanFileWindow.Stub() {
        @Override
        public void cleanFiles(List<CleanType> list, int height, long totalSize) throws RemoteException {
            CleanFileHandlerInfo cleanFileHandlerInfo = new CleanFileHandlerInfo();
            cleanFileHandlerInfo.cleanTypes = list;
            cleanFileHandlerInfo.height = height;
            cleanFileHandlerInfo.selectSize = totalSize;
            Message message = handler5.obtainMessage(0, cleanFileHandlerInfo);
            handler5.sendMessage(message);
        }

        @Override
        public void deleteFile(long size, String updateString) throws RemoteException {
            CleanFileUpdateInfo cleanFileUpdateInfo = new CleanFileUpdateInfo();
            cleanFileUpdateInfo.size = size;
            cleanFileUpdateInfo.updateString = updateString;
            Message message = handler5.obtainMessage(1, cleanFileUpdateInfo);
            handler5.sendMessage(message);
        }

        @Override
        public void cleanByType(CleanType type) throws RemoteException {
            // The lookup uses the instance stored by case 0, not the one passed in. An index that
            // is unknown, or one that arrives before case 0 has run, is dropped without a message.
            CleanType cleanType = cleanTypesByIndex.get(type.index);
            if (cleanType!=null) {
                Message message = handler5.obtainMessage(2, cleanType);
                handler5.sendMessage(message);
            }
        }

        @Override
        public void cancelClean() throws RemoteException {
            handler5.sendEmptyMessage(3);
        }

        @Override
        public void pauseClean() throws RemoteException {
            // Pausing posts the same finishing message 4 used at the end of the run, after 950 ms.
            // If size still remains then, message 4 drains it first.
            handler5.sendEmptyMessageDelayed(4, 950);
        }

        @Override
        public void registerCallback(ICleanFileWindowCallBack cb) throws RemoteException {
            // Only the latest callback is kept, and it may be null, so every call site checks it
            // first.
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
        switch (msg.what) {
            // 执行的第一个，主要用来添加显示窗口
            case 0:
                CleanFileHandlerInfo fileHandlerInfo = (CleanFileHandlerInfo) msg.obj;
                try {
                    if (windowManager == null) {
                        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                    }

                    // Every category is indexed for cleanByType and given a fresh empty cleanItems
                    // list before being handed to the window. With a duplicate index, the later
                    // category wins in the map, but both stay in the list.
                    List<CleanType> allCleanTypes = new CopyOnWriteArrayList<CleanType>();

                    for (CleanType cleanType : fileHandlerInfo.cleanTypes) {
                        cleanTypesByIndex.put(cleanType.index, cleanType);
                        cleanType.cleanItems = new ArrayList<>();
                        allCleanTypes.add(cleanType);
                    }

                    progressController = new DeepCleanWindow(allCleanTypes);
                    view = progressController.inflateView(new CleanCallback() {
                        @Override
                        public void onStart() {
                            if (callback != null) {
                                try {
                                    callback.onCleanStarted();
                                } catch (RemoteException e) {
                                }
                            }
                            // The finishing message is sent without delay here, so the overlay is
                            // removed by message 4 once the count reaches zero, not directly in
                            // this callback.
                            CleanFileWindowService.this.handler5.sendEmptyMessage(4);
                            requestExit();
                        }

                        @Override
                        public void onFinish() {
                            CleanFileWindowService.this.exitProcess();
                        }
                    });
                    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    WindowManager.LayoutParams layoutParams = OverlayPermission.getInstance()
                            .createOverlayLayoutParams();

                    // If adding the overlay throws, the catch skips the lines below. remainingSize
                    // then stays 0, and message 4 would finish immediately.
                    windowManager.addView(view, layoutParams);
                    // The selected total is the counter that each tick lowers. The window is also
                    // given it as its starting size.
                    remainingSize = fileHandlerInfo.selectSize;
                    progressController.setSize(fileHandlerInfo.selectSize);
                    progressController.setPath(updateText);
                    progressController.startLoading();
                } catch (Exception e) {
                }
                break;
            // 每删除一个文件就会回调，第一个回调过来开启清理进度
            case 1:
                if (msg.obj == null) {
                    return;
                }
                CleanFileUpdateInfo cleanFileUpdateInfo = (CleanFileUpdateInfo) msg.obj;
                // The step is a hundredth of what is left above the current file. For example,
                // remaining 5,000 and current 1,000 give (5,000 − 1,000) / 100 = 40 per tick. When
                // remaining is not above current, the old step is kept.
                currentSize = cleanFileUpdateInfo.size;
                updateText = cleanFileUpdateInfo.updateString;
                if (this.remainingSize - this.currentSize > 0l) {
                    this.stepSize = (long) (((float) this.remainingSize - this.currentSize) / 100);
                }
                // Under 100 bytes the step would be 0, so with no current file the rest is one step.
                if (stepSize<=0l && this.currentSize==0) {
                    stepSize = this.remainingSize;
                }
                // Only the first update starts the tick loop, and later ones just change the step,
                // the current size and the path.
                if (!this.progressStarted) {
                    handler5.sendEmptyMessage(5);
                    progressStarted = true;
                }
                break;
            case 2:
                CleanType cleanType = (CleanType) msg.obj;
                break;
            case 3:
                break;
            case 4:
                // Finishing waits while size remains. The step becomes a hundredth of what is left
                // (all of it under 100 bytes) and the one tick loop runs until the count is zero.
                if (remainingSize > 0) {
                    // Zeroing currentSize lets every later tick pass its guard, so the count
                    // drains without waiting for another file report.
                    currentSize = 0;
                    this.stepSize = (long) (((float) this.remainingSize - this.currentSize) / 100);
                    if (stepSize<=0l) {
                        stepSize = this.remainingSize;
                    }
                    if (!this.progressStarted) {
                        handler5.sendEmptyMessage(5);
                    }
                    progressStarted = true;
                    return;
                }
                // finished is set the first time the count is empty, so the cleanup and callback
                // below happen once however often message 4 arrives.
                if (finished) {
                    return;
                } else {
                    finished = true;
                }

                try {
                    CleanFileHelper.clearCacheResults();
                    // If clearCacheResults throws, the overlay is not removed either, since both
                    // calls share one try.
                    windowManager.removeViewImmediate(view);
                } catch (Exception e) {
                }
                if (callback != null) {
                    try {
                        callback.onCleanStarted();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 5:
                tickCount++;
                // Ticks are held while lowering would pass below the file being deleted. Example:
                // remaining 600, step 40 and current 580 give 560, under 580, so nothing changes
                // until another update arrives or message 4 zeroes currentSize.
                if ((remainingSize - stepSize) >= this.currentSize || this.currentSize == 0l) {
                    remainingSize = remainingSize - stepSize;
                    if (remainingSize < 0l) {
                        remainingSize = 0;
                    }

                    if (progressController != null) {
                        progressController.reduceSize(remainingSize);
                        progressController.setPath(updateText);

                        // The tick counter is reset after onDismiss, so that call repeats on every
                        // 21st counted tick.
                        if (tickCount > 20) {
                            progressController.onDismiss();
                            tickCount = 0;
                        }
                    }
                }

                // At zero the loop stops rescheduling and posts message 4, whose remaining-size
                // check now passes through to the finishing steps.
                if (remainingSize > 0l) {
                    handler5.sendEmptyMessageDelayed(5, 20);
                } else {
                    handler5.sendEmptyMessage(4);
                }
                break;

            default:
                super.onMessage(msg);
                break;
        }

    }
}
