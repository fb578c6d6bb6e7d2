/*
 * Glide asks Factory.build for a loader, checks each model with handles, then calls buildLoadData,
 * whose IconFetcher does the work in loadData. The fetcher resolves a Drawable either from an
 * archive path or from the package manager, turns it into a Bitmap through DensityUtils and
 * reports exactly one result to Glide's callback. Loads share nothing but the Context handed down
 * from the factory.
 */
package com.ralrilor.app.commonlib.glide.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.ralrilor.app.commonlib.glide.bean.ApkIconModel;
import com.ralrilor.app.commonlib.utils.DensityUtils;
import com.ralrilor.app.commonlib.utils.FileIconUtils;

import java.io.File;

/**
 * Loads the icon of an installed app (the model names its package) as a Bitmap. A model naming an
 * existing file is read as an APK archive instead, as FileIconUtils passes APK paths. The cache key
 * is the package name or path.
 */
public class ApkIconModelLoader implements ModelLoader<ApkIconModel, Bitmap> {
    private final Context context;

    public ApkIconModelLoader(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public LoadData<Bitmap> buildLoadData(@NonNull ApkIconModel model, int width, int height, @NonNull Options options) {
        // width, height and options do not enter the key built here, so two models with equal pkg
        // strings share one source key.
        return new LoadData<>(new ObjectKey(model.getPkg()), new IconFetcher(context, model.getPkg()));
    }

    @Override
    public boolean handles(@NonNull ApkIconModel model) {
        // A null or empty pkg makes Glide pass over this loader, so buildLoadData and the fetcher
        // only ever see a non-empty pkg.
        return !TextUtils.isEmpty(model.getPkg());
    }

    public static class Factory implements ModelLoaderFactory<ApkIconModel, Bitmap> {
        private final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ModelLoader<ApkIconModel, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // Each build returns a fresh loader over the factory's Context; the loader holds no
            // other state.
            return new ApkIconModelLoader(context);
        }

        /**
         * Nothing is held by the factory, so there is nothing to release.
         */
        @Override
        public void teardown() {
        }
    }

    static class IconFetcher implements DataFetcher<Bitmap> {
        private final Context context;
        private final String pkg;

        IconFetcher(Context context, String pkg) {
            this.context = context;
            this.pkg = pkg;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Bitmap> callback) {
            try {
                Drawable icon;
                // isFile is true only for an existing regular file; a dotted package name normally
                // names no such file and falls through to the package manager.
                if (new File(pkg).isFile()) {
                    icon = FileIconUtils.getApkIcon(context, pkg);
                } else {
                    // An unknown package makes getApplicationIcon throw, which the catch below
                    // turns into a failed load.
                    icon = context.getPackageManager().getApplicationIcon(pkg);
                }
                Bitmap bitmap = DensityUtils.drawableToBitmap(icon);
                // A null Bitmap from DensityUtils is reported as a failure, so the callback still
                // gets exactly one call.
                if (bitmap == null) {
                    callback.onLoadFailed(new IllegalStateException("No icon for " + pkg));
                } else {
                    callback.onDataReady(bitmap);
                }
            } catch (Exception e) {
                // Any exception, including one from DensityUtils, is handed to Glide as a failed
                // load rather than thrown out of loadData.
                callback.onLoadFailed(e);
            }
        }

        /**
         * The load runs synchronously and opens no stream, so there is nothing to clean up.
         */
        @Override
        public void cleanup() {
        }

        /**
         * Cancelling does nothing; a started load runs to its end and still calls back.
         */
        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<Bitmap> getDataClass() {
            return Bitmap.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
