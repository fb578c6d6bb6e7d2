package com.ralrilor.app.permissionlib.guide.bean;

import androidx.annotation.Keep;

/**
 * One step of the guide: the permission type (PermissionActionManager ids 0 to 4), the text shown
 * for it, whether it is already held, and for type 3 the accessibility service component.
 */
@Keep
public class PermissionGuideBean {
    public int permissionType;
    public String desc;
    public boolean hasPermission;
    public String extraData;

    public PermissionGuideBean(int permissionType, String desc, boolean hasPermission, String extraData) {
        this.permissionType = permissionType;
        this.desc = desc;
        this.hasPermission = hasPermission;
        this.extraData = extraData;
    }

    public int getPermissionType() {
        return permissionType;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isHasPermission() {
        return hasPermission;
    }

    public String getExtraData() {
        return extraData;
    }
}
