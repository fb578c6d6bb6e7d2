// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.core.manager;

import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.callback.RequestCallback;
import com.talvirio.sdk.core.result.RequestResult;
import com.talvirio.sdk.core.task.BaseHttpTask;

/**
 * Runs server tasks for one context. There is no ad server here, so every task ends in
 * onFailure with no result.
 */
public class BaseManager<C extends BaseContext> {
    protected final C context;

    public BaseManager(C context) {
        this.context = context;
    }

    protected <Req, Resp> void execute(BaseHttpTask<Req, Resp> task, Req request, RequestCallback<Resp> callback) {
        if (callback != null) {
            callback.onFailure(new RequestResult<Resp>(null));
        }
    }
}
