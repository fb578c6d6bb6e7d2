package com.ralrilor.app.commonlib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralrilor.app.commonlib.http.builder.HttpManager;
import com.ralrilor.app.commonlib.http.callback.ResponseCallback;
import com.zennolix.privacy.free.LocalServer;
import com.zennolix.privacy.free.common.http.HttpRequestUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Request;

/**
 * K2: the app's JSON POST (HttpRequestUtils -> JsonRequestConfig -> JsonRequest -> RequestCall ->
 * NetworkManager) against a server on 127.0.0.1, with replies and errors reaching the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonRequestTest {

    public static class Reply {
        String code;
        int count;
    }

    /** Records what reached the callback, on which thread. */
    static class Recorder<T> extends ResponseCallback<T> {
        final AtomicReference<Object> result = new AtomicReference<>();
        Request before;
        boolean onMainThread;

        @Override
        public void onBefore(Request request, long timeout) {
            before = request;
        }

        @Override
        public void onError(Call call, Exception e, long sendTime) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            result.set(e);
        }

        @Override
        public void onResponse(T response, long sendTime) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            result.set(response);
        }

        Object await() throws InterruptedException {
            for (int i = 0; i < 100 && result.get() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return result.get();
        }
    }

    private LocalServer server;

    @After
    public void tearDown() {
        System.clearProperty("server.base.url");
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void signedJsonPostReachesServerAndParsedReplyReachesCallback() throws Exception {
        server = new LocalServer().reply("/v1/feedback/iapplock", "{\"code\":\"ok\",\"count\":3}");
        System.setProperty("server.base.url", server.baseUrl());
        Recorder<Reply> callback = new Recorder<Reply>() {
        };
        HttpRequestUtils.request("https://api.example/v1/feedback/iapplock",
                Collections.singletonMap("content", "hello"), callback);

        Reply reply = (Reply) callback.await();
        assertEquals("ok", reply.code);
        assertEquals(3, reply.count);
        assertTrue(callback.onMainThread);
        assertEquals("POST", callback.before.method());
        assertEquals("application/json;charset=utf-8", callback.before.body().contentType().toString());
        String seen = server.requests.get(0);
        assertTrue(seen, seen.matches("POST /v1/feedback/iapplock\\?timestamp=\\d+&vcode=\\d+&app=security&signature=\\S+ \\{\"content\":\"hello\"}"));
    }

    @Test
    public void statusBodyAndTransportErrorsReachOnError() throws Exception {
        server = new LocalServer().reply("/bad-json", "not json");
        System.setProperty("server.base.url", server.baseUrl());

        // Unknown path: the server answers 404.
        Recorder<Reply> missing = new Recorder<Reply>() {
        };
        HttpRequestUtils.request("https://api.example/nothing", null, missing);
        Exception e = (Exception) missing.await();
        assertTrue(e.getMessage(), e.getMessage().contains("response code: 404"));
        assertTrue(missing.onMainThread);
        assertTrue(server.requests.get(0).endsWith(" null"));

        // A body Gson cannot read into the reply type.
        Recorder<Reply> unreadable = new Recorder<Reply>() {
        };
        HttpRequestUtils.request("https://api.example/bad-json", null, unreadable);
        assertTrue(unreadable.await() instanceof Exception);

        // The same body as a String callback arrives untouched.
        Recorder<String> raw = new Recorder<String>() {
        };
        Map<String, String> none = null;
        HttpManager.newRequest().params(none).url(server.baseUrl() + "/bad-json").build().execute(raw);
        assertEquals("not json", raw.await());

        // No server listening any more.
        server.close();
        Recorder<Reply> refused = new Recorder<Reply>() {
        };
        HttpRequestUtils.request("https://api.example/v1/feedback/iapplock", null, refused);
        assertTrue(refused.await() instanceof java.io.IOException);

        // A URL OkHttp cannot take: HttpRequestUtils reports it to onError at once, with no call.
        Recorder<Reply> badUrl = new Recorder<Reply>() {
        };
        HttpRequestUtils.request("", null, badUrl);
        assertTrue(badUrl.result.get() instanceof IllegalArgumentException);
        assertNull(badUrl.before);
        try {
            HttpManager.newRequest().build();
            fail("a request needs a URL");
        } catch (IllegalArgumentException expected) {
            assertEquals("url cannot be empty", expected.getMessage());
        }
    }
}
