/*
 * Shows a study report page through WebViewActivityFill. The page's job-detail button opens
 * HomeWorkDetialActivity with the report's paper id, class id and subject name.
 */
package com.mirodor.classmate.zuoye.activity;

import android.content.Intent;
import android.os.Bundle;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.HeadbarUtils;

/**
 * 学情报告，点作业详情跳转到作业详情
 */
public class WebStudyReportActivity extends WebViewActivityFill {
    private int paperId;
    private int classId;
    /**
     * Read as a String and forwarded unchanged.
     */
    private String subjectName;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        initTitle();
    }

    /**
     * Reads the extras after super.onCreate. Missing int extras default to 0, and a missing
     * subject name stays null.
     */
    private void initTitle() {
        Intent intent = getIntent();
        classId = getIntent().getIntExtra(WebViewActivity.CLASS_ID, 0);
        paperId = getIntent().getIntExtra("id", 0);
        subjectName = intent.getStringExtra("subjectName");
        HeadbarUtils.setColor(this, getResources().getColor(R.color.app_color));
    }

    @Override
    protected boolean onJobDetailButtonClick(String url) {
        Intent intent = new Intent(this, HomeWorkDetialActivity.class);
        SharedPrefManager.getInstance().putInt("titleBar", 0);
        intent.putExtra("web_site", url);
        intent.putExtra("title", "作业详情");
        intent.putExtra("id", paperId);
        intent.putExtra("classId", String.valueOf(classId));
        intent.putExtra("subjectName", subjectName);
        startActivity(intent);
        return true;
    }
}
