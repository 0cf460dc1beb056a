package com.mirodor.classmate.zuoye.activity;

import android.app.Activity;

/**
 * 视频
 */
public class VideoOnlineActivity extends Activity {
}
