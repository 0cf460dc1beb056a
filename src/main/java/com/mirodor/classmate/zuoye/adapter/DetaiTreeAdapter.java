/*
 * Draws each row of a flattened lesson tree that it shares with TreeAdapter, which supplies the
 * count, item and expand/collapse logic. Each row's background, indent and arrow come from its
 * parentLevel (0, 1 or 2) and from whether it has children. Leaf rows then pick an answer-type
 * image or a completion-rate percentage from isVideo, isFree, isAnsType, isCheck and the
 * adapter-wide isPay. Because the same list object is held here and in TreeAdapter, the rows that
 * TreeAdapter.onExpandClick inserts or removes are exactly what getView reads on the next redraw.
 */
package com.mirodor.classmate.zuoye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.model.LessonNewBean;

import java.util.ArrayList;
import java.util.List;

public class DetaiTreeAdapter extends TreeAdapter {
    private int mLastLevel;
    private int mLastIndex = -1;
    private int mLastRange = 0;
    private LayoutInflater inflater;

    private List<LessonNewBean.DataBean.ChildrenBean> list = new ArrayList<>();
    private List<LessonNewBean.DataBean.ChildrenBean> mParentList;
    private Context context;
    /**
     * Set once in the constructor; in getView it is only compared with 1, and only in the isVideo
     * 1 branches.
     */
    private int isPay;

    /**
     * parentList goes both to super and to mParentList as the same reference, so this class and
     * TreeAdapter always look at one shared, mutable list.
     */
    public DetaiTreeAdapter(List<LessonNewBean.DataBean.ChildrenBean> parentList, Context context, int ispay) {
        super(parentList,context);
        inflater = LayoutInflater.from(context);
        this.mParentList=parentList;
        this.context = context;
        this.isPay = ispay;
    }


    /**
     * Delegates to TreeAdapter, which returns 0 when the list is null.
     */
    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * The row is read from mParentList by position, so position has to fall inside the list as it
     * stands after the latest expand or collapse.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is made on every call, but when a recycled view is passed in it is swapped
        // for the holder stored in that view's tag.
        ViewHodler hodler = new ViewHodler();
        LessonNewBean.DataBean.ChildrenBean treeElement = mParentList.get(position);
        // Views are inflated only when there is no recycled row to reuse. The holder is saved as
        // the tag so later binds can skip the findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lesson_child, null);
            hodler.iv_right_direction = (ImageView) convertView.findViewById(R.id.iv_right_direction);
            hodler.tv_child_name = (TextView) convertView.findViewById(R.id.tv_child_name);
            hodler.rl_item_lesson = (RelativeLayout) convertView.findViewById(R.id.rl_item_lesson);
            hodler.img_answer_type = (ImageView) convertView.findViewById(R.id.img_answer_type);
            hodler.img_complationRate = (RelativeLayout) convertView.findViewById(R.id.img_complationRate);
            hodler.complationRate_id = (TextView) convertView.findViewById(R.id.img_complationRate_id);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler)convertView.getTag();
        }

        // A recycled view keeps the visibility its earlier row left behind, so each branch sets
        // the icons again. Rows with children start with both the answer image and the rate
        // hidden; the level switch below may change that.
        if (treeElement.isHasChild()) {
            hodler.img_answer_type.setVisibility(View.INVISIBLE);
            hodler.img_complationRate.setVisibility(View.INVISIBLE);
        }else {
            hodler.img_answer_type.setVisibility(View.VISIBLE);
        }

        // Level 0 gets a gray background and no indent, level 1 a white background and a 30px left
        // padding, and level 2 a white background and a 70px padding with no arrow. A level
        // outside 0 to 2 matches no case, so none of these are set for it.
        switch (treeElement.getParentLevel()) {
            case 0:
                // A null children list marks a leaf. Its arrow is removed from the layout with
                // GONE, and its icons are decided by isVideo.
                if (treeElement.getChildren() == null) {
                    hodler.iv_right_direction.setVisibility(View.GONE);
                    hodler.img_complationRate.setVisibility(View.INVISIBLE);
                    // When isVideo is null, both icons are hidden. Otherwise the answer image is
                    // first made visible, and the cases below may hide it again.
                    if (treeElement.getIsVideo() != null) {
                        hodler.img_answer_type.setVisibility(View.VISIBLE);
                        switch (treeElement.getIsVideo()) {
                            // For isVideo 0, isFree 0 hides both views. isFree 1 shows the rate
                            // container and sets its text to the completion rate plus "%", so a
                            // rate of 75 reads "75%". Any other isFree value leaves the answer
                            // image visible and the rate hidden.
                            case 0:
                                if (treeElement.getIsFree() == 0){
                                    hodler.img_answer_type.setVisibility(View.INVISIBLE);
                                    hodler.img_complationRate.setVisibility(View.INVISIBLE);
                                }else if (treeElement.getIsFree() == 1){
                                    hodler.img_answer_type.setVisibility(View.INVISIBLE);
                                    hodler.img_complationRate.setVisibility(View.VISIBLE);
                                    hodler.complationRate_id.setText(treeElement.getComplationRate() + "%");
                                }
                                break;
                            // For isVideo 1, the answer image is shown for either isPay value. Its
                            // picture is then chosen from isAnsType and isCheck.
                            case 1:
                                if (isPay == 1){
                                    hodler.img_answer_type.setVisibility(View.VISIBLE);
                                }else {
                                    hodler.img_answer_type.setVisibility(View.VISIBLE);
                                }

                                // The constant is on the left of equals, so a null isAnsType
                                // matches neither test and the image keeps whatever the view
                                // showed before. For "1", an isCheck of "0" picks work_ziping and
                                // any other value, null included, picks work_report.
                                if ("0".equals(treeElement.getIsAnsType())){
                                    hodler.img_answer_type.setImageResource(R.drawable.work_do);
                                }else if ("1".equals(treeElement.getIsAnsType()) ){
                                    if ("0".equals(treeElement.getIsCheck())){
                                        hodler.img_answer_type.setImageResource(R.drawable.work_ziping);
                                    }else {
                                        hodler.img_answer_type.setImageResource(R.drawable.work_report);
                                    }
                                }

                                break;
                            // isVideo 3 and every unlisted value hide both the answer image and
                            // the rate.
                            case 3:
                                hodler.img_answer_type.setVisibility(View.INVISIBLE);
                                hodler.img_complationRate.setVisibility(View.INVISIBLE);
                                break;
                            default:
                                hodler.img_answer_type.setVisibility(View.INVISIBLE);
                                hodler.img_complationRate.setVisibility(View.INVISIBLE);
                                break;
                        }
                    } else {
                        hodler.img_answer_type.setVisibility(View.INVISIBLE);
                        hodler.img_complationRate.setVisibility(View.INVISIBLE);
                    }

                } else {
                    // A row with children shows its arrow: the up image when expandAble is true,
                    // which is the state TreeAdapter.onExpandClick sets after expanding, and the
                    // down image otherwise.
                    hodler.iv_right_direction.setVisibility(View.VISIBLE);
                    if (treeElement.isExpandAble()) {
                        hodler.iv_right_direction.setImageResource(R.drawable.up);
                    } else {
                        hodler.iv_right_direction.setImageResource(R.drawable.down);
                    }
                }
                // Level 0 styling is applied after the leaf and parent handling, so it covers both
                // kinds of row.
                hodler.rl_item_lesson.setBackgroundColor(context.getResources().getColor(R.color.app_gray));
                hodler.tv_child_name.setPadding(0, 0, 0, 0);
                break;
            // Level 1 uses the same leaf logic as level 0, but it does not hide the rate up front;
            // the isVideo 1 branch hides it instead.
            case 1:
                hodler.rl_item_lesson.setBackgroundColor(context.getResources().getColor(R.color.xui_white));
                hodler.tv_child_name.setPadding(30,0,0,0);
                // Level 1 rows with children change only the arrow here. Their answer and rate
                // visibility stays as set by the hasChild check above.
                if (treeElement.getChildren() == null) {
                    hodler.iv_right_direction.setVisibility(View.GONE);
                    if (treeElement.getIsVideo() != null) {
                        hodler.img_answer_type.setVisibility(View.VISIBLE);
                        switch (treeElement.getIsVideo()) {
                            case 0:
                                if (treeElement.getIsFree() == 0){
                                    hodler.img_answer_type.setVisibility(View.INVISIBLE);
                                    hodler.img_complationRate.setVisibility(View.INVISIBLE);
                                } else if (treeElement.getIsFree() == 1){
                                    hodler.img_complationRate.setVisibility(View.VISIBLE);
                                    hodler.img_answer_type.setVisibility(View.INVISIBLE);
                                    hodler.complationRate_id.setText(treeElement.getComplationRate() + "%");
                                }
                                break;
                            case 1:
                                hodler.img_complationRate.setVisibility(View.INVISIBLE);
                                if (isPay == 1){
                                    hodler.img_answer_type.setVisibility(View.VISIBLE);
                                }else {
                                    hodler.img_answer_type.setVisibility(View.VISIBLE);
                                }
                                if ("0".equals(treeElement.getIsAnsType())){
                                    hodler.img_answer_type.setImageResource(R.drawable.work_do);
                                }else if ("1".equals(treeElement.getIsAnsType())){
                                    if ("0".equals(treeElement.getIsCheck())){
                                        hodler.img_answer_type.setImageResource(R.drawable.work_ziping);
                                    }else {
                                        hodler.img_answer_type.setImageResource(R.drawable.work_report);
                                    }
                                }
                                break;
                            case 3:
                                hodler.img_answer_type.setVisibility(View.INVISIBLE);
                                hodler.img_complationRate.setVisibility(View.INVISIBLE);
                                break;
                            default:
                                hodler.img_answer_type.setVisibility(View.INVISIBLE);
                                hodler.img_complationRate.setVisibility(View.INVISIBLE);
                                break;
                        }
                    } else {
                        hodler.img_answer_type.setVisibility(View.INVISIBLE);
                        hodler.img_complationRate.setVisibility(View.INVISIBLE);
                    }

                } else {
                    hodler.iv_right_direction.setVisibility(View.VISIBLE);
                    if (treeElement.isExpandAble()) {
                        hodler.iv_right_direction.setImageResource(R.drawable.up);
                    } else {
                        hodler.iv_right_direction.setImageResource(R.drawable.down);
                    }
                }
                break;
            // Level 2 is never checked for children. It always drops the arrow and styles the row
            // as a leaf from isVideo.
            case 2:
                hodler.iv_right_direction.setVisibility(View.GONE);
                hodler.rl_item_lesson.setBackgroundColor(context.getResources().getColor(R.color.xui_white));
                hodler.tv_child_name.setPadding(70,0,0,0);
                if (treeElement.getIsVideo() != null) {
                    hodler.img_answer_type.setVisibility(View.VISIBLE);
                    switch (treeElement.getIsVideo()) {
                        case 0:
                            if (treeElement.getIsFree() == 0){
                                hodler.img_answer_type.setVisibility(View.INVISIBLE);
                                hodler.img_complationRate.setVisibility(View.INVISIBLE);
                            }else if (treeElement.getIsFree() == 1){
                                hodler.img_complationRate.setVisibility(View.VISIBLE);
                                hodler.img_answer_type.setVisibility(View.INVISIBLE);
                                // For example, with isFree 1 and a completion rate of 40, the rate
                                // view shows "40%" and the answer image is hidden.
                                hodler.complationRate_id.setText(treeElement.getComplationRate() + "%");
                            }
                            break;
                        case 1:
                            // In this branch the rate is hidden first, so a recycled view that
                            // last showed a percentage does not keep it.
                            hodler.img_complationRate.setVisibility(View.INVISIBLE);
                            if (isPay == 1){
                                hodler.img_answer_type.setVisibility(View.VISIBLE);
                            }else {
                                hodler.img_answer_type.setVisibility(View.VISIBLE);
                            }

                            if ("0".equals(treeElement.getIsAnsType())){
                                hodler.img_answer_type.setImageResource(R.drawable.work_do);
                            }else if ("1".equals(treeElement.getIsAnsType())){
                                if ("0".equals(treeElement.getIsCheck())){
                                    hodler.img_answer_type.setImageResource(R.drawable.work_ziping);
                                }
                                else {
                                    hodler.img_answer_type.setImageResource(R.drawable.work_report);
                                }
                            }

                            break;
                        case 3:
                            hodler.img_answer_type.setVisibility(View.INVISIBLE);
                            hodler.img_complationRate.setVisibility(View.INVISIBLE);
                            break;
                        default:
                            hodler.img_answer_type.setVisibility(View.INVISIBLE);
                            hodler.img_complationRate.setVisibility(View.INVISIBLE);
                            break;
                    }
                }else {
                    hodler.img_answer_type.setVisibility(View.INVISIBLE);
                    hodler.img_complationRate.setVisibility(View.INVISIBLE);
                }

                break;
        }
        // Text color and name are set for every row, whatever its level, after the styling switch.
        hodler.tv_child_name.setTextColor(context.getResources().getColor(R.color.yzy_text_black));
        hodler.tv_child_name.setText(treeElement.getText());
        return convertView;
    }

    /**
     * Returns the live shared list rather than a copy, so callers see, and can change, the rows
     * that TreeAdapter.onExpandClick edits.
     */
    public List<LessonNewBean.DataBean.ChildrenBean> getList() {
        return mParentList;
    }

    /**
     * Holds the six views of item_lesson_child. img_complationRate is a RelativeLayout container,
     * and complationRate_id is the TextView inside it that shows the percentage.
     */
    class ViewHodler {
        ImageView iv_right_direction, img_answer_type;
        TextView tv_child_name, complationRate_id;
        RelativeLayout rl_item_lesson, img_complationRate;
    }
}
