/*
 * Hands a popular-game request to the inherited execute along with a freshly created
 * PopularGameTask, so each request gets its own task built from the owning context.
 */
package com.talvirio.sdk.ads.nativead.populargame;

import com.talvirio.sdk.core.callback.RequestCallback;
import com.talvirio.sdk.core.manager.BaseManager;
import com.talvirio.sdk.entity.PopularGameRequestEntity;
import com.talvirio.sdk.entity.PopularGameResponseEntity;

public class PopularGameManager extends BaseManager<PopularGameContext> {

    public PopularGameManager(PopularGameContext context) {
        super(context);
    }

    public void requestPopularGames(PopularGameRequestEntity request, RequestCallback<PopularGameResponseEntity> callback) {

        execute(PopularGameTask.create(context), request, callback);
    }
}
