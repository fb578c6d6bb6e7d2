package com.ralrilor.app.commonlib.permission.rom;

import com.ralrilor.app.commonlib.permission.overlay.OverlayPermission;

/**
 * Instance access to the ROM checks: a ROM is overlay-restricted when OverlayPermission finds it
 * blocks overlay windows (the same gate the junk cleaner uses before its system-cache step).
 */
public class RomHelper {

    private RomHelper() {
    }

    public static RomHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean isOverlayRestrictedRom() {
        return OverlayPermission.getInstance().isOverlayRestricted();
    }

    private static class SingletonHolder {
        public static final RomHelper INSTANCE = new RomHelper();
    }
}
