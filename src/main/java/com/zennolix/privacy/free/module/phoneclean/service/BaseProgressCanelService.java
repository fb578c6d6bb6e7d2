package com.zennolix.privacy.free.module.phoneclean.service;

import android.app.Service;
import android.os.Message;
import android.os.Process;

import com.zennolix.privacy.free.common.utils.WeakHandler;

/**
 * Base of the overlay window services, which run in a process of their own. When a window is done
 * it asks to exit (requestExit); unless a new run clears exitAllowed in the meantime, the process
 * then ends, and the bound screen learns of it through onServiceDisconnected.
 */
public abstract class BaseProgressCanelService extends Service implements WeakHandler.MessageListener {

    // 与子类的消息码(0-5)不重叠
    private static final int MSG_EXIT = 100;
    private static final long EXIT_DELAY = 3000L;

    protected boolean exitAllowed = true;

    private WeakHandler exitHandler = new WeakHandler(this);

    @Override
    public void onMessage(Message msg) {
        if (msg.what == MSG_EXIT && exitAllowed) {
            exitProcess();
        }
    }

    protected void requestExit() {
        exitAllowed = true;
        exitHandler.removeMessages(MSG_EXIT);
        exitHandler.sendEmptyMessageDelayed(MSG_EXIT, EXIT_DELAY);
    }

    protected void exitProcess() {
        exitHandler.removeMessages(MSG_EXIT);
        stopSelf();
        Process.killProcess(Process.myPid());
    }
}
