package com.ralrilor.app.commonlib.http.callback;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Result of one request, delivered on the main thread. The reply body is parsed with Gson into the
 * type argument T of the subclass (a raw String when T is String). The long passed along is the
 * time the request was sent, in milliseconds.
 */
public abstract class ResponseCallback<T> {

    /**
     * Called on the calling thread right before the request is queued, with the configured timeout.
     */
    public void onBefore(Request request, long timeout) {
    }

    public abstract void onError(Call call, Exception e, long sendTime);

    public abstract void onResponse(T response, long sendTime);

    /**
     * Runs on the network thread. A body Gson cannot parse throws, and the request ends in onError.
     */
    @SuppressWarnings("unchecked")
    public T parseResponse(Response response) throws Exception {
        String body = response.body() == null ? null : response.body().string();
        Type type = getResponseType();
        if (type == String.class || type == Object.class) {
            return (T) body;
        }
        return new Gson().fromJson(body, type);
    }

    private Type getResponseType() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
