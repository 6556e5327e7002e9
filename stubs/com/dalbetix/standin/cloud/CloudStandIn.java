package com.dalbetix.standin.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the cloud API, for tests and local runs: a small HTTP server on 127.0.0.1 at a free
 * port, holding accounts, their devices and terms in memory.
 *
 * It reads requests the way the app sends them: a form POST whose fields are "params" (Base64 of
 * the JSON parameters), "timestamp", "nonce" and "sign", where sign is the MD5 hex of the signing
 * secret, timestamp, nonce and params. A bad sign is answered with apiStatus 1014. Calls other
 * than sign-in and the region lookups need the header "Authorization: Basic &lt;token&gt;" of a
 * signed-in account, else apiStatus 1019. Answers are {"apiStatus","sysStatus","info",
 * "timestamp","data"}.
 *
 * It serves every route the app calls from its construction: its own (sign-in, device list, terms,
 * account config, marketing, rate-us) and those of its parts, which keep their data for the tests
 * to fill ({@link #accountRoutes}, {@link #deviceRoutes}, ...). {@link #on(String, Route)} replaces
 * the answer of a path. The app is pointed here through its settings file: the account domain
 * ("domain") and the weather service ("weatherUrl", {@link ThermostatRoutes#weatherUrl()}).
 */
public class CloudStandIn {

    /** The signing secret the app's request signature uses. */
    public static final String SIGN_SECRET = "SIGN_SECRET_PLACEHOLDER";

    public interface Route {
        Object answer(Call call) throws CloudError;
    }

    /** One request as the routes see it. */
    public static final class Call {
        /** The decoded params: a JSONObject or JSONArray, or the plain text when not JSON. */
        public final Object params;
        /** The signed-in account of the request, or null. */
        public final Account account;

        Call(Object params, Account account) {
            this.params = params;
            this.account = account;
        }

        public JSONObject json() {
            return params instanceof JSONObject ? (JSONObject) params : new JSONObject();
        }

        /** The signed-in account; fails the call with 1019 when there is none. */
        public Account requireAccount() throws CloudError {
            if (account == null) {
                throw new CloudError(1019, null);
            }
            return account;
        }
    }

    /** An answer with a nonzero apiStatus and optional data. */
    public static final class CloudError extends Exception {
        public final int apiStatus;
        public final Object data;

        public CloudError(int apiStatus, Object data) {
            super("apiStatus " + apiStatus);
            this.apiStatus = apiStatus;
            this.data = data;
        }
    }

    public static final class Account {
        public final String email;
        public String password;
        /** The password's MD5 once it is set from a hashed value (reset, change); sign-in then checks it (AccountRoutes). */
        public String passwordMd5;
        public final String userid = UUID.randomUUID().toString().replace("-", "");
        /** The account's key (the app signs and encrypts with it), the same for the same e-mail on every run. */
        public final String key;
        public final String guid = UUID.randomUUID().toString();
        public String nickname = "";
        /** When set to another server's url, sign-in here answers 1030 with this domain. */
        public String homeUrl;
        public String token;
        public String fcmToken;
        public final List<JSONObject> devices = new ArrayList<>();
        /** Terms items: type, version, startTime, status (1 pending, 2 to confirm), content. */
        public final List<JSONObject> terms = new ArrayList<>();
        /** Every {type, version} the account agreed to, in order. */
        public final List<JSONObject> agreed = new ArrayList<>();
        /** accountConfig's marketingSub: 1 where marketing e-mails are offered to the account (the app asks once). */
        public int marketingSub;
        /** The marketing e-mail opt-in (subEmail; subEmailStatus's subscribe): 1 when subscribed. */
        public int subscribe;
        /** The rate-us state /v1/evaluate/invite answers; /v1/evaluate/collect keeps the user's answer in it. */
        public final JSONObject invite = new JSONObject().fluentPut("evaluateStatus", "unInvited")
                .fluentPut("evaluateType", 0).fluentPut("isAlert", 0);

        Account(String email, String password) {
            this.email = email;
            this.password = password;
            this.key = md5Hex("key of " + email);
        }

        /** The account's device with the uuid, or null. */
        JSONObject device(String uuid) {
            synchronized (devices) {
                for (JSONObject device : devices) {
                    if (device.getString("uuid").equals(uuid)) {
                        return device;
                    }
                }
            }
            return null;
        }
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Paths answered with their data alone, unsigned and unwrapped (the weather service). */
    private final Map<String, Route> rawRoutes = new ConcurrentHashMap<>();
    /** Every path called, in order. */
    public final List<String> calls = new ArrayList<>();
    /** The MQTT host the answers name; null leaves it out. */
    public String mqttDomain;
    /** The web addresses the common config names (privacyPolicy, termsOfUse, help, ...). */
    public final JSONObject webUrls = new JSONObject();
    private HttpServer server;
    public final AccountRoutes accountRoutes;
    public final DeviceRoutes deviceRoutes;
    public final AddDeviceRoutes addDeviceRoutes;
    public final PlantRoutes plantRoutes;
    public final ThermostatRoutes thermostatRoutes;
    public final HomeRoutes homeRoutes;
    public final MiscRoutes miscRoutes;

    public CloudStandIn() {
        on("/v1/Auth/signIn", this::signIn);
        on("/user/v1/baseInfo", call -> userInfo(call.requireAccount()));
        on("/v1/Device/devList", call -> new JSONArray(new ArrayList<>(call.requireAccount().devices)));
        on("/user/v1/terms/list", call -> new JSONObject().fluentPut("notice", new JSONArray(new ArrayList<>(call.requireAccount().terms))));
        on("/user/v1/terms/agree", this::agreeTerms);
        on("/user/v1/fcm/token/upload", call -> {
            call.requireAccount().fcmToken = call.json().getString("fcmToken");
            return null;
        });
        on("/v1/log/user", call -> {
            call.requireAccount();
            return "";
        });
        on("/v1/Auth/countryCodeRegion", call -> new JSONObject().fluentPut("domain", url()).fluentPut("marketingShowSub", 0));
        on("/v1/Member/accountConfig", call -> new JSONObject().fluentPut("domain", url()).fluentPut("mqttDomain", mqttDomain)
                .fluentPut("marketingSub", call.requireAccount().marketingSub));
        on("/user/v1/init/digestInfo", call -> new JSONObject().fluentPut("digest", new JSONArray()));
        on("/v1/appconfig/commonConfig", call -> new JSONObject().fluentPut("webUrls", webUrls));
        on("/v1/marketing/subEmailStatus", call -> new JSONObject().fluentPut("subscribe", call.requireAccount().subscribe));
        on("/v1/marketing/subEmail", call -> {
            call.requireAccount().subscribe = call.json().getIntValue("subscribe");
            return null;
        });
        on("/v1/evaluate/invite", call -> call.requireAccount().invite);
        on("/v1/evaluate/collect", call -> {
            call.requireAccount().invite.fluentPut("evaluateStatus", call.json().getString("evaluateEvent")).put("isAlert", 0);
            return null;
        });
        accountRoutes = new AccountRoutes(this);
        deviceRoutes = new DeviceRoutes(this);
        addDeviceRoutes = new AddDeviceRoutes(this);
        plantRoutes = new PlantRoutes(this);
        thermostatRoutes = new ThermostatRoutes(this);
        homeRoutes = new HomeRoutes(this);
        miscRoutes = new MiscRoutes(this);
    }

    public CloudStandIn on(String path, Route route) {
        routes.put(path, route);
        return this;
    }

    /** Adds or replaces a plain answer: the query's fields come as the call's json(). */
    public CloudStandIn onRaw(String path, Route route) {
        rawRoutes.put(path, route);
        return this;
    }

    public Account addAccount(String email, String password) {
        Account account = new Account(email, password);
        accounts.put(email, account);
        return account;
    }

    public Account account(String email) {
        return accounts.get(email);
    }

    /** The account of a user id, or null (a device joining the cloud names its account so). */
    public Account accountOfUser(String userId) {
        for (Account account : accounts.values()) {
            if (account.userid.equals(userId)) {
                return account;
            }
        }
        return null;
    }

    /** For AccountRoutes: an account leaves (deleted, or moved to a new email). */
    public Account removeAccount(String email) {
        return accounts.remove(email);
    }

    /** For AccountRoutes: the route of a path, to wrap it. */
    public Route route(String path) {
        return routes.get(path);
    }

    public CloudStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "cloud-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        homeRoutes.start();
        miscRoutes.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            homeRoutes.stop();
            miscRoutes.stop();
        }
    }

    /** The base url, e.g. "http://127.0.0.1:41234/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private Object signIn(Call call) throws CloudError {
        JSONObject params = call.json();
        Account account = accounts.get(String.valueOf(params.getString("email")));
        if (account == null) {
            throw new CloudError(1002, null);
        }
        if (account.homeUrl != null && !account.homeUrl.equals(url())) {
            throw new CloudError(1030, new JSONObject().fluentPut("domain", account.homeUrl).fluentPut("mqttDomain", mqttDomain));
        }
        String sent = params.getString("password");
        String expected = params.getIntValue("encryption") == 1
                ? (account.passwordMd5 != null ? account.passwordMd5 : md5Hex(account.password)) : account.password;
        if (!expected.equals(sent)) {
            throw new CloudError(1004, null);
        }
        account.token = UUID.randomUUID().toString().replace("-", "");
        return signInAnswer(account);
    }

    /** What a sign-in answers: the account's token, keys and the servers it uses. */
    JSONObject signInAnswer(Account account) {
        return new JSONObject()
                .fluentPut("token", account.token)
                .fluentPut("key", account.key)
                .fluentPut("userid", account.userid)
                .fluentPut("email", account.email)
                .fluentPut("domain", url())
                .fluentPut("mqttDomain", mqttDomain);
    }

    private static Object userInfo(Account account) {
        return new JSONObject()
                .fluentPut("guid", account.guid)
                .fluentPut("nickname", account.nickname)
                .fluentPut("avatar", "")
                .fluentPut("birthday", "")
                .fluentPut("region", "")
                .fluentPut("forumSite", "")
                .fluentPut("dealSite", "");
    }

    private Object agreeTerms(Call call) throws CloudError {
        Account account = call.requireAccount();
        JSONArray agree = call.json().getJSONArray("agree");
        if (agree == null) {
            throw new CloudError(1001, null);
        }
        for (int i = 0; i < agree.size(); i++) {
            JSONObject item = agree.getJSONObject(i);
            account.agreed.add(item);
            for (JSONObject terms : account.terms) {
                if (item.getString("type").equals(terms.getString("type"))
                        && item.getIntValue("version") == terms.getIntValue("version")) {
                    terms.put("status", 1);
                }
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        synchronized (calls) {
            calls.add(path);
        }
        Route raw = rawRoutes.get(path);
        if (raw != null) {
            String query = exchange.getRequestURI().getRawQuery();
            try {
                Object data = raw.answer(new Call(new JSONObject(new HashMap<String, Object>(parseForm(query == null ? "" : query))), null));
                send(exchange, 200, JSON.toJSONString(data));
            } catch (CloudError error) {
                send(exchange, 500, "{}");
            }
            return;
        }
        Route route = routes.get(path);
        if (route == null) {
            send(exchange, 404, "{}");
            return;
        }
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject answer = new JSONObject();
        answer.put("sysStatus", 0);
        answer.put("info", "");
        answer.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        String params = form.get("params");
        String sign = md5Hex(SIGN_SECRET + form.get("timestamp") + form.get("nonce") + params);
        if (params == null || !sign.equals(form.get("sign"))) {
            answer.put("apiStatus", 1014);
            send(exchange, 200, answer.toJSONString());
            return;
        }
        try {
            Object data = route.answer(new Call(decodeParams(params), accountOf(exchange.getRequestHeaders().getFirst("Authorization"))));
            answer.put("apiStatus", 0);
            answer.put("data", data);
        } catch (CloudError error) {
            answer.put("apiStatus", error.apiStatus);
            answer.put("data", error.data);
        }
        send(exchange, 200, JSON.toJSONString(answer));
    }

    private Account accountOf(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String token = authorization.substring("Basic ".length());
        for (Account account : accounts.values()) {
            if (token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    private static Object decodeParams(String params) {
        String text = new String(Base64.getDecoder().decode(params), StandardCharsets.UTF_8);
        String trimmed = text.trim();
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            return JSON.parse(trimmed);
        }
        return text;
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
