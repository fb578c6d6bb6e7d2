package com.ralrilor.app.commonlib.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class NotificationAppInfoBean {
    @Id
    private Long id;
    protected String packageName;
    private String appName;
    private boolean switchOn = true;
    private boolean openFilterApp = false;
    private boolean imApp = false;
    private boolean openNotDisturbApp = false;
    private boolean openSecurityMsgApp = false;

    @Transient
    private int itemType = 0;
    @Transient
    private boolean isLastItem = false;


    @Generated(hash = 1763833802)
    public NotificationAppInfoBean(Long id, String packageName, String appName,
                                   boolean switchOn, boolean openFilterApp, boolean imApp, boolean openNotDisturbApp,
                                   boolean openSecurityMsgApp) {
        this.id = id;
        this.packageName = packageName;
        this.appName = appName;
        this.switchOn = switchOn;
        this.openFilterApp = openFilterApp;
        this.imApp = imApp;
        this.openNotDisturbApp = openNotDisturbApp;
        this.openSecurityMsgApp = openSecurityMsgApp;
    }

    @Generated(hash = 1229408117)
    public NotificationAppInfoBean() {
    }

    public NotificationAppInfoBean(int itemType) {
        this.itemType = itemType;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean getImApp() {
        return this.imApp;
    }

    public void setImApp(boolean imApp) {
        this.imApp = imApp;
    }

    public boolean getOpenNotDisturbApp() {
        return this.openNotDisturbApp;
    }

    public void setOpenNotDisturbApp(boolean openNotDisturbApp) {
        this.openNotDisturbApp = openNotDisturbApp;
    }

    public boolean getOpenSecurityMsgApp() {
        return this.openSecurityMsgApp;
    }

    public void setOpenSecurityMsgApp(boolean openSecurityMsgApp) {
        this.openSecurityMsgApp = openSecurityMsgApp;
    }

    public boolean isImApp() {
        return imApp;
    }

    public boolean isOpenNotDisturbApp() {
        return openNotDisturbApp;
    }

    public boolean isOpenSecurityMsgApp() {
        return openSecurityMsgApp;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isLastItem() {
        return isLastItem;
    }

    public void setLastItem(boolean lastItem) {
        isLastItem = lastItem;
    }

    public boolean getSwitchOn() {
        return this.switchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    public boolean getOpenFilterApp() {
        return this.openFilterApp;
    }

    public void setOpenFilterApp(boolean openFilterApp) {
        this.openFilterApp = openFilterApp;
    }


}
