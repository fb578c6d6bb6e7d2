/*
 * Builds signed query strings and sends JSON requests through the shared HttpManager. request
 * appends timestamp, version code, app name and signature to the URL. Any exception while building
 * or sending goes to the callback's onError instead of being thrown.
 */
package com.zennolix.privacy.free.common.http;

import com.zennolix.privacy.free.common.utils.AppVersion;
import com.ralrilor.app.commonlib.http.builder.HttpManager;
import com.ralrilor.app.commonlib.http.callback.ResponseCallback;
import com.ralrilor.app.commonlib.http.builder.JsonRequestConfig;
import com.ralrilor.app.commonlib.utils.encrypt.digest.DigestUtils;
import com.ralrilor.app.commonlib.utils.encrypt.encode.EncodeUtils;

import java.util.Map;

public class HttpRequestUtils {
    public static String buildSignedQuery() {
        long time = System.currentTimeMillis();
        int vcode = AppVersion.getVersionCode();
        // The signing key is itself a digest derived from the version code, and the signed data is
        // timestamp then version code joined as text; with time 1000 and vcode 5 the data is
        // 10005.
        String signature = DigestUtils.digest(buildSignature(vcode), time + "" + vcode);
        // The signature's bytes are encoded by EncodeUtils before joining the query; the timestamp
        // and version code are sent as plain numbers so the other side has the same inputs.
        return "?timestamp=" + time + "&vcode=" + vcode + "&app=security&signature=" + EncodeUtils.encode(signature.getBytes());
    }

    public static String buildSignature(int code) {
        return DigestUtils.digest("com.zennolix.privacy.free", "com.zennolix.privacy.free" + code);
    }

    public static void request(String url, Map<String, String> param, ResponseCallback listener) {
        try {
            ((JsonRequestConfig) HttpManager.newRequest().url(url + buildSignedQuery())).params(param).build().execute(listener);
        } catch (Exception e) {
            if (listener != null) {
                // Null stands in for the missing response, and a null listener means the failure
                // is silently dropped.
                listener.onError(null, e, 0L);
            }
        }
    }
}
