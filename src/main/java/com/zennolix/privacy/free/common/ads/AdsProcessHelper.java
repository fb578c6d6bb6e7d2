/*
 * Binds to a service in the main process and forwards key-value reads and writes and control calls
 * to it through a binder interface. Connection state lives in two volatile fields:
 * onServiceConnected sets them, and disconnect or binder death clears them. Each call checks them
 * first and returns a fixed fallback when unbound or when the remote call throws RemoteException.
 * Writes made before the bind completes are dropped, and init(context, action) lets a caller run
 * work only once bound.
 */
package com.zennolix.privacy.free.common.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.zennolix.privacy.free.aidl.ads.AdsProcessController;
import com.zennolix.privacy.free.bean.event.RefreshSecurityLevelEvent;
import com.zennolix.privacy.free.common.ads.service.MainProcessService;

public class AdsProcessHelper {

    /**
     * Volatile because binderDied clears these on a binder thread while callers read them on other
     * threads.
     */
    private volatile boolean connected = false;
    private volatile AdsProcessController service;
    /**
     * Android delivers these callbacks on the main thread; the state they set is what isConnected
     * checks.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d("hj","AdsProcessHelper.onServiceConnected: ");
            connected = true;
            service = AdsProcessController.AdsProcessControllerStub.asInterface(iBinder);
            try {
                // Linking to death lets binderDied clear the state when the remote process dies.
                // If linking fails, the exception is swallowed and the connection is still used.
                iBinder.linkToDeath(deathRecipient, 0);
            } catch (Exception e) {
            }
            // The pending action is cleared before it runs, so each queued action runs once per
            // bind.
            if (connectedAction != null) {
                Runnable action = connectedAction;
                connectedAction = null;
                action.run();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d("hj","AdsProcessHelper.onServiceDisconnected: ");
            connected = false;
            service = null;
        }
    };
    /**
     * Runs on a binder thread. It copies service into a local so a concurrent clear cannot null it
     * between the check and the unlink.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {

        @Override
        public void binderDied() {
            Log.d("hj","AdsProcessHelper.binderDied: ");
            connected = false;
            AdsProcessController current = service;
            if (current == null) {
                return;
            }
            current.asBinder().unlinkToDeath(deathRecipient, 0);
            service = null;
        }
    };

    private AdsProcessHelper() {

    }

    public static AdsProcessHelper getInstance() {
        return AdsProcessHelper.InstanceHolder.INSTANCE;
    }

    /**
     * Returns early when already bound. Binding uses the application context, so the bind is not
     * tied to the caller's Activity, and BIND_AUTO_CREATE starts the service if needed.
     */
    public void init(Context context) {
        if (connected && service != null) {
            return;
        }
        try {
            Log.d("hj","AdsProcessHelper.init: ");
            Context appContext = context.getApplicationContext();
            Intent intent = new Intent(appContext, MainProcessService.class);
            appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            // A bind that throws just leaves the helper unbound; later calls return their
            // fallbacks.
            connected = false;
        }
    }

    private Runnable connectedAction;

    /**
     * As init, and action runs on the main thread once bound: at once when already bound, so reads
     * made in it see the main process's values, not the defaults.
     */
    public void init(Context context, final Runnable action) {
        if (isConnected()) {
            action.run();
            return;
        }
        // Chains actions that arrive before the bind: after A and then B, connectedAction runs A
        // and then B, in call order.
        final Runnable previous = connectedAction;
        connectedAction = previous == null ? action : new Runnable() {
            @Override
            public void run() {
                previous.run();
                action.run();
            }
        };
        init(context);
    }

    private boolean isConnected() {
        return connected && service != null;
    }

    public void putLong(String key, long value) {
        if (!isConnected()) {
            return;
        }
        try {
            service.putLongValue(key, value);
        } catch (RemoteException e) {
        }
    }

    public long getLong(String key) {
        // Falls back to -1 when the key is missing, the helper is unbound or the call fails.
        return getLong(key, -1L);
    }

    /**
     * The default comes back both when unbound and on RemoteException, so the result cannot tell a
     * stored value from a failure.
     */
    public long getLong(String key, long defaultValue) {
        if (!isConnected()) {
            return defaultValue;
        }
        try {
            return service.getLongValue(key, defaultValue);
        } catch (RemoteException e) {
        }
        return defaultValue;
    }

    public void putBoolean(String key, boolean value) {
        if (!isConnected()) {
            return;
        }
        try {
            service.putBooleanValue(key, value);
        } catch (RemoteException e) {
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (!isConnected()) {
            return defaultValue;
        }
        try {
            return service.getBooleanValue(key, defaultValue);
        } catch (RemoteException e) {
        }
        return defaultValue;
    }

    /**
     * Returns false when unbound or on failure, the same as a disabled feature.
     */
    public boolean checkFlag(int flag) {
        if (!isConnected()) return false;
        try {
            return service.isFeatureEnabled(flag);
        } catch (RemoteException e) {
        }
        return false;
    }

    public boolean isAvailable() {
        if (!isConnected()) return false;
        try {
            // Returns the remote isRunning result, or false when unbound or on failure.
            return service.isRunning();
        } catch (RemoteException e) {
        }
        return false;
    }

    public boolean isEnabledRemote() {
        if (!isConnected()) return false;
        try {
            // Returns the remote isInitialized result, or false when unbound or on failure.
            return service.isInitialized();
        } catch (RemoteException e) {
        }
        return false;
    }

    public void startRemote() {
        if (!isConnected()) return;
        try {
            service.start();
        } catch (RemoteException e) {
        }
    }

    public void stopRemote() {
        if (!isConnected()) return;
        try {
            service.stop();
        } catch (RemoteException e) {
        }
    }

    public void resetRemote() {
        if (!isConnected()) return;
        try {
            // Calls the remote pause.
            service.pause();
        } catch (RemoteException e) {
        }
    }

    public void setFlag(boolean flag) {
        if (!isConnected()) return;
        try {
            service.setAdsEnabled(flag);
        } catch (RemoteException e) {
        }
    }

    public boolean hasSecretQuestion() {
        if (!isConnected()) return false;
        try {
            // Returns the remote isPaused result, or false when unbound or on failure.
            return service.isPaused();
        } catch (RemoteException e) {
        }
        return false;
    }

    public void setKey(String key) {
        if (!isConnected()) return;
        try {
            service.addKey(key);
        } catch (RemoteException e) {
        }
    }

    public void clearKey(String key) {
        if (!isConnected()) return;
        try {
            service.clearKey(key);
        } catch (RemoteException e) {
        }
    }

    public boolean useAlternateUnlockDesc() {
        // Unlike the other boolean queries, this falls back to true when unbound or when the call
        // fails.
        if (!isConnected()) return true;
        try {
            return service.isLocked();
        } catch (RemoteException e) {
        }
        return true;
    }

    public void sendSecurityLevelRefresh(RefreshSecurityLevelEvent event) {
        // The event crosses the process boundary; it is dropped when unbound.
        if (!isConnected()) return;
        try {
            service.refreshSecurityLevel(event);
        } catch (RemoteException e) {
        }
    }

    private static class InstanceHolder {
        private static final AdsProcessHelper INSTANCE = new AdsProcessHelper();
    }
}
