package com.mirodor.classmate.zuoye.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the home tabs: inflates getFragmetLayout() into view_root and then calls initialWidget().
 * The homes swap tabs with replace, so a fresh view is inflated each time the view is created.
 */
public abstract class AbstractFragment extends Fragment {

    protected LayoutInflater layoutInflater;
    protected View view_root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        view_root = inflater.inflate(getFragmetLayout(), container, false);
        initialWidget();
        return view_root;
    }

    protected abstract int getFragmetLayout();

    protected void initialWidget() {
    }
}
