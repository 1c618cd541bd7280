/*
 * Stand-in for the LanreVan payment server (/pay): init config, cash card, wallet, offline and bank
 * charge payments, transaction query and error reports. Transactions are kept in memory and stay
 * unpaid (pending or refused) unless a test's own call marks one paid. A request whose signature
 * (encrypt) is wrong is refused.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class PaymentStandIn implements HttpHandler {
    static final int SUCCESS = 200, PENDING = 201, RETRY = 202, CARD_INVALID = 410, NOT_FOUND = 404, REFUSED = 601;
    /** The keys whose values the app signs as JSON numbers. */
    private static final Set<String> NUMBERS = Set.of("productid", "productId", "promotionid", "promotionId", "price",
            "version", "income", "type");

    /** Transaction id to its LanreVan status; the carrier part records its SMS and DCB transactions here too. */
    public static final Map<String, Integer> TRANSACTIONS = new ConcurrentHashMap<>();
    /** Each transaction's payment request (carrier ones too), as sent. */
    public static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();
    /** Queries received per transaction id. */
    public static final Map<String, Integer> QUERIES = new ConcurrentHashMap<>();
    /** The error reports received, as sent. */
    public static final List<Map<String, String>> ERROR_REPORTS = new CopyOnWriteArrayList<>();
    /** While true the server drops every payment request unanswered, as when it cannot be reached. */
    public static volatile boolean unreachable = false;
    private static final AtomicLong PAYMENT_CODES = new AtomicLong(8800100000L);

    /** Carriers by the IMSI's MCC and MNC: country code, operator id, telco name, charge list (price:short code:keyword). */
    private static final String[][] CARRIERS = {
            {"52001", "66", "1", "ais", "3000:4541030:A30,5000:4541050:A50"},
            {"52005", "66", "3", "dtac", "3000:4542030:D30,5000:4542050:D50"},
            {"51010", "62", "11", "telkomsel", "10000:99877:PAY"},
            {"51001", "62", "12", "indosat", "10000:97788:BELI"},
            {"51028", "62", "13", "smartfren", "10000:98765:BAYAR"},
            {"45204", "84", "21", "viettel", "10000:9029:NAP"},
    };

    /** Only tests call this: the customer has paid. */
    public static void markPaid(String transactionId) {
        TRANSACTIONS.put(transactionId, SUCCESS);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (unreachable) {
            exchange.close();
            return;
        }
        Map<String, String> p = StandInServer.params(exchange);
        String path = exchange.getRequestURI().getPath().substring("/pay".length());
        String tid = p.getOrDefault("transactionid", "");
        String signedData = signedData(path, p);
        if (signedData != null && !CarrierStandIn.signed(p, signedData + CarrierStandIn.SECRET)) {
            StandInServer.send(exchange, 200, StandInServer.json("status", REFUSED, "desc", "wrong signature"));
            return;
        }
        if (path.matches("/(card|wallet|bankcharge|offline)")) ORDERS.put(tid, p);
        switch (path) {
            case "/init":
                StandInServer.send(exchange, 200, init(p, exchange.getRequestHeaders().getFirst("Host")));
                return;
            case "/card":
                String card = p.getOrDefault("card", "");
                int status = card.matches("\\d{8,20}") ? PENDING : CARD_INVALID;
                TRANSACTIONS.put(tid, status);
                StandInServer.send(exchange, 200, StandInServer.json("status", status, "transactionid", tid));
                return;
            case "/wallet":
            case "/bankcharge":
                TRANSACTIONS.put(tid, PENDING);
                StandInServer.send(exchange, 200, StandInServer.json("status", PENDING, "transactionid", tid));
                return;
            case "/offline":
                TRANSACTIONS.put(tid, PENDING);
                StandInServer.send(exchange, 200, StandInServer.json("status", PENDING, "transactionid", tid,
                        "payment_code", String.valueOf(PAYMENT_CODES.incrementAndGet())));
                return;
            case "/query":
                String id = p.getOrDefault("t_id", "");
                QUERIES.merge(id, 1, Integer::sum);
                Integer known = TRANSACTIONS.get(id);
                int answer = known == null ? NOT_FOUND : known == PENDING ? RETRY : known;
                StandInServer.send(exchange, 200, StandInServer.json("status", answer, "t_id", id));
                return;
            case "/error":
                ERROR_REPORTS.add(p);
                StandInServer.send(exchange, 200, StandInServer.json("status", SUCCESS));
                return;
            default:
                StandInServer.send(exchange, 404, StandInServer.json("status", NOT_FOUND, "desc", "not found"));
        }
    }

    /** The SDK's config for the SIMs it was sent; the error codes the client must report. */
    private static String init(Map<String, String> p, String host) {
        String[] sim1 = carrier(p.get("imsi1"));
        String[] sim2 = carrier(p.get("imsi2"));
        String country = sim1 != null ? sim1[1] : sim2 != null ? sim2[1] : "0";
        return StandInServer.json("status", SUCCESS, "country_code", Integer.parseInt(country),
                "operator_id1", sim1 == null ? 0 : Integer.parseInt(sim1[2]), "telco_name1", sim1 == null ? "" : sim1[3],
                "charge_list1", sim1 == null ? "" : sim1[4],
                "operator_id2", sim2 == null ? 0 : Integer.parseInt(sim2[2]), "telco_name2", sim2 == null ? "" : sim2[3],
                "charge_list2", sim2 == null ? "" : sim2[4],
                "input_mode", 0, "reply_mode", 0, "dcb_type", 4, "verify_mode", 1,
                "reply_tip", "Reply Y to the SMS sent to {msisdn}",
                "wallet_show_tip", 1, "wallet_number_length", 10, "bank_charge_id", 31,
                "upload_error_codes", "410,500,605,606,607,609",
                "api_url", "http://" + host + "/pay", "stat_url", "http://" + host + "/pay/stat");
    }

    /** What the app signs for each endpoint, before the secret; null for an unknown one. */
    private static String signedData(String path, Map<String, String> p) {
        switch (path) {
            case "/init":
                return json(p, "productid", "imsi1", "imsi2");
            case "/query":
                return CarrierStandIn.pairs(p, "operatorId", "productid", "t_id");
            case "/error":
                return json(p, "transactionid", "productid", "error", "siminfo", "type");
            case "/card":
            case "/wallet":
            case "/bankcharge":
            case "/offline":
                return json(p, "transactionid", "productid", "promotionid", "price", "paytype", "card", "serial", "imsi",
                        "currency", "vat", "paymode", "amount");
            default:
                return null;
        }
    }

    /** The JSON text the app signs over these keys in this order: numbers and null bare, the rest quoted. */
    static String json(Map<String, String> p, String... keys) {
        StringBuilder json = new StringBuilder("{");
        for (String key : keys) {
            String v = String.valueOf(p.get(key));
            boolean bare = NUMBERS.contains(key) || v.equals("null");
            json.append(json.length() > 1 ? "," : "").append('"').append(key).append("\":")
                    .append(bare ? v : '"' + v.replace("\\", "\\\\").replace("\"", "\\\"").replace("/", "\\/") + '"');
        }
        return json.append('}').toString();
    }

    /** The carrier's charge for this price: short code and keyword; null when it has none. */
    static String[] charge(String telco, String price) {
        for (String[] c : CARRIERS) {
            for (String entry : c[4].split(",")) {
                String[] parts = entry.split(":");
                if (c[3].equals(telco) && parts[0].equals(price)) return new String[]{parts[1], parts[2]};
            }
        }
        return null;
    }

    private static String[] carrier(String imsi) {
        if (imsi == null || imsi.length() < 5) return null;
        for (String[] c : CARRIERS) {
            if (imsi.startsWith(c[0])) return c;
        }
        return null;
    }
}
