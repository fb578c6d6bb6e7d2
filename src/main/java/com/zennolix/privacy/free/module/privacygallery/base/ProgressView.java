/*
 * Callbacks a presenter uses to show a message and report a numeric progress state.
 */
package com.zennolix.privacy.free.module.privacygallery.base;

public interface ProgressView {
    void showMessage(String msg);

    void setProgressState(int state);
}
