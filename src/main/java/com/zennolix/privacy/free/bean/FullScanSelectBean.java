/*
 * Describes an APK suggested for removal by its category, package name and file path; the
 * constructor's sort argument becomes apkType.
 */
package com.zennolix.privacy.free.bean;

/**
 *
 * <p>推荐卸载的 APK 信息
 */

public class FullScanSelectBean {

    public FullScanSelectBean(int sort, String packageName, String path) {
        this.apkType = sort;
        this.packageName = packageName;
        this.path = path;
    }

    /**
     * APK 的分类
     */
    public int apkType = 0;

    /**
     * 包名
     */
    public String packageName;

    public String path = "";
}
