// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.ads.banner.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.cache.CacheManager;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.export.AiadMessage;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.entity.AiadBanner;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.utils.PlacementUtils;

/**
 * The app's banner slot. The network adapters put their banner view into it. show takes a cached
 * banner of the placement; with none cached it reports 2008 (no fill) to the listener.
 */
public class NoxBannerView extends RelativeLayout {
    private int fixedSize;
    private boolean hideAdFlag;
    private BannerAd currentAd;

    public NoxBannerView(Context context) {
        super(context);
    }

    public NoxBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoxBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * One of MainContext's size codes: 1 = 320x50, 2 = 320x100, 3 = 300x250, 4 = smart banner.
     */
    public void setAdSize(int fixedSize) {
        this.fixedSize = fixedSize;
    }

    public AdSize getBannerSize() {
        AdSize adSize = new AdSize();
        adSize.setFixedSize(fixedSize);
        return adSize;
    }

    public void hideAdFlag(boolean hide) {
        this.hideAdFlag = hide;
    }

    /**
     * The listener is also registered with the main context, so a banner load of this placement
     * that fails later reports to it too.
     */
    public void show(String placementId, OnBannerShowListener listener) {
        placementId = PlacementUtils.processPlacementId(placementId);
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        if (mainContext == null) {
            if (listener != null) {
                listener.onBannerError(-1, "not init");
            }
            return;
        }
        mainContext.registerBannerShowListener(placementId, listener);
        NoxAd ad = CacheManager.getInstance().getCachedAd(placementId, -1);
        if (!(ad instanceof BannerAd)) {
            if (listener != null) {
                listener.onBannerError(2008, AiadMessage.getMsg(getContext(), 2008));
            }
            return;
        }
        show((BannerAd) ad, listener);
    }

    public void show(AiadBanner banner, OnBannerShowListener listener) {
        BannerAd bannerAd = banner == null ? null : AdPlacementManager.getInstance().getBannerAdByAdId(banner.getAdId());
        if (bannerAd == null) {
            if (listener != null) {
                listener.onBannerError(-1, "banner not loaded");
            }
            return;
        }
        show(bannerAd, listener);
    }

    private void show(BannerAd bannerAd, OnBannerShowListener listener) {
        AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(bannerAd.getNetworkSourceName());
        if (adapter == null) {
            if (listener != null) {
                listener.onBannerError(-1, "Params error! Not support adapter!");
            }
            return;
        }
        currentAd = bannerAd;
        adapter.showBannerAd(this, bannerAd, listener);
    }

    /**
     * Lets the network destroy the banner shown here and empties the slot.
     */
    public void destroyAd() {
        if (currentAd != null) {
            AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(currentAd.getNetworkSourceName());
            if (adapter != null) {
                adapter.destroyBannerAd(currentAd);
            }
            currentAd = null;
        }
        removeAllViews();
    }
}
