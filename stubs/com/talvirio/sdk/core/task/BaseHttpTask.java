// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.core.task;

import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.task.http.TaskRequest;
import com.talvirio.sdk.core.task.http.TaskResponse;
import com.talvirio.sdk.core.util.RequestOptions;
import com.talvirio.sdk.entity.KSResponseEntity;

/**
 * A request to the ad server. url is "METHOD:address"; subclasses write the body and read the
 * reply.
 */
public abstract class BaseHttpTask<Req, Resp> {
    protected final BaseContext context;
    protected final String url;
    protected RequestOptions options;

    public BaseHttpTask(BaseContext context, String url) {
        this.context = context;
        this.url = url;
    }

    public void setOptions(RequestOptions options) {
        this.options = options;
    }

    protected abstract KSResponseEntity<Resp> parseResponse(TaskResponse<Resp> task);

    protected abstract String buildRequestBody(TaskRequest<Req> task);
}
