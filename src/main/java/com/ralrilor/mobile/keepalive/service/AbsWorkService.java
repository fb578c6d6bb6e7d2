package com.ralrilor.mobile.keepalive.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Keep;

import com.ralrilor.mobile.keepalive.KeepWorkHelper;

/**
 * Base of the service KeepWorkHelper keeps started and bound. The work starts on every start
 * command and on the first bind (a start from the background may be refused while the bind still
 * succeeds). KeepWorkHelper.stopWorker's ACTION_STOP_WORK broadcast stops the work and the
 * service. Screen events are listened for while the service lives.
 */
@Keep
public abstract class AbsWorkService extends Service {
    public static final String ACTION_STOP_WORK = "com.ralrilor.mobile.keepalive.KeepWorkHelper.ACTION_STOP_WORK";

    private final IBinder binder = new Binder();

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopWork();
            KeepWorkHelper.getInstance().unbindServiceConnection(AbsWorkService.this, AbsWorkService.this.getClass());
            stopSelf();
        }
    };

    public abstract void startWork();

    public abstract void stopWork();

    /**
     * Called when the service is destroyed.
     */
    public abstract void onServiceKilled();

    @Override
    public void onCreate() {
        super.onCreate();
        KeepWorkHelper.getInstance().registerScreenReceiver(this);
        IntentFilter filter = new IntentFilter(ACTION_STOP_WORK);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(stopReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stopReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startWork();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        startWork();
        return binder;
    }

    @Override
    public void onDestroy() {
        onServiceKilled();
        try {
            unregisterReceiver(stopReceiver);
        } catch (Exception e) {
        }
        // The screen receiver was registered on the application context.
        KeepWorkHelper.getInstance().unregisterScreenReceiver(getApplicationContext());
        super.onDestroy();
    }
}
