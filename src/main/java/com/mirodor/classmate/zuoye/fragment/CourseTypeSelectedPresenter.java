/*
 * Manages a three-tab stage selector (primary, junior and senior as 0, 1 and 2) and remembers the
 * last choice under "courseType" in SharedPrefManager. init wires the tab clicks, then restores
 * the stored tab through selected, which saves it, restyles all tabs and calls onTypeSelected. If
 * nothing is stored, init calls onFirstCreated instead. setSelected is the quiet path for a tab
 * chosen elsewhere. setViewHolder, and setTypeListener if callbacks are wanted, must come before
 * init.
 */
package com.mirodor.classmate.zuoye.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;

public class CourseTypeSelectedPresenter {

    /**
     * These values double as the slot indexes of CourseListPresenter.sSegs, since the fragment
     * passes the chosen type straight to getDataByType.
     */
    private static final int COURSE_TYPE_PRIMARY = 0, COURSE_TYPE_JUNIOR = 1, COURSE_TYPE_SENIOR = 2;

    private Activity mActivity;
    private ViewHolder mViewHolder;
    /**
     * -1 means no tab is highlighted. selected compares against this value, so a repeat tap on the
     * current tab does nothing.
     */
    private int mCurrentType = -1;
    private TypeListener mTypeListener;

    public CourseTypeSelectedPresenter(Activity activity){
        this.mActivity = activity;
    }

    public void setViewHolder(ViewHolder viewHolder){
        this.mViewHolder = viewHolder;
    }

    public void setTypeListener(TypeListener typeListener){
        this.mTypeListener = typeListener;
    }

    public void init(){
        initViews();
        // -1 is the default when nothing has been stored yet. A stored type goes through selected
        // and passes its mCurrentType check, because the check still sees -1, so restoring
        // triggers a list request.
        int lastType = SharedPrefManager.getInstance().getInt("courseType", -1);
        if(lastType != -1){
            selected(lastType);
        }else{
            mCurrentType = -1;
            if(mTypeListener != null){
                mTypeListener.onFirstCreated();
            }
        }

    }
    /**
     * Only adds the highlight for type and records it as current. The stored type and the listener
     * are left untouched, so a tab chosen by the server fires no second list request, nor does a
     * later tap on that tab. On the first load no tab has been highlighted yet, so nothing needs
     * clearing.
     */
    public void setSelected(int type){
        mCurrentType = type;
        switch (type) {
            case COURSE_TYPE_PRIMARY:

                mViewHolder.tvPrimary.setTextColor(mActivity.getResources().getColor(R.color.xui_black));
                mViewHolder.vLinePrimary.setVisibility(View.VISIBLE);
                //将字体改为粗体
                mViewHolder.tvPrimary.getPaint().setFakeBoldText(true);
                break;
            case COURSE_TYPE_JUNIOR:

                mViewHolder.tvJunior.setTextColor(mActivity.getResources().getColor(R.color.xui_black));
                mViewHolder.vLineJunior.setVisibility(View.VISIBLE);
                //将字体改为粗体
                mViewHolder.tvJunior.getPaint().setFakeBoldText(true);
                break;
            case COURSE_TYPE_SENIOR:

                mViewHolder.tvSenior.setTextColor(mActivity.getResources().getColor(R.color.xui_black));
                mViewHolder.vLineSenior.setVisibility(View.VISIBLE);
                //将字体改为粗体
                mViewHolder.tvSenior.getPaint().setFakeBoldText(true);
                break;
        }

    }

    /**
     * Every tab click goes through selected, so the choice is saved and reported.
     */
    private void initViews(){
        mViewHolder.btnPrimary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected(COURSE_TYPE_PRIMARY);
            }
        });

        mViewHolder.btnJunior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected(COURSE_TYPE_JUNIOR);
            }
        });
        mViewHolder.btnSenior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected(COURSE_TYPE_SENIOR);
            }
        });

    }

    /**
     * All three tabs are reset to grey text, normal weight and a hidden underline before one is
     * highlighted, so exactly one tab looks active. A type outside 0 to 2 is still saved and
     * reported but leaves every tab plain.
     */
    private void selected(int type){
        if (type == mCurrentType) {
            return;
        }
        mCurrentType = type;
        SharedPrefManager.getInstance().putInt("courseType", type);

        mViewHolder.tvPrimary.setTextColor(mActivity.getResources().getColor(R.color.color_555555));
        mViewHolder.tvJunior.setTextColor(mActivity.getResources().getColor(R.color.color_555555));
        mViewHolder.tvSenior.setTextColor(mActivity.getResources().getColor(R.color.color_555555));
        //将字体改为正常字体
        mViewHolder.tvPrimary.getPaint().setFakeBoldText(false);
        mViewHolder.tvJunior.getPaint().setFakeBoldText(false);
        mViewHolder.tvSenior.getPaint().setFakeBoldText(false);

        mViewHolder.vLinePrimary.setVisibility(View.INVISIBLE);
        mViewHolder.vLineJunior.setVisibility(View.INVISIBLE);
        mViewHolder.vLineSenior.setVisibility(View.INVISIBLE);

        switch (type) {
            case COURSE_TYPE_PRIMARY:

                mViewHolder.tvPrimary.setTextColor(mActivity.getResources().getColor(R.color.xui_black));
                mViewHolder.vLinePrimary.setVisibility(View.VISIBLE);
                //将字体改为粗体
                mViewHolder.tvPrimary.getPaint().setFakeBoldText(true);
                break;
            case COURSE_TYPE_JUNIOR:

                mViewHolder.tvJunior.setTextColor(mActivity.getResources().getColor(R.color.xui_black));
                mViewHolder.vLineJunior.setVisibility(View.VISIBLE);
                //将字体改为粗体
                mViewHolder.tvJunior.getPaint().setFakeBoldText(true);
                break;
            case COURSE_TYPE_SENIOR:

                mViewHolder.tvSenior.setTextColor(mActivity.getResources().getColor(R.color.xui_black));
                mViewHolder.vLineSenior.setVisibility(View.VISIBLE);
                //将字体改为粗体
                mViewHolder.tvSenior.getPaint().setFakeBoldText(true);
                break;
        }
        // The listener runs last, after the new type has been stored and drawn.
        if(mTypeListener != null){
            mTypeListener.onTypeSelected(type);
        }
    }

    /**
     * The caller fills this in, and every field must be set: init, selected and setSelected use
     * them all without a null check.
     */
    public static class ViewHolder{
        public View btnPrimary;
        public View btnJunior;
        public View btnSenior;

        public TextView tvPrimary;
        public TextView tvJunior;
        public TextView tvSenior;

        public View vLinePrimary;
        public View vLineJunior;
        public View vLineSenior;
    }

    /**
     * onTypeSelected follows a tap or a restored choice; onFirstCreated is called only when no
     * type was stored.
     */
    public interface TypeListener{
        void onTypeSelected(int type);
        void onFirstCreated();
    }
}
