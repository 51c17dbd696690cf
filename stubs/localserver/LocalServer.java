/*
 * Stand-in, not the app's code: the app's own servers (its API, the font CDN, the download hosts,
 * the speech service) can't be had, so this small HTTP server on this machine replaces them. It
 * answers GET and POST from the data files under stubs/localserver/data, with Content-Length and
 * byte ranges; routes that must select from that data register a Route.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class LocalServer {

    /** Answers one request from the data files, or returns false to fall through to the static files. */
    public interface Route {
        boolean handle(Request request, Response response) throws IOException;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;

        Request(String method, String path, Map<String, String> params, byte[] body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }
    }

    public static final class Response {
        private final HttpExchange exchange;
        private boolean sent;

        Response(HttpExchange exchange) {
            this.exchange = exchange;
        }

        public void send(int status, String contentType, byte[] body) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            sent = true;
        }

        public void json(String json) throws IOException {
            send(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static LocalServer running;

    private final HttpServer server;
    private final File dataRoot;
    private final Map<String, Route> routes = new LinkedHashMap<>();

    private LocalServer(File dataRoot, int port) throws IOException {
        this.dataRoot = dataRoot;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /** Starts the server once on a free port of this machine, with the data files of stubs/. */
    public static synchronized LocalServer start() throws IOException {
        if (running == null) {
            running = new LocalServer(new File("stubs/localserver/data"), 0);
            AppConfigRoute.register(running);
            GifRoute.register(running);
            BgAlbumRoute.register(running);
            DictInfoRoute.register(running);
        }
        return running;
    }

    public static synchronized LocalServer get() {
        return running;
    }

    public File getDataRoot() {
        return dataRoot;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void addRoute(String pathPrefix, Route route) {
        routes.put(pathPrefix, route);
    }

    public synchronized void stop() {
        server.stop(0);
        if (running == this) {
            running = null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            addParams(params, exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                addParams(params, new String(body, StandardCharsets.UTF_8));
            }
            Request request = new Request(exchange.getRequestMethod(), path, params, body);
            Response response = new Response(exchange);
            for (Map.Entry<String, Route> entry : routes.entrySet()) {
                if (path.startsWith(entry.getKey()) && entry.getValue().handle(request, response)) {
                    return;
                }
            }
            if (!response.sent) {
                serveFile(exchange, path);
            }
        } finally {
            exchange.close();
        }
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(dataRoot, path);
        if (file.isDirectory()) {
            file = new File(file, "index.json");
        }
        if (path.contains("..") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", -1);
            start = Long.parseLong(parts[0]);
            if (parts.length > 1 && !parts[1].isEmpty()) {
                end = Math.min(end, Long.parseLong(parts[1]));
            }
            if (start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        String name = file.getName();
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json; charset=utf-8"
                : name.endsWith(".gif") ? "image/gif" : name.endsWith(".png") ? "image/png"
                : "application/octet-stream");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = end - start + 1;
        exchange.sendResponseHeaders(status, count == 0 ? -1 : count);
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            OutputStream out = exchange.getResponseBody();
            try {
                in.seek(start);
                byte[] buffer = new byte[8192];
                while (count > 0) {
                    int read = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                    if (read < 0) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    count -= read;
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** Reads a data file under the data root, or null when there is none. */
    public byte[] readData(String relativePath) throws IOException {
        File file = new File(dataRoot, relativePath);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    private static void addParams(Map<String, String> params, String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /** Runs the server on its own: {@code java localserver.LocalServer}. */
    public static void main(String[] args) throws IOException {
        System.out.println(start().getBaseUrl());
    }
}
