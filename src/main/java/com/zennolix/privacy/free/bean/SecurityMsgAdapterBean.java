/*
 * In-memory bean for one group of the security-message list: the app's name, package and icon, its
 * row type, a group check flag and the app's stored message beans. It has no logic; callers set
 * the fields and read them back. selectCount is public and no setter touches it. Keeping it equal
 * to the number of selected children is the job of whoever changes a child's selection.
 */
package com.zennolix.privacy.free.bean;

import android.graphics.drawable.Drawable;

import com.ralrilor.app.commonlib.greendao.bean.SecurityMsgNotiInfoBean;

import java.util.List;

/**
 * One group of the security-message list: an app and its stored messages.
 * itemType 0 is a normal app group, 1 the "no warning received" tip row.
 */
public class SecurityMsgAdapterBean {
    private String appName;
    private String packageName;
    /**
     * A Drawable is held directly, so the bean is meant for in-memory list use; the class does not
     * implement Serializable.
     */
    private Drawable iconDrawable;
    private int itemType;
    private boolean checked;
    /**
     * Null until setNotificationInfoBeanList is called. The setter stores the caller's list
     * reference, so later changes to that list show through here.
     */
    private List<SecurityMsgNotiInfoBean> notificationInfoBeanList;
    /**
     * How many children of this group are selected.
     */
    public int selectCount;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<SecurityMsgNotiInfoBean> getNotificationInfoBeanList() {
        return notificationInfoBeanList;
    }

    public void setNotificationInfoBeanList(List<SecurityMsgNotiInfoBean> notificationInfoBeanList) {
        this.notificationInfoBeanList = notificationInfoBeanList;
    }
}
