/*
 * Mutable holder for guide settings: an app name, an icon resource id, a list of
 * PermissionGuideBean entries and a top background colour. iconResId and topBgColor default to -1.
 * Every setter except setTopBgColor returns this, so calls can be chained.
 */
package com.ralrilor.app.permissionlib.guide.config;

import androidx.annotation.Keep;

import com.ralrilor.app.permissionlib.guide.bean.PermissionGuideBean;

import java.util.ArrayList;
import java.util.List;

@Keep
public class PermissionGuideConfig {
    public String appName;
    public int iconResId = -1;
    public List<PermissionGuideBean> permissionList = new ArrayList<>();
    public int topBgColor = -1;

    public String getAppName() {
        return appName;
    }

    public PermissionGuideConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public int getIconResId() {
        return iconResId;
    }

    public PermissionGuideConfig setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public List<PermissionGuideBean> getPermissionList() {
        return permissionList;
    }

    public PermissionGuideConfig setPermissionList(List<PermissionGuideBean> permissionList) {
        this.permissionList = permissionList;
        return this;
    }
    /**
     * Unlike the List overload, this appends one bean to the current list, so repeated calls build
     * the list one entry at a time.
     */
    public PermissionGuideConfig setPermissionList(PermissionGuideBean bean) {
        this.permissionList.add(bean);
        return this;
    }

    public int getTopBgColor() {
        return topBgColor;
    }

    public void setTopBgColor(int topBgColor) {
        this.topBgColor = topBgColor;
    }
}
