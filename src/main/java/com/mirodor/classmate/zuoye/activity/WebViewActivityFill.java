/*
 * Full-screen web page without the app's head bar. onCreate sets up the WebView, adds the ReportJs
 * bridge and a client that sends each link click through onJobDetailButtonClick, and then loads
 * "web_site". Subclasses override that hook to take over links; the base version returns false, so
 * links load in this same view. ReportJs turns the page's JSON call into a local broadcast that
 * carries url, classId and quesId. Back steps through the page history before it closes the
 * screen.
 */
package com.mirodor.classmate.zuoye.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.constants.Constants;
import com.mirodor.classmate.zuoye.utils.ActivityController;
import com.mirodor.classmate.zuoye.utils.Debuger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全屏网页（报告、视频）：没有原生标题栏，页面自带标题。打开 "web_site"。
 * 页面里点开的链接（作业详情按钮）先交给 onJobDetailButtonClick，返回 true 表示已处理，否则在本页打开。
 * 页面通过 jsInterface.invokeMethods({url, classId, quesId}) 跳原生时，发出应用内广播（LocalBroadcastManager）Constants.REPORT_TO_DETIAL。
 */
public class WebViewActivityFill extends Activity {
    protected WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because a window feature can't be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webview_fill);
        ActivityController.addActivity(this);
        ActivityController.setCurrentActivity(this);
        web_view = (WebView) findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setDomStorageEnabled(true);
        web_view.addJavascriptInterface(new ReportJs(), "jsInterface");
        web_view.setWebChromeClient(new WebChromeClient());
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself; returning true stops the
                // load.
                return onJobDetailButtonClick(url);
            }
        });
        String title = getIntent().getStringExtra("title");
        // The extra is optional; a title set here goes to the window, whose title bar is turned
        // off above.
        if (title != null) {
            setTitle(title);
        }
        String site = getIntent().getStringExtra("web_site");
        Debuger.d("WebViewActivityFill -> webview_load_url: " + site);
        web_view.loadUrl(site);
    }

    /**
     * 页面上的作业详情按钮（链接）。子类打开原生详情页后返回 true；返回 false 时链接在本页打开。
     */
    protected boolean onJobDetailButtonClick(String url) {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (web_view.canGoBack()) {
            web_view.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /** 页面调原生 */
    public class ReportJs {
        @JavascriptInterface
        public void invokeMethods(String json) {
            Debuger.d("TAG_H5跳原生" + json);
            try {
                // optString gives empty text instead of null for a missing key, so all three
                // extras are always present in the broadcast.
                JSONObject params = new JSONObject(json);
                final Intent intent = new Intent(Constants.REPORT_TO_DETIAL);
                intent.putExtra("url", params.optString("url"));
                intent.putExtra("classId", params.optString("classId"));
                intent.putExtra("quesId", params.optString("quesId"));
                // Bridge methods run on a WebView background thread, not the main thread, so the
                // broadcast is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LocalBroadcastManager.getInstance(WebViewActivityFill.this).sendBroadcast(intent);
                    }
                });
            } catch (JSONException e) {
                // Malformed JSON is only printed, and no broadcast is sent.
                e.printStackTrace();
            }
        }
    }
}
