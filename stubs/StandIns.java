package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the stand-ins for the game's outside servers on localhost, as the JAD names them: the
 * recommend gateway (CM-Rec-URL, port 8181) and the score server (Score-URL, port 8182). Runs
 * until stopped.
 */
public final class StandIns {
    public static void main(String[] args) throws InterruptedException {
        new RecommendGateway(8181).start();
        new ScoreServer(8182).start();
        System.out.println("Stand-ins listening: recommend gateway on 8181, score server on 8182");
        Thread.currentThread().join();
    }

    /** An HTTP server on localhost:port that hands every request to the handler. */
    static HttpServer serve(int port, HttpHandler handler) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
            server.createContext("/", handler);
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The request's form body as decoded name/value pairs, in order (a name may repeat). */
    static List<String[]> form(HttpExchange exchange) throws IOException {
        List<String[]> pairs = new ArrayList<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                pairs.add(new String[] {URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8)});
            }
        }
        return pairs;
    }

    /** Answers with the status and the text as the body. */
    static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
