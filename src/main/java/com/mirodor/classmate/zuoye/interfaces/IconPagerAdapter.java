/*
 * Gives an icon resource id for each index, plus the page count.
 */
package com.mirodor.classmate.zuoye.interfaces;

public interface IconPagerAdapter {

    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
