/*
 * Holds the package name, app name, virus type code and description for one app. The constructor
 * sets all four, and each has a plain getter and setter with no checks.
 */
package com.zennolix.privacy.free.bean;

public class VirusTipBean {
    private String packageName;
    private String appName;
    private int virusType;
    private String virusDesc;
    /**
     * Stores the arguments as given, so a null name or description reaches the getters unchanged.
     */
    public VirusTipBean(String packageName, String appName, int virusType, String virusDesc) {
        this.packageName = packageName;
        this.appName=appName;
        this.virusType=virusType;
        this.virusDesc=virusDesc;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getVirusType() {
        return virusType;
    }

    public void setVirusType(int virusType) {
        this.virusType = virusType;
    }

    public String getVirusDesc() {
        return virusDesc;
    }

    public void setVirusDesc(String virusDesc) {
        this.virusDesc = virusDesc;
    }
}
