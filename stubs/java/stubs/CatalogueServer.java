// Stand-in for the music catalogue's REST API v3.0, for the tests and the start: an HTTP server on
// 127.0.0.1 that answers from stubs/catalogue.json, filtering, ordering and paging as asked (a page
// holds at most the size it is started with), and serves the image and audio its answers name.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class CatalogueServer {
    private static final Set<String> NOT_FILTERS = Set.of("client_id", "format", "include", "order", "limit", "offset");
    private final HttpServer server;
    private final JSONObject data;
    private final int pageSize;
    /** The API's base URL, for Util.api. */
    public final String base;

    public CatalogueServer(int pageSize) throws IOException, JSONException {
        this.pageSize = pageSize;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/v3.0/";
        data = new JSONObject(Files.readString(Path.of("stubs/catalogue.json")).replace("BASE/", base));
        server.createContext("/v3.0/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/v3.0/".length());
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body;
        int status = 200;
        try {
            if (path.matches("img\\.png|audio\\.mp3")) {
                body = Files.readAllBytes(Path.of("stubs", path));
            } else {
                body = answer(path, query == null ? "" : query).toString(2).getBytes(UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            }
        } catch (Exception e) {
            status = 404;
            body = e.toString().getBytes(UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** One page of an endpoint: "tracks/", "artists/", "albums/", "playlists/", or "artists/tracks/"
     * and "playlists/tracks/", which give each artist or playlist with its tracks. */
    private JSONObject answer(String path, String query) throws JSONException {
        Map<String, String> q = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        String[] parts = path.split("/");
        JSONArray all = data.getJSONArray(parts[0]);
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = new JSONObject(all.getJSONObject(i).toString());
            if (matches(item, q)) {
                items.add(item);
            }
        }
        if (parts.length > 1 && !parts[1].equals("tracks")) {
            throw new JSONException("no endpoint " + path);
        }
        for (JSONObject item : items) {
            if (parts.length > 1) {
                item.put("tracks", tracksOf(item));
            } else if (!q.getOrDefault("include", "").contains("musicinfo")) {
                item.remove("musicinfo");
            }
        }
        String order = q.get("order");
        if (order != null) {
            items.sort(Comparator.comparingInt((JSONObject o) -> o.optInt(order)).reversed());
        }
        int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
        String limit = q.getOrDefault("limit", "10");
        int end = Math.min(items.size(), offset + Math.min(pageSize, limit.equals("all") ? pageSize : Integer.parseInt(limit)));
        JSONArray results = new JSONArray();
        for (int i = offset; i < end; i++) {
            results.put(items.get(i));
        }
        String next = end < items.size() ? base + path + "?" + query.replaceAll("(^|&)offset=\\d+", "") + "&offset=" + end : "";
        JSONObject headers = new JSONObject().put("status", "success").put("code", 0)
                .put("results_count", results.length()).put("next", next);
        return new JSONObject().put("headers", headers).put("results", results);
    }

    private static boolean matches(JSONObject item, Map<String, String> q) throws JSONException {
        for (Map.Entry<String, String> e : q.entrySet()) {
            String key = e.getKey(), value = e.getValue();
            if (NOT_FILTERS.contains(key)) {
                continue;
            }
            boolean ok;
            if (key.equals("name")) {
                ok = item.getString("name").toLowerCase().contains(value.toLowerCase());
            } else if (key.equals("tags")) {
                JSONObject tags = item.getJSONObject("musicinfo").getJSONObject("tags");
                ok = has(tags.getJSONArray("genres"), value) || has(tags.getJSONArray("instruments"), value)
                        || has(tags.getJSONArray("vartags"), value);
            } else {
                ok = item.optString(key).equals(value);
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** An artist's tracks, or a playlist's (those named by its track_ids). */
    private JSONArray tracksOf(JSONObject parent) throws JSONException {
        JSONArray tracks = data.getJSONArray("tracks"), out = new JSONArray();
        JSONArray ids = parent.optJSONArray("track_ids");
        for (int i = 0; i < tracks.length(); i++) {
            JSONObject track = tracks.getJSONObject(i);
            if (ids == null ? track.getString("artist_id").equals(parent.getString("id")) : has(ids, track.getString("id"))) {
                out.put(track);
            }
        }
        return out;
    }

    private static boolean has(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }
}
