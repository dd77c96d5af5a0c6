// Stand-in for the alert endpoint (https://api.example/dev/alertas), a server that can't be had
// here. It serves HTTP on 127.0.0.1 at the port given when it starts (0 picks a free one), takes
// a POST of JSON {latitud, longitud, tipo, userId}, answers 200 when all four are present and 400
// otherwise, and prints each alert it took. Point the app at it with the preference
// flutter.alertUrl = http://127.0.0.1:PORT/dev/alertas.
package endpoint;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AlertEndpoint {
    private static final String[] FIELDS = {"latitud", "longitud", "tipo", "userId"};

    private final HttpServer server;
    private final List<JSONObject> alerts = new CopyOnWriteArrayList<>();

    public AlertEndpoint(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        AlertEndpoint endpoint = new AlertEndpoint(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Alert endpoint stand-in on " + endpoint.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/dev/alertas";
    }

    /** The alerts taken so far, in the order they came. */
    public List<JSONObject> alerts() {
        return alerts;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 405;
        if ("POST".equals(exchange.getRequestMethod())) {
            status = 400;
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                JSONObject alert = new JSONObject(body);
                if (hasAllFields(alert)) {
                    alerts.add(alert);
                    System.out.println("Alert taken: " + alert);
                    status = 200;
                }
            } catch (JSONException e) {
                // Not JSON: answered 400.
            }
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private static boolean hasAllFields(JSONObject alert) {
        for (String field : FIELDS) {
            if (!alert.has(field)) {
                return false;
            }
        }
        return true;
    }
}
