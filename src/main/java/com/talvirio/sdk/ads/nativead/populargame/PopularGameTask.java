/*
 * Describes the HTTP exchange for the ranking-list endpoint. create builds the task from a
 * method-prefixed URL with common query parameters appended and applies the default options.
 * buildRequestBody serializes the request entity to JSON with Gson. parseResponse deserializes the
 * body into a PopularGameResponseEntity wrapped in a KSResponseEntity. BaseHttpTask decides when
 * these hooks run and how their results reach the callback.
 */
package com.talvirio.sdk.ads.nativead.populargame;

import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.task.BaseHttpTask;
import com.talvirio.sdk.core.task.http.TaskRequest;
import com.talvirio.sdk.core.task.http.TaskResponse;
import com.talvirio.sdk.common.log.DebugLogger;
import com.talvirio.sdk.core.util.RequestOptions;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.talvirio.sdk.entity.PopularGameRequestEntity;
import com.talvirio.sdk.entity.PopularGameResponseEntity;
import com.talvirio.sdk.utils.url.UrlParamUtils;
import com.google.gson.Gson;

public class PopularGameTask extends BaseHttpTask<PopularGameRequestEntity, PopularGameResponseEntity> {
    public PopularGameTask(BaseContext context, String url) {
        super(context, url);
    }

    public static PopularGameTask create(BaseContext context) {
        // The HTTP method travels as a "POST:" prefix inside the URL string itself.
        // getCommonParams is appended directly, so it must supply its own leading separator.
        PopularGameTask task = new PopularGameTask(context,
                "POST:https://launcher-us.adserver.example/external/advertisement/v4/ranking/list"
                        + UrlParamUtils.getCommonParams(context.getContext()));
        DebugLogger.debug("PopularGameTask",
                "get url:POST:https://launcher-us.adserver.example/external/advertisement/v4/ranking/list"
                        + UrlParamUtils.getCommonParams(context.getContext()));
        task.setOptions(RequestOptions.getDefault());
        return task;
    }

    @Override
    protected KSResponseEntity<PopularGameResponseEntity> parseResponse(TaskResponse<PopularGameResponseEntity> task) {
        KSResponseEntity<PopularGameResponseEntity> retVal = null;

        try {
            // Any exception, including malformed JSON, makes this method return null instead of a
            // wrapper. If Gson instead yields null, a wrapper is still returned with null data,
            // which the callback's null checks treat as no games.
            retVal = new KSResponseEntity<PopularGameResponseEntity>();
            String resultString = task.getBody();
            Gson gson = new Gson();
            PopularGameResponseEntity popularGameResponseEntity = gson.fromJson(resultString, PopularGameResponseEntity.class);
            retVal.setResponseData(popularGameResponseEntity);
        } catch (Exception ex) {
            DebugLogger.debug("PopularGameTask", "parse response failed: " + ex);
            retVal = null;
        }

        return retVal;
    }

    @Override
    protected String buildRequestBody(TaskRequest<PopularGameRequestEntity> task) {

        PopularGameRequestEntity requestEntity = task.getEntity();
        Gson gson = new Gson();
        // Gson uses the entity's field names as JSON keys by default, so renaming a field in
        // PopularGameRequestEntity changes what the server receives.
        String taskString = gson.toJson(requestEntity);

        return taskString;
    }
}
