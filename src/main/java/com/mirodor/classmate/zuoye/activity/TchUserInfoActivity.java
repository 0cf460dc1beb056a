/*
 * Shows a teacher's profile: name, masked phone, school, and a role picker that decides which of
 * the grade, class and subject rows appear. initView looks up the views, initListener wires the
 * phone and password rows, and initData fills text from the cached UserInfo. The role picker is
 * built in onCreate after super.onCreate. Each selection calls onRoleChanged, which reads role
 * flags from the cached user, toggles the rows and fills the visible ones with comma-joined names.
 * Returning from PhoneActivity with its change result refreshes the phone number.
 */
package com.mirodor.classmate.zuoye.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.teacher.RolePickerPresenter;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.UserInfo;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.HeadbarUtils;
import com.mirodor.classmate.zuoye.utils.StringUtil;

import java.util.List;

public class TchUserInfoActivity extends BaseActivity {
    /**
     * Plain startActivity, so no result goes back to the fragment.
     */
    public static void route(Fragment fragment) {
        fragment.startActivity(new Intent(fragment.getActivity(), TchUserInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate. onRoleChanged touches mLayoutGrade and the other rows found
        // in initView, so those must be set before any selection arrives.
        initRolePicker();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_tch_user_info;
    }

    private TextView tv_user_name;
    private TextView tv_phono_num;
    private TextView tv_school_name;
    private RelativeLayout rl_password;
    private View mLayoutPhone;

    @Override
    protected void initView() {
        HeadbarUtils.setColor(this,getResources().getColor(R.color.app_color));
        setTitle(getResources().getString(R.string.person_info));
        img_headLeft.setImageResource(R.drawable.xui_action_back_white);
        mLayoutPhone = viewFinder.findViewById(R.id.change_phono_num);
        rl_password = (RelativeLayout) viewFinder.findViewById(R.id.rl_password);
        tv_user_name = (TextView) viewFinder.findViewById(R.id.tv_user_name);
        tv_phono_num = (TextView) viewFinder.findViewById(R.id.tv_phono_num);
        tv_school_name = (TextView) viewFinder.findViewById(R.id.tv_school_name);
        mTvGrade = (TextView) viewFinder.findViewById(R.id.tv_grade_name);
        mTvClass = (TextView) viewFinder.findViewById(R.id.tv_class_name);
        mTvSubject = (TextView) viewFinder.findViewById(R.id.tv_subject);
        mLayoutGrade = viewFinder.findViewById(R.id.layout_grade);
        mLayoutClass = viewFinder.findViewById(R.id.layout_class);
        mLayoutSubject = viewFinder.findViewById(R.id.layout_subject);
    }

    @Override
    protected void initListener() {
        // The activity is itself the listener; clicks arrive in onClick below, which routes by
        // view id.
        mLayoutPhone.setOnClickListener(this);
        rl_password.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        UserInfo userInfo = UserManager.getInstance().get();
        // With no cached user nothing is filled, and the fields keep their layout text.
        if (userInfo != null) {
            // An empty user name leaves the existing text in tv_user_name instead of blanking it.
            if (!TextUtils.isEmpty(userInfo.getUserName())) {
                tv_user_name.setText(userInfo.getUserName());
            }
            // Uses the starred form of the phone, the same getter used after a phone change.
            tv_phono_num.setText(userInfo.getPhoneWithStar());
            //学校
            tv_school_name.setText(userInfo.getSchoolName());
        }
    }

    private void initRolePicker() {
        View btnRole = findViewById(R.id.btn_role);
        TextView tvRole = (TextView) findViewById(R.id.tv_role);
        // The picker is asked to select the entry that matches this current roleId.
        int roleId = UserManager.getInstance().get().getRoleId();

        RolePickerPresenter rolePickerPresenter = new RolePickerPresenter(this);
        rolePickerPresenter.init(btnRole, tvRole);
        rolePickerPresenter.setOnItemSelectedListener(new RolePickerPresenter.OnPickerItemSelectedListener() {
            @Override
            public void onItemSelected(int which, boolean byUser) {
                onRoleChanged();
            }
        });
        rolePickerPresenter.setRoleListFromApiAndSelectWithId(roleId);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles the click first; ids not listed below do nothing more here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_password:

                //修改密码
                SharedPrefManager.getInstance().putInt("titleBar", 1);
                startActivity(new Intent(this, ModifyPassWordActivity.class));
                break;
            case R.id.change_phono_num:
                //修改手机号
                SharedPrefManager.getInstance().putInt("titleBar", 1);
                // The outcome of this screen is handled in onActivityResult when both codes match
                // PhoneActivity's constants.
                PhoneActivity.route(this);
                break;
        }
    }

    private View mLayoutGrade, mLayoutClass, mLayoutSubject;
    private TextView mTvGrade, mTvClass, mTvSubject;

    /**
     * Role checks run in order and the first true flag wins, so a user flagged as both grade
     * master and class master sees only the grade row. If no flag is true, the rows keep whatever
     * visibility they had.
     */
    private void onRoleChanged() {
        UserInfo info = UserManager.getInstance().get();
        if (info.isSchoolMaster()) {
            mLayoutGrade.setVisibility(View.GONE);
            mLayoutClass.setVisibility(View.GONE);
            mLayoutSubject.setVisibility(View.GONE);
        } else if (info.isGradeMaster()) {
            mLayoutGrade.setVisibility(View.VISIBLE);
            mLayoutClass.setVisibility(View.GONE);
            mLayoutSubject.setVisibility(View.GONE);
        } else if (info.isClassMaster()) {
            mLayoutGrade.setVisibility(View.GONE);
            mLayoutClass.setVisibility(View.VISIBLE);
            mLayoutSubject.setVisibility(View.GONE);
        } else if (info.isSubjectMaster()) {
            mLayoutGrade.setVisibility(View.GONE);
            mLayoutClass.setVisibility(View.GONE);
            mLayoutSubject.setVisibility(View.VISIBLE);
        } else if (info.isTeacher()) {
            mLayoutGrade.setVisibility(View.GONE);
            mLayoutClass.setVisibility(View.VISIBLE);
            mLayoutSubject.setVisibility(View.VISIBLE);
        }

        // The visibility set above decides which lists are read; a hidden row keeps its previous
        // text.
        if (mLayoutGrade.getVisibility() == View.VISIBLE) {
            //年级
            List<UserInfo.GradeInfo> gradeList = info.getGradeList();
            // A null or empty list leaves mTvGrade unchanged rather than cleared.
            if (gradeList != null && gradeList.size() > 0) {
                int size = gradeList.size();
                String tmp = "";
                for (int i = 0; i < size; i++) {
                    // Names are joined with commas; for example, grades "G1", "G2", "G3" give
                    // "G1,G2,G3". While tmp is still empty per StringUtil.isEmpty, the next name
                    // replaces it, so empty leading names add no stray comma.
                    if (StringUtil.isEmpty(tmp)) {
                        tmp = gradeList.get(i).getGradeName();
                    } else {
                        tmp = tmp + "," + gradeList.get(i).getGradeName();
                    }
                }
                mTvGrade.setText(tmp);
            }
        }

        if (mLayoutClass.getVisibility() == View.VISIBLE) {
            //班级
            List<UserInfo.ClassInfo> userClassroomVo = info.getUserClassroomVo();
            if (userClassroomVo != null && userClassroomVo.size() > 0) {
                int size = userClassroomVo.size();
                String tmp = "";
                for (int i = 0; i < size; i++) {
                    // Same joining as for grades, over class names.
                    if (StringUtil.isEmpty(tmp)) {
                        tmp = userClassroomVo.get(i).getClassName();
                    } else {
                        tmp = tmp + "," + userClassroomVo.get(i).getClassName();
                    }
                }
                mTvClass.setText(tmp);
            }
        }

        if (mLayoutSubject.getVisibility() == View.VISIBLE) {
            List<UserInfo.SubjectInfo> subjectList = info.getSubjectList();
            if (subjectList != null && subjectList.size() > 0) {
                int size = subjectList.size();
                String tmp = "";
                for (int i = 0; i < size; i++) {
                    // Same joining, over subject names.
                    if (StringUtil.isEmpty(tmp)) {
                        tmp = subjectList.get(i).getSubjectName();
                    } else {
                        tmp = tmp + "," + subjectList.get(i).getSubjectName();
                    }
                }
                mTvSubject.setText(tmp);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 修改手机号
        if (requestCode == PhoneActivity.PHONECHANGE_REQUEST && resultCode == PhoneActivity.PHONECHANGE_RESULT) {
            String phone = UserManager.getInstance().get().getPhoneWithStar();
            tv_phono_num.setText(phone);
        }

    }
}
