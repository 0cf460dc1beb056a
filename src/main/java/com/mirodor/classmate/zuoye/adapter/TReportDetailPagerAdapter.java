/*
 * Adapts a title array to TPPagerAdapter; title and page view are paired by index.
 */
package com.mirodor.classmate.zuoye.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 老师学情报告详情：每页一个View，标题取自titles
 */
public class TReportDetailPagerAdapter extends TPPagerAdapter {

    public TReportDetailPagerAdapter(Context context, String[] titles, ArrayList<View> views) {
        super(context, Arrays.asList(titles), views);
    }
}
