package com.ralrilor.app.commonlib.http.builder;

import com.ralrilor.app.commonlib.http.request.RequestCall;

import java.util.Map;

/**
 * Settings of one request, read once by BaseRequest when the request is built. newRequest() starts
 * a JSON POST.
 */
public abstract class HttpManager {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    // Milliseconds; 0 keeps the client's own timeouts
    protected long timeout;

    public static JsonRequestConfig newRequest() {
        return new JsonRequestConfig();
    }

    public HttpManager url(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public long getTimeout() {
        return timeout;
    }

    public abstract RequestCall build();
}
