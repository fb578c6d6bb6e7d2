package com.ralrilor.app.commonlib.permission.rom;

import com.ralrilor.app.commonlib.permission.PermissionUtils2;

/**
 * Instance access to the ROM checks of PermissionUtils2.
 */
public class RomHelper {

    private RomHelper() {
    }

    public static RomHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean isOverlayRestrictedRom() {
        return PermissionUtils2.isOverlayRestrictedRom();
    }

    private static class SingletonHolder {
        public static final RomHelper INSTANCE = new RomHelper();
    }
}
