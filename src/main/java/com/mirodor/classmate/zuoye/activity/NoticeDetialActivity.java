/*
 * Restyles the inherited WebViewActivity header just after super.onCreate: it sets a back icon, a
 * black title and a white header background.
 */
package com.mirodor.classmate.zuoye.activity;

import android.os.Bundle;

import com.mirodor.classmate.zuoye.R;

public class NoticeDetialActivity extends WebViewActivity{

    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        init();
    }

    private void init(){
        img_headLeft.setImageResource(R.mipmap.back);
        txt_headTitle.setTextColor(getResources().getColor(R.color.xui_black));
        findViewById(R.id.web_head).setBackgroundColor(getResources().getColor(R.color.xui_white));
    }

}
