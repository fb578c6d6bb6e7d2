/*
 * Passed to an adapter during a rewarded load; it only writes each availability report, with its
 * placement id and flag, to the debug log.
 */
package com.talvirio.sdk;

import com.talvirio.sdk.common.log.DebugLogger;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;

class PlacementAvailableListener implements OnVideoPlacementAvailableListener {
    final AdLoadAgent agent;

    PlacementAvailableListener(AdLoadAgent agent) {
        this.agent = agent;
    }

    @Override
    public void onVideoPlacementAvailableListener(String placementId, boolean isAvailable) {
        DebugLogger.log("NoxmobiAdFetcherAgent", "rewarded onVideoPlacementAvailableListener---placementId:" + placementId + "---isAvailable:" + isAvailable);
    }
}
