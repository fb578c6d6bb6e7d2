package com.zennolix.privacy.free.bean;

/**
 * A function entry as delivered by config: a server module name, or else a local string
 * resource name.
 */
public class CommonFunItemBean {
    private String moduleName;
    private String localModuleNameRes;

    public String getModuleName() {
        return moduleName;
    }

    public String getLocalModuleNameRes() {
        return localModuleNameRes;
    }
}
