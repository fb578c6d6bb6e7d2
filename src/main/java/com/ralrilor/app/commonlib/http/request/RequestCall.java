/*
 * Turns a BaseRequest into an OkHttp Call and hands it to NetworkManager to run. buildCall derives
 * a client from the shared NetworkManager client, installs TLS settings from SslUtils and, if any
 * timeout field is positive, overrides the timeouts. execute builds the call, notifies the
 * callback and then dispatches. The built request and call are stored on the instance, so getCall
 * returns null until buildCall has run.
 */
package com.ralrilor.app.commonlib.http.request;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.ralrilor.app.commonlib.http.NetworkManager;
import com.ralrilor.app.commonlib.http.callback.ResponseCallback;
import com.ralrilor.app.commonlib.http.ssl.SslUtils;

public class RequestCall {
    private BaseRequest baseRequest;
    private Call call;
    private OkHttpClient client;
    private Request okRequest;
    private long connectTimeout;
    private long readTimeout;
    private long writeTimeout;

    public RequestCall(BaseRequest baseRequest) {
        this.baseRequest = baseRequest;
    }

    public Call buildCall() {
        okRequest = buildRequest();
        OkHttpClient.Builder builder = NetworkManager.getInstance().getOkHttpClient().newBuilder();
        // A null config, returned when TLS setup throws, leaves the shared client's socket factory
        // in place.
        SslUtils.SslConfig sslConfig = SslUtils.createSslConfig();
        if(sslConfig!=null){
            builder.sslSocketFactory(sslConfig.socketFactory,sslConfig.trustManager);
        }
        builder.hostnameVerifier(SslUtils.createHostnameVerifier());
        // If any one timeout is set, each unset one falls back to 10,000 ms. For example, read
        // 5,000 with the others at 0 gives read 5,000, write 10,000 and connect 10,000.
        if (readTimeout > 0 || writeTimeout > 0 || connectTimeout > 0) {

            readTimeout = readTimeout > 0 ? readTimeout : 10_000L;
            writeTimeout = writeTimeout > 0 ? writeTimeout : 10_000L;
            connectTimeout = connectTimeout > 0 ? connectTimeout : 10_000L;

            client = builder
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .build();

            call = client.newCall(okRequest);
        } else {
            call = builder.build()
                    .newCall(okRequest);
        }
        return call;
    }

    private Request buildRequest() {
        return baseRequest.buildRequest();
    }

    public BaseRequest getBaseRequest() {
        return baseRequest;
    }

    public Call getCall() {
        return call;
    }

    public void execute(ResponseCallback callback) {
        buildCall();
        if (callback != null) {
            // The callback gets the built request and BaseRequest's timeout before the call is
            // dispatched.
            callback.onBefore(okRequest, getBaseRequest().getTimeout());
        }
        NetworkManager.getInstance().execute(this, callback);
    }
}
