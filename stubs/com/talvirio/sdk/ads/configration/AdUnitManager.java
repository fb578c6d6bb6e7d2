// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.ads.configration;

import com.talvirio.sdk.ads.adapters.admob.AdMobAdapter;
import com.talvirio.sdk.ads.adapters.googledfp.GoogleDFPAdapter;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.entity.AdUnitEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The networks that serve a placement and one adapter per network. With no config server, every
 * placement is served, in this order, by the networks this build has adapters for ("AdMob", then
 * "GoogleDFP"), the placement id standing in for the network unit id. The Google Mobile Ads
 * stand-in answers no fill to every unit.
 */
public class AdUnitManager {
    private static final AdUnitManager INSTANCE = new AdUnitManager();
    private static final String[] NETWORKS = {"AdMob", "GoogleDFP"};

    private final Map<String, AbstractAdapter> adapters = new HashMap<>();

    public static AdUnitManager getInstance() {
        return INSTANCE;
    }

    public List<AdUnitEntity> getSupportAdUnit(String placementId) {
        List<AdUnitEntity> adUnits = new ArrayList<>();
        for (String network : NETWORKS) {
            if (getAvailableAdapter(network) != null) {
                adUnits.add(new AdUnitEntity(network, placementId, null));
            }
        }
        return adUnits;
    }

    /**
     * One adapter per network for the life of the process, since each keeps the ads it loaded.
     * Null when the network is unknown or its SDK is missing.
     */
    public synchronized AbstractAdapter getAvailableAdapter(String adSource) {
        if (adapters.containsKey(adSource)) {
            return adapters.get(adSource);
        }
        AbstractAdapter adapter = null;
        if ("AdMob".equals(adSource)) {
            adapter = AdMobAdapter.setupAdapter(adSource);
        } else if ("GoogleDFP".equals(adSource)) {
            adapter = GoogleDFPAdapter.setupAdapter(adSource);
        }
        adapters.put(adSource, adapter);
        return adapter;
    }
}
