/*
 * Turns the outcome of a popular-game request into exactly one call to the listener. On failure
 * the listener receives null. On success the recommended popular-game list is taken out of the
 * response and converted by the owning PopularGameContext.parsePopularGameToNative before the
 * listener receives it. The context and listener are fixed at construction, and a null listener
 * makes both paths do nothing after logging.
 */
package com.talvirio.sdk.ads.nativead.populargame;

import com.talvirio.sdk.ads.listener.PopularGameRequestListener;
import com.talvirio.sdk.core.callback.RequestCallback;
import com.talvirio.sdk.core.result.RequestResult;
import com.talvirio.sdk.common.log.DebugLogger;
import com.talvirio.sdk.entity.PopularGameEntity;
import com.talvirio.sdk.entity.PopularGameResponseEntity;

import java.util.ArrayList;

class PopularGameCallback implements RequestCallback<PopularGameResponseEntity> {
    final PopularGameContext context;
    final PopularGameRequestListener listener;

    PopularGameCallback(PopularGameContext context, PopularGameRequestListener listener) {

        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onFailure(RequestResult<PopularGameResponseEntity> result) {

        DebugLogger.debug("PopularGameContext", "failed");

        final PopularGameRequestListener listener = this.listener;
        if (listener != null) {
            listener.onRequestFinish(null);
        }
    }

    @Override
    public void onSuccess(RequestResult<PopularGameResponseEntity> result) {

        DebugLogger.debug("PopularGameContext", "success");

        PopularGameResponseEntity popularGameResponseEntity = result.getResult();
        ArrayList<PopularGameEntity> popularGameEntities = null;

        // Each level of the response chain is checked, so any missing level leaves the list null.
        // parsePopularGameToNative then returns null, and the listener sees the same null as on
        // failure.
        if (popularGameResponseEntity != null && popularGameResponseEntity.getData() != null && popularGameResponseEntity.getData().getList() != null &&
                popularGameResponseEntity.getData().getList().getRecommendedPopularGame() != null) {
            popularGameEntities = popularGameResponseEntity.getData().getList().getRecommendedPopularGame();
        }

        final PopularGameRequestListener listener = this.listener;
        if (listener != null) {
            listener.onRequestFinish(context.parsePopularGameToNative(popularGameEntities));
        }
    }

}
