/*
 * Event with one flag, openSettingFail, false by default; its setter returns this so it can chain
 * onto construction.
 */
package com.zennolix.privacy.free.bean.event;

/**
 * 更新悬浮窗权限状态标志位
 */

public class RequestFPermissionEvent {
    private boolean openSettingFail;

    public RequestFPermissionEvent() {
    }

    public boolean isOpenSettingFail() {
        return openSettingFail;
    }

    public RequestFPermissionEvent setOpenSettingFail(boolean openSettingFail) {
        this.openSettingFail = openSettingFail;
        return this;
    }
}
