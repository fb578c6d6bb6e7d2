/*
 * Receives each settled request from PermissionRequester, with the permission name and either a
 * result code or a request code.
 */
package com.zennolix.privacy.free.common.permission;

public interface PermissionCallback {
    void onGranted(String permission,int resultCode);
    void onDenied(String permission,int resultCode);
}
