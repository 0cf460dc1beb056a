package com.mirodor.classmate.zuoye.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 老师学情报告详情：每页一个View，标题取自titles
 */
public class TReportDetailPagerAdapter extends PagerAdapter {

    private String[] mTitles;
    private ArrayList<View> mViews;

    public TReportDetailPagerAdapter(Context context, String[] titles, ArrayList<View> views) {
        mTitles = titles;
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
