/*
 * Handles phone-state broadcasts for incoming calls below API 28 while call interception is
 * switched on. A ringing broadcast that carries a number goes straight to
 * InterceptHandler.interceptCall. One without a number instead registers a PhoneCallListener,
 * which later delivers the number through its own ringing callback. Any exception is logged and
 * swallowed, so the broadcast still completes.
 */
package com.zennolix.privacy.free.module.intercept.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.intercept.listener.PhoneCallListener;
import com.zennolix.privacy.free.module.intercept.utils.InterceptHandler;

public class PhoneStateReceiver extends BroadcastReceiver {
    /**
     * TelephonyManager是Android电话管理器，用查看电话服务信息
     * android.telephony.PhoneStateListener是电话状态监听器，可以监听电话状态
     */
    private TelephonyManager telephonyManager;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The switch counts as on when the key has never been stored.
            boolean interceptOn = KeyValueCache.getInstance().getBoolean("key_intercept_call", true);
            // From API 28 (P) this receiver ignores every broadcast, whatever the switch says.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return;
            }
            if (!interceptOn) {
                return;
            }
            if (intent == null || !TextUtils.equals(intent.getAction(), TelephonyManager.ACTION_PHONE_STATE_CHANGED) ||
                    !TextUtils.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE), TelephonyManager.EXTRA_STATE_RINGING)) {
                return;
            }
            String numStr = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            
            if (TextUtils.isEmpty(numStr)) {
                // Because of the field check, the listener is registered at most once per receiver
                // instance, and later numberless broadcasts to that instance do nothing.
                if (telephonyManager == null) {
                    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    telephonyManager.listen(new PhoneCallListener(), PhoneStateListener.LISTEN_CALL_STATE);
                }
            } else {
                InterceptHandler.interceptCall(context, numStr);
            }
        } catch (Exception e) {
            Log.e("PhoneStateReceiver", "Failed to handle phone state broadcast", e);
        
        }
    }
}
