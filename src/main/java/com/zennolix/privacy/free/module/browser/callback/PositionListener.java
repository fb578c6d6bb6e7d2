/*
 * Callback that passes a selected position to its single listener method.
 */
package com.zennolix.privacy.free.module.browser.callback;

public interface PositionListener {

    void onPositionSelected(int position);
}
