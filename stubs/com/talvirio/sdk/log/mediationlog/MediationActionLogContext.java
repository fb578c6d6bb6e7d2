// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.log.mediationlog;

import android.content.Context;

import com.talvirio.sdk.common.context.BaseContext;

public class MediationActionLogContext extends BaseContext {
    public MediationActionLogContext(BaseContext parentContext, Context context) {
        super(parentContext, context);
    }
}
