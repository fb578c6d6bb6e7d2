/*
 * Carries an app's index, package name and display name from the constructor, plus an icon that
 * stays null until assigned.
 */
package com.zennolix.privacy.free.bean;

import android.graphics.drawable.Drawable;

public class UpdateInfo {
    public String packageName;
    public String name;
    public Drawable icon;
    public int index;
    public UpdateInfo(int index, String packageName, String name) {
        this.packageName = packageName;
        this.name = name;
        this.index = index;
    }
}
