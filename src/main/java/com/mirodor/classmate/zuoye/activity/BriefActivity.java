package com.mirodor.classmate.zuoye.activity;

/**
 * Course brief from the live page: shows the page given in "web_site".
 */
public class BriefActivity extends WebViewActivity {
}
