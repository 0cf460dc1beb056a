package com.mirodor.classmate.zuoye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A plain LinearLayout, usable in layouts under this name.
 */
public class XUILinearLayout extends LinearLayout {

    public XUILinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
