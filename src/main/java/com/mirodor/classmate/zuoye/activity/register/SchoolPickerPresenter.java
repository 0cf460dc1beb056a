/*
 * Binds a button and a text view to a one-column picker of schools for an area. Each area load
 * replaces the list and clears any earlier pick, and can preselect a school by id or show a given
 * name. A pick, whether made by the user or preselected, stores the index, sets the selected flag,
 * notifies the listener and writes the school name. init must run before setOptional or any load,
 * because those touch the stored views.
 */
package com.mirodor.classmate.zuoye.activity.register;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.model.QuerySchoolInfo;
import com.mirodor.classmate.zuoye.utils.ToastUtil;

import java.util.List;

public class SchoolPickerPresenter {

    private List<QuerySchoolInfo.School> mSchoolList;
    /**
     * Position of the pick in mSchoolList, or -1 when nothing is picked; getSchool reads it
     * without checking.
     */
    private int mSelectedIndex = -1;
    /**
     * Set only by setSelectedIndex and cleared with the list, so a name written by
     * setSchoolListFromApiAndSetName does not count as a pick.
     */
    private boolean mSchoolSelected = false;
    /**
     * When true, isSchoolSelected reports true whether or not a school was picked.
     */
    private boolean mOptional = false;

    private View mBtnSchool;

    private TextView mTvSchool;

    private OptionsPickerView mPicker;

    private OnPickerItemSelectedListener mItemSelectedListener;
    private Activity mActivity;

    public SchoolPickerPresenter(Activity activity) {
        mActivity = activity;
    }

    public void init(View button, TextView textView) {
        mBtnSchool = button;
        mTvSchool = textView;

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

    public void setOptional(boolean optional) {
        // Uses the button stored by init, so calling this before init throws. An optional picker
        // hides its button, so the user cannot open it.
        mBtnSchool.setVisibility(optional ? View.GONE : View.VISIBLE);
        mOptional = optional;
    }

    public void setSchoolListFromApi(int areaId) {
        // Passes -1, which the id check in the callback skips, so nothing is preselected.
        setSchoolListFromApiAndSelectWithId(areaId, -1);
    }

    /**
     * Writes the name after the load but sets no index or flag, so isSchoolSelected stays false
     * and getSchool still has no pick.
     */
    public void setSchoolListFromApiAndSetName(int areaId, final String schoolName) {
        Actions actionsService = Actions.getInstance();
        actionsService.getSchoolList(areaId, new IRequestListener<List<QuerySchoolInfo.School>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.showShort(errorMessage);
            }

            @Override
            public void onReceive(List<QuerySchoolInfo.School> response) {
                // Runs before the new list is stored; it nulls the list and blanks the text, so
                // the name is written afterwards.
                clearSchoolSelected();
                mSchoolList = response;
                mTvSchool.setText(schoolName);
            }
        });
    }

    public void setSchoolListFromApiAndSelectWithId(int areaId, final int selectedSchoolId) {
        Actions actionsService = Actions.getInstance();
        actionsService.getSchoolList(areaId, new IRequestListener<List<QuerySchoolInfo.School>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.showShort(errorMessage);
            }

            @Override
            public void onReceive(List<QuerySchoolInfo.School> response) {
                clearSchoolSelected();
                mSchoolList = response;
                // Only positive ids are looked up; for example 0 or -1 leaves the cleared state in
                // place.
                if (selectedSchoolId > 0) {
                    setSelectedIndexWithId(selectedSchoolId);
                }
            }
        });
    }

    /**
     * Shows a prompt toast as a side effect when a required school is missing, so call it once per
     * check.
     */
    public boolean isSchoolSelected() {
        if (mOptional) {
            return true;
        } else if (!mSchoolSelected) {
            ToastUtil.showShort("请选择学校");
        }
        return mSchoolSelected;
    }

    public boolean isOptional() {
        return mOptional;
    }

    /**
     * Precondition: a pick exists. With index -1 the list lookup throws, and with a null list it
     * fails on the null.
     */
    public QuerySchoolInfo.School getSchool() {
        return mSchoolList.get(mSelectedIndex);
    }

    /**
     * Nulls the list, so opening the picker before the next load only shows the prompt toast.
     */
    public void clearSchoolSelected() {
        mSchoolList = null;
        mSchoolSelected = false;
        mTvSchool.setText("");
        mSelectedIndex = -1;
    }

    private void setSelectedIndexWithId(int selectedSchoolId) {
        // Linear search, where the first matching id wins. With no match the index stays -1 and
        // the flag stays false, as clearSchoolSelected left them.
        int indexOfSelectedSchool = -1;
        for (int i = 0; i < mSchoolList.size(); i++) {
            if (mSchoolList.get(i).getSchoolId() == selectedSchoolId) {
                indexOfSelectedSchool = i;
                break;
            }
        }
        if (indexOfSelectedSchool >= 0) {
            setSelectedIndex(indexOfSelectedSchool, false);
        }
    }

    private void showPicker() {
        // The list is null before any load returns and after clearSchoolSelected.
        if (mSchoolList == null) {
            ToastUtil.showShort("请先选择地区");
            return;
        }
        // An area with no schools opens nothing and shows no message.
        if (mSchoolList.isEmpty()) {
            return;
        }
        // Built once and reused. The list is set again on every show because a later area load may
        // have replaced it.
        if (mPicker == null) {
            mPicker = new OptionsPickerView.Builder(mActivity, mOnOptionsSelectListener).build();
        }
        mPicker.setPicker(mSchoolList);
        // Maps -1 to 0, so the wheel starts on the first school when nothing is picked; a stored
        // index of 3 starts it on the fourth.
        mPicker.setSelectOptions(mSelectedIndex > 0 ? mSelectedIndex : 0);
        mPicker.show();
    }

    /**
     * Only the first wheel exists, so options1 is the picked index.
     */
    private OptionsPickerView.OnOptionsSelectListener mOnOptionsSelectListener = new OptionsPickerView.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int options2, int options3, View v) {
            setSelectedIndex(options1, true);
        }
    };

    /**
     * Negative indexes are ignored. The listener runs before the text is written, and byUser tells
     * user picks from id preselection.
     */
    private void setSelectedIndex(int selectedIndex, boolean byUser) {
        if (selectedIndex >= 0) {
            mSelectedIndex = selectedIndex;
            mSchoolSelected = true;
            if (mItemSelectedListener != null) {
                mItemSelectedListener.onItemSelected(selectedIndex, byUser);
            }
            mTvSchool.setText(mSchoolList.get(selectedIndex).getSchoolName());
        }
    }

    public interface OnPickerItemSelectedListener {
        void onItemSelected(int position, boolean byUser);
    }

}
