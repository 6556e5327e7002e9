package com.dalbetix.standin.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the cloud's feedback, network diagnosis, image upload and smart home (voice
 * assistant) endpoints, a part of the {@link CloudStandIn}. It also runs the upload
 * target that the pre-signs name: a second small HTTP server on 127.0.0.1 that keeps each posted
 * multipart form under its "key" field.
 *
 * Tests fill {@link #categories} and read the feedback sessions, the diagnosis reports, the
 * uploads and the linked platforms.
 */
public class MiscRoutes {

    /** The categories /user/v1/feedback/cate answers: {id, multiLang:{en:..}, effect}. */
    public final List<JSONObject> categories = new ArrayList<>();
    /** Each feedback session by sid: its steps' params in order. */
    public final Map<String, List<JSONObject>> feedback = new ConcurrentHashMap<>();
    /** The network diagnosis reports, in order. */
    public final List<JSONObject> diagnoses = new ArrayList<>();
    /** The uploaded multipart bodies by key. */
    public final Map<String, String> uploads = new ConcurrentHashMap<>();
    /** Authorization codes handed out by /v1/smartHome/getCode, with the params they were asked with. */
    public final Map<String, JSONObject> codes = new ConcurrentHashMap<>();
    /** Platforms linked per account ("alexa", "google"). */
    public final Map<CloudStandIn.Account, List<String>> linked = new ConcurrentHashMap<>();
    /** The Login with Amazon page the alexa auth url falls back to; a test sets it to a page of its own. */
    public String lwaFallbackUrl;

    private HttpServer uploadServer;

    private final CloudStandIn cloud;

    MiscRoutes(CloudStandIn cloud) {
        this.cloud = cloud;
        cloud.on("/user/v1/feedback/cate", call -> new JSONObject().fluentPut("list", new JSONArray(new ArrayList<>(categories))));
        cloud.on("/user/v1/feedback/handle", this::handleFeedback);
        cloud.on("/user/v1/diagnosis/handle", call -> {
            synchronized (diagnoses) {
                diagnoses.add(call.json());
            }
            return null;
        });
        cloud.on("/user/v1/app/awsPreSignUrl", this::preSign);
        cloud.on("/v1/smartHome/getAuthUrl", call -> authUrl(call.requireAccount(), call.json().getString("platform")));
        cloud.on("/v1/smartHome/getCode", call -> {
            call.requireAccount();
            String code = UUID.randomUUID().toString().replace("-", "");
            codes.put(code, call.json());
            return new JSONObject().fluentPut("code", code);
        });
        cloud.on("/v1/smartHome/link", call -> {
            CloudStandIn.Account account = call.requireAccount();
            // A code of the alexa login page links; any other code is refused.
            if (!lwaCodes.remove(call.json().getString("code"))) {
                throw new CloudStandIn.CloudError(1001, null);
            }
            linked(account).add("alexa");
            return new JSONObject().fluentPut("bindStatus", 1);
        });
    }

    /** Codes the Login with Amazon page gave out (see {@link #lwaCode}). */
    private final List<String> lwaCodes = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** What the Login with Amazon page redirects with: a new code for the link step. */
    public String lwaCode() {
        String code = UUID.randomUUID().toString().replace("-", "");
        lwaCodes.add(code);
        return code;
    }

    private List<String> linked(CloudStandIn.Account account) {
        return linked.computeIfAbsent(account, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    private Object authUrl(CloudStandIn.Account account, String platform) {
        int isBind = linked(account).contains(platform) ? 1 : 0;
        if ("alexa".equals(platform)) {
            return new JSONObject().fluentPut("alexa", new JSONObject()
                    .fluentPut("isBind", isBind)
                    .fluentPut("authUrl", new JSONObject()
                            .fluentPut("universalLink", lwaFallbackUrl + "?app=alexa")
                            .fluentPut("LWAFallbackURL", lwaFallbackUrl))
                    .fluentPut("unlinkUrl", new JSONObject()
                            .fluentPut("Android", lwaFallbackUrl + "?unlink=1")
                            .fluentPut("Fallback", lwaFallbackUrl + "?unlink=1")));
        }
        return new JSONObject().fluentPut("google", new JSONObject()
                .fluentPut("isBind", isBind)
                .fluentPut("authUrl", new JSONObject().fluentPut("universalLink", lwaFallbackUrl + "?app=google")));
    }

    private Object handleFeedback(CloudStandIn.Call call) {
        JSONObject params = call.json();
        String sid = params.getString("sid");
        if (sid == null || !feedback.containsKey(sid)) {
            sid = UUID.randomUUID().toString().replace("-", "");
            feedback.put(sid, new java.util.concurrent.CopyOnWriteArrayList<>());
        }
        feedback.get(sid).add(params);
        return new JSONObject().fluentPut("sid", sid);
    }

    /**
     * Every key, date, policy, credential, token and signature handed out here is a fixed or
     * made-up string, unlike an S3 pre-signed POST, whose policy and signature are derived from
     * the request and a secret key.
     */
    private Object preSign(CloudStandIn.Call call) {
        JSONObject params = call.json();
        JSONArray items = new JSONArray();
        for (int i = 0; i < params.getIntValue("num"); i++) {
            items.add(new JSONObject()
                    .fluentPut("key", "feedback/" + UUID.randomUUID() + "." + params.getString("extensionType"))
                    .fluentPut("policy", "policy")
                    .fluentPut("xAmzCredential", "credential")
                    .fluentPut("xAmzDate", String.valueOf(System.currentTimeMillis() / 1000))
                    .fluentPut("xAmzSecurityToken", "token")
                    .fluentPut("xAmzSignature", "signature"));
        }
        String upload = "http://127.0.0.1:" + uploadServer.getAddress().getPort();
        return new JSONObject()
                .fluentPut("bucket", "bucket")
                .fluentPut("uploadDomain", upload + "/upload")
                .fluentPut("downloadDomain", upload + "/files")
                .fluentPut("xAmzAlgorithm", "AWS4-HMAC-SHA256")
                .fluentPut("formDataList", items);
    }

    void start() throws IOException {
        uploadServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        uploadServer.createContext("/upload", this::upload);
        uploadServer.start();
        lwaFallbackUrl = cloud.url() + "lwa";
    }

    void stop() {
        uploadServer.stop(0);
    }

    /**
     * Any post with a "key" field is stored and answered 204, which matches S3's default success
     * status, but no policy, signature, expiry or bucket is checked, unlike S3, which refuses such
     * a form with 403.
     */
    private void upload(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        // The multipart field "key" is followed by a blank line and its value.
        int name = body.indexOf("name=\"key\"");
        int status = 400;
        if (name >= 0) {
            int start = body.indexOf("\r\n\r\n", name) + 4;
            uploads.put(body.substring(start, body.indexOf("\r\n", start)), body);
            status = 204;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }
}
