/*
 * Sends form-encoded GET and POST requests and returns the response body as text. Both public
 * methods turn the map into a query with encode and hand it to request. request opens an
 * HttpURLConnection, writes a body only for POST and reads the answer as UTF-8. Every failure,
 * including any status other than 200, is logged and returns null, so callers need only a null
 * check.
 */
package com.torlavio.sdk.utils;

import com.torlavio.sdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 表单方式的 http 请求，失败返回 null
 */
public class MARHttpUtils {

    public static String httpGet(String url, Map<String, String> params) {
        // The query is joined with "?", e.g. {a=1} gives url?a=1; an empty map leaves the url
        // ending in "?".
        return request(url + "?" + encode(params), "GET", null);
    }

    public static String httpPost(String url, Map<String, String> params) {
        return request(url, "POST", encode(params));
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The ampersand goes before every pair but the first; pair order follows the map's
                // iteration order.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is sent as an empty one, so key x with a null value becomes "x=".
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static String request(String url, String method, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            // Connecting and reading may each take up to ten seconds before an exception ends the
            // request with null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Only 200 counts as success; a 201 or 204 also returns null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w("MARSDK", "http " + method + " " + url + " code " + conn.getResponseCode());
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    bytes.write(buf, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            Log.w("MARSDK", "http " + method + " " + url + " fail " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
