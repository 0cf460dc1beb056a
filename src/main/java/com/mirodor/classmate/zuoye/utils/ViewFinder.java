/*
 * Holds a root view and looks up child views by id beneath it; a missing id gives null.
 */
package com.mirodor.classmate.zuoye.utils;

import android.view.View;

/**
 * 在给定的根视图下查找控件
 */
public class ViewFinder {
    private final View root;

    public ViewFinder(View root) {
        this.root = root;
    }

    public View findViewById(int id) {
        return root.findViewById(id);
    }
}
