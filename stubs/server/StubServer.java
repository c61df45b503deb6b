package server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's update server (GET /version, GET /update.zip built from
 * data/update/) and its frames API server (GET /api/frames, checked by an MD5 sign, whose
 * thumbnails and frames are static files). Every answer comes from the data folder
 * (stubs/server/data, or system property stub.data), "{base}" becoming this server's address.
 * Run {@code java stubs/server/StubServer.java [port]} from the repo root, or call {@link #start}.
 */
public final class StubServer {
    /** The frames API secret; the same value as the app's ServerConfig.API_SECRET. */
    static final String SECRET = "photo-frames-secret";

    private StubServer() {}

    public static void main(String[] args) throws IOException {
        InetSocketAddress address = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getAddress();
        System.out.println("StubServer on http://" + address.getHostString() + ":" + address.getPort());
    }

    /** Starts the server on 127.0.0.1 at {@code port} (0 = any free port). */
    public static HttpServer start(int port) throws IOException {
        Path data = Path.of(System.getProperty("stub.data", "stubs/server/data")).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                try {
                    route(exchange, data);
                } catch (NoSuchFileException e) {
                    send(exchange, 404, null, new byte[0]);
                }
            }
        });
        server.start();
        return server;
    }

    private static void route(HttpExchange exchange, Path data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
        Path file = data.resolve(path.substring(1)).normalize();
        if (!exchange.getRequestMethod().equals("GET")) {
            send(exchange, 405, null, new byte[0]);
        } else if (path.equals("/version")) {
            send(exchange, 200, "application/json", fill(data.resolve("version.json"), base));
        } else if (path.equals("/update.zip")) {
            send(exchange, 200, "application/zip", zip(data.resolve("update")));
        } else if (path.equals("/api/frames")) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String sign = md5(query.getOrDefault("package_name", "") + query.getOrDefault("key", "") + SECRET);
            if (sign.equals(query.get("sign"))) {
                send(exchange, 200, "application/json", fill(data.resolve("frames.json"), base));
            } else {
                send(exchange, 403, null, new byte[0]);
            }
        } else if (path.contains("..") || !file.startsWith(data)) {
            send(exchange, 403, null, new byte[0]);
        } else if (!Files.isRegularFile(file)) {
            send(exchange, 404, null, new byte[0]);
        } else {
            boolean png = path.endsWith(".png") || path.endsWith(".xa");
            send(exchange, 200, png ? "image/png" : "application/octet-stream", Files.readAllBytes(file));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    private static byte[] fill(Path file, String base) throws IOException {
        return Files.readString(file).replace("{base}", base).getBytes(UTF_8);
    }

    /** Zips every file under {@code dir}, named by its path relative to {@code dir}. */
    private static byte[] zip(Path dir) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(dir)) {
            files = walk.filter(Files::isRegularFile).sorted().toList();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(dir.relativize(file).toString().replace('\\', '/')));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return query;
    }

    private static String md5(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
