/*
 * Multi-select form of the grade grid: it reuses ReleaseGradeAdapter's cell drawing, but each tap
 * flips only the tapped item and leaves the others alone.
 */
package com.mirodor.classmate.zuoye.adapter;

import android.content.Context;

import com.mirodor.classmate.zuoye.model.ReleaseGradeClassesItem;

import java.util.List;

/**
 * 发布通知：班级格子，多选（点一下勾选或取消）
 */
public class ReleaseClassesAdapter extends ReleaseGradeAdapter {

    public ReleaseClassesAdapter(Context context, List<ReleaseGradeClassesItem> list) {
        super(context, list);
    }

    @Override
    public void selectItem(int position) {
        ReleaseGradeClassesItem item = getItem(position);
        item.setSelect(!item.isSelect());
        notifyDataSetChanged();
    }

    /**
     * Replaces the shown list as a whole; which cells appear selected comes from the flags the new
     * items already carry.
     */
    public void reset(List<ReleaseGradeClassesItem> list) {
        mList = list;
        notifyDataSetChanged();
    }
}
