/*
 * Blocking HTTP client built on HttpURLConnection. Both get and post funnel into request, which
 * opens the connection, applies a 15-second connect and read timeout and any headers, writes a
 * form body when one is given, and returns the whole response body decoded as UTF-8. Failures
 * surface only as HttpRequestException: BAD_RESPONSE for a non-2xx status and NO_CONNECTION for
 * any IOException. Callers must stay off Android's main thread, since every call blocks until a
 * response arrives or the timeout expires.
 */
package com.mirodor.classmate.zuoye.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 同步的Http请求类 (HttpURLConnection)。在调用线程上阻塞执行，返回应答正文。
 */
public class SyncHttpClient {
    private static final int TIMEOUT = 15000;

    private SyncHttpClient() {
    }

    public static SyncHttpClient create() {
        return new SyncHttpClient();
    }

    public String get(String url) throws HttpRequestException {
        return get(url, null);
    }

    public String post(String url, Params params) throws HttpRequestException {
        return post(url, params, null);
    }

    /** Each entry of headers (null allowed) is sent as a request header. */
    public String get(String url, Headers headers) throws HttpRequestException {
        return request("GET", url, null, headers);
    }

    public String post(String url, Params params, Headers headers) throws HttpRequestException {
        // A null Params becomes an empty form, so a POST still sends the Content-Type header with
        // a zero-length body; GET passes null and sends no body.
        return request("POST", url, params == null ? "" : params.toFormString(), headers);
    }

    private String request(String method, String url, String form, Headers headers) throws HttpRequestException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.container.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Headers are set first, so this Content-Type overrides a caller header of the same
            // name. setFixedLengthStreamingMode must come before getOutputStream.
            if (form != null) {
                byte[] body = form.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                // This is thrown inside the try but is not an IOException, so it passes through
                // the catch below unchanged; a 404, for example, gives the message 服务器异常(404).
                throw new HttpRequestException(HttpRequestException.BAD_RESPONSE, "服务器异常(" + code + ")");
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                data.write(buf, 0, n);
            }
            in.close();
            return data.toString("UTF-8");
        } catch (IOException e) {
            // Unreachable hosts, timeouts and malformed URLs all land here, because each of them
            // is an IOException.
            throw new HttpRequestException(HttpRequestException.NO_CONNECTION, "网络连接失败，请检查网络");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
