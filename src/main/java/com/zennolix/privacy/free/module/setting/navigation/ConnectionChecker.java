/*
 * Calls AppUtils.sendFeedbackEmail() and, when it returns false, opens FeedBackActivity with false
 * and returns false; otherwise it returns true.
 */
package com.zennolix.privacy.free.module.setting.navigation;

import android.content.Context;

import com.zennolix.privacy.free.module.setting.FeedBackActivity;
import com.ralrilor.app.commonlib.utils.AppUtils;

public class ConnectionChecker {
    public static boolean ensureNetworkConnected(Context context){
        boolean send = AppUtils.sendFeedbackEmail();

        if (!send) {
            FeedBackActivity.start(context,false);
            return false;
        }

        return true;
    }
}
