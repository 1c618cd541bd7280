/*
 * Stand-in for the game's own server: hands out the order id PurchaseSDK.getCpOrder asks for
 * before each purchase, and keeps each order's request in memory.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class GameServerStandIn implements HttpHandler {
    /** Order id → the request's params (user_id, server, extras, channel). */
    public static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT = new AtomicInteger(1);

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        if (!exchange.getRequestURI().getPath().equals("/game/order")) {
            StandInServer.send(exchange, 404, StandInServer.json("result", 0, "desc", "not found"));
            return;
        }
        String userId = params.get("user_id");
        if (userId == null || userId.isEmpty()) {
            StandInServer.send(exchange, 200, StandInServer.json("result", 0, "desc", "no user id"));
            return;
        }
        String orderId = "cp" + NEXT.getAndIncrement();
        ORDERS.put(orderId, params);
        StandInServer.send(exchange, 200, StandInServer.json("result", 1, "order_id", orderId));
    }
}
