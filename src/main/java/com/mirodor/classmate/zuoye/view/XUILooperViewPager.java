/*
 * Adds no behaviour to ViewPager; its only constructor is the one layout inflation calls with
 * attributes.
 */
package com.mirodor.classmate.zuoye.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 引导页使用的 ViewPager
 */
public class XUILooperViewPager extends ViewPager {

    public XUILooperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
