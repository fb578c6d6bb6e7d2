// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.export;

import android.content.Context;

/**
 * Text for the SDK's error codes. 2007: the placement has no network with an adapter; 2008: every
 * network was tried and none filled.
 */
public class AiadMessage {
    public static String getMsg(Context context, int code) {
        switch (code) {
            case 2007:
                return "placement has not support NetWork";
            case 2008:
                return "no fill";
            default:
                return "error " + code;
        }
    }
}
