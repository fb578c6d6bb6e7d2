// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.utils.url;

import android.content.Context;

public class UrlParamUtils {
    /**
     * The query string the SDK adds to its server URLs. The stand-in talks to no server and adds
     * none.
     */
    public static String getCommonParams(Context context) {
        return "";
    }
}
