/*
 * Sends one local file plus text fields as a multipart/form-data POST. uploadFile checks the file
 * on the caller's thread, then queues toUploadFile on the pool with the listener captured at that
 * moment, so a later setOnUploadProcessListener doesn't redirect an upload already queued.
 * toUploadFile writes one text part per param, then the file part, then the closing boundary. It
 * reports code 1 with the response body on HTTP 200, and code 3 for any other status or an IO
 * error. The singleton and the static requestTime are shared by all uploads, so requestTime holds
 * the timing of whichever upload finished last.
 */
package com.mirodor.classmate.zuoye.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 上传图片：把一个本地文件以 multipart/form-data POST 到服务器（文件部分名为 fileKey，另带文本参数）。
 * 在线程池里上传，结果经 OnUploadProcessListener 回调（可能在子线程）：
 * 响应码 1 表示成功，message 是服务器返回的内容；失败时 message 含“上传失败”，文件不存在时为“文件不存在”。
 */
public class UploadImageUtil {
    private static final String TAG = "UploadImageUtil";
    /** 上传成功 */
    public static final int UPLOAD_SUCCESS_CODE = 1;
    /** 文件不存在 */
    public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
    /** 服务器出错或网络异常 */
    public static final int UPLOAD_SERVER_ERROR_CODE = 3;

    /**
     * Used for both the connect and read timeouts: 20 s each.
     */
    private static final int TIME_OUT = 20 * 1000;
    /**
     * Multipart header lines and part ends must use CRLF.
     */
    private static final String LINE_END = "\r\n";
    /**
     * Each part starts with "--" + boundary; the closing line adds "--" after the boundary as
     * well.
     */
    private static final String PREFIX = "--";

    /**
     * Created lazily inside the synchronized getInstance(), so every caller shares one instance.
     */
    private static UploadImageUtil uploadUtil;
    /** 最近一次上传的耗时（秒） */
    private static int requestTime = 0;

    private OnUploadProcessListener onUploadProcessListener;

    private UploadImageUtil() {
    }

    public static synchronized UploadImageUtil getInstance() {
        if (uploadUtil == null) {
            uploadUtil = new UploadImageUtil();
        }
        return uploadUtil;
    }

    public static int getRequestTime() {
        return requestTime;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    /**
     * @param filePath 本地文件路径
     * @param fileKey  文件部分的名字，如 "file"
     * @param url      上传地址
     * @param params   其他文本参数
     */
    public void uploadFile(final String filePath, final String fileKey, final String url, final Map<String, String> params) {
        // 每个文件用上传开始时的监听器
        final OnUploadProcessListener listener = onUploadProcessListener;
        // A null path is treated the same as a missing file.
        final File file = filePath == null ? null : new File(filePath);
        // isFile() also rejects folders. This failure is reported at once on the calling thread,
        // before any network work.
        if (file == null || !file.isFile()) {
            sendMessage(listener, UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
            return;
        }
        LogUtil.d(TAG, "upload " + filePath + " -> " + url);
        ThreadUtil.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                toUploadFile(file, fileKey, url, params, listener);
            }
        });
    }

    private void toUploadFile(File file, String fileKey, String requestUrl, Map<String, String> params, OnUploadProcessListener listener) {
        long start = System.currentTimeMillis();
        // A random UUID is used as the boundary so that it is unlikely to appear inside the file
        // bytes or the param values.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Connection", "keep-alive");
            // The boundary named in this header must match the one written in the body, or the
            // server can't split the parts.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Each text part has a boundary line, a Content-Disposition header naming the
                    // key, a text/plain header, a blank line and then the value.
                    out.write((PREFIX + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                            + param.getValue() + LINE_END).getBytes("UTF-8"));
                }
            }
            // Headers for the file part. The blank line ends them, and the raw file bytes follow
            // straight after.
            out.write((PREFIX + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: " + contentType(file.getName()) + LINE_END + LINE_END).getBytes("UTF-8"));

            if (listener != null) {
                // Reports the total size before the first file byte is sent, so progress can be
                // measured against it.
                listener.initUpload((int) file.length());
            }
            InputStream is = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int curLen = 0;
                int len;
                while ((len = is.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    curLen += len;
                    if (listener != null) {
                        // The count is cumulative: a 20000-byte file reports 8192, then 16384,
                        // then 20000.
                        listener.onUploadProcess(curLen);
                    }
                }
            } finally {
                is.close();
            }
            // The CRLF ends the file part, and "--boundary--" marks the end of the whole body.
            out.write((LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();

            // This blocks until the server replies to the body just sent.
            int res = conn.getResponseCode();
            // Whole seconds, truncated: an upload taking 2.9 s is recorded as 2.
            requestTime = (int) ((System.currentTimeMillis() - start) / 1000);
            if (res == HttpURLConnection.HTTP_OK) {
                // On 200 the body is read as UTF-8 and passed on as the success message.
                sendMessage(listener, UPLOAD_SUCCESS_CODE, readAll(conn.getInputStream()));
            } else {
                sendMessage(listener, UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + res);
            }
        } catch (IOException e) {
            requestTime = (int) ((System.currentTimeMillis() - start) / 1000);
            LogUtil.d(TAG, "upload failed: " + e);
            sendMessage(listener, UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Chooses the MIME type from the file extension, ignoring case; any unknown extension is sent
     * as application/octet-stream.
     */
    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".gif")) {
            return "image/gif";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, len);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    private void sendMessage(OnUploadProcessListener listener, int responseCode, String responseMessage) {
        // With no listener, results are simply dropped.
        if (listener != null) {
            listener.onUploadDone(responseCode, responseMessage);
        }
    }

    /**
     * 上传的进度和结果
     */
    public interface OnUploadProcessListener {
        /** 上传结束：responseCode 1 成功，message 为服务器返回；其他为失败原因 */
        void onUploadDone(int responseCode, String message);

        /** 已上传的字节数 */
        void onUploadProcess(int uploadSize);

        /** 开始上传，文件字节数 */
        void initUpload(int fileSize);
    }
}
