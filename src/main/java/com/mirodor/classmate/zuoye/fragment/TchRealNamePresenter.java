/*
 * Shows the user's real name in a supplied TextView, or an underlined, clickable prompt when no
 * name is stored, and refreshes it after the name is set on another screen. The fragment has no
 * view of its own. It is attached by tag through addToActivity or addToFragment so that it can
 * start the name screen and receive that screen's result. init must run before a result arrives,
 * because refreshRealName writes to the TextView that init stores.
 */
package com.mirodor.classmate.zuoye.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.activity.TchSetNameActivity;
import com.mirodor.classmate.zuoye.manager.UserManager;

public class TchRealNamePresenter extends Fragment {

    private static final int SET_REAL_NAME_REQUEST = 0x11;
    private static final int SET_REAL_NAME_RESULT = 0x12;

    private TextView mTvRealName;

    /**
     * Sets the exact result code and the non-null Intent that onActivityResult checks for, so a
     * screen that finishes through this helper makes the presenter refresh.
     */
    public static void onRealNameSet(Activity activity) {
        Intent data = new Intent();
        activity.setResult(SET_REAL_NAME_RESULT, data);
        activity.finish();
    }

    public void init(TextView tvRealName) {
        mTvRealName = tvRealName;
        String realName = UserManager.getInstance().get().getUserRealName();
        if (TextUtils.isEmpty(realName)) {
            mTvRealName.setText("添加姓名");
            mTvRealName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mTvRealName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TchRealNamePresenter.this.setRealName();
                }
            });
        } else {
            mTvRealName.setText(realName);
        }
    }

    public void addToActivity(Activity activity) {
        if (activity != null) {
            // A state-loss commit lets the attach go through even when the host has already saved
            // its state, at the cost of the fragment possibly not being restored.
            activity.getFragmentManager().beginTransaction().add(this, "teacherName").commitAllowingStateLoss();
        }
    }

    public void addToFragment(Fragment fragment) {
        if (fragment != null) {
            fragment.getChildFragmentManager().beginTransaction().add(this, "teacherName").commitAllowingStateLoss();
        }

    }


    private void setRealName() {
        TchSetNameActivity.route(this, SET_REAL_NAME_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must pass, so cancelling the name screen or returning any other code
        // leaves the prompt unchanged.
        if (data != null && requestCode == SET_REAL_NAME_REQUEST
                && resultCode == SET_REAL_NAME_RESULT) {
            refreshRealName();
        }
    }

    private void refreshRealName() {
        String realName = UserManager.getInstance().get().getUserRealName();
        mTvRealName.setText(realName);
        // Zeroing the paint flags removes the underline (and any other paint flags), and dropping
        // the listener stops the text from opening the name screen again.
        mTvRealName.getPaint().setFlags(0);
        mTvRealName.setOnClickListener(null);
    }
}
