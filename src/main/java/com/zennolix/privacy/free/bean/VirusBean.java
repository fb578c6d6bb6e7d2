/*
 * Bean for one scan finding. The constructor fixes the package, the threat name and description,
 * the app name and the icon, and later only the checked flag and the two public fields can change.
 */
package com.zennolix.privacy.free.bean;

import android.graphics.drawable.Drawable;

/**
 * One threat found by a scan. apkType 0 is an installed app, any other value a file at path.
 */
public class VirusBean {
    private String packageName;
    private String virusName;
    private String virusDesc;
    private String appName;
    private Drawable iconDrawable;
    private boolean checked;
    /**
     * Defaults to 0, so a bean counts as an installed app until the caller sets another value. The
     * caller should then also set path.
     */
    public int apkType = 0;
    public String path;

    public VirusBean(String packageName, String virusName, String virusDesc, String appName, Drawable iconDrawable) {
        this.packageName = packageName;
        this.virusName = virusName;
        this.virusDesc = virusDesc;
        this.appName = appName;
        this.iconDrawable = iconDrawable;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVirusName() {
        return virusName;
    }

    public String getVirusDesc() {
        return virusDesc;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
