package com.ralrilor.app.commonlib.utils;

import android.app.Activity;

import java.lang.reflect.Field;

public class ActivityLifecycleUtils {

    /**
     * For a lifecycle callback whose super call threw: sets the activity's internal mCalled flag,
     * so the framework does not throw SuperNotCalledException on top of the handled error. Does
     * nothing where the field cannot be reached.
     */
    public static void markActivityCalled(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            Field field = Activity.class.getDeclaredField("mCalled");
            field.setAccessible(true);
            field.setBoolean(activity, true);
        } catch (Throwable ignored) {
        }
    }
}
