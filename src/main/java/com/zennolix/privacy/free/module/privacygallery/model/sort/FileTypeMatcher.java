package com.zennolix.privacy.free.module.privacygallery.model.sort;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells images from videos by the file extension, so stored files (which keep the original
 * extension) are sorted the same way as files still in the media store.
 */
public class FileTypeMatcher {
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif");
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList(
            "mp4", "3gp", "3gpp", "mkv", "avi", "mov", "wmv", "flv", "m4v", "webm", "ts", "mpg",
            "mpeg", "rmvb");

    public static boolean isImageFile(String path) {
        return IMAGE_EXTENSIONS.contains(getExtension(path));
    }

    public static boolean isVideoFile(String path) {
        return VIDEO_EXTENSIONS.contains(getExtension(path));
    }

    public static boolean isVideo(String path) {
        return isVideoFile(path);
    }

    private static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
