/*
 * Forwards call-state callbacks into the intercept path: each switch to ringing hands the reported
 * number and the AppContextHolder context to InterceptHandler.interceptCall, while the
 * service-state callback only delegates to the superclass.
 */
package com.zennolix.privacy.free.module.intercept.listener;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.zennolix.privacy.free.module.intercept.utils.InterceptHandler;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

public class PhoneCallListener extends PhoneStateListener {
    
    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);
    }
    
    @Override
    public void onCallStateChanged(int state, String number) {
        super.onCallStateChanged(state, number);
        // Idle and off-hook states fall through with no action.
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                InterceptHandler.interceptCall(AppContextHolder.getContext(), number);
                break;
        }
    }
}
