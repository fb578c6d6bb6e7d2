/*
 * Fetches popular games from the server and presents them as NativeAd items. getPopularGameList
 * builds a request for the "recommendedPopularGame" list type, with the first page, the caller's
 * size and the device IMSI. It hands that request, together with a new PopularGameCallback, to the
 * PopularGameManager created in the constructor. When the callback runs, it calls back into
 * parsePopularGameToNative to convert the returned entities. One manager is shared by every
 * request made through this context.
 */
package com.talvirio.sdk.ads.nativead.populargame;

import android.content.Context;

import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.PopularGameRequestListener;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.util.DeviceUtils;
import com.talvirio.sdk.entity.PopularGameEntity;
import com.talvirio.sdk.entity.PopularGameRequestEntity;

import java.util.ArrayList;
import java.util.List;

public class PopularGameContext extends BaseContext {
    private static final String TAG = "PopularGameContext";

    /**
     * Set in the constructor with this context as its owner, so every request runs through the
     * same manager.
     */
    PopularGameManager popularGameManager = null;

    public PopularGameContext(BaseContext parentContext, Context context) {
        super(parentContext, context);
        popularGameManager = new PopularGameManager(this);
    }

    /**
     * transfer the PopularGame List to NativeAd list.
     *
     * @param popularGameEntities PopularGame List
     * @return NativeAd list
     */
    final List<NativeAd> parsePopularGameToNative(List<PopularGameEntity> popularGameEntities) {
        // Null and empty input both return null rather than an empty list. A listener therefore
        // cannot tell "no games" from a failed or incomplete response.
        if (popularGameEntities == null || popularGameEntities.size() == 0) {
            return null;
        }
        List<NativeAd> nativeAdList = new ArrayList<NativeAd>();
        for (int tartget = 0; tartget < popularGameEntities.size(); tartget++) {
            final PopularGameEntity popularGameEntity = popularGameEntities.get(tartget);
            NativeAd nativeAd = new NativeAd();
            // Only the logo URL, name and install URL are copied, so any other entity fields are
            // lost, and the output keeps the input order.
            nativeAd.setIconUrl(popularGameEntity.getLogoUrl());
            nativeAd.setTitle(popularGameEntity.getName());
            nativeAd.setLinkUrl(popularGameEntity.getInstallApkUrl());
            nativeAdList.add(nativeAd);
        }
        return nativeAdList;
    }

    /**
     * Get the popular game list from the server.
     *
     * @param requestSize: The num of data you want to get.
     * @param listener     you can get the data  from this callback.
     */
    public void getPopularGameList(int requestSize, PopularGameRequestListener listener) {
        PopularGameRequestEntity popularGameRequestEntity = new PopularGameRequestEntity();

        ArrayList<String> listTypeList = new ArrayList<String>();
        listTypeList.add("recommendedPopularGame");
        popularGameRequestEntity.setListTypes(listTypeList);
        popularGameRequestEntity.setImsi(DeviceUtils.getImsi(context));
        // The page is always 1, so requestSize alone decides how many games can come back.
        popularGameRequestEntity.setPage(1);
        popularGameRequestEntity.setSize(requestSize);

        popularGameManager.requestPopularGames(popularGameRequestEntity, new PopularGameCallback(this, listener));
    }

}
