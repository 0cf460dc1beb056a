/*
 * Runs SyncHttpClient GET and POST calls on ThreadUtil's thread pool and reports each outcome to
 * an IRequestCallback. The callback runs on the pool thread, not the main thread, so callers that
 * touch the UI must switch threads themselves. A new SyncHttpClient is made for each request, and
 * instances come only from create().
 */
package com.mirodor.classmate.zuoye.net;

import com.mirodor.classmate.zuoye.utils.ThreadUtil;

/**
 * 异步的Http请求类
 */

public class AsynHttpClient {

    private AsynHttpClient() {
    }

    public static AsynHttpClient create() {
        return new AsynHttpClient();
    }

    /**
     * Delegates with null headers.
     */
    public void get(final String action, final IRequestCallback callback) {
        get(action, null, callback);
    }


    public void get(final String action, final Headers headers, final IRequestCallback callback) {
        ThreadUtil.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                SyncHttpClient client = SyncHttpClient.create();
                try {
                    String result = client.get(action, headers);
                    // A null callback is allowed; the result is then dropped.
                    if (callback != null) {
                        callback.onReceive(result);
                    }
                } catch (HttpRequestException e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }
        });
    }

    /**
     * Delegates with null headers.
     */
    public void post(final String action, final Params params, final IRequestCallback callback) {
        post(action, params, null, callback);
    }


    public void post(final String action, final Params params, final Headers headers, final IRequestCallback callback) {
        ThreadUtil.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                SyncHttpClient client = SyncHttpClient.create();
                try {
                    String result = client.post(action, params, headers);
                    if (callback != null) {
                        callback.onReceive(result);
                    }
                } catch (HttpRequestException e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }
        });
    }


    /**
     * When a request ends with a result or an HttpRequestException, at most one of these two
     * methods is called for it.
     */
    public interface IRequestCallback {
        void onReceive(String content);

        void onError(HttpRequestException e);
    }
}
