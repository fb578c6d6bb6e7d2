package com.ralrilor.mobile.keepalive;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralrilor.mobile.keepalive.callback.KeepWorker;

import java.util.ArrayList;

/**
 * The tick of KeepWorkHelper's period work.
 */
public class WorkLoop {

    /**
     * Runs on the "KeepWorker" thread. Each message 100 records the tick time in lastStartTime,
     * queues the next tick after currentInterval and then runs every period worker, so a worker that
     * reschedules the loop (pauseWorkLoop) replaces that next tick. setStopped(true) ends the loop.
     */
    public static class WorkHandler extends Handler {
        private volatile boolean stopped = false;

        public WorkHandler(Looper looper) {
            super(looper);
        }

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
            if (stopped) {
                removeCallbacksAndMessages(null);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 100 || stopped) return;
            KeepWorkHelper.lastStartTime = System.currentTimeMillis();
            removeMessages(100);
            sendEmptyMessageDelayed(100, KeepWorkHelper.currentInterval);
            try {
                for (KeepWorker worker : new ArrayList<>(KeepWorkHelper.getInstance().getPeriodWorkers().values())) {
                    worker.onWork();
                }
            } catch (Exception e) {
            }
        }
    }
}
