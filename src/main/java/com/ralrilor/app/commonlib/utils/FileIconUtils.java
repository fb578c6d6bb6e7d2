/*
 * Chooses an icon for a file path and shows it in an ImageView, either as a bundled drawable or
 * through ApkIconLoader for APK icons and media thumbnails. loadFileIconOrThumb asks
 * getFileIconRes for a code. A positive drawable id is set directly, -1 loads an ApkIconModel, -2
 * loads the file itself at size 150, and any other code shows the unknown icon. getApkIcon reads
 * an icon straight from an archive through PackageManager and falls back to the APK drawable.
 * getIconResByName maps a bare name by its text and never touches the file system.
 */
package com.ralrilor.app.commonlib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zennolix.privacy.commonlib.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralrilor.app.commonlib.glide.ApkIconLoader;
import com.ralrilor.app.commonlib.glide.bean.ApkIconModel;

import java.io.File;

public class FileIconUtils {
    /**
     * Returns the icon declared in the archive at apkPath. It falls back to the bundled APK
     * drawable when the path is null, the archive cannot be parsed, no icon comes back, or any
     * exception is thrown.
     */
    public static Drawable getApkIcon(Context context, String apkPath) {
        if (apkPath != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    ApplicationInfo appInfo = info.applicationInfo;
                    // getApplicationIcon loads resources from these source paths. For an archive
                    // that is not installed, both paths are pointed at the archive file itself.
                    info.applicationInfo.publicSourceDir = apkPath;
                    appInfo.sourceDir = apkPath;
                    Drawable icon = pm.getApplicationIcon(info.applicationInfo);
                    return icon == null ? context.getResources().getDrawable(R.drawable.icon_apk) : icon;
                } else {
                    return context.getResources().getDrawable(R.drawable.icon_apk);
                }
            } catch (Exception e) {
                return context.getResources().getDrawable(R.drawable.icon_apk);
            }
        } else {
            return context.getResources().getDrawable(R.drawable.icon_apk);
        }
    }

    public static void loadFileIcon(ImageView imageView, String filePath) {
        loadFileIconOrThumb(imageView, filePath, false);
    }

    public static void loadFileIconOrThumb(ImageView imageView, String filePath, boolean isLoadThumb) {
        // A null or empty path leaves the ImageView unchanged, so it keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(filePath)) {
            int resId = getFileIconRes(filePath, isLoadThumb);
            // Drawable ids are positive, so any value above zero is a ready icon. The negative
            // codes select one of the Glide-style loads below.
            if (resId > 0) {
                imageView.setImageResource(resId);
            } else if (resId == -1) {
                // The ApkIconModel sends the load through the loader's APK icon path. RESOURCE
                // caching stores the decoded icon, not the source archive.
                ApkIconLoader.with(imageView).load(new ApkIconModel(filePath)).placeholder(R.drawable.icon_unknown_logo)
                        .error(R.drawable.icon_unknown_logo)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);
            } else if (resId == -2) {
                // Images and video load from the file itself. override(150) decodes at 150 by 150
                // pixels, so a small thumbnail does not need the full-size media in memory.
                ApkIconLoader.with(imageView)
                        .load(new File(filePath))
                        .override(150)
                        .placeholder(R.drawable.icon_unknown_logo)
                        .error(R.drawable.icon_unknown_logo)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);
            } else {
                // Code 0 covers missing files and unrecognised types.
                imageView.setImageResource(R.drawable.icon_unknown_logo);
            }
        }
    }

    /**
     * 返回图标资源；-1 表示 apk 图标，-2 表示加载缩略图，0 表示未识别
     */
    private static int getFileIconRes(String filePath, boolean isLoadThumb) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                if (file.isDirectory()) {
                    return R.drawable.icon_folder_logo;
                } else {
                    // Checks run in order and the first match wins, so an audio MIME type beats
                    // every extension test, and .apk is claimed before the image and video test.
                    // Extension tests use endsWith, which is case-sensitive, so "NOTES.TXT" does
                    // not match ".txt".
                    String mimeType = MimeUtils.getFileMimeType(file);
                    if (mimeType.startsWith("audio") || mimeType.startsWith("application/ogg")) {
                        return R.drawable.icon_audio_logo;
                    } else if (filePath.endsWith(".txt") || filePath.endsWith(".xml") || filePath.endsWith(".log") || filePath.endsWith(".js")
                            || filePath.endsWith(".html") || filePath.endsWith(".htm") || filePath.endsWith(".css") || filePath.endsWith(".json")) {
                        return R.drawable.icon_txt_logo;
                    } else if (mimeType.startsWith("application/vnd.ms-excel") || filePath.endsWith(".xls") || filePath.endsWith(".xlsx")) {
                        return R.drawable.icon_txt_logo;
                    } else if (mimeType.startsWith("application/vnd.ms-powerpoint") || filePath.endsWith(".ppt") || filePath.endsWith(".pptx")) {
                        return R.drawable.icon_txt_logo;
                    } else if (filePath.endsWith(".pdf")) {
                        return R.drawable.icon_txt_logo;
                    } else if (filePath.endsWith(".doc") || filePath.endsWith(".docx")) {
                        return R.drawable.icon_txt_logo;
                    } else if (filePath.endsWith(".apk")) {
                        // -1 asks the caller for an APK icon load.
                        return -1;
                    } else if (mimeType.startsWith("video/") || mimeType.startsWith("image/")) {
                        // -2 asks the caller for a thumbnail of the media itself.
                        return -2;
                    } else {
                        return 0;
                    }
                }

            } else {
                return 0;
            }

        } else {
            return 0;
        }
    }

    /**
     * Maps a name to an icon by its text alone, so it also works for entries that are not on disk,
     * and the literal "Folder" stands for a directory. Image types use contains rather than
     * endsWith, so "a.png.bak" still gets the photo icon. A null or empty name returns 0, and any
     * other unmatched name returns the unknown icon.
     */
    public static int getIconResByName(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            if (filePath.equals("Folder")) {
                return R.drawable.icon_folder_logo;
            } else if (filePath.contains(".jpg") || filePath.contains(".jpeg") || filePath.contains(".png") || filePath.contains(".gif")) {
                return R.drawable.icon_photo_logo;
            } else if (filePath.endsWith(".mp3")) {
                return R.drawable.icon_audio_logo;
            } else if (filePath.endsWith(".txt") || filePath.endsWith(".xml") || filePath.endsWith(".log") || filePath.endsWith(".js")
                    || filePath.endsWith(".html") || filePath.endsWith(".htm") || filePath.endsWith(".css") || filePath.endsWith(".json")) {
                return R.drawable.icon_txt_logo;
            } else if (filePath.endsWith(".xls") || filePath.endsWith(".xlsx")) {
                return R.drawable.icon_txt_logo;
            } else if (filePath.endsWith(".pdf")) {
                return R.drawable.icon_txt_logo;
            } else if (filePath.endsWith(".doc") || filePath.endsWith(".docx")) {
                return R.drawable.icon_txt_logo;
            } else if (filePath.endsWith(".apk")) {
                return R.drawable.icon_apk;
            } else if (filePath.endsWith(".ppt") || filePath.endsWith(".pptx")) {
                return R.drawable.icon_txt_logo;
            }
            return R.drawable.icon_unknown_logo;
        }
        return 0;
    }

}
