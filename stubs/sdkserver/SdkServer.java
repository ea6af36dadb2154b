// Stand-in for the SDK server (see README): HTTP on loopback, in-memory accounts, sessions, orders and
// roles. Answers {"head":{"responseCode","responseMsg"},"body":{}}: "00000" success, "10001" refusal.
package sdkserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Serves every path through one synchronized handler, so requests reach the maps one at a time.
 * Each request body is parsed as JSON, and the query, with everything up to its first '=' removed,
 * is passed on as a value, such as the uid for /sdk/roleInfo or the channel for /pay/createPay.
 * Facebook sign-in assigns uids from 100001 in order of first sign-in and issues a new UUID token
 * each time; order ids run FQ100001, FQ100002 and on. A refusal becomes a 10001 reply carrying its
 * message, still with HTTP status 200.
 */
public class SdkServer {
    public final String url;
    public final Map<String, JsonObject> roles = new HashMap<>();
    private final HttpServer http;
    private final Map<String, String> uidsByFacebookId = new HashMap<>();
    private final Map<String, String> tokensByUid = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();

    public SdkServer() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        url = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() { http.stop(0); }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JsonElement request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        String query = exchange.getRequestURI().getQuery();
        String reply;
        try {
            JsonObject body = answer(exchange.getRequestURI().getPath(), query == null ? "" : query.replaceFirst("^[^=]*=", ""),
                    request.isJsonObject() ? request.getAsJsonObject() : new JsonObject());
            reply = "{\"head\":{\"responseCode\":\"00000\",\"responseMsg\":\"success\"},\"body\":" + body + "}";
        } catch (IllegalStateException refusal) {
            reply = "{\"head\":{\"responseCode\":\"10001\",\"responseMsg\":\"" + refusal.getMessage() + "\"},\"body\":{}}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // The body of a success; a refusal throws IllegalStateException with its message.
    private JsonObject answer(String path, String queryValue, JsonObject request) {
        JsonObject body = new JsonObject();
        switch (path) {
            case "/sdk/init":
                body.addProperty("customerServicePhone", "+1 555 0100");
                body.addProperty("h5GameUrl", url + "h5/index.html");
                return body;
            case "/sdk/login":
                String uid = string(request, "uid");
                if (uid == null) {
                    String facebookId = string(request, "fbId");
                    require(facebookId != null, "Facebook sign-in missing");
                    uid = uidsByFacebookId.computeIfAbsent(facebookId, id -> String.valueOf(100001 + uidsByFacebookId.size()));
                    tokensByUid.put(uid, UUID.randomUUID().toString());
                } else {
                    require(tokensByUid.containsKey(uid) && tokensByUid.get(uid).equals(string(request, "token")), "Session expired, please log in");
                }
                body.addProperty("uid", uid);
                body.addProperty("token", tokensByUid.get(uid));
                return body;
            case "/sdk/roleInfo":
                require(tokensByUid.containsKey(queryValue), "Unknown uid");
                roles.put(queryValue, request);
                return body;
            case "/pay/googleCreatePay":
            case "/pay/createPay":
                String[] product = Catalog.find(String.valueOf(string(request, "productId")));
                require(product != null, "Unknown product");
                boolean web = path.equals("/pay/createPay");
                require(!web || queryValue.matches("mi|paypal"), "Unknown pay channel");
                String orderId = "FQ" + (100001 + orders.size());
                orders.put(orderId, request);
                JsonObject productJson = new JsonObject();
                productJson.addProperty("productId", product[Catalog.ID]);
                body.addProperty("orderId", orderId);
                body.addProperty("isSub", product[Catalog.TYPE].equals("subs") ? 1 : 0);
                body.add("product", productJson);
                body.addProperty("address", web || product[Catalog.CHECKOUT].equals("web") ? url + "checkout/" + (web ? queryValue + "/" : "") + orderId : "");
                return body;
            case "/pay/googleConsume":
            case "/pay/googleSubConsume":
                // A purchase is delivered once, against the order it was bought for.
                JsonObject order = orders.get(String.valueOf(string(request, "orderId")));
                require(order != null && !order.has("delivered"), "Unknown or delivered order");
                String[] bought = Catalog.find(string(order, "productId"));
                require(bought[Catalog.ID].equals(string(request, "productId"))
                        && bought[Catalog.TYPE].equals(path.endsWith("SubConsume") ? "subs" : "inapp"), "Purchase does not match the order");
                order.addProperty("delivered", true);
                return request;
            default:
                throw new IllegalStateException("Not found: " + path);
        }
    }

    private static String string(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static void require(boolean condition, String refusal) {
        if (!condition) throw new IllegalStateException(refusal);
    }
}
