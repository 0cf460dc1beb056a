/*
 * Homework web screen that adds an answer-card button to the header and registers itself as the
 * upload-picture, jump-to-correction and network-check listener of javaScriptMethods. A broadcast
 * with the action close_do_home_work_activity finishes it; the receiver is registered in onCreate
 * and unregistered in onDestroy. From the page it can open the picture upload screen or move to
 * the correction screen, storing a titleBar flag in shared preferences before each.
 */
package com.mirodor.classmate.zuoye.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.JavaScriptMethods;
import com.mirodor.classmate.zuoye.utils.ToastUtil;

public class DoHomeWorkActivity_P extends WebViewActivity implements JavaScriptMethods.UploadPicListener, JavaScriptMethods.JumpToCorrectActivityListener,JavaScriptMethods.CheckNetListener {
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DoHomeWorkActivity_P.this.finish();
        }
    };
    /**
     * Set once the answer card is shown and never cleared here; after that the back icon no longer
     * steps back in web history.
     */
    boolean currentH5isAnswer = false;
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        initBooadCast();
        initTitle();
        javaScriptMethods.setUpPicListener(this);
        javaScriptMethods.setJumpListener(this);
        javaScriptMethods.setCheckNetListener(this);
    }

    private void initBooadCast() {
        IntentFilter filter = new IntentFilter("close_do_home_work_activity");
        // Must stay paired with the unregisterReceiver in onDestroy; unregistering a receiver that
        // was never registered throws IllegalArgumentException.
        registerReceiver(receiver, filter);
    }

    private void initTitle() {
        tv_head_right.setVisibility(View.VISIBLE);
        tv_head_right.setTextColor(getResources().getColor(R.color.yzy_text_black));
        tv_head_right.setText("答题卡");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_head_left:
                if (!currentH5isAnswer) {
                    // super.onClick has already run for this same tap before the web view steps
                    // back.
                    web_view.goBack();
                }
                break;
            case R.id.tv_head_right:
                currentH5isAnswer = true;
                // Runs the page's showMessage function to display the answer card.
                web_view.loadUrl("javascript:showMessage()");

                break;
        }
    }

    @Override
    public void jumpToSelectPicture() {
        SharedPrefManager.getInstance().putInt("titleBar", 1);
        startActivity(new Intent(this, DoHomeWorkUploadPicActivity.class));
    }

    @Override
    public void jumpToCorrect(int paperAnsId, int paperId) {
        SharedPrefManager.getInstance().putInt("titleBar", 0);
        // The correction page address carries the current user id, paper id and answer id as query
        // parameters; this screen finishes after starting it, so it is not left under the
        // correction screen.
        String site = "http://homework.example/fheb_exerciseBook_app/WebContent/stuHomeworkCorrect.html?userId=" + UserManager.getInstance().get().getUserId() + "&paperId=" + paperId + "&paperAnsId=" + paperAnsId;
        Intent intent = new Intent(DoHomeWorkActivity_P.this, HomeWorkCorrectActivity_P.class);
        intent.putExtra("web_site", site);
        intent.putExtra("title", "课程-作业详情-自评");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void showNetOff() {
        ToastUtil.showShort("网络异常");
    }
}
