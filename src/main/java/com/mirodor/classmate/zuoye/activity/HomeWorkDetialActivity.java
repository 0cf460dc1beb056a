/*
 * Teacher homework detail web screen: WebViewActivity does the page and title loading, and this
 * class only sets the head bar color, after super.onCreate has returned so the base setup comes
 * first.
 */
package com.mirodor.classmate.zuoye.activity;

import android.os.Bundle;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.utils.HeadbarUtils;

/**
 * 老师作业详情（H5）。由作业概况（HomeWorkOverviewActivity）和学情报告（WebStudyReportActivity）打开：
 * "web_site" 详情页地址，"title"，"id" 作业id（int），"classId"、"subjectName"（String，可为空），
 * 概况页另带 "quesId"（String）。页面由 web_site 决定，标题取 title。
 */
public class HomeWorkDetialActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        HeadbarUtils.setColor(this, getResources().getColor(R.color.app_color));
    }
}
