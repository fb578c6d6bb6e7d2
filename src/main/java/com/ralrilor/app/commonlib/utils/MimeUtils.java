/*
 * Maps a file or path to a MIME type through Android's MimeTypeMap, using the text after the last
 * dot of the final path segment.
 */
package com.ralrilor.app.commonlib.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * MIME types from file extensions. Never returns null: an unknown or missing extension gives
 * the wildcard type.
 */
public class MimeUtils {
    private static final String UNKNOWN = "*/*";

    public static String getFileMimeType(File file) {
        return file == null ? UNKNOWN : getMimeType(file.getName());
    }

    public static String getMimeType(String path) {
        if (TextUtils.isEmpty(path)) {
            return UNKNOWN;
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // Gives the wildcard when there is no dot, when the dot sits in a directory name, or when
        // the dot is last; for example "a.b/c" has dot 1, which is not past slash 3.
        if (dot <= slash || dot == path.length() - 1) {
            return UNKNOWN;
        }
        // Lower-cased with ROOT, so "JPG" maps like "jpg" whatever the device language.
        String extension = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? UNKNOWN : type;
    }
}
