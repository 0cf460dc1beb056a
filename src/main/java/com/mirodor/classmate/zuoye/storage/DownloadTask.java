/*
 * Downloads one URL to a local file on a pool thread. start() queues download(), which streams the
 * HTTP body to localPath in 8 KB chunks. Progress, finish and error go to the listener on that
 * same background thread, not the main thread. cancel() only sets a flag that the copy loop checks
 * between chunks, and it also silences any later error callback. Set the listener before start(),
 * because the worker thread reads it.
 */
package com.mirodor.classmate.zuoye.storage;

import com.mirodor.classmate.zuoye.utils.FileUtil;
import com.mirodor.classmate.zuoye.utils.ThreadUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载一个网络文件到本地路径 (后台线程)，回调在下载线程上
 */
public class DownloadTask {
    private final URL url;
    private final String localPath;
    private DownloadListener listener;
    /**
     * Volatile so that a cancel() call from another thread is seen by the download loop.
     */
    private volatile boolean cancelled;

    /**
     * An address that can't be parsed fails here with MalformedURLException, before any thread
     * work starts.
     */
    public DownloadTask(String url, String localPath) throws MalformedURLException {
        this.url = new URL(url);
        this.localPath = localPath;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void start() {
        ThreadUtil.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }

    private void download() {
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            int code = conn.getResponseCode();
            // Any status other than 200, such as a 302 redirect or a 404, is reported with that
            // code, and nothing is written to disk.
            if (code != HttpURLConnection.HTTP_OK) {
                error(code, "下载失败(" + code + ")");
                return;
            }
            // This is -1 when the server sends no length, and progress then stays at 0.
            long total = conn.getContentLength();
            in = conn.getInputStream();
            // Creates parent folders and an empty file first so the FileOutputStream can open the
            // path.
            FileUtil.create(localPath);
            out = new FileOutputStream(localPath);
            byte[] buf = new byte[8192];
            long read = 0;
            for (int n; (n = in.read(buf)) > 0; ) {
                // A cancelled task returns with neither a finish nor an error callback. The
                // partial file stays on disk, and the finally block closes the streams.
                if (cancelled) {
                    return;
                }
                out.write(buf, 0, n);
                read += n;
                if (listener != null) {
                    // Percent example: 4096 of 16384 bytes gives 4096*100/16384 = 25. The long
                    // math keeps read*100 from overflowing on large files.
                    listener.onDownloadProgressUpdate(this, total > 0 ? (int) (read * 100 / total) : 0, n, total);
                }
            }
            // The stream is closed before finish is reported so the file is complete when the
            // listener uses it. Nulling it keeps the finally block from closing it a second time.
            out.close();
            out = null;
            if (listener != null) {
                listener.onDownloadFinish(this, localPath);
            }
        } catch (IOException e) {
            // IO failures are reported with code -1 and the exception message.
            error(-1, "下载失败: " + e.getMessage());
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void error(int code, String message) {
        // After cancel(), errors are dropped so the listener hears nothing more from this task.
        if (listener != null && !cancelled) {
            listener.onDownloadError(this, code, message);
        }
    }

    public interface DownloadListener {
        void onDownloadFinish(DownloadTask task, String filePath);

        void onDownloadProgressUpdate(DownloadTask task, int progress, int bufferSize, long totalLength);

        void onDownloadError(DownloadTask task, int code, String message);
    }
}
