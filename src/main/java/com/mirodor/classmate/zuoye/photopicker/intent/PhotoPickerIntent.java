/*
 * Builds an Intent aimed at PhotoPickerActivity and carries the picker's options as extras.
 * Callers construct it, call the setters they need in any order, then start it; each setter writes
 * exactly one extra key that the picker activity reads.
 */
package com.mirodor.classmate.zuoye.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.mirodor.classmate.zuoye.photopicker.ImageConfig;
import com.mirodor.classmate.zuoye.photopicker.PhotoPickerActivity;
import com.mirodor.classmate.zuoye.photopicker.SelectModel;

import java.util.ArrayList;

/**
 * 启动图片选择器Intent
 */

public class PhotoPickerIntent extends Intent {
    public PhotoPickerIntent(Context packageContext) {
        super(packageContext, PhotoPickerActivity.class);
    }

    public void setShowCarema(boolean showCarema) {
        this.putExtra("show_camera", showCarema);
    }

    public void setMaxTotal(int maxTotal) {
        this.putExtra("max_select_count", maxTotal);
    }

    public void setSelectModel(SelectModel model) {
        // The mode travels as an int parsed from model.toString(), so that string must be a plain
        // decimal number or parseInt throws NumberFormatException before any extra is written.
        this.putExtra("select_count_mode", Integer.parseInt(model.toString()));
    }

    public void setSelectedPaths(ArrayList<String> imagePaths) {
        this.putStringArrayListExtra("default_result", imagePaths);
    }

    public void setImageConfig(ImageConfig imageConfig){
        this.putExtra("image_config",imageConfig);
    }
}
