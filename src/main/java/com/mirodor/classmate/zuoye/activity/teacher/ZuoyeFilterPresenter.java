/*
 * Headless child fragment that holds the current FullFilter and shows it in views handed in
 * through its setters. A faculty user's filter button opens TchZuoyeFilterSetActivity for a
 * result. That activity returns its choice through the static onFilterSet, and onActivityResult
 * stores the filter and refreshes the labels. The views must be set before resetFilter or a
 * result, because refreshFilter uses them without null checks.
 */
package com.mirodor.classmate.zuoye.activity.teacher;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.activity.TchZuoyeFilterSetActivity;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.FullFilter;
import com.mirodor.classmate.zuoye.model.UserInfo;

public class ZuoyeFilterPresenter extends Fragment {

    private static final String SAVE_FILTER = "saveFilter";
    /**
     * The request code and the custom result code must both match in onActivityResult. A result of
     * 18 is what marks a saved filter, so a plain cancel does not.
     */
    private static final int SET_FILTER_REQUEST = 17;
    private static final int SET_FILTER_RESULT = 18;

    private FullFilter mSelectedFilter;

    private View mLayoutNoFilter;
    private View mBtnZuoyeFilter;

    private TextView mTvFilterGradeOrClass;
    private TextView mTvFilterSubject;

    public FullFilter getSelectedFilter() {
        return mSelectedFilter;
    }

    public void setLayoutNoFilter(View layoutNoFilter) {
        mLayoutNoFilter = layoutNoFilter;
    }

    public void setBtnZuoyeFilter(View btnZuoyeFilter) {
        mBtnZuoyeFilter = btnZuoyeFilter;
    }

    public void setTvFilterGradeOrClass(TextView tvFilterGradeOrClass) {
        mTvFilterGradeOrClass = tvFilterGradeOrClass;
    }

    public void setTvFilterSubject(TextView tvFilterSubject) {
        mTvFilterSubject = tvFilterSubject;
    }

    public void resetFilter() {
        // Builds a fresh filter from the current user and redraws the views.
        mSelectedFilter = new FullFilter(UserManager.getInstance().get());
        refreshFilter();
    }

    public void addToFragment(Fragment fragment) {
        if (fragment != null) {
            // Attached as a child of the given fragment under a fixed tag; a null fragment is
            // ignored.
            fragment.getChildFragmentManager().beginTransaction().add(this, "zuoyeFilter").commitAllowingStateLoss();
        }
    }

    private void gotoSetFilter() {
        TchZuoyeFilterSetActivity.route(this, mSelectedFilter, SET_FILTER_REQUEST);
    }

    /**
     * Called by the filter-setting activity: it puts the filter in the result intent under the
     * shared key, sets result code 18 and finishes.
     */
    public static void onFilterSet(Activity activity, FullFilter userFilter) {
        Intent data = new Intent();
        data.putExtra(SAVE_FILTER, userFilter);
        activity.setResult(SET_FILTER_RESULT, data);
        activity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or any other request leaves the current filter untouched.
        if (data != null && requestCode == SET_FILTER_REQUEST && resultCode == SET_FILTER_RESULT) {
            mSelectedFilter = (FullFilter) data.getSerializableExtra(SAVE_FILTER);
            refreshFilter();
        }
    }

    private void refreshFilter() {
        UserInfo userInfo = UserManager.getInstance().get();
        // The teacher check comes first, so a user who is both teacher and faculty gets the
        // no-filter layout. A user who is neither leaves the views unchanged.
        if (userInfo.isTeacher()) {
            mLayoutNoFilter.setVisibility(View.VISIBLE);
            mBtnZuoyeFilter.setVisibility(View.GONE);
        } else if (userInfo.isFaculty()) {
            mLayoutNoFilter.setVisibility(View.GONE);
            mBtnZuoyeFilter.setVisibility(View.VISIBLE);
            // Each refresh installs a new click listener, replacing the earlier one.
            mBtnZuoyeFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoSetFilter();
                }
            });
            mTvFilterSubject.setText(mSelectedFilter.getSubjectInfo().getSubjectName());
            // A class master sees the filter's class name, other faculty see the grade name, and
            // the subject label is always filled.
            if (userInfo.isClassMaster()) {
                mTvFilterGradeOrClass.setText(mSelectedFilter.getClassInfo().getClassName());
            } else {
                mTvFilterGradeOrClass.setText(mSelectedFilter.getGradeInfo().getGradeName());
            }
        }
    }

}
