package com.zennolix.privacy.free;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An HTTP server on 127.0.0.1 for the servers the app talks to: answers each path with the body
 * a test gives it and records what was asked ("METHOD path?query body").
 */
public final class LocalServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, byte[]> replies = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Milliseconds between 8 KB parts of a body; 0 sends it at once. */
    public volatile long partDelayMillis;

    public LocalServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + body.toString(StandardCharsets.UTF_8));
            byte[] reply = replies.get(exchange.getRequestURI().getPath());
            // "Range: bytes=N-" is answered with 206 and the body from byte N on.
            String range = exchange.getRequestHeaders().getFirst("Range");
            boolean ranged = reply != null && range != null && range.matches("bytes=\\d+-");
            int from = ranged ? Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), reply.length) : 0;
            if (ranged) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (reply.length - 1) + "/" + reply.length);
            }
            exchange.sendResponseHeaders(reply == null ? 404 : ranged ? 206 : 200, reply == null ? -1 : reply.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // With partDelayMillis set, the body goes out in 8 KB parts (a slow network).
                for (int at = from; reply != null && at < reply.length; at += 8192) {
                    out.write(reply, at, Math.min(8192, reply.length - at));
                    out.flush();
                    try {
                        Thread.sleep(partDelayMillis);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        });
        server.start();
    }

    public LocalServer reply(String path, String body) {
        return reply(path, body.getBytes(StandardCharsets.UTF_8));
    }

    public LocalServer reply(String path, byte[] body) {
        replies.put(path, body);
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
