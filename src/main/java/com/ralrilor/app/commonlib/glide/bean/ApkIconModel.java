/*
 * Holds one package-name string, set once in the constructor and read back through getPkg.
 */
package com.ralrilor.app.commonlib.glide.bean;

/**
 * 图片加载工具 加载手机中的已安装应用 功能模型
 */
public class ApkIconModel {
    private String pkgName;

    public ApkIconModel(String pkgInfo) {
        this.pkgName = pkgInfo;
    }

    public String getPkg() {
        return pkgName;
    }
}
