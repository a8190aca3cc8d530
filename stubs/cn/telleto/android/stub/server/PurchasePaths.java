package cn.telleto.android.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the purchase paths of the app's servers, part of StubServer: orders (order.php),
 * the product (cidian_info.php), the buy role of a client or user (cidian_buy_role.php), binding a
 * paid order to a user (bind_order_user.php) and activation codes (active_code.php). Billing: each
 * order is made unpaid and becomes paid only through pay(), which the payment stand-ins (Alipay,
 * UnionPay) call for a payment the user made; the user makes one only after a test's own call of
 * makeNextPayment(). Activation codes are always refused.
 */
public final class PurchasePaths {

    /** One order: the client and signed-in user (uid, null without one) it is for. */
    public static final class Order {
        public final String number;
        public final String cid;
        public final String ctype;
        public volatile String uid;
        public volatile boolean paid;

        Order(String number, String cid, String ctype, String uid) {
            this.number = number;
            this.cid = cid;
            this.ctype = ctype;
            this.uid = uid;
        }

        /** The order as the buy role names it and bind_order_user.php takes it: ctype-number. */
        String from() {
            return ctype + "-" + number;
        }
    }

    /** order number -> order. */
    public static final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();

    /** The price of the full version, as cidian_info.php gives it. */
    public static final String PRICE = "30.00";

    static final String PHONE = "400-000-0000";
    static final String SERVICE_TIME = "9:00-18:00";

    private static final AtomicLong lastNumber = new AtomicLong();
    private static volatile boolean nextPaymentMade;
    private static KeyPair signingKey;

    /** Adds the purchase paths to the server's paths. */
    static void register(Map<String, StubServer.Handler> paths) {
        paths.put("/user/order.php", PurchasePaths::order);
        paths.put("/user/cidian_info.php", PurchasePaths::product);
        paths.put("/user/cidian_buy_role.php", PurchasePaths::buyRole);
        paths.put("/user/bind_order_user.php", PurchasePaths::bindOrderUser);
        paths.put("/user/active_code.php", PurchasePaths::activeCode);
    }

    /** A test's own call: the user completes the next payment at Alipay or UnionPay. */
    public static void makeNextPayment() {
        nextPaymentMade = true;
    }

    /**
     * The payment of the order at Alipay or UnionPay, as their stand-ins report it: true, and the
     * order paid (as the provider's notice tells the server), only when makeNextPayment came
     * before; that call is then used up.
     */
    public static boolean pay(String number) {
        Order order = number == null ? null : orders.get(number);
        if (order == null || !nextPaymentMade) {
            return false;
        }
        nextPaymentMade = false;
        order.paid = true;
        return true;
    }

    /**
     * order.php: a new unpaid order of the client (and of the signed-in user) for ctype alipay,
     * as PayUtils.buildSignedContent reads it (content, sign, sign_type), or for upay, as
     * PayUtils.parseQueryResponse reads it (status, respCode, tn, req with orderNumber); the
     * UnionPay transaction number is the order number.
     */
    static byte[] order(HttpExchange exchange, Map<String, String> p) throws Exception {
        String ctype = p.get("ctype");
        String cid = p.get("cid");
        if (!"get".equals(p.get("act")) || cid == null || !("alipay".equals(ctype) || "upay".equals(ctype))) {
            return StubServer.utf8("{\"status\":\"fail\"}");
        }
        String number = String.valueOf(lastNumber.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis())));
        orders.put(number, new Order(number, cid, ctype, uid(p.get("auth"))));
        JSONObject json = new JSONObject();
        if ("alipay".equals(ctype)) {
            String content = "partner=\"wjs_sc32\"&out_trade_no=\"" + number + "\"&subject=\"Full version\"&total_fee=\""
                    + PRICE + "\"&notify_url=\"http://capi.lexicon.example/user/notify.php\"";
            json.put("content", content).put("sign", sign(content)).put("sign_type", "RSA");
        } else {
            json.put("status", "succ").put("respCode", "00").put("tn", number)
                    .put("req", new JSONObject().put("orderNumber", number).put("orderAmount", PRICE).toString());
        }
        return StubServer.utf8(json.toString());
    }

    /** cidian_info.php: what the full version gives, as HTML, and its price. */
    static byte[] product(HttpExchange exchange, Map<String, String> p) throws JSONException {
        String content = "<h3>Full version</h3><ul><li>Look up words without a daily limit</li>"
                + "<li>Hear words read aloud</li><li>Look up words with the camera</li>"
                + "<li>Download offline dictionaries</li><li>Make word plans and review without limit</li></ul>";
        return StubServer.utf8(new JSONObject().put("status", "succ").put("price", PRICE).put("content", content).toString());
    }

    /**
     * cidian_buy_role.php: msg 1 for a signed-in user who has a paid order, or, with from
     * (ctype-number), for a client that has a paid order no user holds; else msg 0. With the
     * service phone and times and the texts of each role, as ServerBusiness.parseAuthResult reads
     * them.
     */
    static byte[] buyRole(HttpExchange exchange, Map<String, String> p) throws JSONException {
        String uid = uid(p.get("auth"));
        String cid = p.get("cid");
        JSONObject json = new JSONObject().put("status", "succ").put("msg", "0").put("phone", PHONE)
                .put("service", SERVICE_TIME)
                .put("sm", new JSONArray().put("Buy the full version once and use it on this phone."))
                .put("role1", new JSONArray().put("Free version: a few look-ups a day."))
                .put("role2", new JSONArray().put("Full version: all look-ups, sounds, camera and plans."))
                .put("role3", new JSONArray().put("Enter the activation code that came with your purchase."));
        for (Order order : orders.values()) {
            if (order.paid && uid != null && uid.equals(order.uid)) {
                return StubServer.utf8(json.put("msg", "1").toString());
            }
        }
        for (Order order : orders.values()) {
            if (order.paid && order.uid == null && order.cid.equals(cid)) {
                return StubServer.utf8(json.put("msg", "1").put("from", order.from()).toString());
            }
        }
        return StubServer.utf8(json.toString());
    }

    /** bind_order_user.php: gives the signed-in user the client's paid order bid (ctype-number). */
    static byte[] bindOrderUser(HttpExchange exchange, Map<String, String> p) throws JSONException {
        String uid = uid(p.get("auth"));
        String bid = p.get("bid");
        Order order = bid == null || bid.indexOf('-') < 0 ? null : orders.get(bid.substring(bid.indexOf('-') + 1));
        JSONObject json = new JSONObject();
        if (uid == null) {
            json.put("status", "fail").put("msg", "Please sign in again.");
        } else if (order == null || !order.paid || !order.from().equals(bid)) {
            json.put("status", "fail").put("msg", "This order has not been paid.");
        } else if (order.uid != null && !order.uid.equals(uid)) {
            json.put("status", "fail").put("msg", "This order belongs to another account.");
        } else {
            order.uid = uid;
            json.put("status", "succ");
        }
        return StubServer.utf8(json.toString());
    }

    /** active_code.php: every activation code is refused. */
    static byte[] activeCode(HttpExchange exchange, Map<String, String> p) throws JSONException {
        return StubServer.utf8(new JSONObject().put("status", "fail").put("msg", "This activation code is not valid.").toString());
    }

    /** The user of a session the passport gave out, null for none. */
    private static String uid(String auth) {
        return auth == null ? null : StubServer.sessions.get(auth);
    }

    /** The order's content signed with the server's own key (SHA1withRSA, Base64). */
    private static synchronized String sign(String content) throws Exception {
        if (signingKey == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            signingKey = generator.generateKeyPair();
        }
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(signingKey.getPrivate());
        signature.update(content.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    private PurchasePaths() {
    }
}
