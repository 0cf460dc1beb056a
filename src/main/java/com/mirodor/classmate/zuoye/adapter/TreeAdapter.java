/*
 * Base list adapter over a flat list of tree nodes, where parentLevel gives each node's depth and
 * the list order places each node's visible descendants right after it. onExpandClick either
 * inserts a node's children directly after it or removes the deeper rows that follow it. It then
 * renumbers the positions of the later rows and notifies the list. getView returns null here, so
 * the drawing is left to the subclass.
 */
package com.mirodor.classmate.zuoye.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirodor.classmate.zuoye.model.LessonNewBean;

import java.util.ArrayList;
import java.util.List;

public class TreeAdapter extends BaseAdapter {

    private List<LessonNewBean.DataBean.ChildrenBean> mParentList;
    private Context context;

    //构造方法
    public TreeAdapter(List<LessonNewBean.DataBean.ChildrenBean> parentList,Context context) {
        super();
        this.mParentList = parentList;
        this.context = context;
    }

    /**
     * A null list gives a count of 0, and getItem then returns null.
     */
    public int getCount() {
        return mParentList == null ? 0 : mParentList.size();
    }

    public Object getItem(int position) {
        return mParentList == null ? null : mParentList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Returns how many rows were added or removed. Rows without hasChild return 0 and change
     * nothing.
     */
    public int onExpandClick(int position) {
        int totalIncrement = 0;
        if (!mParentList.get(position).isHasChild()) {
            return 0;
        }
        // expandAble being true means the node is currently open, so this branch collapses it.
        if (mParentList.get(position).isExpandAble()) {
            mParentList.get(position).setExpandAble(false);
            LessonNewBean.DataBean.ChildrenBean element = mParentList.get(position);
            List<LessonNewBean.DataBean.ChildrenBean> temp = new ArrayList<LessonNewBean.DataBean.ChildrenBean>();
            // search child
            for (int i = position + 1; i < mParentList.size(); i++) {
                // This collects every following row that is deeper than the node and stops at the
                // first row at the same or a shallower level, so grandchildren opened by nested
                // expands go too. For example, a level-0 node at index 2, with rows 3 and 4 at
                // levels 1 and 2 and row 5 at level 0, removes rows 3 and 4 and returns 2.
                if (element.getParentLevel() < mParentList.get(i).getParentLevel()) {
                    temp.add(mParentList.get(i));
                } else {
                    break;
                }
            }
            totalIncrement = temp.size();
            mParentList.removeAll(temp);
            // reset position
            for (int i = position + 1; i < mParentList.size(); i++) {
                // Rows after the node have shifted, so their stored positions are rewritten to
                // match their new indexes.
                mParentList.get(i).setPosition(i);
            }
            notifyDataSetChanged();
        } else {
            LessonNewBean.DataBean.ChildrenBean objElement = mParentList.get(position);
            objElement.setExpandAble(true);
            int level = objElement.getParentLevel();
            level++;
            List<LessonNewBean.DataBean.ChildrenBean> tempList = objElement.getChildren();
            // A hasChild row is assumed to return a non-null children list here.
            totalIncrement = tempList.size();
            // Children are inserted in reverse order at position + 1, so they end up in their
            // original order. For example, children A, B, C are inserted as C, then B, then A,
            // which leaves A, B, C. Each child gets the node's level plus one and is marked
            // closed.
            for (int i = tempList.size() - 1; i >= 0; i--) {
                LessonNewBean.DataBean.ChildrenBean element = tempList.get(i);
                element.setParentLevel(level);
                element.setExpandAble(false);
                mParentList.add(position + 1, element);
            }
            for (int i = position + 1; i < mParentList.size(); i++) {
                mParentList.get(i).setPosition(i);
            }
            notifyDataSetChanged();
        }
        return totalIncrement;
    }
}
