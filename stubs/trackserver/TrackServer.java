// Stand-in for the track search and stream server that the app's strings point at: a small HTTP
// server on localhost over the catalogue in stubs/tracks.tsv (id, title, "art" when it has artwork).
// GET /tracks?client_id=&q=&limit=  the tracks whose title contains q, as a JSON array
// GET /tracks/<id>/stream?client_id=  the track's audio (stubs/track.wav serves every track)
// GET /art.png  the artwork (stubs/art.png serves every track that has some)
package trackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the tab-separated catalogue once in the constructor and starts serving at once, so later
 * edits to the file take effect only in a new instance, and stop ends it. One handler parses the
 * query, gives art.png without checking client_id, answers 401 to any other request whose
 * client_id differs, and otherwise returns search results, a stream or 404.
 */
public class TrackServer {
    private static final Path DIR = Paths.get("stubs");
    private final HttpServer server;
    private final String clientId;
    private final List<String> catalogue;

    public TrackServer(int port, String clientId) throws IOException {
        this.clientId = clientId;
        catalogue = Files.readAllLines(DIR.resolve("tracks.tsv"));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        if (path.equals("/art.png")) {
            send(exchange, 200, "image/png", Files.readAllBytes(DIR.resolve("art.png")));
        } else if (!clientId.equals(query.get("client_id"))) {
            send(exchange, 401, "text/plain", "unknown client_id".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/tracks")) {
            String q = query.getOrDefault("q", "").toLowerCase();
            int limit = Integer.parseInt(query.getOrDefault("limit", "50"));
            JSONArray tracks = new JSONArray();
            for (String line : catalogue) {
                String[] track = line.split("\t");
                if (tracks.length() < limit && track[1].toLowerCase().contains(q)) {
                    Object art = track.length > 2 ? "http://localhost:" + server.getAddress().getPort() + "/art.png" : JSONObject.NULL;
                    tracks.put(new JSONObject(Map.of("id", track[0], "title", track[1], "artwork_url", art)));
                }
            }
            send(exchange, 200, "application/json", tracks.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.matches("/tracks/[^/]+/stream") && catalogue.stream().anyMatch(l -> l.startsWith(path.split("/")[2] + "\t"))) {
            send(exchange, 200, "audio/wav", Files.readAllBytes(DIR.resolve("track.wav")));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
