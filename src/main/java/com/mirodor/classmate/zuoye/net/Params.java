/*
 * Ordered form fields that SyncHttpClient.post encodes into a request body through toFormString.
 * The backing LinkedHashMap keeps insertion order, so fields are emitted in the order they were
 * added; putting an existing key replaces its value but keeps its first position.
 */
package com.mirodor.classmate.zuoye.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Http请求的表单参数
 */
public class Params {

    public Map<String, String> container;

    public Params() {
        container = new LinkedHashMap<>();
    }

    public void put(String key, String value) {
        container.put(key, value);
    }

    /**
     * key=value&key=value, each part URL-encoded as UTF-8 (application/x-www-form-urlencoded).
     */
    public String toFormString() {
        StringBuilder result = new StringBuilder();
        for (Iterator<Map.Entry<String, String>> it = container.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> e = it.next();
            try {
                // A null value is encoded as empty, so put("a", null) gives "a=". URLEncoder turns
                // spaces into '+', so "x y" becomes "x+y".
                result.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                // UTF-8 is required on every Java platform, so this only wraps the checked
                // exception.
                throw new IllegalStateException(ex);
            }
            // The separator is added only when another entry follows, so there is no trailing '&',
            // and an empty map gives "".
            if (it.hasNext()) {
                result.append('&');
            }
        }
        return result.toString();
    }
}
