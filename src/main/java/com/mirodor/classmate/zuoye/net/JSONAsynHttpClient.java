/*
 * Runs JSONSyncHttpClient GET and POST requests and reports the results to an
 * IJSONRequestCallback, whose error method receives a code and a message. get and post do the work
 * on ThreadUtil's pool and then post the callback to the main thread. postInThreadPool calls back
 * on the pool thread. getInThreadPool does no thread switch at all and blocks the thread that
 * calls it. Each request builds its own client, and a null callback simply drops the outcome.
 */
package com.mirodor.classmate.zuoye.net;

import com.mirodor.classmate.zuoye.interfaces.IHttpErrorListener;
import com.mirodor.classmate.zuoye.utils.ThreadUtil;

public class JSONAsynHttpClient {

    private JSONAsynHttpClient() {
    }

    public static JSONAsynHttpClient create() {
        return new JSONAsynHttpClient();
    }

    /**
     * Delegates to the pool-then-main-thread get with null headers.
     */
    public void get(final String action, final IJSONRequestCallback callback) {
        get(action, null, callback);
    }
    
    /**
     * Runs the request on the caller's own thread and calls back there, so calling it from the
     * main thread blocks that thread for the whole request.
     */
    public void getInThreadPool(final String action, final Headers headers, final IJSONRequestCallback callback) {
        JSONSyncHttpClient client = JSONSyncHttpClient.create();
        try {
            String result = client.get(action, headers);
            if (callback != null) {
                callback.onReceive(result);
            }
        } catch (HttpRequestException e) {
            if (callback != null) {
                // Passes the exception's code and message rather than the exception itself.
                callback.onError(e.getCode(), e.getMessage());
            }
        }
    }

    public void get(final String action, final Headers headers, final IJSONRequestCallback callback) {
        ThreadUtil.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                JSONSyncHttpClient client = JSONSyncHttpClient.create();
                try {
                    // Declared final so the main-thread runnable can capture it.
                    final String result = client.get(action, headers);
                    // Hands the result to the main thread; the null check on the callback happens
                    // there, at delivery time.
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onReceive(result);
                            }
                        }
                    });
                } catch (final HttpRequestException e) {
                    // The error is marshalled to the main thread the same way as a result, so both
                    // outcomes reach the callback on one thread.
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(e.getCode(), e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }


    
    /**
     * Delegates with null headers; the callback runs on the main thread.
     */
    public void post(final String action, final Params params, final IJSONRequestCallback callback) {
        post(action, params, null, callback);
    }
    
    /**
     * Delegates with null headers; results arrive on a pool thread.
     */
    public void postInThreadPool(final String action, final Params params, final IJSONRequestCallback callback) {
        postInThreadPool(action, params, null, callback);
    }
    
    public void postInThreadPool(final String action, final Params params, final Headers headers, final IJSONRequestCallback callback) {
        // Unlike post, the callback runs on the pool thread with no hop to the main thread, so it
        // must not touch the UI directly.
        ThreadUtil.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                JSONSyncHttpClient client = JSONSyncHttpClient.create();
                try {
                    String result = client.post(action, params, headers);
                    if (callback != null) {
                        callback.onReceive(result);
                    }
                } catch (HttpRequestException e) {
                    if (callback != null) {
                        callback.onError(e.getCode(), e.getMessage());
                    }
                }
            }
        });
    }


    /**
     * Both the result and the error are marshalled to the main thread before the callback is
     * invoked.
     */
    public void post(final String action, final Params params, final Headers headers, final IJSONRequestCallback callback) {
        ThreadUtil.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                JSONSyncHttpClient client = JSONSyncHttpClient.create();
                try {
                    final String result = client.post(action, params, headers);
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onReceive(result);
                            }
                        }
                    });
                } catch (final HttpRequestException e) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(e.getCode(), e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Adds the success callback; failures come through the inherited error method as a code and a
     * message.
     */
    public interface IJSONRequestCallback extends IHttpErrorListener {
        void onReceive(String json);
    }
}
