/*
 * Feeds a two-level expandable list: lesson groups show only their text, while child rows show
 * text plus an optional image. The child image is chosen from isVideo, isRead, isFree, isPay,
 * isAnsType and isCheck. Tapping a child's name calls the ImgOnClick callback with that row's
 * group and child positions. The positions are read from tags on the view at click time, so a
 * recycled view reports the row it currently shows. setOnclick has to be called before any child
 * name is tapped, because the click handler calls the callback directly.
 */
package com.mirodor.classmate.zuoye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.model.LessonDetailModel;

import java.util.List;

/**
 * describe: 页面详情
 */

public class LessonDetialAdapter extends BaseExpandableListAdapter{

    private Context context;
    private List<LessonDetailModel.DataBean.ListBean> parents;
    private int isPay;
    public ImgOnClick imgOnClick;

    /**
     * The list is kept by reference, so changes made to it outside this adapter show up on the
     * next redraw.
     */
    public LessonDetialAdapter(Context context, List<LessonDetailModel.DataBean.ListBean> parents, int ispay) {
        this.context = context;
        this.parents = parents;
        this.isPay = ispay;
    }

    @Override
    public int getGroupCount() {
        return parents.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null children list counts as zero children, so that group expands to nothing.
        return parents.get(groupPosition).getChildren()==null?0:parents.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parents.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Reads the children list directly. Because getChildrenCount reports 0 for a null list, a
        // valid child position exists only when the list is non-null.
        return parents.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids are plain child positions, so they repeat across groups; for example, the first
     * child of every group has id 0.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view==null){
            view = LayoutInflater.from(context).inflate(R.layout.item_lesson_parent,null);
            holder = new ViewHolder();
            holder.tv_parent_name = view.findViewById(R.id.tv_parent_name);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_parent_name.setText(parents.get(groupPosition).getText());
        holder.tv_parent_name.setTag(groupPosition);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        // The children list is read directly, which relies on the null-to-zero count in
        // getChildrenCount.
        LessonDetailModel.DataBean.ListBean.ChildrenBean childrenBean = parents.get(groupPosition).getChildren().get(childPosition);
        ViewHolder hodler = null;
        if (view==null){
            view = LayoutInflater.from(context).inflate(R.layout.item_lesson_child,null);
            hodler = new ViewHolder();
            hodler.tv_child_name = view.findViewById(R.id.tv_child_name);
            hodler.img_answer_type = view.findViewById(R.id.img_answer_type);
            view.setTag(hodler);
        }else {
            hodler  = (ViewHolder) view.getTag();
        }

        // A null isVideo hides the image. Otherwise the image is made visible first, and the cases
        // below may hide it again.
        if (childrenBean.getIsVideo() != null){
            hodler.img_answer_type.setVisibility(View.VISIBLE);
            switch (childrenBean.getIsVideo()) {
                case 0:

                    // For isVideo 0, the order of steps matters: the isFree check comes last and
                    // overrides the read state. For example, isRead 2 with isFree 0 ends up
                    // hidden, while isRead 2 with isFree 1 shows lesson_done.
                    if (childrenBean.getIsRead() > 0) {
                        hodler.img_answer_type.setVisibility(View.VISIBLE);
                        hodler.img_answer_type.setImageResource(R.drawable.lesson_done);
                    } else {
                        hodler.img_answer_type.setVisibility(View.INVISIBLE);
                    }
                    if (childrenBean.getIsFree() == 0){
                        hodler.img_answer_type.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 1:
                    // For isVideo 1, the image is visible only when isPay is 1. Its picture is
                    // still chosen from isAnsType and isCheck even while it is hidden.
                    if (isPay == 1){
                        hodler.img_answer_type.setVisibility(View.VISIBLE);
                    }else {
                        hodler.img_answer_type.setVisibility(View.INVISIBLE);
                    }

                    if ("0".equals(childrenBean.getIsAnsType())){
                        hodler.img_answer_type.setImageResource(R.drawable.work_do);
                    }else if ("1".equals(childrenBean.getIsAnsType()) ){
                        if ("0".equals(childrenBean.getIsCheck())){
                            hodler.img_answer_type.setImageResource(R.drawable.work_ziping);
                        }else {
                            hodler.img_answer_type.setImageResource(R.drawable.work_report);
                        }
                    }

                    break;
                // Any other isVideo value keeps the image visible, with whatever picture the view
                // last had.
                default:
                    break;
            }
        }else {
            hodler.img_answer_type.setVisibility(View.INVISIBLE);
        }
        hodler.tv_child_name.setText(childrenBean.getText());
        // Two resource ids serve as tag keys, because setTag(int, Object) needs an app resource
        // id. The listener reads both positions back when the tap happens.
        hodler.tv_child_name.setTag(R.dimen.abc_action_bar_default_height_material,groupPosition);
        hodler.tv_child_name.setTag(R.dimen.abc_action_bar_progress_bar_size,childPosition);
        hodler.tv_child_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgOnClick.cClick(v, (Integer) v.getTag(R.dimen.abc_action_bar_default_height_material),(Integer)v.getTag(R.dimen.abc_action_bar_progress_bar_size));
            }
        });
        return view;
    }

    /**
     * Returning false means the list does not treat child rows as selectable; child taps reach the
     * caller only through the text view's own click listener.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    class ViewHolder{
        TextView tv_parent_name,tv_child_name;
        ImageView img_answer_type;
    }

    public void setOnclick(ImgOnClick imgOnClick){
        this.imgOnClick = imgOnClick;
    }
    public interface ImgOnClick{
        void cClick(View view,int groupPosition,int childPosition);
    }
}
