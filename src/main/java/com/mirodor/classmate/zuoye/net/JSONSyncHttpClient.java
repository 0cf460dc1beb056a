/*
 * Thin synchronous wrapper that forwards GET and POST calls to a new SyncHttpClient each time. It
 * returns the String response and lets HttpRequestException propagate to the caller.
 */
package com.mirodor.classmate.zuoye.net;

public class JSONSyncHttpClient {

    private JSONSyncHttpClient() {

    }

    public static JSONSyncHttpClient create() {
        return new JSONSyncHttpClient();
    }

    /**
     * Shorthand with no headers.
     */
    public String get(String action) throws HttpRequestException {
        return get(action, null);
    }

    public String get(String action, Headers headers) throws HttpRequestException {
        SyncHttpClient client = SyncHttpClient.create();
        return client.get(action, headers);
    }



    /**
     * Shorthand with no headers.
     */
    public String post(String action, Params params) throws HttpRequestException {
        return post(action, params, null);
    }

    public String post(String action, Params params, Headers headers) throws HttpRequestException {
        SyncHttpClient client = SyncHttpClient.create();
        return client.post(action, params, headers);
    }
}
