// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.core.util;

public class RequestOptions {
    private static final RequestOptions DEFAULT = new RequestOptions();

    public static RequestOptions getDefault() {
        return DEFAULT;
    }
}
