/*
 * Stand-in for the game backend the SDK talks to (a server that can't be had): a small working server on
 * this machine's loopback (JDK com.sun.net.httpserver), started in-process by the example game and the
 * tests. It keeps real state: accounts with their hashed passwords and login tokens, the e-mail bound to
 * an account, orders and whether they have shipped, and the event log.
 *
 * The SDK posts most fields under hidden names, so they arrive nameless: each endpoint reads them by
 * position, in the order the SDK adds them. Answers come in the shape the caller reads: the new login
 * screen reads plain names; the first commit's callers read their result code under a hidden key, which
 * is the same expression here.
 */
package gamebackend;

import com.obriBex.secondsdk.StringCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GameBackend {

    public static final int OK = 0;
    public static final int NO_SUCH_USER = 100103;
    public static final int WRONG_PASSWORD = 100201;
    public static final int NAME_TAKEN = 100212;
    public static final int NO_SUCH_ORDER = 100301;

    /** one account: its hashed password, the token of its last login, the e-mail bound to it */
    public static class Account {
        public final String uid;
        public final String name;
        final String passwordHash;
        public String token;
        public String email;

        Account(String uid, String name, String passwordHash) {
            this.uid = uid;
            this.name = name;
            this.passwordHash = passwordHash;
        }
    }

    /** one order and whether the game has reported it shipped */
    static class Order {
        public final String id;
        public final String account;
        public final String productId;
        public final String amount;
        public boolean shipped;
        public String purchaseToken;

        Order(String id, String account, String productId, String amount) {
            this.id = id;
            this.account = account;
            this.productId = productId;
            this.amount = amount;
        }
    }

    private static GameBackend running;

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final List<String> eventLog = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());

    private GameBackend(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** the backend on this port, started once for the process */
    public static synchronized GameBackend start(int port) throws IOException {
        if (running == null) {
            running = new GameBackend(port);
        }
        return running;
    }

    public synchronized Account register(String name, String passwordHash) {
        for (Account account : accounts.values()) {
            if (account.name.equals(name)) return null;
        }
        Account account = new Account(String.valueOf(100000 + accounts.size()), name, passwordHash);
        accounts.put(account.uid, account);
        return account;
    }

    private Account account(String name) {
        for (Account account : accounts.values()) {
            if (account.name.equals(name)) return account;
        }
        return null;
    }

    /** the order a web payment for this product opens */
    private Order createOrder(String account, String productId, String amount) {
        Order order = new Order("SO" + UUID.randomUUID().toString().replace("-", "").substring(0, 12),
                account, productId, amount);
        orders.put(order.id, order);
        return order;
    }

    /** the paths of the requests received so far, oldest first */
    public List<String> requests() {
        return paths;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        paths.add(path);
        List<String[]> fields = form(exchange.getRequestBody());
        JSONObject answer;
        try {
            switch (path) {
                case "/user/login": answer = login(value(fields, "account"), value(fields, "password")); break;
                case "/user/register": answer = coded(register(at(fields, 0), at(fields, 1)) == null ? NAME_TAKEN : OK); break;
                case "/user/bind": answer = coded(bindEmail(at(fields, 1), at(fields, 4), at(fields, 5))); break;
                case "/order/web": answer = coded(webOrder(at(fields, 0), at(fields, 5), at(fields, 6))); break;
                case "/order/sync": answer = coded(ship(at(fields, 0), at(fields, 1))); break;
                case "/log/event": eventLog.add(at(fields, 1)); answer = coded(OK); break;
                default: exchange.sendResponseHeaders(404, -1); exchange.close(); return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject login(String name, String passwordHash) throws JSONException {
        Account account = account(name);
        if (account == null) return new JSONObject().put("code", NO_SUCH_USER);
        if (!account.passwordHash.equals(passwordHash)) return new JSONObject().put("code", WRONG_PASSWORD);
        account.token = UUID.randomUUID().toString();
        long now = System.currentTimeMillis() / 1000;
        JSONObject data = new JSONObject()
                .put("uid", account.uid)
                .put("username", account.name)
                .put("token", account.token)
                .put("loginTime", String.valueOf(now))
                .put("sign", Integer.toHexString((account.uid + account.token + now).hashCode()));
        return new JSONObject().put("code", OK).put("data", data);
    }

    private synchronized int bindEmail(String uid, String token, String email) {
        Account account = uid == null ? null : accounts.get(uid);
        if (account == null || token == null || !token.equals(account.token)) return NO_SUCH_USER;
        for (Account other : accounts.values()) {
            if (other != account && email.equals(other.email)) return NAME_TAKEN;
        }
        account.email = email;
        return OK;
    }

    private int webOrder(String name, String productId, String amount) {
        if (account(name) == null) return NO_SUCH_USER;
        createOrder(name, productId, amount);
        return OK;
    }

    private int ship(String orderId, String purchaseToken) {
        Order order = orderId == null ? null : orders.get(orderId);
        if (order == null) return NO_SUCH_ORDER;
        order.shipped = true;
        order.purchaseToken = purchaseToken;
        return OK;
    }

    /** the answer to a first-commit caller, which reads its result code under a hidden key */
    private static JSONObject coded(int code) throws JSONException {
        return new JSONObject().put(StringCipher.decode(""), code);
    }

    private static String at(List<String[]> fields, int position) {
        return position < fields.size() ? fields.get(position)[1] : null;
    }

    private static String value(List<String[]> fields, String name) {
        for (String[] field : fields) {
            if (field[0].equals(name)) return field[1];
        }
        return null;
    }

    /** a url-encoded form body as (name, value) pairs in the order they were sent */
    private static List<String[]> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        List<String[]> fields = new ArrayList<>();
        String body = bytes.toString("UTF-8");
        if (body.isEmpty()) return fields;
        for (String pair : body.split("&", -1)) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.add(new String[]{URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8")});
        }
        return fields;
    }
}
