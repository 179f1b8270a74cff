package com.baidu.bdgame.sdk.account;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the account and payment server (manifest meta-data BDPlatformServer) on
 * 127.0.0.1:18090: accounts, tokens and orders in memory. Every action answers
 * {"code", "desc", "data"}; a token it did not issue gets code 1002, as do the recharge actions
 * without a token.
 */
public class AccountServerStub implements HttpHandler {
    public static final int PORT = 18090;

    private static class Account {
        String uid, name, password, phone;
        int type;
        boolean visitor;
        double balance;
    }

    private static class Order {
        Account owner;
        long priceCent;
        int status;
    }

    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, Account> tokens = new HashMap<String, Account>();
    private final Map<String, Order> orders = new HashMap<String, Order>();
    private String ssoName;
    private int serial = 10000;
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** type: 0 Baidu, 1 DK, 2 91; a visitor logs in to a temporary session; phone may be null. */
    public synchronized void addAccount(String name, String password, int type, String phone, boolean visitor) {
        Account account = new Account();
        account.uid = String.valueOf(++serial);
        account.name = name;
        account.password = password;
        account.type = type;
        account.phone = phone;
        account.visitor = visitor;
        accounts.put(name, account);
    }

    /** The `sso` action answers this account from now on. */
    public synchronized void setSsoAccount(String name) {
        ssoName = name;
    }

    /**
     * Changes an order it has: 1 paid, any other value failed; orders start at 0, unpaid, under the
     * cooperatorOrderSerial of their order text.
     */
    public synchronized void setOrderStatus(String orderId, int status) {
        Order order = orders.get(orderId);
        if (order != null) {
            order.status = status;
        }
    }

    /** The balance that `rechargeVerify` answers for the account; it starts at 0. */
    public synchronized void setBalance(String name, double balance) {
        accounts.get(name).balance = balance;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        byte[] answer;
        try {
            answer = answer(exchange.getRequestURI().getPath().substring(1), params).toString()
                    .getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return params;
    }

    private JSONObject answer(String action, Map<String, String> p) throws JSONException, IOException {
        String token = p.get("token");
        Account owner = tokens.get(token);
        if (owner == null && (token != null || action.startsWith("recharge"))) {
            return result(1002, "invalid token", null);
        }
        Account named = accounts.get(p.get("name"));
        switch (action) {
            case "login":
                if (named == null || (token == null ? !named.password.equals(p.get("password")) : named != owner)) {
                    return result(1001, "wrong account or password", null);
                }
                if (!String.valueOf(named.type).equals(p.get("type"))) {
                    return result(1003, "wrong account type", null);
                }
                return result(0, "", session(named));
            case "bind":
                accounts.remove(owner.name);
                owner.name = p.get("name");
                owner.password = p.get("password");
                owner.visitor = false;
                accounts.put(owner.name, owner);
                return result(0, "", session(owner));
            case "check":
                if (!owner.password.equals(p.get("phone"))) {
                    return result(1001, "wrong password", null);
                }
                owner.password = p.get("captcha");
                break;
            case "register":
                addAccount(p.get("name"), p.get("password"), 0, null, false);
                break;
            case "sso":
                Account sso = accounts.get(ssoName);
                if (sso == null) {
                    return result(1004, "no sso account", null);
                }
                return result(0, "", new JSONObject().put("name", sso.name).put("type", sso.type)
                        .put("token", issue(sso)));
            case "order":
                Map<String, String> text = parse(p.get("order"));
                Order order = new Order();
                order.owner = owner;
                order.priceCent = Long.parseLong(text.get("totalPriceCent"));
                orders.put(text.get("cooperatorOrderSerial"), order);
                return result(0, "", new JSONObject().put("orderId", text.get("cooperatorOrderSerial")).put("status", 0));
            case "orderQuery":
            case "payQuery":
                Order found = orders.get(p.get("orderId"));
                if (found == null) {
                    return result(1005, "no such order", null);
                }
                return result(0, "", new JSONObject().put("orderId", p.get("orderId")).put("status", found.status));
            case "recharge":
                long amount = 0;
                for (Order paid : orders.values()) {
                    if (paid.owner == owner && paid.status == 1) {
                        amount += paid.priceCent;
                    }
                }
                return result(0, "", new JSONObject().put("amount", amount));
            case "rechargeVerify":
                return result(0, "", new JSONObject().put("balance", owner.balance));
            case "serverToken":
                return result(0, "", issue(owner));
            case "serverInfo":
                return result(0, "", System.currentTimeMillis());
            default:
                break;
        }
        return result(0, "", new JSONObject(p));
    }

    private String issue(Account account) {
        String token = "t" + (++serial);
        tokens.put(token, account);
        return token;
    }

    private JSONObject session(Account a) throws JSONException {
        return new JSONObject().put("uid", a.uid).put("name", a.name).put("displayName", a.name)
                .put("phone", a.phone).put("type", a.type).put("token", issue(a))
                .put("temporary", a.visitor).put("verified", a.phone != null);
    }

    private JSONObject result(int code, String desc, Object data) throws JSONException {
        return new JSONObject().put("code", code).put("desc", desc).put("data", data);
    }
}
