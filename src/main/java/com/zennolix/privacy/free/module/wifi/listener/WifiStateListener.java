/*
 * Callbacks for removed or selected rows, error codes, scan state changes and connection results.
 */
package com.zennolix.privacy.free.module.wifi.listener;

public interface WifiStateListener {
    void onRemoved(int position);
    
    void onSelected(int position);
    
    void onError(int errorCode);

    void onStateChanged(int scanState);

    void onConnectResult(boolean success, boolean isConnected, int errorCode);
}
