/*
 * Stand-in for the game's server, which is not rebuilt: a small HTTP server (the JDK's
 * com.sun.net.httpserver) on 127.0.0.1 at a port chosen at start. It answers the endpoints of
 * com.beltador.gamelib.model.api (UserApi, YouthApi, ChargeApi, ServerConfigApi, TlogApi) and of
 * com.beltador.feedback.UploadApi with flat JSON ({"ret":0,"msg":"",...}), every answer computed
 * from the request and the server's own state: accounts, codes it sent, tokens it issued, guests
 * per device, bindings, security contacts, takeover codes, real-name info, orders, youth online
 * time and charges, captcha challenges, tlogs, feedback and uploaded files.
 */
package com.beltador.gameserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.utils.StringUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {
    /** PcCode.TOKEN_EXPIRED: a token or refresh token this server did not issue, or no longer holds. */
    public static final int TOKEN_INVALID = 1013;
    /** ENSDK takes this deliver answer as "already delivered" and consumes the purchase. */
    public static final int ORDER_DELIVERED = 1303;
    public static final int PARAM_ERROR = -4;
    static final long TOKEN_SECONDS = 7 * 24 * 3600;
    static final String FILES = "/v1/tempstorage/file/";
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    /** What /v1/conf/sdkclient answers under "config" (ServerConfig's keys); tests may change it. */
    public final Map<String, Object> config = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Accounts, phones or nids that /v2/riskinfo and the captcha init treat as risky. */
    public final Set<String> riskyAccounts = Collections.synchronizedSet(new HashSet<>());
    /** Youth rules: curfew hours (begin == end means none) and the daily online seconds of a minor. */
    public volatile int curfewBegin = 22, curfewEnd = 8, youthDailySeconds = 5400;

    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private final String captchaId = hex(16);
    private int nextNid = 10001;
    private long orderSeq;

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> names = new HashMap<>();
    private final Map<String, String> thirdParty = new HashMap<>();
    private final Map<String, String> deviceGuests = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, String[]> takeoverCodes = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final Set<String> challenges = new HashSet<>();
    private final Map<String, String> uploadSlots = new HashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final List<String> tlogs = new ArrayList<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();

    static class Account {
        String nid, guestName, phone, email, password, realName, realId, token, refreshToken;
        /** The security contact, a phone (safeType 1) or an email (2) that recovers the account. */
        String safeAccount;
        int type, safeType;
        boolean guest;
        long tokenExpiry;
        final Map<Integer, String> binds = new TreeMap<>();
        final Map<String, Long> online = new HashMap<>();
        final Map<String, Integer> charged = new HashMap<>();

        int age() {
            return ageOf(realId);
        }
    }

    public GameServer() {
        config.put("qostlog", 1);
    }

    /** Starts on a free loopback port and returns the base URL, e.g. http://127.0.0.1:40123. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        config.put("send_tlog_url", baseUrl);
        return baseUrl;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public String url() {
        return baseUrl;
    }

    /** Registers an account directly (an email when it holds '@', else a phone) and returns its nid. */
    public synchronized String addAccount(String account, String password) {
        Account a = newAccount(account.contains("@") ? 2 : 1);
        addName(a, account.contains("@") ? "email" : "phone", account);
        a.password = password;
        return a.nid;
    }

    /** The last code sent to a phone or email and not yet used, or null. */
    public synchronized String sentCode(String target) {
        return codes.get(target);
    }

    public synchronized List<String> tlogs() {
        return new ArrayList<>(tlogs);
    }

    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Uploaded files by the url the storage slot gave for them. */
    public synchronized Map<String, byte[]> files() {
        Map<String, byte[]> out = new LinkedHashMap<>();
        files.forEach((key, bytes) -> out.put(baseUrl + FILES + key, bytes));
        return out;
    }

    /** Orders by order id: the request's parameters, the nid, and "delivered" 0 or 1. */
    public synchronized Map<String, Map<String, String>> orders() {
        Map<String, Map<String, String>> out = new LinkedHashMap<>();
        orders.forEach((id, order) -> out.put(id, new LinkedHashMap<>(order)));
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            parse(ex.getRequestURI().getRawQuery(), q);
            byte[] body = readAll(ex.getRequestBody());
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] file = null;
            if (contentType.startsWith("multipart/form-data")) {
                file = multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), q);
            } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), q);
            }
            byte[] stored = path.startsWith(FILES) ? storedFile(path.substring(FILES.length())) : null;
            JSONObject answer = stored == null ? answer(path, q, file) : null;
            if (stored != null) {
                out = stored;
                type = "application/octet-stream";
            } else if (answer != null) {
                out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                out = fail(-1, "no such endpoint: " + path).toJSONString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            out = fail(-1, String.valueOf(e)).toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized byte[] storedFile(String key) {
        return files.get(key);
    }

    /** The answer for one endpoint, or null when there is no such endpoint. */
    private synchronized JSONObject answer(String path, Map<String, String> q, byte[] file) {
        Account a;
        switch (path) {
            case "/v1/conf/sdkclient":
                synchronized (config) {
                    return ok("config", new JSONObject(new LinkedHashMap<>(config)));
                }
            case "/v1/log/sendtlog":
                if (empty(q.get("tlog"))) {
                    return fail(PARAM_ERROR, "tlog is empty");
                }
                tlogs.add(q.get("tlog"));
                return ok();

            // login and session
            case "/v1/login":
                a = byName(q.get("account"));
                if (a == null) {
                    return fail(1001, "account not exist");
                }
                if (a.password == null || !a.password.equals(q.get("password"))) {
                    return fail(1002, "wrong password");
                }
                return login(a, false);
            case "/v2/verify":
                return authed(q) == null ? fail(TOKEN_INVALID, "token invalid") : ok();
            case "/v1/token": {
                String nid = refreshTokens.get(q.get("refreshtoken"));
                if (nid == null) {
                    return fail(TOKEN_INVALID, "refresh token invalid");
                }
                a = accounts.get(nid);
                issueToken(a);
                return ok("access_token", a.token, "expired_in", TOKEN_SECONDS);
            }
            case "/v1/genguest":
            case "/v2/genguest": {
                boolean perDevice = path.startsWith("/v2");
                String device = q.get(perDevice ? "deviceid" : "device");
                if (empty(device)) {
                    return fail(PARAM_ERROR, "device is empty");
                }
                a = perDevice ? accounts.get(deviceGuests.get(device)) : null;
                if (a == null || !a.guest) {
                    a = newAccount(3);
                    a.guest = true;
                    addName(a, "guest", "guest" + a.nid);
                    a.password = hex(8);
                    if (perDevice) {
                        deviceGuests.put(device, a.nid);
                    }
                }
                return ok("account", a.guestName, "password", a.password, "nid", a.nid);
            }
            case "/v1/isguest":
                return (a = authed(q)) == null ? tokenFail() : ok("isguest", a.guest ? 1 : 0);
            case "/v1/accountexists": {
                a = byName(q.get("account"));
                boolean exist = a != null && (a.password != null || "true".equals(q.get("ignorePhonePass")));
                int type = a == null ? 0 : q.get("account").equals(a.phone) ? 1 : q.get("account").equals(a.email) ? 2 : a.type;
                return ok("exist", exist ? 1 : 0, "accounttype", type);
            }
            case "/v1/oneclickreglogin":
                // The carrier's one-click token can only be checked with the carrier, which this
                // stand-in does not have, so it proves no phone number here.
                return fail(-9, "one-click login not supported");

            // codes
            case "/v1/phonecode":
                return sendCode(q.get("phone"), !empty(q.get("phone")));
            case "/v1/emailcoderaw":
                return sendCode(q.get("Email"), q.get("Email") != null && q.get("Email").contains("@"));
            case "/v1/codebyid":
                if ((a = authed(q)) == null) {
                    return tokenFail();
                }
                String target = "1".equals(q.get("accounttype")) ? a.phone : "2".equals(q.get("accounttype")) ? a.email : null;
                return sendCode(target, target != null);
            case "/v1/phonecodecheck":
                return codeMatches(q.get("phone"), q.get("code")) ? ok() : codeFail();
            case "/v1/emailcoderawcheck":
                return codeMatches(q.get("account"), q.get("code")) ? ok() : codeFail();

            // registration and password reset
            case "/v1/regphone":
                return register(1, "phone", q.get("phone"), q);
            case "/v1/regemailbycode":
                return register(2, "email", q.get("account"), q);
            case "/v1/regloginphone": {
                String phone = q.get("phone");
                if (!useCode(phone, q.get("code"))) {
                    return codeFail();
                }
                a = byName(phone);
                boolean isNew = a == null;
                if (isNew) {
                    a = newAccount(1);
                    addName(a, "phone", phone);
                }
                return login(a, isNew);
            }
            case "/v1/resetpassphone":
                return resetPassword(byName(q.get("phone")), q.get("phone"), q.get("code"), q.get("password"));
            case "/v1/resetpassemailraw":
                return resetPassword(byName(q.get("account")), q.get("account"), q.get("code"), q.get("password"));
            case "/v1/resetpasscode":
                if ((a = authed(q)) == null) {
                    return tokenFail();
                }
                return resetPassword(a, "1".equals(q.get("accounttype")) ? a.phone : a.email, q.get("code"), q.get("password"));

            // third-party login and binding
            case "/v1/3rdlogin/login": {
                String key = tpKey(q);
                if (key == null) {
                    return fail(PARAM_ERROR, "accounttype or userid is empty");
                }
                a = accounts.get(thirdParty.get(key));
                boolean isNew = a == null;
                if (isNew) {
                    a = newAccount(Integer.parseInt(q.get("accounttype")));
                    bind(a, key);
                }
                return login(a, isNew);
            }
            case "/v1/gamebind3rd":
            case "/v1/3rdlogin/bind": {
                if ((a = authed(q)) == null) {
                    return tokenFail();
                }
                String key = tpKey(q);
                if (key == null) {
                    return fail(PARAM_ERROR, "accounttype or userid is empty");
                }
                if (thirdParty.containsKey(key) || a.binds.containsKey(Integer.parseInt(q.get("accounttype")))) {
                    return fail(1003, "already bound");
                }
                bind(a, key);
                if (a.guest) {
                    a.guest = false;
                    a.type = Integer.parseInt(q.get("accounttype"));
                }
                return ok("nid", a.nid, "accounttype", a.type);
            }
            case "/v1/ungamebind3rd": {
                if ((a = authed(q)) == null) {
                    return tokenFail();
                }
                String userId = a.binds.remove((int) intOf(q.get("accounttype")));
                if (userId == null) {
                    return fail(1009, "not bound");
                }
                thirdParty.remove(q.get("accounttype") + ":" + userId);
                return ok();
            }
            case "/v1/3rdlogin/name": {
                Account owner = accounts.get(q.get("nid"));
                if (owner == null) {
                    return fail(1001, "account not exist");
                }
                JSONArray list = new JSONArray();
                if (owner.phone != null) {
                    list.add(bindInfo(1, owner, owner.phone));
                }
                if (owner.email != null) {
                    list.add(bindInfo(2, owner, owner.email));
                }
                owner.binds.forEach((type, userId) -> list.add(bindInfo(type, owner, userId)));
                return ok("bindlist", list);
            }
            case "/v1/gamebindphone":
            case "/v1/gamebindemail": {
                boolean phone = path.endsWith("phone");
                String name = q.get(phone ? "phone" : "account");
                if ((a = authed(q)) == null) {
                    return tokenFail();
                }
                if (!a.guest) {
                    return fail(1008, "not a guest account");
                }
                if (empty(name) || names.containsKey(name)) {
                    return fail(1003, "account exists");
                }
                if (!useCode(name, q.get("code"))) {
                    return codeFail();
                }
                a.guest = false;
                a.type = phone ? 1 : 2;
                addName(a, phone ? "phone" : "email", name);
                if (!empty(q.get("password"))) {
                    a.password = q.get("password");
                }
                return ok("nid", a.nid, "account", name, "accounttype", a.type);
            }
            case "/v1/bindguestaccount": {
                a = byName(q.get("gaccount"));
                if (a == null || !a.guest || !a.password.equals(q.get("gpassword"))) {
                    return fail(1002, "wrong guest account or password");
                }
                return bindEmail(a, q.get("account"), q.get("password"));
            }
            case "/v1/3rdlogin/bindemail":
                if ((a = authed(q)) == null) {
                    return tokenFail();
                }
                if (a.email != null) {
                    return fail(1003, "email already bound");
                }
                return bindEmail(a, q.get("email"), q.get("password"));

            // security account, named by the account's phone or email
            case "/v1/security/code/send":
            case "/v1/security/code/verify": {
                // The account's security contact, else the account itself as a contact to bind.
                String contact = safeOf(byName(q.get("account")), q.get("safetype"));
                contact = contact != null ? contact : q.get("account");
                if (path.endsWith("send")) {
                    return sendCode(contact, isContact(contact, q.get("safetype")));
                }
                return codeMatches(contact, q.get("safecode")) ? ok() : codeFail();
            }
            case "/v1/security/bind/account":
                if ((a = byName(q.get("account"))) == null) {
                    return fail(1001, "account not exist");
                }
                // A bound contact is replaced only with a code sent to it, through bind/security.
                if (a.safeAccount != null) {
                    return fail(1003, "security account already bound");
                }
                return bindSafe(a, q.get("account"), q.get("code"), q);
            case "/v1/security/bind/security":
            case "/v1/security/resetpass": {
                boolean bind = path.endsWith("security");
                a = byName(q.get("account"));
                String current = safeOf(a, q.get(bind ? "currsafetype" : "safetype"));
                if (current == null) {
                    return fail(1009, "no such security account");
                }
                return bind ? bindSafe(a, current, q.get("currsafecode"), q)
                        : resetPassword(a, current, q.get("safecode"), q.get("password"));
            }
            case "/v1/security/get":
                a = byName(q.get("account"));
                if (a == null || a.safeAccount == null) {
                    return fail(1009, "no such security account");
                }
                // Anyone who names the account may ask, so the contact is shown masked.
                return ok("safeaccount", StringUtils.dimAccount(a.safeAccount), "safetype", a.safeType);

            // takeover
            case "/v1/takeovercode/create":
                if ((a = authed(q)) == null) {
                    return tokenFail();
                }
                if (empty(q.get("password"))) {
                    return fail(PARAM_ERROR, "password is empty");
                }
                takeoverCodes.values().removeIf(entry -> entry[0].equals(q.get("nid")));
                String code = randomCode(10);
                takeoverCodes.put(code, new String[]{a.nid, q.get("password")});
                return ok("code", code);
            case "/v1/takeovercode/index":
                if ((a = authed(q)) == null) {
                    return tokenFail();
                }
                for (Map.Entry<String, String[]> e : takeoverCodes.entrySet()) {
                    if (e.getValue()[0].equals(a.nid)) {
                        return ok("code", e.getKey());
                    }
                }
                return fail(1006, "no takeover code");
            case "/v1/takeovercode/takeover": {
                String[] entry = takeoverCodes.get(q.get("code"));
                if (entry == null) {
                    return fail(1007, "invalid takeover code");
                }
                if (!entry[1].equals(q.get("password"))) {
                    return fail(1002, "wrong password");
                }
                takeoverCodes.remove(q.get("code"));
                return login(accounts.get(entry[0]), false);
            }

            // real name
            case "/v1/addrealinfo":
                if ((a = authed(q)) == null) {
                    return tokenFail();
                }
                if (a.realId != null) {
                    return fail(1005, "real info exists");
                }
                if (empty(q.get("realname")) || ageOf(q.get("realid")) < 0) {
                    return fail(PARAM_ERROR, "invalid real name or id");
                }
                a.realName = q.get("realname");
                a.realId = q.get("realid");
                return ok("authstatus", 1);
            case "/v1/getrealinfo":
                if ((a = authed(q)) == null) {
                    return tokenFail();
                }
                return ok("hasrealinfo", a.realId == null ? 0 : 1, "realname", a.realName, "realid", a.realId,
                        "age", Math.max(a.age(), 0));

            // risk and captcha
            case "/v2/riskinfo":
                return ok("handle", risky(q) ? 1 : 0);
            case "/v1/risk/captchainit": {
                if (!"1".equals(q.get("isriskhandle")) && !risky(q)) {
                    return ok("pass", true);
                }
                String challenge = hex(16);
                challenges.add(challenge);
                return ok("pass", false, "success", 1, "gt", captchaId, "challenge", challenge, "new_captcha", true);
            }
            case "/v1/risk/captchaverify":
                if (empty(q.get("geetest_validate")) || !challenges.remove(q.get("geetest_challenge"))) {
                    return fail(1010, "captcha verify failed");
                }
                return ok();

            // youth
            case "/v1/youth/checklogin":
                return (a = authed(q)) == null ? tokenFail() : youth(a);
            case "/v1/youth/reportonline": {
                if ((a = authed(q)) == null) {
                    return tokenFail();
                }
                long delta = intOf(q.get("onlinedelta"));
                if (delta < 0) {
                    return fail(PARAM_ERROR, "onlinedelta is invalid");
                }
                a.online.merge(LocalDate.now().toString(), delta, Long::sum);
                return youth(a);
            }
            case "/v1/youth/checkcharge":
            case "/v1/youth/reportcharge":
                return (a = authed(q)) == null ? tokenFail() : charge(a, q, path.endsWith("reportcharge"));

            // orders
            case "/v1/3rdcharge/getorderid": {
                if ((a = authed(q)) == null) {
                    return tokenFail();
                }
                String orderId = String.format("%d%06d", System.currentTimeMillis(), ++orderSeq);
                Map<String, String> order = new LinkedHashMap<>(q);
                order.remove("token");
                order.put("nid", a.nid);
                order.put("delivered", "0");
                orders.put(orderId, order);
                JSONObject info = new JSONObject(true);
                info.put("order_id", orderId);
                info.put("accnt_id", a.nid);
                info.put("notify_url", baseUrl + "/v1/3rdcharge/deliver");
                info.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                return ok("orderinfo", info);
            }
            case "/v1/3rdcharge/deliver": {
                Map<String, String> order = orders.get(q.get("orderID"));
                if (order == null) {
                    return fail(1301, "order not found");
                }
                if ("1".equals(order.get("delivered"))) {
                    return fail(ORDER_DELIVERED, "order already delivered");
                }
                order.put("delivered", "1");
                if (q.get("extdetail") != null) {
                    order.put("extdetail", q.get("extdetail"));
                }
                return ok();
            }
            case "/v1/push/binddeviceid": {
                if ((a = authed(q)) == null) {
                    return tokenFail();
                }
                if (empty(q.get("deviceid"))) {
                    return fail(PARAM_ERROR, "deviceid is empty");
                }
                return ok();
            }
            case "/v1/3rdcharge/querycharge": {
                Map<String, String> order = orders.get(q.get("orderID"));
                if (order == null) {
                    return fail(1301, "order not found");
                }
                JSONObject info = new JSONObject(true);
                info.put("order_id", q.get("orderID"));
                info.put("status", intOf(order.get("delivered")));
                return ok("chargeinfo", info);
            }

            // feedback
            case "/v1/tempstorage/acquire": {
                if (authed(q) == null) {
                    return tokenFail();
                }
                String ext = empty(q.get("ext")) ? "" : "." + q.get("ext");
                String key = (empty(q.get("category")) ? "file" : q.get("category")) + "/" + hex(8) + ext;
                String uploadToken = hex(16);
                uploadSlots.put(key, uploadToken);
                JSONObject params = new JSONObject(true);
                params.put("key", key);
                params.put("token", uploadToken);
                return ok("url", baseUrl + FILES + key, "address", baseUrl + "/v1/tempstorage/upload",
                        "params", params.toJSONString());
            }
            case "/v1/tempstorage/upload":
                if (file == null) {
                    return fail(PARAM_ERROR, "no file");
                }
                if (q.get("token") == null || !q.get("token").equals(uploadSlots.get(q.get("key")))) {
                    return fail(1011, "no such storage slot");
                }
                uploadSlots.remove(q.get("key"));
                files.put(q.get("key"), file);
                return ok();
            case "/v1/feedback/add": {
                if (authed(q) == null) {
                    return tokenFail();
                }
                if (empty(q.get("content"))) {
                    return fail(PARAM_ERROR, "content is empty");
                }
                Map<String, String> item = new LinkedHashMap<>();
                for (String key : new String[]{"nid", "content", "image", "log"}) {
                    item.put(key, q.get(key));
                }
                feedback.add(item);
                return ok();
            }
            default:
                return null;
        }
    }

    // --- accounts, codes and tokens

    private Account newAccount(int type) {
        Account a = new Account();
        a.nid = String.valueOf(nextNid++);
        a.type = type;
        accounts.put(a.nid, a);
        return a;
    }

    /** Gives the account a login name of one kind: "phone", "email" or "guest". */
    private void addName(Account a, String kind, String name) {
        if ("phone".equals(kind)) {
            a.phone = name;
        } else if ("email".equals(kind)) {
            a.email = name;
        } else {
            a.guestName = name;
        }
        names.put(name, a.nid);
    }

    private Account byName(String name) {
        return name == null ? null : accounts.get(names.get(name));
    }

    /** A new login replaces the account's token and refresh token. */
    private JSONObject login(Account a, boolean isNew) {
        issueToken(a);
        refreshTokens.remove(a.refreshToken);
        a.refreshToken = hex(16);
        refreshTokens.put(a.refreshToken, a.nid);
        return ok("nid", a.nid, "token", a.token, "refresh_token", a.refreshToken, "expired_in", TOKEN_SECONDS,
                "accounttype", a.type, "isguest", a.guest ? 1 : 0, "isnew", isNew ? 1 : 0, "phone", a.phone);
    }

    private void issueToken(Account a) {
        tokens.remove(a.token);
        a.token = hex(16);
        a.tokenExpiry = System.currentTimeMillis() + TOKEN_SECONDS * 1000;
        tokens.put(a.token, a.nid);
    }

    /** The account whose current token the request carries with its nid, or null. */
    private Account authed(Map<String, String> q) {
        String nid = tokens.get(q.get("token"));
        Account a = nid == null ? null : accounts.get(nid);
        if (a == null || !nid.equals(q.get("nid")) || a.tokenExpiry < System.currentTimeMillis()) {
            return null;
        }
        return a;
    }

    private JSONObject sendCode(String target, boolean valid) {
        if (!valid) {
            return fail(PARAM_ERROR, "no phone or email to send the code to");
        }
        codes.put(target, String.format("%06d", random.nextInt(1000000)));
        return ok();
    }

    private boolean codeMatches(String target, String code) {
        return target != null && code != null && code.equals(codes.get(target));
    }

    /** Checks a code and uses it up. */
    private boolean useCode(String target, String code) {
        return codeMatches(target, code) && codes.remove(target) != null;
    }

    private JSONObject register(int type, String kind, String name, Map<String, String> q) {
        String realName = q.get("realname"), realId = q.get("realid");
        if (empty(name) || empty(q.get("password"))) {
            return fail(PARAM_ERROR, "account or password is empty");
        }
        if (names.containsKey(name)) {
            return fail(1003, "account exists");
        }
        if (!empty(realId) && (empty(realName) || ageOf(realId) < 0)) {
            return fail(PARAM_ERROR, "invalid real name or id");
        }
        if (!useCode(name, q.get("code"))) {
            return codeFail();
        }
        Account a = newAccount(type);
        addName(a, kind, name);
        a.password = q.get("password");
        if (!empty(realId)) {
            a.realName = realName;
            a.realId = realId;
        }
        return ok("nid", a.nid);
    }

    private JSONObject resetPassword(Account a, String target, String code, String password) {
        if (a == null || target == null) {
            return fail(1001, "account not exist");
        }
        if (empty(password)) {
            return fail(PARAM_ERROR, "password is empty");
        }
        if (!useCode(target, code)) {
            return codeFail();
        }
        a.password = password;
        return ok();
    }

    /** The account's security contact when it is of the given type, else null. */
    private static String safeOf(Account a, String type) {
        return a != null && a.safeAccount != null && String.valueOf(a.safeType).equals(type) ? a.safeAccount : null;
    }

    /** A phone (type 1) or an email (type 2) that a code can be sent to. */
    private static boolean isContact(String name, String type) {
        return !empty(name) && ("1".equals(type) || "2".equals(type) && name.contains("@"));
    }

    /**
     * Makes q's safeaccount the account's security contact once the proof's code and the new
     * contact's code both check, and uses both up.
     */
    private JSONObject bindSafe(Account a, String proof, String proofCode, Map<String, String> q) {
        String safe = q.get("safeaccount");
        if (!isContact(safe, q.get("safetype"))) {
            return fail(PARAM_ERROR, "invalid security account");
        }
        if (!codeMatches(proof, proofCode) || !codeMatches(safe, q.get("safecode"))) {
            return codeFail();
        }
        codes.remove(proof);
        codes.remove(safe);
        a.safeAccount = safe;
        a.safeType = Integer.parseInt(q.get("safetype"));
        return ok();
    }

    private JSONObject bindEmail(Account a, String email, String password) {
        if (empty(email) || !email.contains("@") || empty(password)) {
            return fail(PARAM_ERROR, "email or password is empty");
        }
        if (names.containsKey(email)) {
            return fail(1003, "account exists");
        }
        if (a.guest) {
            a.guest = false;
            a.type = 2;
        }
        addName(a, "email", email);
        a.password = password;
        return ok();
    }

    private static String tpKey(Map<String, String> q) {
        String type = q.get("accounttype"), userId = q.get("userid");
        return empty(type) || empty(userId) || !type.matches("\\d+") ? null : type + ":" + userId;
    }

    private void bind(Account a, String key) {
        int colon = key.indexOf(':');
        a.binds.put(Integer.parseInt(key.substring(0, colon)), key.substring(colon + 1));
        thirdParty.put(key, a.nid);
    }

    private static JSONObject bindInfo(int type, Account a, String name) {
        JSONObject o = new JSONObject(true);
        o.put("AccountType", type);
        o.put("IsGuest", a.guest ? 1 : 0);
        o.put("Name", name);
        o.put("Platform", type);
        return o;
    }

    private boolean risky(Map<String, String> q) {
        for (String key : new String[]{"account", "phone", "nid"}) {
            if (q.get(key) != null && riskyAccounts.contains(q.get(key))) {
                return true;
            }
        }
        return false;
    }

    // --- youth rules

    /** Age in whole years from an 18-character id's birth date, or -1 when the id is not one. */
    static int ageOf(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (DateTimeParseException e) {
            return -1;
        }
    }

    /** A minor (by stored real-name info) is limited past the daily seconds and during the curfew. */
    private JSONObject youth(Account a) {
        int age = a.age();
        boolean minor = age >= 0 && age < 18;
        long online = a.online.getOrDefault(LocalDate.now().toString(), 0L);
        long remain = minor ? Math.max(0, youthDailySeconds - online) : 0;
        int hour = LocalTime.now().getHour();
        boolean curfew = minor && (curfewBegin > curfewEnd
                ? hour >= curfewBegin || hour < curfewEnd
                : hour >= curfewBegin && hour < curfewEnd);
        boolean limited = minor && (remain == 0 || curfew);
        JSONObject o = ok("limit", limited ? 1 : 0, "loginban", curfew ? 1 : 0, "age", Math.max(age, 0),
                "is_guest", a.guest ? 1 : 0, "hasrealinfo", a.realId == null ? 0 : 1,
                "loginbanbeg", curfewBegin + "点", "loginbanend", curfewEnd + "点", "is_holiday", 0,
                "onlinetoday", online, "remaintoday", remain);
        if (limited) {
            o.put("title", "防沉迷提示");
            o.put("content", curfew ? "宵禁中" : "在线时长超限");
        }
        return o;
    }

    /**
     * Charge limits of a minor, in the client's money unit: under 8 none, under 16 50 a charge and
     * 200 a month, under 18 100 and 400. The age is the one given with age_flag 1, else the stored
     * real-name age; without either there is no limit (-1 in the limit fields).
     */
    private JSONObject charge(Account a, Map<String, String> q, boolean report) {
        long money = intOf(q.get("charge"));
        if (money < 0) {
            return fail(PARAM_ERROR, "charge is invalid");
        }
        int age = "1".equals(q.get("age_flag")) ? (int) intOf(q.get("age")) : a.age();
        String day = LocalDate.now().toString();
        if (report) {
            a.charged.merge(day, (int) money, Integer::sum);
            money = 0;
        }
        int dayMoney = a.charged.getOrDefault(day, 0);
        int monthMoney = 0;
        for (Map.Entry<String, Integer> e : a.charged.entrySet()) {
            if (e.getKey().startsWith(day.substring(0, 7))) {
                monthMoney += e.getValue();
            }
        }
        boolean minor = age >= 0 && age < 18;
        int once = !minor ? -1 : age < 8 ? 0 : age < 16 ? 50 : 100;
        int month = !minor ? -1 : age < 8 ? 0 : age < 16 ? 200 : 400;
        boolean limited = minor && (report ? monthMoney >= month : money > once || monthMoney + money > month);
        return ok("age", Math.max(age, 0), "limit", limited ? 1 : 0, "day_money", dayMoney, "month_money", monthMoney,
                "month_remain_money", minor ? Math.max(0, month - monthMoney) : -1, "once_money_limit", once);
    }

    // --- plumbing

    private static JSONObject ok(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        o.put("ret", 0);
        o.put("msg", "");
        o.put("time", System.currentTimeMillis() / 1000);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private static JSONObject fail(int ret, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("ret", ret);
        o.put("msg", msg);
        o.put("time", System.currentTimeMillis() / 1000);
        return o;
    }

    private static JSONObject tokenFail() {
        return fail(TOKEN_INVALID, "token invalid");
    }

    private static JSONObject codeFail() {
        return fail(1004, "wrong or unsent code");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** The number, or -1 when it is missing or not one. */
    private static long intOf(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private String randomCode(int length) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    /** First value of each key wins. */
    private static void parse(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Puts the plain fields of a multipart body into fields and returns the file part's bytes. */
    private static byte[] multipart(byte[] body, String boundary, Map<String, String> fields) {
        byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            Matcher name = PART_NAME.matcher(headers);
            if (headers.contains("filename=")) {
                file = content;
            } else if (name.find()) {
                fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return file;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
