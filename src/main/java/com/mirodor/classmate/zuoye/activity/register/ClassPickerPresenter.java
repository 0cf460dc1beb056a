/*
 * Picker for the class over a fixed list. The choices come once from ClassModel.createClassList, a
 * wheel picker shows them when the button is clicked, and the chosen name goes into a text view
 * while an optional tip view is hidden. Choices from the picker and from setSelectedIndexWithName
 * both go through setSelectedIndex and reach the listener with a byUser flag. When marked
 * optional, the button is hidden and isClassSelected always passes.
 */
package com.mirodor.classmate.zuoye.activity.register;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.mirodor.classmate.zuoye.model.register.ClassModel;
import com.mirodor.classmate.zuoye.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassPickerPresenter {

    private Activity mActivity;

    private View mBtnClass;
    private TextView mTvClass;
    private View mVClassTip;

    /**
     * The constructor replaces this with the created list.
     */
    private List<ClassModel> mClassList = new ArrayList<>();
    private OptionsPickerView mPicker;
    private int mSelectedIndex = -1;
    private boolean mClassSelected = false;

    private boolean mOptional = false;

    private OnPickerItemSelectedListener mItemSelectedListener;
    /**
     * options1 is the index in mClassList; picks made here count as user choices.
     */
    private OptionsPickerView.OnOptionsSelectListener mOnOptionsSelectListener = new OptionsPickerView.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int options2, int options3, View v) {
            setSelectedIndex(options1, true);
        }
    };

    public ClassPickerPresenter(Activity activity) {
        mActivity = activity;
        mClassList = ClassModel.createClassList();
    }

    /**
     * vClassTip may be null; the other two views are used without checks.
     */
    public void init(View button, TextView textView, View vClassTip) {
        mBtnClass = button;
        mTvClass = textView;
        mVClassTip = vClassTip;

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
     * Requires init first, since it changes the button's visibility.
     */
    public void setOptional(boolean optional) {
        mBtnClass.setVisibility(optional ? View.GONE : View.VISIBLE);
        mOptional = optional;
    }

    /**
     * An optional level passes without a choice; otherwise a toast shows when nothing is chosen.
     */
    public boolean isClassSelected() {
        if (mOptional) {
            return true;
        } else if (!mClassSelected) {
            ToastUtil.showShort("请选择班级");
        }
        return mClassSelected;
    }

    public boolean isOptional() {
        return mOptional;
    }

    /**
     * Exact, case-sensitive name match; an unknown or null name leaves the current choice as it
     * is.
     */
    public void setSelectedIndexWithName(String className) {
        int indexOfSelectedClass = -1;
        for (int i = 0; i < mClassList.size(); i++) {
            if (mClassList.get(i).getName().equals(className)) {
                indexOfSelectedClass = i;
                break;
            }
        }
        if (indexOfSelectedClass >= 0) {
            setSelectedIndex(indexOfSelectedClass, false);
        }
    }

    /**
     * Needs a prior selection: with mSelectedIndex still -1, for example when the class is
     * optional and was never picked, get throws.
     */
    public ClassModel getClazz() {
        return mClassList.get(mSelectedIndex);
    }

    private void showPicker() {
        // Built and filled once, because the class list never changes after construction.
        if (mPicker == null) {
            mPicker = new OptionsPickerView.Builder(mActivity, mOnOptionsSelectListener).build();
            mPicker.setPicker(mClassList);
        }
        mPicker.setSelectOptions(mSelectedIndex > 0 ? mSelectedIndex : 0);
        mPicker.show();
    }

    private void setSelectedIndex(int selectedIndex, boolean byUser) {
        if (selectedIndex >= 0) {
            mSelectedIndex = selectedIndex;
            mClassSelected = true;

            if (mItemSelectedListener != null) {
                mItemSelectedListener.onItemSelected(selectedIndex, byUser);
            }

            mTvClass.setText(mClassList.get(selectedIndex).getName());
            if (mVClassTip != null) {
                mVClassTip.setVisibility(View.GONE);
            }
        }
    }

    public interface OnPickerItemSelectedListener {
        void onItemSelected(int position, boolean byUser);
    }

}
