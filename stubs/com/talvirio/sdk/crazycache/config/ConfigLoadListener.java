// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.crazycache.config;

public interface ConfigLoadListener {
    void onConfigLoaded();

    void onConfigFailed();
}
