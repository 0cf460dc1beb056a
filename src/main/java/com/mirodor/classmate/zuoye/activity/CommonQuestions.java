/*
 * Web page screen with the header and status bar in the app colour, white title text, a white back
 * icon and the common-question title.
 */
package com.mirodor.classmate.zuoye.activity;

import android.os.Bundle;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.utils.HeadbarUtils;

public class CommonQuestions extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        HeadbarUtils.setColor(this, getResources().getColor(R.color.app_color));
        txt_headTitle.setTextColor(getResources().getColor(R.color.yzy_text_whilt));
        // The title comes from a string resource here rather than from an intent extra.
        txt_headTitle.setText(getResources().getString(R.string.common_question));
        img_headLeft.setImageResource(R.drawable.xui_action_back_white);
        findViewById(R.id.web_head).setBackgroundColor(getResources().getColor(R.color.app_color));
    }
}
