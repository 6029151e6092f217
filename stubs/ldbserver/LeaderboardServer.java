package ldbserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the game's online leaderboard (GameConfig.leaderboardUrl()) and analytics log
 * (GameConfig.logUrl()) on this machine. GET .../list?key=&extra=&score= keeps the player's best
 * score in memory and answers the list as LdbData reads it, best first, with the player's 0-based
 * rank; any other GET is a log event, printed and answered with 200.
 * Start: java stubs/ldbserver/LeaderboardServer.java 8088
 */
public class LeaderboardServer {
    static class Entry {
        long key;
        int score;
        String extra;
    }

    private final Map<Long, Entry> entries = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("leaderboard and log on http://localhost:" + args[0]);
    }

    public static HttpServer start(int port) throws IOException {
        LeaderboardServer ldb = new LeaderboardServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ldb::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String body = "";
        if (exchange.getRequestURI().getPath().endsWith("/list")) {
            body = list(query);
        } else {
            System.out.println("log " + query);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The game sends its id as a double (e.g. 1.88E18); LdbData reads key as a long.
     */
    private synchronized String list(Map<String, String> query) {
        long key = (long) Double.parseDouble(query.get("key"));
        int score = Integer.parseInt(query.get("score"));
        Entry entry = entries.computeIfAbsent(key, k -> new Entry());
        entry.key = key;
        entry.extra = query.get("extra");
        entry.score = Math.max(entry.score, score);

        List<Entry> sorted = new ArrayList<>(entries.values());
        sorted.sort((a, b) -> Integer.compare(b.score, a.score));
        StringBuilder json = new StringBuilder("{\"players\":[");
        for (int i = 0; i < sorted.size(); i++) {
            Entry e = sorted.get(i);
            json.append(i == 0 ? "" : ",").append("{\"score\":\"").append(e.score).append("\",\"key\":").append(e.key)
                    .append(",\"extra\":\"").append(e.extra.replace("\\", "\\\\").replace("\"", "\\\"")).append("\"}");
        }
        return json.append("],\"yourRank\":").append(sorted.indexOf(entry)).append("}").toString();
    }
}
