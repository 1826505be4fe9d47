/*
 * Serves fixed HTTP replies for the account, app, nas API and upgrade paths from one in-process
 * server that keeps all its state in memory. Each request goes through the synchronized route, so
 * handlers run one at a time over the shared token, device, file and QR maps, even though the
 * server's executor is a cached thread pool. A RuntimeException becomes a 500 whose body is its
 * text, and an unmatched path gets a 404 with an empty body. start() reuses one instance per class
 * loader, so devices bound, names changed and images uploaded by one test are still there for the
 * next.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the cloud servers: the account server (Server.ACCOUNT_BASE_URL, ServerService),
 * the app server (Server.APP_BASE_URL, AppService), the nas API (Api.API_BASE_URL, DMService) and
 * the app-upgrade check (appupgrade HttpUrlConnection). One HTTP server on 127.0.0.1 with one
 * account (phone 86/13800000000, password 123456, user 1001), its bound devices (at first the
 * device stand-in: "nas.device.uuid", "nas.device.name", "nas.device.tutk"), its nickname and
 * avatar, QR authorisations and the latest app version ("nas.cloud.app.latest", default 1.0.0).
 * start() sets the settings the code reads: nas.cloud.account.url, nas.cloud.app.url,
 * nas.cloud.api.url and nas.cloud.upgrade.url. A phone's scan of a QR code is
 * {@link #scan(String)} (or a GET of the authUrl the account server handed out); the device
 * stand-in polls sl/authState for it. Signed calls whose Date is over 3 hours off are refused.
 */
public class CloudStandIn {
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String LICENCE = "YOUR_LICENCE_KEY";
    private static final long EXPIRES = 7200;
    private static final long QR_EXPIRES = 300;
    private static final long DATE_SKEW_MS = 3 * 3600 * 1000L;
    private static final byte[] AVATAR = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYGAAAAAEAAH2FzhVAAAAAElFTkSuQmCC");

    private static CloudStandIn instance;

    private final HttpServer server;
    private final String base;
    private String nickName = "Stand-in User";
    private String userImage;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, Long> accessTokens = new HashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Map<String, JsonObject> qrAuths = new HashMap<>();

    /** Starts the servers once per class loader and points the code's settings at them. */
    public static synchronized CloudStandIn start() throws IOException {
        if (instance == null) {
            instance = new CloudStandIn();
        }
        System.setProperty("nas.cloud.account.url", instance.base + "account/");
        System.setProperty("nas.cloud.app.url", instance.base + "app/");
        System.setProperty("nas.cloud.api.url", instance.base + "nas/api/");
        System.setProperty("nas.cloud.upgrade.url", instance.base + "update/ota/latestVersion?");
        return instance;
    }

    private CloudStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        files.put("avatar.png", AVATAR);
        userImage = base + "files/avatar.png";
        JsonObject device = new JsonObject();
        device.addProperty("online", true);
        device.addProperty("deviceName", System.getProperty("nas.device.name", "Stand-in NAS"));
        device.addProperty("deviceId", System.getProperty("nas.device.uuid", "NAS-STANDIN-0001"));
        device.addProperty("dev_id", System.getProperty("nas.device.tutk", "STANDINTUTKUID000001"));
        devices.put(device.get("deviceId").getAsString(), device);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    route(ex);
                } catch (RuntimeException e) {
                    send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** A phone scans the QR code of authId and its user authorises the login. */
    public synchronized boolean scan(String authId) {
        JsonObject auth = qrAuths.get(authId);
        if (auth == null || auth.get("expires").getAsLong() < System.currentTimeMillis()) {
            return false;
        }
        auth.addProperty("authorized", true);
        auth.addProperty("refreshToken", newRefreshToken());
        return true;
    }

    // ---- routing

    private synchronized void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex);
        byte[] raw = read(ex.getRequestBody());
        JsonObject body = json(raw);
        if (path.startsWith("/account/")) {
            account(ex, path.substring("/account/".length()), q, body);
        } else if (path.startsWith("/app/")) {
            app(ex, path.substring("/app/".length()), q, body, raw);
        } else if (path.startsWith("/nas/api/v1/")) {
            nas(ex, path.substring("/nas/api/v1/".length()), body, raw);
        } else if (path.equals("/update/ota/latestVersion")) {
            String latest = System.getProperty("nas.cloud.app.latest", "1.0.0");
            JsonObject info = new JsonObject();
            info.addProperty("version", latest);
            info.addProperty("url", base + "update/AirNasTV-" + latest + ".apk");
            JsonObject data = new JsonObject();
            data.addProperty("force", 0);
            data.addProperty("status", newer(latest, q.get("version")) ? 1 : 0);
            data.add("versionInfo", info);
            reply(ex, result("errorCode", 0, "errorMsg", data));
        } else if (path.startsWith("/update/") && path.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", path.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            send(ex, 200, "image/png", files.get(path.substring(7)));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** Account server: OAuth tokens and the QR login's authorisations; all POSTs are signed. */
    private void account(HttpExchange ex, String path, Map<String, String> q, JsonObject body) throws IOException {
        if (path.equals("sl/authState")) {
            JsonObject auth = qrAuths.get(q.get("authID"));
            if (auth == null || auth.get("expires").getAsLong() < System.currentTimeMillis()) {
                reply(ex, result("errorCode", 10011, "errorMsg", null));
                return;
            }
            JsonObject data = new JsonObject();
            data.add("authorized", auth.get("authorized"));
            data.add("refreshToken", auth.get("refreshToken"));
            data.addProperty("nickName", nickName);
            data.addProperty("userImage", userImage);
            reply(ex, result("errorCode", 0, "errorMsg", data));
            return;
        }
        if (path.equals("sl/scan")) {
            reply(ex, result("errorCode", scan(q.get("authID")) ? 0 : 10011, "errorMsg", null));
            return;
        }
        if (!signed(ex, path, q)) {
            reply(ex, result("errorCode", 20014, "errorMsg", null));
            return;
        }
        JsonObject data = new JsonObject();
        int code = 0;
        switch (path) {
            case "OAuth/authorize":
                if (!"13800000000".equals(str(body, "phone")) || !"86".equals(str(body, "area"))) {
                    code = 10011;
                } else if (!"123456".equals(str(body, "password"))) {
                    code = 10012;
                } else {
                    data.addProperty("refreshToken", newRefreshToken());
                }
                break;
            case "OAuth/getAccessToken":
                if (refreshTokens.containsKey(str(body, "refreshToken"))) {
                    String token = UUID.randomUUID().toString();
                    accessTokens.put(token, System.currentTimeMillis() + EXPIRES * 1000);
                    data.addProperty("accessToken", token);
                } else {
                    code = 20012;
                }
                break;
            case "OAuth/getSubRefreshToken":
                if (refreshTokens.containsKey(str(body, "refreshToken"))) {
                    data.addProperty("refreshToken", newRefreshToken());
                } else {
                    code = 20012;
                }
                break;
            case "sl/getAuthUrl":
                String authId = UUID.randomUUID().toString().replace("-", "");
                JsonObject auth = new JsonObject();
                auth.addProperty("authorized", false);
                auth.addProperty("expires", System.currentTimeMillis() + QR_EXPIRES * 1000);
                qrAuths.put(authId, auth);
                data.addProperty("authID", authId);
                data.addProperty("authUrl", base + "account/sl/scan?authID=" + authId);
                data.addProperty("exprect", QR_EXPIRES);
                break;
            default:
                send(ex, 404, "text/plain", new byte[0]);
                return;
        }
        if (code == 0 && !path.equals("sl/getAuthUrl")) {
            data.addProperty("exprect", EXPIRES);
        }
        reply(ex, result("errorCode", code, "errorMsg", code == 0 ? data : null));
    }

    /** App server: the account's devices and profile, by access token (ak) or signed BC code. */
    private void app(HttpExchange ex, String path, Map<String, String> q, JsonObject body, byte[] raw) throws IOException {
        if (path.startsWith("api/app/")) {
            JsonObject device = devices.get(q.get("BC"));
            int code = !signed(ex, path, q) ? 20014 : device == null ? 20004 : 0;
            if (path.equals("api/app/getDeviceInfoByBC")) {
                reply(ex, result("errorCode", code, "errorMsg", code == 0 ? deviceBean(device) : null));
            } else {
                reply(ex, result("error_code", code, "error_msg", code == 0 ? p2p(device) : null));
            }
            return;
        }
        Long expires = accessTokens.get(q.get("ak"));
        boolean authorised = expires != null && expires > System.currentTimeMillis();
        String deviceId = str(body, "deviceId");
        JsonObject device = deviceId == null ? null : devices.get(deviceId);
        switch (path) {
            case "api/v1/getBindList":
                JsonArray list = new JsonArray();
                for (JsonObject d : devices.values()) {
                    list.add(deviceBean(d));
                }
                reply(ex, result("errorCode", authorised ? 0 : 20015, "errorMsg", authorised ? list : null));
                return;
            case "api/v1/getDeviceP2PInfo":
                int code = !authorised ? 20015 : device == null ? 10001 : 0;
                reply(ex, result("error_code", code, "error_msg", code == 0 ? p2p(device) : null));
                return;
            case "api/v1/getDeviceAuthCode":
                code = !authorised ? 20015 : device == null ? 10001 : 0;
                reply(ex, result("errorCode", code, "errorMsg", code == 0 ? authCode() : null));
                return;
            case "api/v1/getUserInfo":
                reply(ex, result("errorCode", authorised ? 0 : 20015, "error_msg", authorised ? userInfo() : null));
                return;
            default:
                reply(ex, authorised ? common(path.substring("api/v1/".length()), body, raw, ex)
                        : result("error_code", 20015, "error_msg", null));
        }
    }

    /** Nas API: the same account's calls, without a token. */
    private void nas(HttpExchange ex, String path, JsonObject body, byte[] raw) throws IOException {
        switch (path) {
            case "getUserInfo":
                reply(ex, result("error_code", 0, "error_msg", userInfo()));
                return;
            case "getDeviceAuthCode":
                JsonObject device = devices.get(str(body, "deviceId"));
                reply(ex, result("error_code", device == null ? 10001 : 0, "error_msg", device == null ? null : authCode()));
                return;
            case "logout":
                accessTokens.clear();
                reply(ex, result("error_code", 0, "error_msg", null));
                return;
            case "getVerify":
                boolean known = "13800000000".equals(str(body, "phoneNum"));
                reply(ex, result("error_code", known ? 0 : 10011, "error_msg", null));
                return;
            default:
                reply(ex, common(path, body, raw, ex));
        }
    }

    /** Calls both the app server and the nas API answer alike. */
    private JsonObject common(String name, JsonObject body, byte[] raw, HttpExchange ex) {
        switch (name) {
            case "bind":
                String deviceId = str(body, "deviceId");
                String bindCode = str(body, "bindCode");
                if (deviceId == null || bindCode == null || bindCode.isEmpty()) {
                    return result("error_code", 10002, "error_msg", null);
                }
                if (devices.containsKey(deviceId)) {
                    return result("error_code", 20011, "error_msg", null);
                }
                JsonObject device = new JsonObject();
                device.addProperty("online", true);
                device.addProperty("deviceName", deviceId.equals(System.getProperty("nas.device.uuid", "NAS-STANDIN-0001"))
                        ? System.getProperty("nas.device.name", "Stand-in NAS") : deviceId);
                device.addProperty("deviceId", deviceId);
                device.addProperty("dev_id", System.getProperty("nas.device.tutk", "STANDINTUTKUID000001"));
                devices.put(deviceId, device);
                return result("error_code", 0, "error_msg", null);
            case "unbind":
                boolean bound = devices.remove(str(body, "deviceId")) != null;
                return result("error_code", bound ? 0 : 10001, "error_msg", null);
            case "updateUserInfo":
                if (str(body, "nickname") != null) {
                    nickName = str(body, "nickname");
                } else if (str(body, "userImage") != null) {
                    userImage = str(body, "userImage");
                } else {
                    return result("error_code", 10002, "error_msg", null);
                }
                return result("error_code", 0, "error_msg", null);
            case "uploadImage":
                byte[] image = part(ex, raw, "image");
                if (image == null) {
                    return result("error_code", 10002, "error_msg", null);
                }
                String file = "image-" + files.size() + ".png";
                files.put(file, image);
                JsonObject data = new JsonObject();
                data.addProperty("url", base + "files/" + file);
                return result("error_code", 0, "error_msg", data);
            default:
                return result("error_code", 10001, "error_msg", null);
        }
    }

    // ---- state

    private String newRefreshToken() {
        String token = UUID.randomUUID().toString();
        refreshTokens.put(token, "1001");
        return token;
    }

    private JsonObject userInfo() {
        JsonObject data = new JsonObject();
        data.addProperty("nickName", nickName);
        data.addProperty("userId", "1001");
        data.addProperty("userImage", userImage);
        return data;
    }

    private static JsonObject authCode() {
        JsonObject data = new JsonObject();
        data.addProperty("authCode", UUID.randomUUID().toString().replace("-", ""));
        return data;
    }

    private static JsonObject deviceBean(JsonObject device) {
        JsonObject bean = new JsonObject();
        bean.add("online", device.get("online"));
        bean.add("deviceName", device.get("deviceName"));
        bean.add("deviceId", device.get("deviceId"));
        return bean;
    }

    private static JsonObject p2p(JsonObject device) {
        JsonObject data = new JsonObject();
        data.add("dev_id", device.get("dev_id"));
        return data;
    }

    // ---- HTTP helpers

    /** Checks AppId and ssig: HmacSHA1 over method, content type, Date and the resource path. */
    private boolean signed(HttpExchange ex, String path, Map<String, String> q) {
        String date = ex.getRequestHeaders().getFirst("Date");
        if (!APP_ID.equals(q.get("AppId")) || q.get("ssig") == null || date == null) {
            return false;
        }
        // a signature dated more than DATE_SKEW_MS away from the server's clock is stale
        try {
            long sent = java.time.ZonedDateTime.parse(date, java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME)
                    .toInstant().toEpochMilli();
            if (Math.abs(sent - System.currentTimeMillis()) > DATE_SKEW_MS) {
                return false;
            }
        } catch (java.time.format.DateTimeParseException e) {
            return false;
        }
        String resource = "/" + path + "?AppId=" + APP_ID + (q.containsKey("BC") ? "&BC=" + q.get("BC") : "");
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(LICENCE.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] sig = mac.doFinal(("POST\n\napplication/json\n" + date + "\n" + resource).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(sig).substring(5, 15).equals(q.get("ssig"));
        } catch (Exception e) {
            return false;
        }
    }

    private static JsonObject result(String codeKey, int code, String msgKey, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty(codeKey, code);
        o.addProperty(msgKey, code == 0 ? "success" : "error " + code);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject json(byte[] raw) {
        try {
            JsonElement e = new JsonParser().parse(new String(raw, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    /** The content of the multipart/form-data part with that name. */
    private static byte[] part(HttpExchange ex, byte[] raw, String name) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + type.substring(type.indexOf("boundary=") + 9);
        for (String part : body.split(java.util.regex.Pattern.quote(delimiter))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"" + name + "\"")) {
                String content = part.substring(head + 4, part.length() - 2);
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static boolean newer(String latest, String current) {
        if (current == null) {
            return true;
        }
        String[] a = latest.split("\\.");
        String[] b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int number(String s) {
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
