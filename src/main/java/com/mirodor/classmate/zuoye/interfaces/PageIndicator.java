package com.mirodor.classmate.zuoye.interfaces;

import android.support.v4.view.ViewPager;

/**
 * Indicator bound to a ViewPager. It is itself a page-change listener and forwards events to the
 * listener passed to setOnPageChangeListener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(final ViewPager view);

    /**
     * Bind the indicator to a ViewPager, starting at the given position.
     *
     * @param view     for which this view is an indicator.
     * @param initialPosition The initial position to display.
     */
    void setViewPager(final ViewPager view, final int initialPosition);

    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     *
     * <p>This <strong>must</strong> be used if you need to set the page before the
     * views are drawn on screen (e.g., default start page).</p>
     *
     * @param position The new current page.
     */
    void setCurrentItem(final int position);

    /**
     * Set a page change listener which will receive forwarded events.
     *
     * @param listener The client's onPageChangeListener.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the fragment list has changed.
     */
    void notifyDataSetChanged();
}
