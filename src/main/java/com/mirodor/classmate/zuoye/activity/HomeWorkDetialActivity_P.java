package com.mirodor.classmate.zuoye.activity;

import android.os.Bundle;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.utils.HeadbarUtils;

/**
 * 学生作业详情（H5）。由作业报告（HomeWoekToStudyReport_P）和学情报告（StudyReportActivity_P）打开：
 * "web_site" 详情页地址，"title"（可无）。
 */
public class HomeWorkDetialActivity_P extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        HeadbarUtils.setColor(this, getResources().getColor(R.color.app_color));
    }
}
