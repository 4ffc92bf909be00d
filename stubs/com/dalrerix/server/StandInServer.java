// Stand-in for the game's SDK sign-in server, and a small working replacement of the cloud archive server.
// Run: java com.dalrerix.server.StandInServer <port> <data file>
package com.dalrerix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

    private static final String ARCHIVE = "/cloud-archive-server/mobile/gamearchive/";

    public final JSONObject data;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new HashMap<>();   // phone -> 验证码
    private final Map<String, JSONObject> users = new HashMap<>();  // 登录key -> 用户
    private final Map<String, String> passwords = new HashMap<>();  // 账号 -> 密码
    private final Map<String, JSONObject> archives = new HashMap<>(); // appId|userId|serialNumber -> 存档
    private int nextUserId = 10001;

    private StandInServer(HttpServer server, File dataFile) throws IOException {
        this.server = server;
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        try {
            data = new JSONObject(text.replace("${base}", baseUrl));
        } catch (JSONException e) {
            throw new IOException("bad data file " + dataFile + ": " + e.getMessage(), e);
        }
        server.createContext("/sdk/", this::handleSdk);
        server.createContext("/files/", this::handleFile);
        server.createContext(ARCHIVE, this::handleArchive);
        server.setExecutor(executor);
    }

    public static StandInServer start(int port, File dataFile) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StandInServer s = new StandInServer(http, dataFile);
        http.start();
        return s;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    // ---------- SDK 服务 ----------

    private void handleSdk(HttpExchange ex) throws IOException {
        String type = ex.getRequestURI().getPath().substring("/sdk/".length());
        JSONObject answer;
        try {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            answer = sdk(type, body.isEmpty() ? new JSONObject() : new JSONObject(body));
        } catch (JSONException e) {
            answer = fail(400, "bad request: " + e.getMessage());
        }
        sendJson(ex, answer);
    }

    private synchronized JSONObject sdk(String type, JSONObject body) throws JSONException {
        switch (type) {
            case "config":
                return data.has("config") ? ok(data.get("config")) : fail(404, "no config");
            case "update":
                return data.has("update") ? ok(data.get("update")) : fail(404, "no update");
            case "notice":
                return data.has("notice") ? ok(data.get("notice")) : fail(404, "no notice");
            case "smsCode": {
                String phone = body.optString("phone");
                if (phone.isEmpty()) return fail(400, "手机号不能为空");
                // Prints the six-digit code to standard output instead of sending a text message,
                // and keeps it for smsCode(phone) and for smsLogin to compare.
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("SMS code for " + phone + ": " + code);
                return ok(new JSONObject());
            }
            case "fastLogin": {
                String id = body.optString("fastObjectId");
                String time = body.optString("fastTimeStamp");
                JSONObject config = data.optJSONObject("config");
                String expected = config == null ? "" : String.valueOf(config.optLong("timeStamp"));
                if (id.isEmpty() || !time.equals(expected) || !md5(id + time).equals(body.optString("fastSign"))) {
                    return fail(400, "sign error");
                }
                return login("fast:" + id, null, null);
            }
            case "taptapLogin": {
                String openid = body.optString("openid");
                if (openid.isEmpty()) return fail(400, "missing openid");
                return login("taptap:" + openid, body.optString("unionid"), openid);
            }
            // Any non-empty token logs in without being checked with JiGuang, as the real sign-in
            // server would check it; since the JVerificationInterface stub returns a new random
            // token each time, each one-key login makes a new user under key jiguang:token.
            case "jiGuangLogin": {
                String token = body.optString("loginToken");
                return token.isEmpty() ? fail(400, "missing loginToken") : login("jiguang:" + token, null, null);
            }
            // Any non-empty code logs in as it is; there is no exchange with WeChat, which a real
            // server needs in order to turn the code into an account.
            case "weiXinLogin": {
                String code = body.optString("code");
                return code.isEmpty() ? fail(400, "missing code") : login("weixin:" + code, null, null);
            }
            case "smsLogin": {
                String phone = body.optString("phone");
                String code = body.optString("code");
                if (phone.isEmpty() || code.isEmpty() || !code.equals(smsCodes.get(phone))) {
                    return fail(400, "验证码错误");
                }
                return login("sms:" + phone, null, null);
            }
            case "normalLogin": {
                String account = body.optString("account");
                String password = body.optString("password");
                if (account.isEmpty() || password.isEmpty()) return fail(400, "账号或密码不能为空");
                String kept = passwords.putIfAbsent(account, password);
                if (kept != null && !kept.equals(password)) return fail(400, "密码错误");
                return login("account:" + account, null, null);
            }
            default:
                return fail(404, "unknown type: " + type);
        }
    }

    // 同一个key得到同一个userId，每次登录新的token
    private JSONObject login(String key, String unionid, String openid) throws JSONException {
        JSONObject user = users.get(key);
        if (user == null) {
            user = new JSONObject();
            user.put("userId", String.valueOf(nextUserId++));
            user.put("unionid", unionid != null ? unionid : UUID.randomUUID().toString().replace("-", ""));
            user.put("openid", openid != null ? openid : UUID.randomUUID().toString().replace("-", ""));
            users.put(key, user);
        }
        JSONObject answer = new JSONObject(user.toString());
        answer.put("token", UUID.randomUUID().toString());
        return ok(answer);
    }

    private void handleFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        String text;
        synchronized (this) {
            JSONObject files = data.optJSONObject("files");
            text = files == null || !files.has(name) ? null : files.optString(name);
        }
        if (text == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/octet-stream", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------- 云存档 ----------

    private void handleArchive(HttpExchange ex) throws IOException {
        String action = ex.getRequestURI().getPath().substring(ARCHIVE.length());
        String form = "GET".equals(ex.getRequestMethod()) ? ex.getRequestURI().getRawQuery()
                : new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        JSONObject answer;
        try {
            answer = archive(action, parseForm(form));
        } catch (JSONException e) {
            answer = fail(400, "bad request: " + e.getMessage());
        }
        sendJson(ex, answer);
    }

    private synchronized JSONObject archive(String action, Map<String, String> p) throws JSONException {
        String appId = p.getOrDefault("appId", "");
        String userId = p.getOrDefault("mobileUserId", "");
        JSONObject apps = data.optJSONObject("archiveApps");
        String appKey = apps == null ? null : apps.optString(appId, null);
        if (appKey == null || !md5("appId=" + appId + "&userId=" + userId + "&appKey=" + appKey
                + "&timestamp=" + p.getOrDefault("timestamp", "")).equals(p.get("signature"))) {
            return fail(401, "signature error");
        }
        int serialNumber;
        try {
            serialNumber = Integer.parseInt(p.getOrDefault("serialNumber", ""));
        } catch (NumberFormatException e) {
            return fail(400, "bad serialNumber");
        }
        String key = appId + "|" + userId + "|" + serialNumber;
        switch (action) {
            case "getGameArchive": {
                JSONObject kept = archives.get(key);
                return ok(kept == null ? new JSONObject() : new JSONObject(kept.toString()));
            }
            case "updateGameArchive": {
                JSONObject archive = new JSONObject();
                archive.put("gameArchive", p.getOrDefault("gameArchive", ""));
                archive.put("serialNumber", serialNumber);
                archive.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                archives.put(key, archive);
                return ok(new JSONObject());
            }
            case "removeGameArchive":
                archives.remove(key);
                return ok(new JSONObject());
            default:
                return fail(404, "unknown action: " + action);
        }
    }

    // ---------- 工具 ----------

    private static JSONObject ok(Object payload) throws JSONException {
        return new JSONObject().put("status", 200).put("msg", "").put("data", payload);
    }

    private static JSONObject fail(int status, String msg) {
        try {
            return new JSONObject().put("status", status).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) return map;
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            return is.readAllBytes();
        }
    }

    private static void sendJson(HttpExchange ex, JSONObject answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: StandInServer <port> <data file>");
            System.exit(2);
        }
        StandInServer s = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println(s.getBaseUrl());
    }
}
