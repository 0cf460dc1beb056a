/*
 * Opens the homework overview page from the paper id and subject name it was started with, and
 * opens a native detail screen when the web page asks for one. The web page sends a local
 * broadcast. The receiver below adds the class and question ids and the url from that broadcast to
 * the stored paper id and subject name, then starts HomeWorkDetialActivity. Registration in data()
 * and unregistration in onDestroy must stay paired over the activity's lifetime.
 */
package com.mirodor.classmate.zuoye.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.constants.Constants;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.Debuger;
import com.mirodor.classmate.zuoye.utils.HeadbarUtils;

public class HomeWorkOverviewActivity extends WebViewActivityFill {
    /**
     * Paper id from the "id" extra. It is 0 when the extra is absent, and that 0 is passed on
     * unchanged to the detail screen.
     */
    private int paperId;
    private String subName;
    /**
     * Holds the class id from the most recent broadcast only; each broadcast overwrites it.
     */
    private String classid;
    @Override
    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        init();
    }
    private void init() {
        view();
        data();
    }
    private void view() {
        HeadbarUtils.setColor(this, getResources().getColor(R.color.app_color));
    }

    /**
     * The intent values must be read before the receiver is registered, because a broadcast that
     * arrives later uses paperId and subName as they are at that moment.
     */
    private void data() {
        Intent intent = getIntent();
        paperId = intent.getIntExtra("id", 0);
        subName = intent.getStringExtra(WebViewActivity.SUBJECT_NAME);
        IntentFilter intentFilter = new IntentFilter(Constants.REPORT_TO_DETIAL);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    /**
     * Ignores the url and returns true. The detail screen is opened from the broadcast receiver
     * below.
     */
    @Override
    protected boolean onJobDetailButtonClick(String url) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this call the local broadcast manager would keep a reference to the receiver,
        // and so to this finished activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Debuger.d("TAG_H5跳原生");
             classid = intent.getStringExtra("classId");
            String quesId = intent.getStringExtra("quesId");
            Intent in = new Intent(HomeWorkOverviewActivity.this, HomeWorkDetialActivity.class);
            // Sets the shared "titleBar" value to 0 before opening the detail screen, where the
            // login screen's paths set it to 1.
            SharedPrefManager.getInstance().putInt("titleBar", 0);
            // The page url comes from the broadcast, not from this activity's own intent.
            in.putExtra("web_site", intent.getStringExtra("url"));
            in.putExtra("title", "作业详情");
            in.putExtra("id", paperId);
            in.putExtra("classId", classid);
            in.putExtra("quesId", quesId);
            in.putExtra("subjectName", subName);
            startActivity(in);
        }
    };
}
