package com.ralrilor.app.commonlib.permission.overlay.rom;

import android.os.Build;

import com.ralrilor.app.permissionlib.guide.util.permission.RomUtils;

import java.util.Locale;

/**
 * ROM checks used by OverlayPermission. Only isSmartisan is decided here; the others are the
 * permissionlib RomUtils checks under the names OverlayPermission uses (Meizu is Flyme, EMUI is
 * Huawei).
 */
public class RomDetector {

    public static boolean isSmartisan() {
        return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("smartisan");
    }

    public static boolean isVivo() {
        return RomUtils.isVivo();
    }

    public static boolean isMeizu() {
        return RomUtils.isFlyme();
    }

    public static boolean isEmui() {
        return RomUtils.isHuawei();
    }

    public static boolean isMiui() {
        return RomUtils.isMiui();
    }

    public static boolean isOppo() {
        return RomUtils.isOppo();
    }
}
