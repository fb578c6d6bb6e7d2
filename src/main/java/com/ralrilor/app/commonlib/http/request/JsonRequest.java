/*
 * Sends the configuration's params as a JSON object in a POST body, on the builder prepared by
 * BaseRequest.
 */
package com.ralrilor.app.commonlib.http.request;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.ralrilor.app.commonlib.http.builder.JsonRequestConfig;

public class JsonRequest extends BaseRequest {
    public JsonRequest(JsonRequestConfig requestConfig) {
        super(requestConfig);
    }

    @Override
    protected RequestBody createRequestBody() {
        // Serializes the whole params map, and Gson turns a null map into the text null.
        String paramsStr = new Gson().toJson(params);
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), paramsStr);
    }

    @Override
    protected Request createRequest(RequestBody requestBody) {
        // Reuses the inherited builder, so the URL, tag and headers set in BaseRequest carry over.
        return requestBuilder.post(requestBody).build();
    }
}
