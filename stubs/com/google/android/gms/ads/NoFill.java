// Stand-in helper for the Google Mobile Ads stand-ins: there is no ad server here, so every load
// ends in the library's no-fill error, delivered later on the main thread as the library does.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class NoFill {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private NoFill() {
    }

    public static void report(final AdListener listener) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }
}
