package com.ralrilor.app.commonlib.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ralrilor.app.commonlib.glide.bean.ApkIconModel;
import com.ralrilor.app.commonlib.glide.loader.ApkIconModelLoader;

/**
 * Entry point for image loads: Glide's RequestManager for the view or context, with the loader for
 * ApkIconModel registered before the first request (no generated Glide module registers it).
 */
public class ApkIconLoader {
    private static volatile boolean registered;

    public static RequestManager with(View view) {
        register(view.getContext());
        return Glide.with(view);
    }

    public static RequestManager with(Context context) {
        register(context);
        return Glide.with(context);
    }

    private static void register(Context context) {
        if (registered) {
            return;
        }
        synchronized (ApkIconLoader.class) {
            if (!registered) {
                Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                Glide.get(appContext).getRegistry().prepend(ApkIconModel.class, Bitmap.class,
                        new ApkIconModelLoader.Factory(appContext));
                registered = true;
            }
        }
    }
}
