package com.zennolix.privacy.free.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.ralrilor.app.commonlib.utils.AppContextHolder;
import com.ralrilor.app.commonlib.utils.MimeUtils;

import java.io.File;

/**
 * Hands files to other apps. From Android N on, file:// links are refused, so files go out as
 * content:// links of the app's FileProvider (authority: package name + ".fileprovider").
 */
public class FileOpenUtils {

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * Opens the file in an app that views its MIME type; does nothing when no app can.
     */
    public static void openFile(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = getUriForFile(context, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, MimeUtils.getMimeType(path));
        if (AppContextHolder.isIntentAvailable(context, intent)) {
            context.startActivity(intent);
        }
    }
}
