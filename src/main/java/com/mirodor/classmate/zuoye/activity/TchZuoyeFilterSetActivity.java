/*
 * Lets a teacher edit a homework filter and hand it back. route passes the previous FullFilter as
 * a serializable extra, and initData reads it along with the class-master flag. onCreate then
 * builds either a class picker or a grade picker, plus a subject picker, links them, and restores
 * the earlier picks. Selections are written into mSelectedFilter in place. Going back, by the
 * system key or the header arrow, gives that filter to ZuoyeFilterPresenter.onFilterSet.
 */
package com.mirodor.classmate.zuoye.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.teacher.ZuoyeFilterClassPickerPresenter;
import com.mirodor.classmate.zuoye.activity.teacher.ZuoyeFilterGradePickerPresenter;
import com.mirodor.classmate.zuoye.activity.teacher.ZuoyeFilterPresenter;
import com.mirodor.classmate.zuoye.activity.teacher.ZuoyeFilterSubjectPickerPresenter;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.FullFilter;
import com.mirodor.classmate.zuoye.utils.HeadbarUtils;

public class TchZuoyeFilterSetActivity extends BaseActivity {
    public static void route(Fragment fragment, FullFilter lastFilter, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), TchZuoyeFilterSetActivity.class);
        // The extra must carry non-null class or grade info, depending on role, and subject info,
        // because initLastSelectedFilter reads them without checks.
        intent.putExtra(LAST_FILTER, lastFilter);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The picker setup below reads mIsClassMaster, mSelectedFilter and the views, so it relies
        // on initView and initData having run during super.onCreate.
        super.onCreate(savedInstanceState);
        initGradeOrClassPicker();
        initSubjectPicker();
        // Listeners are attached before the restore runs, so any selection callbacks the restore
        // raises reach them.
        linkPicker();

        initLastSelectedFilter();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_tch_zuoye_filter;
    }

    private View mBtnGradeOrClass;
    private View mBtnSubject;
    private TextView mTvGradeOrClass;
    private TextView mTvSubject;
    private TextView mTvGradeOrClassTitle;

    @Override
    protected void initView() {
        HeadbarUtils.setColor(this, getResources().getColor(R.color.app_color));
        setTitle("筛选");
        img_headLeft.setImageResource(R.drawable.xui_action_back_white);
        mBtnGradeOrClass = findViewById(R.id.btn_grade_or_class);
        mBtnSubject = findViewById(R.id.btn_subject);
        mTvGradeOrClassTitle = (TextView) findViewById(R.id.tv_grade_or_class_title);
        mTvGradeOrClass = (TextView) findViewById(R.id.tv_grade_or_class);
        mTvSubject = (TextView) findViewById(R.id.tv_subject);
    }

    @Override
    protected void initData() {
        // Decides once which first picker the screen uses; the choice is not revisited.
        mIsClassMaster = UserManager.getInstance().get().isClassMaster();
        mSelectedFilter = (FullFilter) getIntent().getSerializableExtra(LAST_FILTER);
    }

    @Override
    protected void initListener() {
        // Routes the header arrow through onBackPressed, so both exits hand back the filter the
        // same way.
        img_headLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private boolean mIsClassMaster;
    private ZuoyeFilterGradePickerPresenter mGradePickerPresenter;
    private ZuoyeFilterClassPickerPresenter mClassPickerPresenter;
    private ZuoyeFilterSubjectPickerPresenter mSubjectPickerPresenter;

    private void initGradeOrClassPicker() {
        // Class masters pick a class and every other role picks a grade. Only one of the two
        // presenters is created, and the other stays null.
        if (mIsClassMaster) {
            mTvGradeOrClassTitle.setText("班级");
            mClassPickerPresenter = new ZuoyeFilterClassPickerPresenter(this);
            mClassPickerPresenter.init(mBtnGradeOrClass, mTvGradeOrClass);
        } else {
            mTvGradeOrClassTitle.setText("年级");
            mGradePickerPresenter = new ZuoyeFilterGradePickerPresenter(this);
            mGradePickerPresenter.init(mBtnGradeOrClass, mTvGradeOrClass);
        }
    }

    private void initSubjectPicker() {
        mSubjectPickerPresenter = new ZuoyeFilterSubjectPickerPresenter(this);
        mSubjectPickerPresenter.init(mBtnSubject, mTvSubject);
    }

    private void linkPicker() {
        if (mIsClassMaster) {
            mClassPickerPresenter.setOnItemSelectedListener(new ZuoyeFilterClassPickerPresenter.OnPickerItemSelectedListener() {
                @Override
                public void onItemSelected(int which, boolean byUser) {
                    // Only user picks change the class and reload subjects for the updated filter;
                    // selections reported with byUser false leave both untouched.
                    if (byUser) {
                        mSelectedFilter.setClassInfo(mClassPickerPresenter.getClazz());
                        mSubjectPickerPresenter.setSubjectListFromApiAndSelectWithId(mSelectedFilter);
                    }
                }
            });
        } else {
            mGradePickerPresenter.setOnItemSelectedListener(new ZuoyeFilterGradePickerPresenter.OnPickerItemSelectedListener() {
                @Override
                public void onItemSelected(int which, boolean byUser) {
                    // Same rule for grades: a user pick stores the grade, then asks for the
                    // subject list that matches the new filter.
                    if (byUser) {
                        mSelectedFilter.setGradeInfo(mGradePickerPresenter.getGrade());
                        mSubjectPickerPresenter.setSubjectListFromApiAndSelectWithId(mSelectedFilter);
                    }
                }
            });
        }

        mSubjectPickerPresenter.setOnItemSelectedListener(new ZuoyeFilterSubjectPickerPresenter.OnPickerItemSelectedListener() {
            @Override
            public void onItemSelected(int which, boolean byUser) {
                // There is no byUser check here, so any subject selection, including one made
                // during the restore, is written into the filter.
                mSelectedFilter.setSubjectInfo(mSubjectPickerPresenter.getSubject());
            }
        });
    }


    private FullFilter mSelectedFilter;

    private void initLastSelectedFilter() {
        if (mIsClassMaster) {
            // Selects by stored id; for a class master the grade info is never read.
            mClassPickerPresenter.setSelectedIndexWithId(mSelectedFilter.getClassInfo().getClassId());
        } else {
            mGradePickerPresenter.setSelectedIndexWithId(mSelectedFilter.getGradeInfo().getGradeId());
        }
        // Loads subjects for the whole restored filter and asks for the entry with the previous
        // subject id.
        mSubjectPickerPresenter.setSubjectListFromApiAndSelectWithId(mSelectedFilter, mSelectedFilter.getSubjectInfo().getSubjectId());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; closing the screen is left to
        // ZuoyeFilterPresenter.onFilterSet.
        ZuoyeFilterPresenter.onFilterSet(this, mSelectedFilter);
    }

    /**
     * Intent key shared by route and initData.
     */
    private static final String LAST_FILTER = "lastFilter";

}
