/*
 * Offers the current user's grades in a one-column picker opened by a button, with no network
 * call. The list is read from UserManager once in the constructor. A preselect by id and a user
 * pick both store the index, notify the listener and write the grade name, and getGrade returns
 * the stored pick.
 */
package com.mirodor.classmate.zuoye.activity.teacher;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.UserInfo;

import java.util.List;

public class ZuoyeFilterGradePickerPresenter {

    private List<UserInfo.GradeInfo> mGradeList;
    private int mSelectedIndex = -1;

    private OptionsPickerView mPicker;

    private TextView mTvGrade;
    private OnPickerItemSelectedListener mItemSelectedListener;
    private Activity mActivity;

    public ZuoyeFilterGradePickerPresenter(Activity activity) {
        mActivity = activity;
        // The only assignment of mGradeList, so the list the picker shows is fixed for this
        // presenter's life.
        mGradeList = UserManager.getInstance().get().getGradeList();
    }

    public void init(View button, TextView textView) {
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
     * An id with no match leaves any earlier pick in place rather than clearing it. Call init
     * first, because a match writes to the text view.
     */
    public void setSelectedIndexWithId(int selectedGradeId) {
        int indexOfSelectedGrade = -1;
        for (int i = 0; i < mGradeList.size(); i++) {
            if (mGradeList.get(i).getGradeId() == selectedGradeId) {
                indexOfSelectedGrade = i;
                break;
            }
        }
        if (indexOfSelectedGrade >= 0) {
            setSelectedIndex(indexOfSelectedGrade, false);
        }
    }

    public UserInfo.GradeInfo getGrade() {
        // Needs a pick; with the index still -1 the list lookup throws.
        return mGradeList.get(mSelectedIndex);
    }

    private void showPicker() {
        if (mPicker == null) {
            mPicker = new OptionsPickerView.Builder(mActivity, mOnOptionsSelectListener).build();
            // The list is set only when the picker is built, which works because mGradeList never
            // changes.
            mPicker.setPicker(mGradeList);
        }
        // An index of -1 or 0 starts the wheel on the first grade.
        mPicker.setSelectOptions(mSelectedIndex > 0 ? mSelectedIndex : 0);
        mPicker.show();
    }

    private OptionsPickerView.OnOptionsSelectListener mOnOptionsSelectListener = new OptionsPickerView.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int options2, int options3, View v) {
            setSelectedIndex(options1, true);
        }
    };

    private void setSelectedIndex(int selectedIndex, boolean byUser) {
        if (selectedIndex >= 0) {
            mSelectedIndex = selectedIndex;
            if (mItemSelectedListener != null) {
                mItemSelectedListener.onItemSelected(selectedIndex, byUser);
            }
            // The listener runs before the label is updated.
            mTvGrade.setText(mGradeList.get(selectedIndex).getGradeName());
        }
    }

    public interface OnPickerItemSelectedListener {
        void onItemSelected(int position, boolean byUser);
    }

}
