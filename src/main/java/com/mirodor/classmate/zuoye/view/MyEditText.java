/*
 * Adds no behaviour to EditText; its only constructor is the one layout inflation calls.
 */
package com.mirodor.classmate.zuoye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 发布通知的内容输入框（多行，滚动由页面的触摸监听交给它自己）
 */
public class MyEditText extends EditText {

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
