package com.mirodor.classmate.zuoye.activity.teacher;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.FullFilter;
import com.mirodor.classmate.zuoye.model.UserInfo;
import com.mirodor.classmate.zuoye.utils.ToastUtil;

import java.util.List;

/**
 * Backs a subject picker: a button opens a one-column wheel over subjects fetched from the server,
 * the chosen name is shown in a TextView, and a listener is told of each selection.
 */
public class ZuoyeFilterSubjectPickerPresenter {

    private List<UserInfo.SubjectInfo> mSubjectList;
    private TextView mTvSubject;
    private int mSelectedIndex = -1;
    private OnPickerItemSelectedListener mItemSelectedListener;
    private Activity mActivity;
    private OptionsPickerView mPicker;

    public ZuoyeFilterSubjectPickerPresenter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Must run before any selection is applied, because setSelectedIndex writes to mTvSubject.
     */
    public void init(View button, TextView textView) {
        mTvSubject = textView;
        button.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPicker();
                }
            }
        );
    }

    public void setOnItemSelectedListener(OnPickerItemSelectedListener l) {
        mItemSelectedListener = l;
    }

    public void setSubjectListFromApiAndSelectWithId(FullFilter filter) {
        setSubjectListFromApiAndSelectWithId(filter, -1);
    }

    /**
     * A null response changes nothing. A selectedSubjectId of 0 or less selects the first subject.
     * An id not in the list leaves no index selected in the new list; the text and the filter keep
     * the previous subject.
     */
    public void setSubjectListFromApiAndSelectWithId(FullFilter filter,
        final int selectedSubjectId) {
        UserInfo userInfo = UserManager.getInstance().get();
        int accountId = userInfo.getUserId();

        Actions.getInstance().getSubjectListByGradeOrClass(
            accountId,
            filter,
            new IRequestListener<List<UserInfo.SubjectInfo>>() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    ToastUtil.showShort(errorMessage);
                }

                @Override
                public void onReceive(List<UserInfo.SubjectInfo> response) {
                    if (response != null) {
                        mSubjectList = response;
                        mSelectedIndex = -1;

                        if (selectedSubjectId > 0) {
                            setSelectedIndexWithId(selectedSubjectId);
                        } else {
                            // set default selected index to be 0
                            setSelectedIndex(0, false);
                        }
                    }
                }
        });

    }

    private void setSelectedIndexWithId(int selectedSubjectId) {
        int indexOfSelectedSubject = -1;
        for (int i = 0; i < mSubjectList.size(); i++) {
            if (mSubjectList.get(i).getSubjectId() == selectedSubjectId) {
                indexOfSelectedSubject = i;
                break;
            }
        }
        // No match keeps the old text; the index was reset with the new list.
        if (indexOfSelectedSubject >= 0) {
            setSelectedIndex(indexOfSelectedSubject, false);
        }
    }

    /**
     * Valid only after a selection has been made. mSelectedIndex starts at -1.
     */
    public UserInfo.SubjectInfo getSubject() {
        return mSubjectList.get(mSelectedIndex);
    }

    private void showPicker() {
        // The picker is built once; the list is set on every show, because a grade or class pick
        // replaces mSubjectList.
        if (mPicker == null) {
            mPicker = new OptionsPickerView.Builder(mActivity, mOnOptionsSelectListener).build();
        }
        mPicker.setPicker(mSubjectList);
        // No selection yet (-1) opens the wheel at the first item.
        mPicker.setSelectOptions(mSelectedIndex > 0 ? mSelectedIndex : 0);
        mPicker.show();
    }

    /**
     * Indexes outside the list (an empty list has none) are ignored. The listener runs before the
     * TextView is updated. byUser is true only for picks made in the wheel.
     */
    private void setSelectedIndex(int selectedIndex, boolean byUser) {
        if (selectedIndex >= 0 && selectedIndex < mSubjectList.size()) {
            mSelectedIndex = selectedIndex;
            if (mItemSelectedListener != null) {
                mItemSelectedListener.onItemSelected(selectedIndex, byUser);
            }
            mTvSubject.setText(mSubjectList.get(selectedIndex).getSubjectName());
        }
    }

    private OptionsPickerView.OnOptionsSelectListener mOnOptionsSelectListener =
        new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Only the first column exists, so options2 and options3 are ignored.
                setSelectedIndex(options1, true);
            }
        };

    public interface OnPickerItemSelectedListener {

        void onItemSelected(int position, boolean byUser);
    }
}
