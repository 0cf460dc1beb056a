package com.mirodor.classmate.zuoye.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Pager over a fixed list of page views, with a title per page.
 */
public class TPPagerAdapter extends ViewPagerAdapter {

    private List<String> mTitles;

    public TPPagerAdapter(Context context, List<String> titles, List<View> views) {
        super(views);
        mTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
