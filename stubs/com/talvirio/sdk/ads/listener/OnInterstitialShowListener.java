// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.ads.listener;

/**
 * The adapters' side of the exported listener of the same name: one set of callbacks, so a proxy
 * of this type can stand wherever the exported type is wanted.
 */
public interface OnInterstitialShowListener extends com.talvirio.sdk.export.listener.OnInterstitialShowListener {
}
