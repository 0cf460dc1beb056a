/*
 * Grid adapter over ReleaseGradeClassesItem cells. Selection lives in each item's own select flag,
 * and getView only mirrors that flag as the text view's selected state, so every change to the
 * selection needs notifyDataSetChanged afterwards. The list passed in is kept as it is, not
 * copied.
 */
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
 * 发布通知：年级格子，单选
 */
public class ReleaseGradeAdapter extends BaseAdapter {

    private Context mContext;
    protected List<ReleaseGradeClassesItem> mList;

    public ReleaseGradeAdapter(Context context, List<ReleaseGradeClassesItem> list) {
        mContext = context;
        mList = list;
    }

    /**
     * 选中这一项，其余取消
     */
    public void selectItem(int position) {
        for (int i = 0; i < mList.size(); i++) {
            // Setting every item, not just the tapped one, keeps at most one item selected; a
            // position outside the list clears them all.
            mList.get(i).setSelect(i == position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as an empty grid.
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
        // Set on every bind, because a recycled cell would otherwise keep the selected state of
        // its previous item.
        tvName.setSelected(item.isSelect());
        return convertView;
    }
}
