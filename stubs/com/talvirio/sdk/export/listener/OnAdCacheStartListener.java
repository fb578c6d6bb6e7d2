// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.export.listener;

/**
 * Answer to a cache fetch: startSuccess means caching began, not that an ad is ready.
 */
public interface OnAdCacheStartListener {
    void startSuccess();

    void startFailed(int code, String message);
}
