/*
 * Shows a three-tab report detail screen with video, results and knowledge-point pages, each
 * inflated from its own layout. initView builds the page list and the matching tab titles and
 * hands both to TReportDetailPagerAdapter. It then ties the TabLayout to the ViewPager so that
 * swipes and tab taps follow each other.
 */
package com.mirodor.classmate.zuoye.activity;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.adapter.TReportDetailPagerAdapter;

import java.util.ArrayList;

public class TeacherStudyReportDetailActivity extends BaseActivity{
    private static final String TAG = TeacherStudyReportDetailActivity.class.getSimpleName();
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private View videoPage,resultPage,knowledgePage;
    private Context mContext;
    private ArrayList<View> mViewList = new ArrayList<>();
    /**
     * Titles must stay in the same order as videoPage, resultPage and knowledgePage in mViewList.
     */
    private String[] name = {"视频","成绩","知识点"};
    @Override
    protected int getContentLayout() {
        return R.layout.activity_teacher_study_report_detail;
    }
    @Override
    protected void initView() {
        mTabLayout = (TabLayout)view_root. findViewById(R.id.tl_tabs);
        mViewPager = (ViewPager)view_root. findViewById(R.id.vp_detail);

        // Inflated with a null parent, so the layout_ attributes on each page layout's root are
        // ignored.
        videoPage = layoutInflater.inflate(R.layout.page_report_video_detail, null);
        resultPage = layoutInflater.inflate(R.layout.page_report_result_detail, null);
        knowledgePage = layoutInflater.inflate(R.layout.page_report_knowledge_detail, null);


        // The list is cleared before adding, so a repeated initView call still leaves exactly
        // three pages.
        if(mViewList != null){
            mViewList.clear();
            mViewList.add(videoPage);
            mViewList.add(resultPage);
            mViewList.add(knowledgePage);
        }

        // Fixed mode spreads the three tabs across the full width with no scrolling.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.addTab(mTabLayout.newTab().setText(name[0]));
        mTabLayout.addTab(mTabLayout.newTab().setText(name[1]));
        mTabLayout.addTab(mTabLayout.newTab().setText(name[2]));

        TReportDetailPagerAdapter pageAdapter = new TReportDetailPagerAdapter(this, name, mViewList);
        mViewPager.setAdapter(pageAdapter);
        // setupWithViewPager repopulates the tabs from the adapter and replaces the three added
        // above. The titles then come from the adapter, which was given the same name array.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(pageAdapter);

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        mContext = this;
    }
}
