/*
 * Shows the signed-in user's profile and routes edits to other screens. initData copies fields
 * from the cached UserInfo into the views. A student can tap the class row, which checks with the
 * server whether a school change is still allowed. A faculty user sees subjects instead, and the
 * class arrow and tip are hidden. The password and phone rows set the "titleBar" preference to 1
 * and then open their editors. onActivityResult redraws the school, classes or phone when
 * ChangeSchoolActivity or PhoneActivity returns its result code.
 */
package com.mirodor.classmate.zuoye.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.UserInfo;
import com.mirodor.classmate.zuoye.model.response.ChangeSchoolCountBean;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.HeadbarUtils;
import com.mirodor.classmate.zuoye.utils.StringUtil;
import com.mirodor.classmate.zuoye.utils.ToastUtil;

import java.util.List;

/**
 * 个人信息
 */

public class PersonInfoActivity extends BaseActivity {
    private static final String TAG = PersonInfoActivity.class.getSimpleName();
    /**
     * 用户名
     */
    private TextView tv_user_name;
    /**
     * 手机号码
     */
    private TextView tv_phono_num;
    /**
     * 学校
     */
    private TextView tv_school_name;
    /**
     * 班级
     */
    private TextView tv_class_name;

    /**
     * 学科
     */
    private TextView tv_discipline;
    /**
     * 学科布局
     */
    private RelativeLayout rl_discipline;

    private RelativeLayout rl_password;
    private RelativeLayout change_phono_num;

    private View mBtnClass;
    private View mVClassArrow;
    private View mVClassTip;
    private Context mContext;

    public PersonInfoActivity(){
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_person_info;
    }

    @Override
    protected void initView() {
        HeadbarUtils.setColor(this, getResources().getColor(R.color.app_color));
        rl_password = (RelativeLayout) viewFinder.findViewById(R.id.rl_password);
        change_phono_num = (RelativeLayout)viewFinder.findViewById(R.id.change_phono_num);
        // img_headLeft and setTitle act on the header provided by BaseActivity.
        setTitle(getResources().getString(R.string.person_info));
        img_headLeft.setImageResource(R.drawable.xui_action_back_white);
        tv_user_name = (TextView) viewFinder.findViewById(R.id.tv_user_name);
        tv_phono_num = (TextView) viewFinder.findViewById(R.id.tv_phono_num);
        tv_school_name = (TextView) viewFinder.findViewById(R.id.tv_school_name);
        tv_class_name = (TextView) viewFinder.findViewById(R.id.tv_class_name);
        tv_discipline = (TextView) viewFinder.findViewById(R.id.tv_discipline);
        rl_discipline = (RelativeLayout)viewFinder.findViewById(R.id.rl_discipline);
        mBtnClass = viewFinder.findViewById(R.id.btn_class);
        mVClassArrow = viewFinder.findViewById(R.id.iv_class_arrow);
        mVClassTip = viewFinder.findViewById(R.id.tv_class_tip);

    }

    @Override
    protected void initListener() {
        rl_password.setOnClickListener(this);
        change_phono_num.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mContext = this;
        UserInfo info = UserManager.getInstance().get();
        // With no cached user, every field keeps its layout default and no class-row listener is
        // set.
        if(info != null) {
            if(!"".equals(info.getUserCode()) & info.getUserCode() != null){
                tv_user_name.setText(info.getUserCode());
            }
            // Shows the masked form of the phone number, not the raw value.
            tv_phono_num.setText(info.getPhoneWithStar());
            tv_school_name.setText(info.getSchoolName());
            // A user who is neither a student nor faculty gets no class-row listener and keeps the
            // discipline row visible.
            if(info.isStudent()) {
                rl_discipline.setVisibility(View.GONE);
                mBtnClass.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeSchool();
                    }
                });
            }else if(info.isFaculty()) {
                mVClassArrow.setVisibility(View.GONE);
                mVClassTip.setVisibility(View.GONE);
                tv_discipline.setText(UserManager.getInstance().get().getSubjectNameString());
            }
            List<UserInfo.ClassInfo> info_class = info.getUserClassroomVo();

            // Joins the class names with commas: names "A", "B" and "C" become "A,B,C". An empty
            // list leaves the class text untouched. While the joined text is still empty, the next
            // name replaces it, so names "" and "B" give "B" with no leading comma.
            if(info_class != null && info_class.size() > 0){
                int size = info_class.size();
                String tmp = "";
                for(int i = 0; i < size; i++){
                    if(StringUtil.isEmpty(tmp)){
                        tmp = info_class.get(i).getClassName();
                    }else{
                        tmp = tmp + "," + info_class.get(i).getClassName();
                    }
                }
                tv_class_name.setText(tmp);
            }
        }
    }

    private void changeSchool(){
        Actions.getInstance().checkChangeSchoolCount(UserManager.getInstance().get().getUserId(),
                new IRequestListener<ChangeSchoolCountBean>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.showShort(errorMessage);
            }

            @Override
            public void onReceive(ChangeSchoolCountBean response) {
                // A change is allowed only when the state is "S" and at least one change remains.
                // Otherwise the server's message is shown and no screen opens.
                if("S".equals(response.getState()) && response.getCount()>0){
                    // onActivityResult redraws the school and classes when the request and result
                    // codes match ChangeSchoolActivity's constants.
                    ChangeSchoolActivity.route(PersonInfoActivity.this);
                }else{
                    ToastUtil.showShort(response.getMsg());
                }
            }
        });
    }

    /**
     * Both rows set "titleBar" to 1 before they launch, so the opened screen can read the flag.
     */
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_password:
                SharedPrefManager.getInstance().putInt("titleBar", 1);
                Intent intent = new Intent(PersonInfoActivity.this, ModifyPassWordActivity.class);
                startActivity(intent);
                break;
            case R.id.change_phono_num:
                SharedPrefManager.getInstance().putInt("titleBar", 1);
                // PhoneActivity.route starts that screen for a result with PHONECHANGE_REQUEST,
                // which the phone branch of onActivityResult matches.
                PhoneActivity.route(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs both its request code and its result code to match. Any other pair is
        // only passed to super.
        if(requestCode == ChangeSchoolActivity.CHANGE_SCHOOL_REQUEST && resultCode == ChangeSchoolActivity.CHANGE_SCHOOL_RESULT){
            refreshSchoolAndGrade();
        } else if(requestCode == PhoneActivity.PHONECHANGE_REQUEST && resultCode == PhoneActivity.PHONECHANGE_RESULT){
            // PhoneActivity has already written the new number into the cached user, so reading
            // the cache here picks it up.
            String phone = UserManager.getInstance().get().getPhoneWithStar();
            tv_phono_num.setText(phone);
        }
    }

    /**
     * Redraws only the school and the joined class names, in the same way as initData. The
     * role-based visibility and the subject text are not recomputed.
     */
    private void refreshSchoolAndGrade(){
        UserInfo info = UserManager.getInstance().get();
        tv_school_name.setText(info.getSchoolName());
        List<UserInfo.ClassInfo> info_class = info.getUserClassroomVo();
        if(info_class != null && info_class.size() > 0){
            int size = info_class.size();
            String tmp = "";
            for(int i = 0; i < size; i++){
                if(StringUtil.isEmpty(tmp)){
                    tmp = info_class.get(i).getClassName();
                }else{
                    tmp = tmp + "," + info_class.get(i).getClassName();
                }
            }
            tv_class_name.setText(tmp);
        }
    }
}
