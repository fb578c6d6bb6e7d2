/*
 * Keeps one process-wide OkHttpClient with 10-second connect, read and write timeouts and runs
 * request calls on it without blocking the caller. getInstance creates the manager lazily. execute
 * queues the call taken from a RequestCall, and OkHttp's callback, on its own thread, sorts the
 * outcome into an error or a parsed result. Both outcomes are posted through a Handler on the main
 * looper, so the ResponseCallback's onError and onResponse run on the main thread, with the send
 * time recorded before queuing.
 */
package com.ralrilor.app.commonlib.http;

import android.os.Handler;
import android.os.Looper;

import com.ralrilor.app.commonlib.http.callback.ResponseCallback;
import com.ralrilor.app.commonlib.http.request.RequestCall;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the one shared OkHttpClient and runs request calls on it asynchronously. Replies and
 * errors are handed to the callback on the main thread.
 */
public class NetworkManager {
    /**
     * volatile so that the unlocked null test in getInstance sees a fully constructed manager when
     * another thread created it.
     */
    private static volatile NetworkManager instance;

    private final OkHttpClient okHttpClient;
    private final Handler mainHandler;

    private NetworkManager() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // The setting "server.base.url" (e.g. http://127.0.0.1:8080) sends every request
                    // to that server in place of the placeholder host in its URL.
                    Request request = chain.request();
                    // The property is read on every request, so it can change at runtime; when it
                    // does not parse as an http or https URL, parse gives null and the request
                    // goes out unchanged. Only scheme, host and port are replaced, and path and
                    // query stay as they are.
                    HttpUrl base = HttpUrl.parse(System.getProperty("server.base.url", ""));
                    if (base != null) {
                        request = request.newBuilder().url(request.url().newBuilder().scheme(base.scheme())
                                .host(base.host()).port(base.port()).build()).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        // Bound to the main looper, so anything posted here runs on the UI thread whichever thread
        // posts it.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static NetworkManager getInstance() {
        // The first test skips locking once the instance exists; the second, under the lock, keeps
        // two racing threads from both creating one.
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Queues the call built by requestCall.buildCall(). A transport failure, a non-2xx status or an
     * unparsable body goes to onError, a parsed body to onResponse. A null callback just sends the
     * request.
     */
    public void execute(RequestCall requestCall, final ResponseCallback callback) {
        // Taken before queuing and passed to every callback, so callers can measure the round-trip
        // time.
        final long sendTime = System.currentTimeMillis();
        Call call = requestCall.getCall();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(call, e, callback, sendTime);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // A call canceled after its reply arrived is still reported as an error,
                    // before the status code is looked at.
                    if (call.isCanceled()) {
                        sendError(call, new IOException("Canceled"), callback, sendTime);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendError(call, new IOException("Request failed, response code: " + response.code()), callback, sendTime);
                        return;
                    }
                    // Without a callback the body is neither read nor parsed; the finally block
                    // still closes it.
                    if (callback == null) {
                        return;
                    }
                    // Parsing runs here on OkHttp's thread so the main thread only receives the
                    // finished object; a parse exception falls to the catch and becomes onError.
                    final Object result = callback.parseResponse(response);
                    mainHandler.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            callback.onResponse(result, sendTime);
                        }
                    });
                } catch (Exception e) {
                    sendError(call, e, callback, sendTime);
                } finally {
                    // Closing the body on every path, including errors and after parseResponse has
                    // read it, releases the response's resources.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private void sendError(final Call call, final Exception e, final ResponseCallback callback, final long sendTime) {
        // With no callback, failures are not reported anywhere.
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, sendTime);
            }
        });
    }
}
