package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the push service's server, on this machine: /subscribe records what it is sent (app id, token,
 * device, location) under a subscriber id that it makes; /unsubscribe removes one, or answers an error for an unknown id.
 */
public final class PushServer {
    private static final Pattern SUBSCRIBER_ID = Pattern.compile("\"subscriber_id\"\\s*:\\s*\"([^\"]*)\"");

    /** The subscriptions it holds: subscriber id to the JSON that the subscription was sent with. */
    public final Map<String, String> subscriptions = new ConcurrentHashMap<>();
    private final HttpServer server;

    public PushServer(int port) throws IOException {
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/subscribe", exchange -> {
            String subscriberId = UUID.randomUUID().toString();
            this.subscriptions.put(subscriberId, body(exchange));
            System.out.println("Subscribed " + subscriberId + ": " + this.subscriptions.get(subscriberId));
            answer(exchange, 200, "{\"success\":true,\"subscriber_id\":\"" + subscriberId + "\"}");
        });
        this.server.createContext("/unsubscribe", exchange -> {
            Matcher matcher = SUBSCRIBER_ID.matcher(body(exchange));
            if (matcher.find() && this.subscriptions.remove(matcher.group(1)) != null) {
                System.out.println("Unsubscribed " + matcher.group(1));
                answer(exchange, 200, "{\"success\":true}");
            } else {
                answer(exchange, 404, "{\"success\":false,\"msg\":\"no such subscriber\"}");
            }
        });
        this.server.start();
    }

    public void stop() {
        this.server.stop(0);
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        new PushServer(port);
        System.out.println("Push server stand-in listening on http://localhost:" + port + "/");
    }
}
