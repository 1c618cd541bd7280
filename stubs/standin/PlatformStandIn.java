/*
 * Stand-in for the PelvoBex platform server (/platform): guest and Facebook sign-in, token check,
 * logout, player info and recharge orders. Users, tokens, players and orders live in memory.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PlatformStandIn implements HttpHandler {
    /** Live tokens: token → uid. */
    public static final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Player info uploads, keyed by player_id (the request params). */
    public static final Map<String, Map<String, String>> players = new ConcurrentHashMap<>();
    /** Recharge orders, keyed by their referenceId, the order id (the request params). */
    public static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** Sign-in account (device id or facebook id) → uid. */
    private static final Map<String, String> accounts = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(10000);

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        String path = exchange.getRequestURI().getPath().substring("/platform".length());
        String body;
        switch (path) {
            case "/user/guest_login":
                body = login(p.get("device_id"), "guest", "", "device_id");
                break;
            case "/user/facebook_login":
                body = empty(p.get("fb_token")) ? fail("fb_token missing")
                        : login(p.get("fb_id"), "facebook", p.get("fb_id"), "fb_id");
                break;
            case "/user/check_token":
                body = live(p) ? ok() : fail("token expired");
                break;
            case "/user/logout":
                body = live(p) ? ok() : fail("token expired");
                if (live(p)) tokens.remove(p.get("token"));
                break;
            case "/player/info":
                if (empty(p.get("player_id"))) {
                    body = fail("player_id missing");
                } else {
                    players.put(p.get("player_id"), p);
                    body = ok();
                }
                break;
            case "/pay/order":
                if (!live(p)) {
                    body = fail("token expired");
                } else if (empty(p.get("amount"))) {
                    body = fail("amount missing");
                } else {
                    String orderId = "PO" + ids.incrementAndGet();
                    orders.put(orderId, p);
                    body = StandInServer.json("result", 1, "desc", "order created", "referenceId", orderId);
                }
                break;
            default:
                StandInServer.send(exchange, 404, fail("not found"));
                return;
        }
        StandInServer.send(exchange, 200, body);
    }

    private static String login(String account, String type, String fbId, String name) {
        if (empty(account)) return fail(name + " missing");
        String uid = accounts.computeIfAbsent(type + ":" + account, k -> String.valueOf(ids.incrementAndGet()));
        String token = UUID.randomUUID().toString();
        tokens.put(token, uid);
        return StandInServer.json("result", 1, "desc", "ok", "uid", uid, "token", token,
                "nickname", type + uid, "logintype", type, "fabebook_id", fbId);
    }

    private static boolean live(Map<String, String> p) {
        String uid = p.get("uid");
        return uid != null && uid.equals(tokens.get(String.valueOf(p.get("token"))));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String ok() {
        return StandInServer.json("result", 1, "desc", "ok");
    }

    private static String fail(String desc) {
        return StandInServer.json("result", 0, "desc", desc);
    }
}
