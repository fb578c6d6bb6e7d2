/*
 * Callback for a browser's fullscreen changes and loading progress updates.
 */
package com.zennolix.privacy.free.module.browser.callback;

public interface BrowserStateListener {

  void onFullscreenChanged(boolean fullscreen);

  void onProgressUpdated(int progress);
}
