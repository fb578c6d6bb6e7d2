// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.crazycache.config;

import android.content.Context;

import com.talvirio.sdk.common.context.BaseContext;

public class ConfigRequestContext extends BaseContext {
    public ConfigRequestContext(BaseContext parentContext, Context context) {
        super(parentContext, context);
    }
}
