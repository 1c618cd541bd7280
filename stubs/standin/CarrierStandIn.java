/*
 * Stand-in for the LanreVan payment server's SMS and carrier billing part (/pay/carrier): the SMS
 * transaction (sms), direct carrier billing (dcb4, new format; dcb7, legacy) and the number check
 * (verify5). Transactions go into PaymentStandIn.TRANSACTIONS and stay unpaid: pending or refused.
 * A request whose signature (encrypt) is wrong is refused.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class CarrierStandIn implements HttpHandler {
    static final int SUCCESS = 200, PENDING = 201, REFUSED = 601, NOT_FOUND = 404;
    /** The client secret the app appends to what it signs. */
    static final String SECRET = "npc_lanrevan_secret_5d21";
    /** While true every carrier request is answered with HTTP 503, as when the server is overloaded. */
    public static volatile boolean overloaded = false;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        if (overloaded) {
            StandInServer.send(exchange, 503, StandInServer.json("status", 503, "desc", "overloaded"));
            return;
        }
        String path = exchange.getRequestURI().getPath().substring("/pay/carrier/".length());
        // Carriers know numbers of 9 to 15 digits; anything else is refused.
        boolean number = p.getOrDefault("msisdn", "").matches("\\+?\\d{9,15}");
        // The carrier's charge for this price: the short code and keyword of the confirmation SMS.
        String[] charge = PaymentStandIn.charge(p.get("telco_name"), p.get("price"));
        String tid;
        int status;
        switch (path) {
            case "verify5":
                // The app signs the number check without the secret, naming transactionid "transactionId".
                boolean signed = signed(p, pairs(p, "msisdn", "productid", "price", "promotionid")
                        + "&transactionId=" + p.get("transactionid") + "&version=" + p.get("version"));
                StandInServer.send(exchange, 200, StandInServer.json("status", number && signed ? SUCCESS : REFUSED));
                return;
            case "sms":
                tid = p.getOrDefault("transactionId", "");
                // The app signs the JSON of its request as a HashMap holds it; the same keys come in that order here.
                String[] keys = p.keySet().stream().filter(key -> !key.equals("encrypt")).toArray(String[]::new);
                status = number && charge != null && signed(p, PaymentStandIn.json(p, keys) + SECRET) ? PENDING : REFUSED;
                break;
            case "dcb4":
                tid = p.getOrDefault("transactionid", "");
                status = number && signed(p, pairs(p, "productid", "price", "promotionid", "transactionid") + SECRET)
                        ? PENDING : REFUSED;
                break;
            case "dcb7":
                tid = p.getOrDefault("transactionId", "");
                status = number && signed(p, pairs(p, "productId", "price", "promotionId", "transactionId", "imsi",
                        "msisdn", "telco_name") + SECRET) ? PENDING : REFUSED;
                break;
            default:
                StandInServer.send(exchange, 404, StandInServer.json("status", NOT_FOUND, "desc", "not found"));
                return;
        }
        if (tid.isEmpty()) {
            status = REFUSED;
        } else {
            PaymentStandIn.TRANSACTIONS.put(tid, status);
            PaymentStandIn.ORDERS.put(tid, p);
        }
        // The SMS answer also says what the customer's confirmation SMS must be.
        StandInServer.send(exchange, 200, StandInServer.json("status", status, "transactionid", tid,
                "shortcode", charge == null ? "" : charge[0], "content", charge == null ? "" : charge[1] + " " + tid));
    }

    /** "key=value&..." over these keys in this order. */
    static String pairs(Map<String, String> p, String... keys) {
        StringBuilder data = new StringBuilder();
        for (String key : keys) {
            data.append(data.length() > 0 ? "&" : "").append(key).append('=').append(p.get(key));
        }
        return data.toString();
    }

    /** encrypt must be the MD5 (hex) of the data signed, as the app's CryptoUtils makes it. */
    static boolean signed(Map<String, String> p, String data) {
        StringBuilder hex = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return hex.toString().equals(p.get("encrypt"));
    }
}
