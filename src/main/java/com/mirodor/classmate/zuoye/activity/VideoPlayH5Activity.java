/*
 * Plays web video in WebViewActivityFill's page, forcing landscape and the app header colour on
 * every resume. It calls the page's removeMyframe() both on back and on destroy.
 */
package com.mirodor.classmate.zuoye.activity;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.utils.HeadbarUtils;

public class VideoPlayH5Activity extends WebViewActivityFill {


    @Override
    protected void onResume() {
        super.onResume();
        HeadbarUtils.setColor(this, getResources().getColor(R.color.app_color));
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 makes a held back key act only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //返回键的逻辑处理
            web_view.loadUrl("javascript:removeMyframe()");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        web_view.loadUrl("javascript:removeMyframe()");
    }
}
