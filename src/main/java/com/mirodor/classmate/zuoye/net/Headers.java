/*
 * Collects HTTP header name and value pairs in a HashMap, converting each typed value to its
 * string form. It renders them as key=value pairs joined by semicolons.
 */
package com.mirodor.classmate.zuoye.net;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Http请求的Header
 */

public class Headers {
    
    /**
     * Public and mutable; a repeated key keeps only the last value put.
     */
    public Map<String, String> container;

    public Headers() {
        container = new HashMap<>();
    }

    public void put(String key, String value) {
        container.put(key, value);
    }

    public void put(String key, int value) {
        container.put(key, Integer.toString(value));
    }

    public void put(String key, long value) {
        container.put(key, Long.toString(value));
    }

    public void put(String key, double value) {
        container.put(key, Double.toString(value));
    }

    public void put(String key, float value) {
        container.put(key, Float.toString(value));
    }

    /**
     * A null object is stored as an empty string rather than failing on toString.
     */
    public void put(String key, Object value) {
        if (value == null) {
            container.put(key, "");
        } else {
            container.put(key, value.toString());
        }
    }

    @Override
    public String toString() {
        String result = "";

        // Order follows HashMap iteration, not insertion order.
        for (Iterator<String> iterator = container.keySet().iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            result += key;
            result += "=";
            result += container.get(key);
            result += ";";
        }
        // Strips the trailing separator: entries a=1 and b=2 give "a=1;b=2" in map order. An empty
        // map gives "" because no separator is found.
        int index = result.lastIndexOf(";");
        if (index >= 0) {
            result = result.substring(0, index);
        }
        return result;
    }
}
