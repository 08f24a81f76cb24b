/*
 * Stand-in for the wallpaper server, which can't be had here: a small HTTP server on loopback whose
 * data are the files in stubs/server/data (config.json, <filename>.jpg images and wps.tsv, the
 * server's wallpaper rows). Downloads and favourites (ratings) count up in memory.
 * Alone: java -cp target/test-classes wallpaperserver.WallpaperServer [port] [data folder]
 */
package wallpaperserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class WallpaperServer {
    private static final int PAGE_ROWS = 128;

    private final HttpServer server;
    private final File dataDir;
    private final String[] columns;
    private final List<String[]> rows = new ArrayList<>();
    /** The answer to config.json, read from the data folder at start. */
    public volatile String config;

    public WallpaperServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        config = new String(Files.readAllBytes(new File(dataDir, "config.json").toPath()), StandardCharsets.UTF_8);
        List<String> lines = Files.readAllLines(new File(dataDir, "wps.tsv").toPath(), StandardCharsets.UTF_8);
        columns = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size())) {
            if (!line.isEmpty()) {
                rows.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        new WallpaperServer(port, data);
        System.out.println("wallpaper server on http://127.0.0.1:" + port + "/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The value of a column of the row with this filename, or null when there is none. */
    public synchronized String value(String filename, String column) {
        String[] row = find(filename);
        return row == null ? null : row[index(column)];
    }

    private int index(String column) {
        return Arrays.asList(columns).indexOf(column);
    }

    private String[] find(String filename) {
        for (String[] row : rows) {
            if (row[index("filename")].equals(filename)) {
                return row;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body;
        synchronized (this) {
            body = answer(path, query);
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private byte[] answer(String path, Map<String, String> query) throws IOException {
        switch (path) {
            case "config.json":
                return utf8(config);
            case "db_sync_new_remote.php": {
                int topID = Integer.parseInt(query.getOrDefault("topid", "0"));
                List<String[]> newer = new ArrayList<>();
                for (String[] row : rows) {
                    if (Integer.parseInt(row[index("filename")]) > topID) {
                        newer.add(row);
                    }
                }
                return utf8(json(newer));
            }
            case "db_set_downloads.php":
                return countUp(query.get("filename"), "downloads");
            case "db_set_favorite.php":
                return countUp(query.get("filename"), "ratings");
            case "db_sync_ratings_remote.php":
                return page(query, "ratings");
            case "db_sync_downloads_remote.php":
                return page(query, "downloads");
            default:
                File image = new File(dataDir, path);
                if (path.endsWith(".jpg") && !path.contains("/") && image.isFile()) {
                    return Files.readAllBytes(image.toPath());
                }
                return null;
        }
    }

    private byte[] countUp(String filename, String column) {
        String[] row = find(filename);
        if (row == null) {
            return utf8("{\"success\":\"0\"}");
        }
        row[index(column)] = String.valueOf(Integer.parseInt(row[index(column)]) + 1);
        return utf8("{\"success\":\"1\"}");
    }

    /** The rows of a category ("All": every row), most first by the column, from startIndex on. */
    private byte[] page(Map<String, String> query, String column) {
        String category = query.getOrDefault("category", "All");
        int start = Integer.parseInt(query.getOrDefault("startIndex", "0"));
        List<String[]> selected = new ArrayList<>();
        for (String[] row : rows) {
            if (category.equals("All") || row[index("category")].equals(category)) {
                selected.add(row);
            }
        }
        selected.sort(Comparator.comparingInt((String[] row) -> Integer.parseInt(row[index(column)])).reversed());
        int from = Math.min(start, selected.size());
        return utf8(json(selected.subList(from, Math.min(from + PAGE_ROWS, selected.size()))));
    }

    private String json(List<String[]> selected) {
        StringBuilder json = new StringBuilder("{\"success\":\"1\",\"wps\":[");
        for (int r = 0; r < selected.size(); r++) {
            json.append(r == 0 ? "{" : ",{");
            for (int c = 0; c < columns.length; c++) {
                String value = selected.get(r)[c].replace("\\", "\\\\").replace("\"", "\\\"");
                json.append(c == 0 ? "" : ",").append('"').append(columns[c]).append("\":");
                json.append(columns[c].equals("_id") ? value : "\"" + value + "\"");
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                values.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
