/*
 * Web-view screen that restyles its header with a back icon, dark title and right-side text on
 * white. It acts as the listener for three calls from the page's JavaScript bridge: picture
 * upload, jump to correction and network loss. Before each jump it records titleBar in shared
 * preferences, 1 for the upload screen and 0 for the correction page.
 */
package com.mirodor.classmate.zuoye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.JavaScriptMethods;
import com.mirodor.classmate.zuoye.utils.ToastUtil;

public class HomeWorkCorrectActivity_P extends WebViewActivity implements JavaScriptMethods.UploadPicListener, JavaScriptMethods.JumpToCorrectActivityListener, JavaScriptMethods.CheckNetListener {

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // 自定义Title
        initTitle();

        // Lets the page's JavaScript bridge call back into this activity for picture upload, the
        // jump to correction and network state.
        javaScriptMethods.setUpPicListener(this); // 使图片可上传
        javaScriptMethods.setJumpListener(this);
        javaScriptMethods.setCheckNetListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The back icon just finishes this screen.
            case R.id.img_head_left:
                finish();
                break;
            case R.id.tv_head_right:
                // Tapping the right header text runs the page's showMessage_1 function through a
                // javascript: URL.
                web_view.loadUrl("javascript:showMessage_1()");// 参数中无参数
                break;
        }
    }
    /**
     * 自定义Title
     */
    private void initTitle() {
        img_headLeft.setImageResource(R.drawable.xui_action_back_black);
        txt_headTitle.setTextColor(getResources().getColor(R.color.yzy_text_black));// 黑标题
        tv_head_right.setVisibility(View.VISIBLE);
        tv_head_right.setText("答题卡");
        tv_head_right.setTextColor(getResources().getColor(R.color.yzy_text_black));
        findViewById(R.id.web_head).setBackgroundColor(getResources().getColor(R.color.xui_white));// 加白背景
    }
    @Override
    public void jumpToSelectPicture() {
        SharedPrefManager.getInstance().putInt("titleBar", 1);
        startActivity(new Intent(this, DoHomeWorkUploadPicActivity.class));
    }

    @Override
    public void jumpToCorrect(int paperAnsId, int paperId) {
        SharedPrefManager.getInstance().putInt("titleBar", 0);
        // The correction address carries the current user's id plus the two ids passed in from the
        // page.
        String site = "http://homework.example/fheb_exerciseBook_app/WebContent/stuHomeworkCorrect.html?userId=" + UserManager.getInstance().get().getUserId() + "&paperId=" + paperId + "&paperAnsId=" + paperAnsId;
        // Opens a fresh instance of this same activity and then finishes the current one, so the
        // back stack does not grow with each jump.
        Intent intent = new Intent(this, HomeWorkCorrectActivity_P.class);
        intent.putExtra("web_site", site);
        intent.putExtra("title", "课程-作业详情-自评");
        startActivity(intent);
        finish();
    }
    @Override
    public void showNetOff() {
        // Only a short toast; the page itself is left as it is.
        ToastUtil.showShort("网络异常");
    }
}
