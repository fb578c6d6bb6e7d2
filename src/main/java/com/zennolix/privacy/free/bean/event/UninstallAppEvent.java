/*
 * Event carrying an app's package name in a public field.
 */
package com.zennolix.privacy.free.bean.event;

/**
 * 卸载回调，携带pkg
 */

public class UninstallAppEvent {
    public String packageName;
    public UninstallAppEvent(String packageName){
        this.packageName=packageName;
    }

}
