/*
 * Shows a web report page through WebViewActivityFill and opens the native homework detail screen
 * from it. Two paths lead to HomeWorkDetialActivity_P with a "web_site" extra. The job-detail
 * button hook passes its given URL through unchanged. A local broadcast on
 * Constants.REPORT_TO_DETIAL makes the receiver build a detail URL from the logged-in user and
 * stored preferences. The receiver is registered in onCreate and unregistered in onDestroy, so it
 * only hears broadcasts between those two calls.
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
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.UserInfo;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.Debuger;
import com.mirodor.classmate.zuoye.utils.HeadbarUtils;

import java.util.List;

public class StudyReportActivity_P extends WebViewActivityFill {
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        HeadbarUtils.setColor(this, getResources().getColor(R.color.app_color));
        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(Constants.REPORT_TO_DETIAL));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected boolean onJobDetailButtonClick(String url) {
        Intent intent = new Intent(this, HomeWorkDetialActivity_P.class);
        intent.putExtra("web_site", url);
        startActivity(intent);
        return true;
    }


    //监听一个广播
    BroadcastReceiver receiver = new BroadcastReceiver() {
        // Runs on each REPORT_TO_DETIAL broadcast. The receiver is created as a field initializer,
        // so it exists before onCreate registers it, and onDestroy unregisters that same instance.
        @Override
        public void onReceive(Context context, Intent intent) {
            Debuger.d("TAG_H5跳原生");
            // Writes 0 under "titleBar" before leaving for the detail screen.
            SharedPrefManager.getInstance().putInt("titleBar",0);
            // paperId falls back to 0 and subjectId to "" when not stored. classId comes from the
            // user's first class, and stays empty for a user with no class.
            List<UserInfo.ClassInfo> classes = UserManager.getInstance().get().getUserClassroomVo();
            String url = "http://homework.example/fheb_exerciseBook_app/WebContent/smHomeworkInfo.html?" + "userId=" + UserManager.getInstance().get().getUserId() + "&paperId=" + SharedPrefManager.getInstance().getInt("paperId", 0) + "&classId=" + (classes == null || classes.isEmpty() ? "" : classes.get(0).getClassId()) + "&subjectId=" + SharedPrefManager.getInstance().getString("subjectId", "");
            Intent detailIntent = new Intent(StudyReportActivity_P.this, HomeWorkDetialActivity_P.class);
            // Sets "StudyReportIsFinish" to 1 in shared preferences just before the detail screen
            // starts.
            SharedPrefManager.getInstance().putInt("StudyReportIsFinish",1);
            detailIntent.putExtra("web_site", url);
            Debuger.d("作业详情" + url);
            startActivity(detailIntent);
        }
    };
}
