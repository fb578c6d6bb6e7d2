/*
 * Holds the shared setup for an OkHttp request built from an HttpManager configuration. The
 * constructor copies the URL, tag, headers, params and timeout, then puts the URL, tag and headers
 * on a Request.Builder. Subclasses supply the body and the final request through the two abstract
 * hooks, and buildRequest calls them body first. createRequestCall wraps this request in a
 * RequestCall, which builds and runs the OkHttp call.
 */
package com.ralrilor.app.commonlib.http.request;

import android.text.TextUtils;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.ralrilor.app.commonlib.http.builder.HttpManager;

public abstract class BaseRequest {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected Request.Builder requestBuilder = new Request.Builder();
    private long timeoutMillis;

    public BaseRequest(HttpManager requestConfig) {
        this.url = requestConfig.getUrl();
        // A null or empty URL fails here, before the builder is touched, so no request exists
        // without a URL.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url cannot be empty");
        }
        this.tag = requestConfig.getTag();
        this.headers = requestConfig.getHeaders();
        this.params = requestConfig.getParams();
        this.timeoutMillis = requestConfig.getTimeout();
        // Runs while a subclass constructor is still in progress, so it uses only the fields
        // copied above.
        initRequest();
    }

    private void initRequest() {
        requestBuilder.url(url).tag(tag);
        applyHeaders();
    }

    private void applyHeaders() {
        // With no headers, the builder keeps whatever headers it already has.
        if (headers == null || headers.isEmpty())
            return;

        Headers.Builder headerBuilder = new Headers.Builder();
        for (String key : headers.keySet()) {
            // add allows repeated header names, but the map gives each key only once.
            headerBuilder.add(key, headers.get(key));
        }
        // headers() replaces every header already on the builder with this set.
        requestBuilder.headers(headerBuilder.build());
    }

    protected abstract RequestBody createRequestBody();

    protected abstract Request createRequest(RequestBody requestBody);

    public Request buildRequest() {
        return createRequest(createRequestBody());
    }

    public long getTimeout() {
        return timeoutMillis;
    }

    public RequestCall createRequestCall() {
        return new RequestCall(this);
    }

}
