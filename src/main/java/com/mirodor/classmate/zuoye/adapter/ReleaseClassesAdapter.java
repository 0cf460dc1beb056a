package com.mirodor.classmate.zuoye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.model.ReleaseGradeClassesItem;

import java.util.List;

/**
 * 发布通知：班级格子，多选（点一下勾选或取消）
 */
public class ReleaseClassesAdapter extends BaseAdapter {

    private Context mContext;
    private List<ReleaseGradeClassesItem> mList;

    public ReleaseClassesAdapter(Context context, List<ReleaseGradeClassesItem> list) {
        mContext = context;
        mList = list;
    }

    public void selectItem(int position) {
        ReleaseGradeClassesItem item = mList.get(position);
        item.setSelect(!item.isSelect());
        notifyDataSetChanged();
    }

    public void reset(List<ReleaseGradeClassesItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ReleaseGradeClassesItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_class_name, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_grid_name);
        ReleaseGradeClassesItem item = getItem(position);
        tvName.setText(item.getValue());
        tvName.setSelected(item.isSelect());
        return convertView;
    }
}
