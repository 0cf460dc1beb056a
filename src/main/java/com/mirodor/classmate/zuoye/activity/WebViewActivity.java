package com.mirodor.classmate.zuoye.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.utils.JavaScriptMethods;

/**
 * Web screen: loads the extra "web_site" in web_view, shows the extra "title" in the head bar
 * (web_head) and lets the page call back through the JavaScriptMethods bridge ("jsInterface").
 */
public class WebViewActivity extends BaseActivity {

    /** Extra keys used by the screens that open web pages. */
    public static final String CATALOG_ID = "catalogId";
    public static final String CLASS_ID = "classId";
    public static final String SUBJECT_NAME = "subjectName";

    protected WebView web_view;
    protected JavaScriptMethods javaScriptMethods;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView() {
        web_view = (WebView) viewFinder.findViewById(R.id.web_view);
        WebSettings settings = web_view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        web_view.setWebViewClient(new WebViewClient());
        javaScriptMethods = new JavaScriptMethods(this, web_view);
        web_view.addJavascriptInterface(javaScriptMethods, "jsInterface");
        txt_headTitle.setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected void initData() {
        web_view.loadUrl(getIntent().getStringExtra("web_site"));
    }

    @Override
    protected void initListener() {
    }
}
