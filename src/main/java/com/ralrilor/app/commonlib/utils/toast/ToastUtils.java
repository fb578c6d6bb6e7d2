package com.ralrilor.app.commonlib.utils.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralrilor.app.commonlib.utils.AppContextHolder;
import com.ralrilor.app.commonlib.utils.ThreadUtils;

/**
 * Short toasts on the application context. Safe to call from any thread: off the main thread the
 * toast is posted to it.
 */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(int resId) {
        Context context = AppContextHolder.getContext();
        show(context.getString(resId));
    }

    public static void show(final CharSequence text) {
        if (ThreadUtils.isMainThread()) {
            Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
