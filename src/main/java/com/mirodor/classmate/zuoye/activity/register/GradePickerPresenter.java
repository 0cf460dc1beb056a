/*
 * Picker for the grade, with the list fetched from Actions.getGradeList. It shows the grades in a
 * wheel picker and writes the chosen grade's field value into a text view. Each reply replaces the
 * list, clears the old choice and can then preselect a grade by its code. Choices from the picker
 * or from that lookup run through setSelectedIndex and reach the listener with a byUser flag.
 * Marking the picker optional hides the button and makes isGradeSelected pass.
 */
package com.mirodor.classmate.zuoye.activity.register;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.model.NoticesSubjectBean;
import com.mirodor.classmate.zuoye.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GradePickerPresenter {

    private Activity mActivity;
    private View mBtnGrade;
    private TextView mTvGrade;

    private List<NoticesSubjectBean.GradeListBean> mGradeList = new ArrayList<>();
    private OptionsPickerView mPicker;
    private int mSelectedIndex = -1;
    private boolean mGradeSelected = false;

    private boolean mOptional = false;

    private OnPickerItemSelectedListener mItemSelectedListener;
    private OptionsPickerView.OnOptionsSelectListener mOnOptionsSelectListener = new OptionsPickerView.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int options2, int options3, View v) {
            setSelectedIndex(options1, true);
        }
    };

    public GradePickerPresenter(Activity activity) {
        mActivity = activity;
    }

    public void init(View button, TextView textView) {
        mBtnGrade = button;
        mTvGrade = textView;

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker();
            }
        });
    }

    public void setOnItemSelectedListener(OnPickerItemSelectedListener l) {
        mItemSelectedListener = l;
    }

    /**
     * An id of -1 means no preselection.
     */
    public void setGradeListFromApi() {
        setGradeListFromApiAndSelectWithId(-1);
    }

    public void setGradeListFromApiAndSelectWithId(final int selectedGradeId) {
        // Each reply replaces the list, with no check of which request it answers. An error only
        // shows the message and keeps the current list and choice.
        Actions.getInstance().getGradeList(new IRequestListener<List<NoticesSubjectBean.GradeListBean>>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onReceive(List<NoticesSubjectBean.GradeListBean> data) {
                if (data != null) {
                    clearGradeSelected();

                    mGradeList = data;
                    // Codes of 0 or less skip the lookup and leave nothing chosen.
                    if (selectedGradeId > 0) {
                        setSelectedIndexWithId(selectedGradeId);
                    }
                }
            }
        });
    }

    public void setOptional(boolean optional) {
        mBtnGrade.setVisibility(optional ? View.GONE : View.VISIBLE);
        mOptional = optional;
    }

    /**
     * An optional level passes without a choice; otherwise a toast shows when nothing is chosen.
     */
    public boolean isGradeSelected() {
        if (mOptional) {
            return true;
        } else if (!mGradeSelected) {
            ToastUtil.showShort("请选择年级");
        }
        return mGradeSelected;
    }

    /**
     * Drops the list as well as the choice; a new list comes only from the next reply.
     */
    public void clearGradeSelected() {
        mGradeList = null;
        mGradeSelected = false;

        mTvGrade.setText("");
        mSelectedIndex = -1;
    }

    private void setSelectedIndexWithId(int selectedGradeId) {
        int indexOfSelectedGrade = -1;
        for (int i = 0; i < mGradeList.size(); i++) {
            // Matches the requested id against getCataDdvCode; when nothing matches, the level
            // stays cleared.
            if (mGradeList.get(i).getCataDdvCode() == selectedGradeId) {
                indexOfSelectedGrade = i;
                break;
            }
        }
        if (indexOfSelectedGrade >= 0) {
            setSelectedIndex(indexOfSelectedGrade, false);
        }
    }

    public boolean isOptional() {
        return mOptional;
    }

    /**
     * Needs a selection: with mSelectedIndex at -1, get throws.
     */
    public NoticesSubjectBean.GradeListBean getGrade() {
        return mGradeList.get(mSelectedIndex);
    }

    private void showPicker() {
        if (mPicker == null) {
            mPicker = new OptionsPickerView.Builder(mActivity, mOnOptionsSelectListener).build();
        }

        // Set again on every show because a reply may have replaced mGradeList.
        mPicker.setPicker(mGradeList);
        mPicker.setSelectOptions(mSelectedIndex > 0 ? mSelectedIndex : 0);
        mPicker.show();
    }

    private void setSelectedIndex(int selectedIndex, boolean byUser) {
        if (selectedIndex >= 0) {
            mSelectedIndex = selectedIndex;
            mGradeSelected = true;

            if (mItemSelectedListener != null) {
                mItemSelectedListener.onItemSelected(selectedIndex, byUser);
            }

            // The listener runs before the text view shows the grade's getFieldValue.
            mTvGrade.setText(mGradeList.get(selectedIndex).getFieldValue());
        }
    }

    public interface OnPickerItemSelectedListener {
        void onItemSelected(int position, boolean byUser);
    }

}
