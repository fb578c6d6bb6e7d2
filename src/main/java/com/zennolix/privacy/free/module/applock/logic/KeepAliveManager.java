/*
 * Singleton wrapper around KeepWorkHelper that starts, stops, pauses and resumes its background
 * work. Start and stop are mirrored into the workRunning flag, while pause and resume leave that
 * flag unchanged. isWorkStopped asks KeepWorkHelper directly and does not read workRunning.
 */
package com.zennolix.privacy.free.module.applock.logic;

import android.content.Context;

import com.ralrilor.mobile.keepalive.KeepWorkHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class KeepAliveManager {
    public static AtomicBoolean workRunning = new AtomicBoolean(false);

    private KeepAliveManager() {
    }

    public static KeepAliveManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A null context does nothing, and workRunning keeps its previous value.
     */
    public void startKeepAlive(Context context) {
        if (context != null) {
            workRunning.set(true);
            KeepWorkHelper.getInstance().startWorkService(context);
        }
    }

    public void stopKeepAlive(Context context) {
        if (context != null) {
            workRunning.set(false);
            KeepWorkHelper.getInstance().stopWorker(context);
        }
    }

    public static boolean isWorkStopped() {
        return !KeepWorkHelper.hasStartWork();
    }

    public void pauseKeepAlive() {
        KeepWorkHelper.getInstance().pauseWorkLoop();
    }

    public void resumeKeepAlive() {
        KeepWorkHelper.getInstance().restartWorkLoop();
    }

    /**
     * The holder class creates the single instance on the first getInstance() call. Class
     * initialization guarantees that happens only once.
     */
    private static class InstanceHolder {
        private static final KeepAliveManager instance = new KeepAliveManager();
    }
}
