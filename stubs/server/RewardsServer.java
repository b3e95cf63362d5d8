// Stand-in for the rewards API server: GET /api/m_miss/<android id> answers that user's {"currency":..., "coins":[...]}, kept in <data dir>/<android id>.json.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class RewardsServer {
    public static final String PREFIX = "/api/m_miss/";
    // What a user without a data file gets: no transactions
    public static final String EMPTY = "{\"currency\": \"Coins\", \"coins\": []}";

    public final HttpServer server;

    public RewardsServer(int port, File dataDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX, exchange -> {
            String id = exchange.getRequestURI().getPath().substring(PREFIX.length());
            File file = new File(dataDir, id + ".json");
            int status = 200;
            byte[] body;
            if (!"GET".equals(exchange.getRequestMethod()) || !id.matches("[A-Za-z0-9_-]+")) {
                status = 404;
                body = new byte[0];
            } else if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                body = EMPTY.getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    public void stop() {
        server.stop(0);
    }

    // java stubs/server/RewardsServer.java <port> <data dir>
    public static void main(String[] args) throws IOException {
        RewardsServer rewards = new RewardsServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Rewards API at " + rewards.url() + " - set the system property rewards.api to it");
    }
}
