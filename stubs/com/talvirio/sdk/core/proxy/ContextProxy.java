// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.core.proxy;

import com.talvirio.sdk.common.context.BaseContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the SDK's contexts by key. The default context is the main one, registered by
 * MainContext under "aiad_main_context".
 */
public class ContextProxy {
    private static final Map<String, BaseContext> CONTEXTS = new HashMap<>();

    public static synchronized void putNoxContext(String key, BaseContext context) {
        CONTEXTS.put(key, context);
    }

    public static synchronized BaseContext getNoxContext(String key) {
        return CONTEXTS.get(key);
    }

    public static BaseContext getDefaultContext() {
        return getNoxContext("aiad_main_context");
    }
}
