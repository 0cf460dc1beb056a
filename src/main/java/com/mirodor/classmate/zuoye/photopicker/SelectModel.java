package com.mirodor.classmate.zuoye.photopicker;

/**
 * 选择模式：单选 / 多选。toString() 是传给选择器的 "select_count_mode" 值（0 单选，1 多选）。
 */
public enum SelectModel {
    SINGLE(0), MULTI(1);

    private final int mode;

    SelectModel(int mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        return String.valueOf(mode);
    }
}
