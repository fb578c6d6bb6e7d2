/*
 * Tries to hang up the current call and reports whether any attempt claims success. From API 28 it
 * uses only the public TelecomManager route. Below that it runs a chain of reflective and
 * binder-based routes into a TelephonyInterface and ORs each result, so a single true makes the
 * whole call true. Later routes still run after an earlier one has succeeded. When the binder
 * route throws, endCallFallback takes over; it may queue a shell command on a background thread
 * and then report success without waiting for it.
 */
package com.zennolix.privacy.free.module.intercept.utils;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.zennolix.privacy.free.MyApplication;
import com.phone.internal.telephony.TelephonyInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CallEndUtils {
    public static boolean endCall(Context context) {
        // A null context falls back to the application context, so the system-service lookups
        // below still have a context to use.
        if (context == null) {
            context = MyApplication.getAppContext();
        }
        boolean ended = false;
        // From API 28, only TelecomManager.endCall is tried. A missing service or a missing
        // ANSWER_PHONE_CALLS grant skips it, and nothing counts as ended.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                if (tm != null) {
                    if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                        return tm.endCall();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return false;
        } else {
            // This first route is tried only on API 26 and 27. It silences the ringer before
            // calling endCall, and any failure is only logged.
            if (Build.VERSION.SDK_INT >= 26) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
                try {
                    Method method1 = Class.forName(tm.getClass().getName()).getDeclaredMethod("getITelephony");
                    method1.setAccessible(true);
                    Object object = method1.invoke(tm);
                    Method silenceRingerMethod = Class.forName(object.getClass().getName()).getDeclaredMethod("silenceRinger");
                    Method endCallMethod = Class.forName(object.getClass().getName()).getDeclaredMethod("endCall");
                    silenceRingerMethod.invoke(object);
                    // Each result is ORed with the running flag, so a later false never clears an
                    // earlier success.
                    ended = Boolean.TRUE.equals(endCallMethod.invoke(object)) || ended;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            try {
                // Looks up the telephony binder through the hidden ServiceManager and wraps it as
                // a TelephonyInterface.
                Class<?> clazz = Class.forName("android.os.ServiceManager");
                Method method = clazz.getMethod("getService", String.class);
                IBinder binder = (IBinder) method.invoke(null, Context.TELEPHONY_SERVICE);
            
                TelephonyInterface telephony = TelephonyInterface.Stub.asInterface(binder);
                ended = telephony.endCall() || ended;
            } catch (Exception e) {
                // endCallFallback returns true on every path shown, so any exception in this route
                // makes the method report success.
                ended = endCallFallback(context) || ended;
            }
            
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
                // getITelephony
                Method getITelephonyMethod = Class.forName(telephonyManager.getClass().getName()).getDeclaredMethod("getITelephony");
                getITelephonyMethod.setAccessible(true);
                Object telephonyManagerInstance = getITelephonyMethod.invoke(telephonyManager);
                // Invoke ITelephony.endCall()
                Method endCallMethod = Class.forName(telephonyManagerInstance.getClass().getName()).getDeclaredMethod("endCall");
                endCallMethod.setAccessible(true);
                ended = Boolean.TRUE.equals(endCallMethod.invoke(telephonyManagerInstance)) || ended;
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            
            TelephonyManager tManger = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
            Class<TelephonyManager> c = TelephonyManager.class;
            Method mthEndCall = null;
            try {
                // This last route casts the hidden getITelephony result straight to
                // TelephonyInterface. A failed cast or a null result is caught and only logged.
                mthEndCall = c.getDeclaredMethod("getITelephony", (Class[]) null);
                mthEndCall.setAccessible(true);
                TelephonyInterface telephonyService = (TelephonyInterface) mthEndCall.invoke(tManger, (Object[]) null);
                ended = telephonyService.endCall() || ended;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        
        
        // Reached after every branch below API 28.
        return ended;
    }
    
    
    /**
     * Asks the TelephonyInterface from getTelephonyService to end the call. If that interface is
     * null, throws, or returns false, a single-thread executor runs execServiceCallPhone, and the
     * method returns true without waiting for or checking the command.
     */
    public static boolean endCallFallback(Context context) {
        TelephonyInterface telephonyService = getTelephonyService(context);
        boolean result = false;
        if (telephonyService != null) {
            try {
                result = telephonyService.endCall();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        if (!result) {
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(new Runnable() {
    
                @Override
                public void run() {
                    execServiceCallPhone();
                }
            });
            // shutdown lets the already queued task run and only refuses new submissions, so the
            // worker thread ends once the command has been started.
            executorService.shutdown();
            result = true;
        }
        return result;
    }
    
    /**
     * Reflectively calls the hidden getITelephony on TelephonyManager and casts the result. Every
     * exception, including a failed cast, yields null.
     */
    private static TelephonyInterface getTelephonyService(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
        try {
            // getITelephony
            Method getITelephonyMethod = Class.forName(telephonyManager.getClass().getName()).getDeclaredMethod("getITelephony");
            getITelephonyMethod.setAccessible(true);
            return (TelephonyInterface) getITelephonyMethod.invoke(telephonyManager);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Runs the shell command through Runtime.exec. A true result only means the process was
     * started, and the caller discards it.
     */
    private static boolean execServiceCallPhone() {
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec("service call phone 5 \n");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
