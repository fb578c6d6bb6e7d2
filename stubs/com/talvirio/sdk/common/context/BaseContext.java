// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.common.context;

import android.content.Context;

import com.talvirio.sdk.entity.KSAppEntity;

/**
 * A node of the SDK's context tree: each feature context knows its parent and the Android context.
 */
public class BaseContext {
    protected BaseContext parentContext;
    protected Context context;
    protected KSAppEntity appEntity;

    public BaseContext(BaseContext parentContext, Context context) {
        this(parentContext, context, null);
    }

    public BaseContext(BaseContext parentContext, Context context, KSAppEntity appEntity) {
        this.parentContext = parentContext;
        this.context = context;
        this.appEntity = appEntity;
    }

    public Context getContext() {
        return context;
    }
}
