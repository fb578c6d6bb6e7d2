/*
 * Receives the outcome of one update check: current, newer, or failed.
 */
package com.zennolix.privacy.free.module.home.update;

public interface UpdateCallback {

    void onUpToDate();

    void onUpdateAvailable(int vcode, String vname);

    void onError(int requestCode, Exception e);
}
