/*
 * Stand-in for the LanreVan payment server's SMS and carrier billing part (/pay/carrier): the SMS
 * transaction (sms), direct carrier billing (dcb4, new format; dcb7, legacy) and the number check
 * (verify5). Transactions go into PaymentStandIn.TRANSACTIONS and stay unpaid: pending or refused.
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
    /** The carrier's number the customer's confirmation SMS goes to. */
    static final String SHORT_CODE = "99877";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        String path = exchange.getRequestURI().getPath().substring("/pay/carrier/".length());
        // Carriers know numbers of 9 to 15 digits; anything else is refused.
        boolean number = p.getOrDefault("msisdn", "").matches("\\+?\\d{9,15}");
        String tid;
        int status;
        switch (path) {
            case "verify5":
                StandInServer.send(exchange, 200, StandInServer.json("status", number ? SUCCESS : REFUSED));
                return;
            case "sms":
                tid = p.getOrDefault("transactionId", "");
                status = number ? PENDING : REFUSED;
                break;
            case "dcb4":
                tid = p.getOrDefault("transactionid", "");
                status = number && signed(p, "productid", "price", "promotionid", "transactionid") ? PENDING : REFUSED;
                break;
            case "dcb7":
                tid = p.getOrDefault("transactionId", "");
                status = number && signed(p, "productId", "price", "promotionId", "transactionId", "imsi",
                        "msisdn", "telco_name") ? PENDING : REFUSED;
                break;
            default:
                StandInServer.send(exchange, 404, StandInServer.json("status", NOT_FOUND, "desc", "not found"));
                return;
        }
        if (tid.isEmpty()) {
            status = REFUSED;
        } else {
            PaymentStandIn.TRANSACTIONS.put(tid, status);
        }
        // The SMS answer also says what the customer's confirmation SMS must be.
        StandInServer.send(exchange, 200, StandInServer.json("status", status, "transactionid", tid,
                "shortcode", SHORT_CODE, "content", "PAY " + tid));
    }

    /** encrypt must be the MD5 (hex) of "key=value&..." over these keys in this order, plus the secret. */
    private static boolean signed(Map<String, String> p, String... keys) {
        StringBuilder data = new StringBuilder();
        for (String key : keys) {
            data.append(data.length() > 0 ? "&" : "").append(key).append('=').append(p.get(key));
        }
        StringBuilder hex = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest((data + SECRET).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return hex.toString().equals(p.get("encrypt"));
    }
}
