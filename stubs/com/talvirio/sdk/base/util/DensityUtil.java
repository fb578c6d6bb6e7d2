// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.base.util;

import android.content.Context;

public class DensityUtil {
    public static double px2dp(Context context, double px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static double dp2px(Context context, double dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
