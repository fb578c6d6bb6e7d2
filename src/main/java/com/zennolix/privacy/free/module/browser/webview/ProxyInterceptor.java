/*
 * Fetches a URL through an HTTP proxy on the local machine and wraps the reply as a
 * WebResourceResponse that a WebViewClient can return from shouldInterceptRequest. isProxyEnabled,
 * which returns false, decides whether BrowserWebViewClient calls fetchThroughProxy at all. Every
 * failure ends in null, which tells the caller to fall back to normal loading.
 */
package com.zennolix.privacy.free.module.browser.webview;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.zennolix.privacy.free.common.utils.text.ContentTypeCharsets;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代理拦截器
 */

public class ProxyInterceptor {
    // 通过本地代理获取请求的资源，并转换成 webview 可用的响应
    public static WebResourceResponse fetchThroughProxy(String urlString, String userAgent, Map<String, String> requestHeaders) {
        try {
            if (!TextUtils.isEmpty(urlString)) {
                URL url = new URL(urlString);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 10809)));
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                // The browser's own request headers are copied over, or, when there are none, only
                // the user agent is set. Request properties must be set here because
                // getContentType below opens the connection.
                if (requestHeaders == null || requestHeaders.size() <= 0) {
                    conn.setRequestProperty("User-agent", userAgent);
                } else {
                    for (String key : requestHeaders.keySet()) {
                        conn.setRequestProperty(key, requestHeaders.get(key));
                    }
                }
                String contentTypeString = conn.getContentType();
                // The MIME type defaults to text/html and the encoding to an empty string when the
                // server sends no Content-Type.
                String mimeType = "text/html";
                String encoding = "";

                if (!TextUtils.isEmpty(contentTypeString)) {
                    String mime = String.valueOf(ContentTypeCharsets.extractMimeType(contentTypeString));
                    String charset = String.valueOf(ContentTypeCharsets.charsetOrDefault(contentTypeString));
                    if (!TextUtils.isEmpty(mime)) {
                        mimeType = mime;
                    }
                    if (!TextUtils.isEmpty(charset)) {
                        encoding = charset;
                    }
                }
                Map<String, List<String>> headers = conn.getHeaderFields();
                Map<String, String> convertHeaders = new HashMap<>();
                if (headers != null && headers.size() > 0) {
                    // A header with several values keeps only its first, since WebResourceResponse
                    // takes one string per name.
                    for (String h : headers.keySet()) {
                        List<String> value = headers.get(h);
                        if (value != null && value.size() > 0) {
                            convertHeaders.put(h, value.get(0));
                        }
                    }
                }
                WebResourceResponse resourceResponse = new WebResourceResponse(mimeType, encoding, conn.getInputStream());
                // Response headers can be attached only from Lollipop on; older versions get just
                // the body, MIME type and encoding.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    resourceResponse.setResponseHeaders(convertHeaders);
                }
                return resourceResponse;
            }
        } catch (Exception e) {
        }
        // Reached on an empty URL or on any exception, for example a malformed URL or a timeout.
        return null;
    }

    public static boolean isProxyEnabled() {
        return false;
    }
}
