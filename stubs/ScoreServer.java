package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A stand-in for the game's score server (screen 17 and the Most Wanted screen's Frontier page;
 * the client is unnamed.NetworkClient). It keeps accounts and scores in memory and answers from
 * them. Every request is a form POST (application/x-www-form-urlencoded, UTF-8) to any path:
 * <ul>
 * <li>{@code op=account&id=ID&name=NAME}: creates the account, or renames it; reply {@code 0 OK}.</li>
 * <li>{@code op=score&id=ID&score=N}: N becomes the account's score; reply {@code PLACE TOTAL},
 * its place and the number of ranked players.</li>
 * <li>{@code op=player&id=ID}: reply {@code PLACE SCORE NAME}; an account without a score has
 * place 99999 (the game's "unranked") and score 0.</li>
 * <li>{@code op=top&from=F&count=C}: places F.. up to C of them, at most ten, one line each,
 * {@code ID<tab>NAME<tab>SCORE}.</li>
 * </ul>
 * Places follow the scores, highest first; equal scores keep the order of first ranking. A request
 * it cannot answer (unknown id or op, bad number) gets status 202 with {@code CODE REASON}, the
 * form the game's client reads as a refusal.
 */
public final class ScoreServer {
    private final int port;
    private HttpServer server;
    /** id to name of every account. */
    private final Map<String, String> accounts = new HashMap<>();
    /** id to score of the ranked players, in the order they were first ranked. */
    private final Map<String, Integer> scores = new LinkedHashMap<>();
    /** The decoded forms received, for tests. */
    public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());

    public ScoreServer(int port) {
        this.port = port;
    }

    public void start() {
        server = StandIns.serve(port, this::handle);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            reply = "";
        } else {
            Map<String, String> form = new HashMap<>();
            for (String[] pair : StandIns.form(exchange)) {
                form.put(pair[0], pair[1]);
            }
            received.add(form);
            try {
                reply = answer(form);
            } catch (IllegalArgumentException e) {
                status = 202;
                reply = e.getMessage();
            }
        }
        System.out.println("ScoreServer: " + status + " " + reply.replace("\n", " | "));
        StandIns.reply(exchange, status, reply);
    }

    /** The reply to one form; IllegalArgumentException carries a refusal's "code reason". */
    synchronized String answer(Map<String, String> form) {
        String op = String.valueOf(form.get("op"));
        String id = form.get("id");
        if (op.equals("account") && id != null && form.get("name") != null) {
            accounts.put(id, form.get("name"));
            return "0 OK";
        }
        if (op.equals("top")) {
            List<String> ranked = ranking();
            int from = number(form.get("from"));
            int to = Math.min(ranked.size(), from - 1 + Math.min(10, number(form.get("count"))));
            StringBuilder lines = new StringBuilder();
            for (int place = Math.max(from, 1); place <= to; place++) {
                String each = ranked.get(place - 1);
                lines.append(each).append('\t').append(accounts.get(each)).append('\t').append(scores.get(each)).append('\n');
            }
            return lines.toString();
        }
        if (!op.equals("score") && !op.equals("player")) {
            throw new IllegalArgumentException("2 Unknown request " + op);
        }
        if (!accounts.containsKey(id)) {
            throw new IllegalArgumentException("1 Unknown player " + id);
        }
        if (op.equals("score")) {
            scores.put(id, number(form.get("score")));
            List<String> ranked = ranking();
            return (ranked.indexOf(id) + 1) + " " + ranked.size();
        }
        int place = ranking().indexOf(id) + 1;
        return (place == 0 ? 99999 : place) + " " + scores.getOrDefault(id, 0) + " " + accounts.get(id);
    }

    /** The ranked ids, best score first; the sort is stable, so ties keep their ranking order. */
    private List<String> ranking() {
        List<String> ranked = new ArrayList<>(scores.keySet());
        ranked.sort((a, b) -> Integer.compare(scores.get(b), scores.get(a)));
        return ranked;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("3 Bad number " + text);
        }
    }
}
