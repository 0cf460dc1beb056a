/*
 * Drives the header text and mRefreshing from touch drags in onTouchEvent, and the footer text and
 * mLoading from scroll-idle events in onScrollStateChanged. Each flag stays set until the caller
 * reports completion with onRefreshComplete() or onLoadComplete(). While a refresh runs, load-more
 * is blocked and no new pull can start. mLoadFull, set only by setResultSize(), stops further
 * loads, and a refresh does not clear it, so the caller must report the refreshed page's size
 * again. The touch handling only watches events and always passes them on, so normal list
 * scrolling continues.
 */
package com.mirodor.classmate.zuoye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh (a header at position 0) and load-more (a footer after the rows).
 * Pulling down from the top by more than PULL_DISTANCE and releasing calls onRefresh; coming to
 * rest with the footer in view calls onLoad, until setResultSize reports a page shorter than
 * PAGE_SIZE (all loaded).
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

    /** Rows per page of the server's lists. */
    public static final int PAGE_SIZE = 10;
    /**
     * Pixels of downward drag past the touch-down point needed to arm a refresh.
     */
    private static final int PULL_DISTANCE = 120;

    private TextView mHeaderText;
    private TextView mFooterText;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadListener mOnLoadListener;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mLoadFull;
    /**
     * The Y of ACTION_DOWN when a pull may start, or -1, which makes moves be ignored.
     */
    private float mStartY = -1;
    /**
     * True while the current drag is longer than PULL_DISTANCE.
     */
    private boolean mPulled;

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header stays hidden until a drag, while the footer shows "加载更多" from the start.
        mHeaderText = addBar(true);
        mFooterText = addBar(false);
        mFooterText.setText("加载更多");
        setOnScrollListener(this);
    }

    private TextView addBar(boolean header) {
        LinearLayout bar = new LinearLayout(getContext());
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 24, 0, 24);
        bar.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (header) {
            text.setVisibility(View.GONE);
            // Added as not selectable, so the bars can't be clicked like rows.
            addHeaderView(bar, null, false);
        } else {
            addFooterView(bar, null, false);
        }
        return text;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        mOnLoadListener = onLoadListener;
    }

    /**
     * Must be called once the refresh work ends; until then pulls and load-more stay blocked.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeaderText.setVisibility(View.GONE);
    }

    public void onLoadComplete() {
        mLoading = false;
        mFooterText.setText(mLoadFull ? "已全部加载" : "加载更多");
    }

    /** The size of the page just received: fewer than PAGE_SIZE rows means nothing more to load. */
    public void setResultSize(int resultSize) {
        // Example: a page of 10 rows keeps loading on, while 7 rows, or 0, marks the list as fully
        // loaded.
        mLoadFull = resultSize < PAGE_SIZE;
        mFooterText.setText(mLoadFull ? "已全部加载" : "加载更多");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount() includes the header and footer, so the last position is the footer. The load
        // fires only when the footer is on screen as scrolling stops.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && mOnLoadListener != null && !mLoading && !mLoadFull && !mRefreshing) {
            mLoading = true;
            mFooterText.setText("正在加载…");
            mOnLoadListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull may start only when position 0, the header, is the first visible item and
                // no refresh is running.
                mStartY = getFirstVisiblePosition() == 0 && !mRefreshing ? ev.getY() : -1;
                mPulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mStartY >= 0 && ev.getY() > mStartY) {
                    // Example with a start at y 300: y 450 is 150 px, more than 120, so the header
                    // reads "松开刷新"; y 380 is only 80 px, so it reads "下拉刷新".
                    mPulled = ev.getY() - mStartY > PULL_DISTANCE;
                    mHeaderText.setText(mPulled ? "松开刷新" : "下拉刷新");
                    mHeaderText.setVisibility(View.VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing while armed starts the refresh. Otherwise the header hides, unless a
                // refresh is still running.
                if (mPulled && mOnRefreshListener != null) {
                    mRefreshing = true;
                    mHeaderText.setText("正在刷新…");
                    mOnRefreshListener.onRefresh();
                } else if (!mRefreshing) {
                    mHeaderText.setVisibility(View.GONE);
                }
                mStartY = -1;
                mPulled = false;
                break;
        }
        // Always passed to ListView, so scrolling works whether or not a pull is tracked.
        return super.onTouchEvent(ev);
    }
}
