/*
 * Robolectric tests of HttpRequestUtils.request against a LocalServer. Requests written for an
 * api.example host are expected to arrive there with the same path. Recorder captures the request
 * given to onBefore, the parsed reply or the exception, and whether the callback ran on the main
 * looper. The cases cover a signed JSON POST with a parsed reply, and the 404, unparsable-body,
 * bad-URL and refused-connection paths, each reaching onError.
 */
package com.ralrilor.app.commonlib.http;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralrilor.app.commonlib.http.callback.ResponseCallback;
import com.zennolix.privacy.free.LocalServer;
import com.zennolix.privacy.free.common.http.HttpRequestUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Request;

/** K2: the app's signed JSON POST against a server on 127.0.0.1; replies and errors reach the callback. */
@RunWith(RobolectricTestRunner.class)
public class JsonRequestTest {
    /**
     * The fields match the JSON keys, so Gson can fill them.
     */
    public static class Reply {
        String code;
        int count;
    }

    /** Keeps what reached the callback, and whether on the main thread. */
    static class Recorder<T> extends ResponseCallback<T> {
        /**
         * An AtomicReference, because the value may be set on another thread while await polls it.
         */
        final AtomicReference<Object> result = new AtomicReference<>();
        Request before;
        boolean onMain;

        @Override
        public void onBefore(Request request, long timeout) {
            before = request;
        }

        @Override
        public void onError(Call call, Exception e, long sendTime) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            result.set(e);
        }

        @Override
        public void onResponse(T response, long sendTime) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            result.set(response);
        }

        Object await() throws InterruptedException {
            // The cap is 200 polls of 50 ms, about 10 seconds; on timeout await returns null.
            for (int i = 0; i < 200 && result.get() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return result.get();
        }
    }

    private final LocalServer server = new LocalServer();

    public JsonRequestTest() throws Exception {
        // JUnit builds a new instance for each test, so this runs before every test, and tearDown
        // clears it.
        System.setProperty("server.base.url", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("server.base.url");
        server.close();
    }

    @Test
    public void signedJsonPostReachesServerAndParsedReplyReachesCallback() throws Exception {
        server.reply("/v1/feedback/iapplock", "{\"code\":\"ok\",\"count\":3}");
        // The empty braces make an anonymous subclass whose declared supertype keeps Reply
        // readable by reflection at runtime.
        Recorder<Reply> callback = new Recorder<Reply>() {
        };
        HttpRequestUtils.request("https://api.example/v1/feedback/iapplock", Collections.singletonMap("content", "hello"), callback);

        Reply reply = (Reply) callback.await();
        assertEquals("ok", reply.code);
        assertEquals(3, reply.count);
        assertTrue(callback.onMain);
        assertEquals("application/json;charset=utf-8", callback.before.body().contentType().toString());
        String seen = server.requests.get(0);
        // The query carries timestamp, vcode, app=security and a signature, and the body is the
        // map as JSON; LocalServer records the method, path and body.
        assertTrue(seen, seen.matches("POST /v1/feedback/iapplock\\?timestamp=\\d+&vcode=\\d+&app=security&signature=\\S+ \\{\"content\":\"hello\"}"));
    }

    @Test
    public void statusBodyUrlAndTransportErrorsReachOnError() throws Exception {
        server.reply("/bad-json", "not json");
        Recorder<Reply> missing = new Recorder<Reply>() {
        };
        HttpRequestUtils.request("https://api.example/nothing", null, missing);
        // A path the server does not serve comes back as 404 and reaches onError with the response
        // code in the message.
        assertTrue(((Exception) missing.await()).getMessage().contains("response code: 404"));
        assertTrue(missing.onMain);
        // With null params the recorded body is the text null.
        assertTrue(server.requests.get(0).endsWith(" null"));

        // A body Gson cannot read into the reply type.
        Recorder<Reply> unreadable = new Recorder<Reply>() {
        };
        HttpRequestUtils.request("https://api.example/bad-json", null, unreadable);
        assertTrue(unreadable.await() instanceof Exception);

        // A URL OkHttp refuses: onError at once, nothing sent.
        Recorder<Reply> badUrl = new Recorder<Reply>() {
        };
        HttpRequestUtils.request("", null, badUrl);
        // The result is read without await because the bad URL fails synchronously; before stays
        // null because onBefore never ran.
        assertTrue(badUrl.result.get() instanceof IllegalArgumentException);
        assertNull(badUrl.before);

        // With the server closed the connection is refused, which arrives as an IOException.
        server.close();
        Recorder<Reply> refused = new Recorder<Reply>() {
        };
        HttpRequestUtils.request("https://api.example/v1/feedback/iapplock", null, refused);
        assertTrue(refused.await() instanceof java.io.IOException);
    }
}
