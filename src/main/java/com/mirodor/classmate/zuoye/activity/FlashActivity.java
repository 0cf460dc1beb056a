/*
 * Shows a full-screen launch screen and, after a two-second delay, either opens the login screen
 * or shows a four-page guide. The "isEnterFlash" preference and the cached user from UserManager
 * together decide which path is taken: a value of 0 clears the cached user at start-up. The
 * delayed check then sees no user and goes on to initView, which shows the guide unless
 * isEnterFlash is 1. The enter button appears only on the last guide page and leads to login.
 */
package com.mirodor.classmate.zuoye.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.adapter.ViewPagerAdapter;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.view.XUILooperViewPager;

import java.util.ArrayList;
import java.util.List;

public class FlashActivity extends Activity {
    private XUILooperViewPager vp_flash;
    private TextView tv_enter;
    private List<View> viewPages;
    /**
     * Holds the delayed start-up runnable so that onDestroy can cancel it.
     */
    protected Handler handler = new Handler();
    /**
     * Read once in onCreate and used again in initView after the delay.
     */
    private int isEnterFlash;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_flash);
        vp_flash = (XUILooperViewPager) findViewById(R.id.vp_flash);
        tv_enter = (TextView) findViewById(R.id.tv_enter);
        tv_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击进入按钮
                startActivity(new Intent(FlashActivity.this, LoginActivity.class));
                finish();
            }
        });
        //读取是否进入过引导页，默认为0
        isEnterFlash = SharedPrefManager.getInstance().getInt("isEnterFlash", 0);
        //判断是否存在首页存储，0为首次进入
        if (isEnterFlash == 0) {
            // 清除用户缓存
            UserManager.getInstance().clear();
            // Saving right after clearing stores the empty user state, so the delayed check below
            // finds no user.
            UserManager.getInstance().save();
        }
        // After 2000 ms, a cached user goes straight to login; with no user, the code goes to
        // initView.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                //获取缓存数据，若为空，引导页显示，若不为空直接跳转登录页
                UserManager userManager = UserManager.getInstance();
                // Any non-null user skips the guide, whatever isEnterFlash holds.
                if (userManager.get() != null) {
                    startActivity(new Intent(FlashActivity.this, LoginActivity.class));
                    finish();
                } else {
                    initView();
                }
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending delayed runnable so it cannot start login or build views after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    // 设置引导页启动页
    private void initView() {
        //若为1，直接跳转登录页；否则显示引导页
        if (isEnterFlash == 1) {
            // The pager is hidden before leaving so that it does not flash on screen.
            vp_flash.setVisibility(View.GONE);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            // Four pages are inflated with no parent and handed to ViewPagerAdapter in display
            // order.
            viewPages = new ArrayList<View>();
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View view_1 = layoutInflater.inflate(R.layout.flash_page_1, null);
            View view_2 = layoutInflater.inflate(R.layout.flash_page_2, null);
            View view_3 = layoutInflater.inflate(R.layout.flash_page_3, null);
            View view_4 = layoutInflater.inflate(R.layout.flash_page_4, null);
            viewPages.add(view_1);
            viewPages.add(view_2);
            viewPages.add(view_3);
            viewPages.add(view_4);
            vp_flash.setAdapter(new ViewPagerAdapter(viewPages));
            vp_flash.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Index 3 is the fourth and last page, the only one that shows the enter
                    // button.
                    if (position == 3) {
                        tv_enter.setVisibility(View.VISIBLE);
                    } else {
                        tv_enter.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }
}
