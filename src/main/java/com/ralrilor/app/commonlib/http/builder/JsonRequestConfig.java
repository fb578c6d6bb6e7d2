package com.ralrilor.app.commonlib.http.builder;

import com.ralrilor.app.commonlib.http.request.JsonRequest;
import com.ralrilor.app.commonlib.http.request.RequestCall;

import java.util.Map;

/**
 * A POST whose body is the params map as a JSON object.
 */
public class JsonRequestConfig extends HttpManager {

    public JsonRequestConfig params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    /**
     * Throws IllegalArgumentException when no URL was set.
     */
    @Override
    public RequestCall build() {
        return new JsonRequest(this).createRequestCall();
    }
}
