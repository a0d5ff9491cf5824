/*
 * Stand-in for the update server (HTTP, GET /g/server/sdt.json?pkg=...): answers the game
 * server's address (url), the resource version and the ir flag from its own settings, for its
 * package only.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class UpdateServer {
    private final HttpServer http;
    private final String pkg;
    private final JSONObject answer = new JSONObject();

    public UpdateServer(int port, String pkg, String url, String version, String ir) throws Exception {
        this.pkg = pkg;
        answer.put("url", url).put("version", version).put("ir", ir);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/g/server/sdt.json", this::handle);
        http.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        boolean known = false;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            known |= URLDecoder.decode(pair, StandardCharsets.UTF_8).equals("pkg=" + pkg);
        }
        byte[] body = (known ? answer.toString() : "{\"error\":\"unknown package\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(known ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        http.stop(0);
    }
}
