// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.crazycache.config;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.crazycache.entity.ConfigRequestTempEntity;
import com.talvirio.sdk.entity.PlacementEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Placement config. The real SDK asks its server which networks serve a placement; there is no
 * such server here, so the config is made locally: the placement becomes known and its networks
 * are the ones AdUnitManager has adapters for.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private final Map<String, ConfigRequestTempEntity> requests = new HashMap<>();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void saveRequestEntity(String placementId, ConfigRequestTempEntity entity) {
        requests.put(placementId, entity);
    }

    public void requestConfig(String placementId, ConfigLoadListener listener) {
        AdPlacementManager.getInstance().putPlacement(new PlacementEntity(placementId));
        if (listener != null) {
            listener.onConfigLoaded();
        }
    }
}
