package com.dalbetix.standin.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the cloud's home endpoints, a part of the {@link CloudStandIn}: the scene
 * list and the banners. It also serves the web content the app opens (pages,
 * PDFs) from a second small HTTP server on 127.0.0.1: {@link #file} puts bytes at a path and
 * returns their url.
 *
 * Tests fill {@link #scenes} (Scene JSON: id, name, iconId, createTime, content) and
 * {@link #banners} (HomeBannerModel JSON by position: "home", "user").
 */
public class HomeRoutes {

    public final List<JSONObject> scenes = new ArrayList<>();
    public final Map<String, List<JSONObject>> banners = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> types = new ConcurrentHashMap<>();
    private HttpServer fileServer;

    HomeRoutes(CloudStandIn cloud) {
        cloud.on("/v1/scene/sceneList", call -> {
            call.requireAccount();
            return new JSONArray(new ArrayList<>(scenes));
        });
        cloud.on("/user/v1/app/banner", call -> new JSONArray(new ArrayList<>(
                banners.getOrDefault(call.json().getString("position"), new ArrayList<>()))));
    }

    void start() throws IOException {
        fileServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fileServer.createContext("/", this::serve);
        fileServer.start();
    }

    /** Serves bytes of the given content type at path; returns the url. */
    public String file(String path, String contentType, byte[] bytes) {
        files.put(path, bytes);
        types.put(path, contentType);
        return "http://127.0.0.1:" + fileServer.getAddress().getPort() + path;
    }

    void stop() {
        fileServer.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] bytes = files.get(path);
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", types.get(path));
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
