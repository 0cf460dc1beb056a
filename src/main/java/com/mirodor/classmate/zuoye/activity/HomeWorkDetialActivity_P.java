package com.mirodor.classmate.zuoye.activity;

/**
 * 学生作业详情（H5）。由作业报告（HomeWoekToStudyReport_P）和学情报告（StudyReportActivity_P）打开：
 * "web_site" 详情页地址，"title"（可无）。页面与老师的作业详情相同。
 */
public class HomeWorkDetialActivity_P extends HomeWorkDetialActivity {
}
