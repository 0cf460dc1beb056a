/*
 * Builds an Intent that opens PhotoPreviewActivity. The list of photo paths and the index to show
 * first travel as extras under that activity's own keys, so both setters must run before the
 * intent is started.
 */
package com.mirodor.classmate.zuoye.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.mirodor.classmate.zuoye.photopicker.PhotoPreviewActivity;

import java.util.ArrayList;

/**
 * 启动图片预览Intent
 */
public class PhotoPreviewIntent extends Intent {
    public PhotoPreviewIntent(Context packageContext) {
        super(packageContext, PhotoPreviewActivity.class);
    }

    /**
     * 照片地址
     */
    public void setPhotoPaths(ArrayList<String> paths) {
        this.putStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS, paths);
    }

    /**
     * 当前照片的下标
     */
    public void setCurrentItem(int currentItem) {
        this.putExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, currentItem);
    }
}
