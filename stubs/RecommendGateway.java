package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A stand-in for the outside recommend gateway behind the JAD property CM-Rec-URL (the game's
 * client is unnamed.MessageSender, used by the Share screen). It takes the client's form POST
 * (application/x-www-form-urlencoded, UTF-8) with APPID, SENDER ({@code "PHONE" NAME}) and one
 * RECEIVER ({@code "PHONE"}) per friend, and keeps and prints the message it would send to each
 * receiver. Reply: status 200 with {@code 0 Message sent to ...}; status 202 with
 * {@code CODE REASON} when the form has no APPID or no receiver, which the client reads as a
 * refusal.
 */
public final class RecommendGateway {

    /** A message the gateway would have sent. */
    public static final class Message {
        public final String appId;
        public final String sender;
        public final String receiver;
        public final String text;

        Message(String appId, String sender, String receiver, String text) {
            this.appId = appId;
            this.sender = sender;
            this.receiver = receiver;
            this.text = text;
        }
    }

    private final int port;
    private HttpServer server;
    /** Every message it would have sent, in order, for tests. */
    public final List<Message> sent = Collections.synchronizedList(new ArrayList<>());

    public RecommendGateway(int port) {
        this.port = port;
    }

    public void start() {
        server = StandIns.serve(port, this::handle);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String appId = null;
        String sender = "";
        List<String> receivers = new ArrayList<>();
        for (String[] pair : StandIns.form(exchange)) {
            String name = pair[0];
            String value = pair[1];
            if (name.equals("APPID")) {
                appId = value.trim();
            } else if (name.equals("SENDER")) {
                sender = value;
            } else if (name.equals("RECEIVER") && !unquote(value).isEmpty()) {
                receivers.add(unquote(value));
            }
        }

        int status = 200;
        String reply;
        if (appId == null || appId.isEmpty()) {
            status = 202;
            reply = "1 No APPID given";
        } else if (receivers.isEmpty()) {
            status = 202;
            reply = "2 No receiver given";
        } else {
            // SENDER is the quoted phone number (empty when the phone may not be sent), a space
            // and the name.
            int close = sender.indexOf('"', 1);
            String phone = sender.startsWith("\"") && close > 0 ? sender.substring(1, close) : "";
            String senderName = (close > 0 ? sender.substring(close + 1) : sender).trim();
            String from = senderName.isEmpty() ? "A friend" : senderName;
            if (!phone.isEmpty()) {
                from += " (" + phone + ")";
            }
            for (String receiver : receivers) {
                String text = from + " recommends application " + appId + " to you.";
                sent.add(new Message(appId, sender, receiver, text));
                System.out.println("RecommendGateway: to " + receiver + ": " + text);
            }
            reply = "0 Message sent to " + String.join(", ", receivers);
        }
        System.out.println("RecommendGateway: " + status + " " + reply);
        StandIns.reply(exchange, status, reply);
    }

    /** The value without the quotes around it, trimmed. */
    private static String unquote(String value) {
        String text = value.trim();
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            text = text.substring(1, text.length() - 1).trim();
        }
        return text;
    }
}
