/*
 * Callback interface that hands a list of filter strings to whoever implements it.
 */
package com.mirodor.classmate.zuoye.api;

import java.util.List;

public interface FilterListener {
    void getFilterData(List<String> data);
}
