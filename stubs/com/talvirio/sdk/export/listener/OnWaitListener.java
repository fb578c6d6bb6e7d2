// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.export.listener;

/**
 * Called with the placement id once an ad for it is in the cache.
 */
public interface OnWaitListener {
    void waitBack(String placementId);
}
