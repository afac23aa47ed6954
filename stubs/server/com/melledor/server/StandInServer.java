// Stand-in for the app's web backend (the exit-screen app list, the push-token store and the
// icon folder): a loopback-only JDK HttpServer. The app's URLs name fixed hosts, so the app's JVM
// uses this server as its HTTP proxy (pointAppAtThis) and requests are routed on the URI path.
package com.melledor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {

    public static final String EXIT_PATH = "/admin/service/app_link/1/19";
    public static final String TOKEN_PATH = "/admin/service/storeGCM";
    public static final String ICON_PREFIX = "/admin/images/";

    private final Path dataFile;
    private final Path iconDir;
    private final List<Map<String, String>> tokenPosts = new CopyOnWriteArrayList<Map<String, String>>();
    private HttpServer server;

    /**
     * dataFile holds the JSON answered for the exit-screen list; iconDir holds the icon files.
     */
    public StandInServer(Path dataFile, Path iconDir) {
        this.dataFile = dataFile;
        this.iconDir = iconDir;
    }

    public void start() throws IOException {
        start(0);
    }

    /**
     * Listens on 127.0.0.1 at the given port, 0 for any free one.
     */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The form fields of every token upload received so far, oldest first.
     */
    public List<Map<String, String>> tokenPosts() {
        return new ArrayList<Map<String, String>>(tokenPosts);
    }

    /**
     * Makes this JVM send plain-HTTP requests for every host through this server.
     */
    public void pointAppAtThis() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        System.clearProperty("http.nonProxyHosts");
    }

    private void route(HttpExchange exchange) throws IOException {
        // Proxy requests carry an absolute URI; getPath() gives just its path.
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (method.equals("GET") && path.equals(EXIT_PATH) && Files.isRegularFile(dataFile)) {
            send(exchange, 200, "application/json", Files.readAllBytes(dataFile));
        } else if (method.equals("POST") && path.equals(TOKEN_PATH)) {
            tokenPosts.add(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            send(exchange, 200, "application/json",
                    "{\"status\":\"true\",\"message\":\"stored\"}".getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("GET") && path.startsWith(ICON_PREFIX)) {
            String name = path.substring(ICON_PREFIX.length());
            Path file = iconDir.resolve(name);
            if (!name.isEmpty() && !name.contains("/") && Files.isRegularFile(file)) {
                send(exchange, 200, "image/png", Files.readAllBytes(file));
            } else {
                send(exchange, 404, null, null);
            }
        } else {
            send(exchange, 404, null, null);
        }
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
