/*
 * Collects and submits a user's profile: real name, phone with an SMS code, area, school, grade
 * and class. initView binds the views and builds the grade, class and area presenters, and
 * initData then fills the fields from UserManager's current UserInfo and preselects grade and
 * class. onClick handles three actions: requesting a code, opening school search and saving. The
 * province, city and county ids start from the user info and are replaced when a different county
 * is picked. School id and name come from SharedPrefManager after search returns, and a successful
 * save sets CHANGE_USERINFO_RESULT and finishes.
 */
package com.mirodor.classmate.zuoye.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.register.AreaPickerPresenter;
import com.mirodor.classmate.zuoye.activity.register.AreaSetPresenter;
import com.mirodor.classmate.zuoye.activity.register.ClassPickerPresenter;
import com.mirodor.classmate.zuoye.activity.register.GradePickerPresenter;
import com.mirodor.classmate.zuoye.activity.register.SchoolPickerPresenter;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.NoticesSubjectBean;
import com.mirodor.classmate.zuoye.model.PublicBean;
import com.mirodor.classmate.zuoye.model.QuerySchoolInfo;
import com.mirodor.classmate.zuoye.model.UserInfo;
import com.mirodor.classmate.zuoye.model.register.ClassModel;
import com.mirodor.classmate.zuoye.model.response.ChangeSchoolBean;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.HeadbarUtils;
import com.mirodor.classmate.zuoye.utils.StringUtil;
import com.mirodor.classmate.zuoye.utils.ToastUtil;
import com.mirodor.classmate.zuoye.utils.XUIUtil;

public class UserInfoActivity extends BaseActivity {
    private static final String TAG = UserInfoActivity.class.getSimpleName();
    private static final String FRAGMENTS_TAG = "android:fragments";
    private static final String SUPPORT_FRAGMENTS_TAG = "android:support:fragments";
    /**
     * The school and user-info pairs share the values 17 and 18, so onActivityResult's check of
     * the user-info pair also matches the school pair.
     */
    public static final int CHANGE_SCHOOL_REQUEST = 17;
    public static final int CHANGE_SCHOOL_RESULT = 18;
    public static final int CHANGE_USERINFO_REQUEST = 17;
    public static final int CHANGE_USERINFO_RESULT = 18;
    private static final int FH_SCHOOL_ID = 10006;
    private static final int JIANG_SU_PROVINCE_ID = 320000;
    private TextView edt_phone_num;
    private TextView tv_area_name;
    private TextView tv_grade_name;
    private TextView tv_class_name;
    private TextView tv_user_name;
    private TextView tv_school_name;
    private TextView tv_get_verification_code;
    private View tv_phone_num;
    private View tv_verification_code;
    private TextView edt_verification_code;
    private TextView tv_user_code;
    private RelativeLayout rl_discipline;
    /**
     * Set only in initData. It stays null when there is no user info, which blocks both the school
     * search and saving.
     */
    private String area;
    /**
     * These ids are sent with the save. changeCountyId also limits the school search to that
     * county.
     */
    public int changeCountyId;
    public int changeProvinceId;
    public int changeCityId;
    /**
     * Filled by refreshSchool. While changeschoolname is empty, the save sends the user's stored
     * school instead.
     */
    public int changeschoolid;
    private String changeschoolname;
    private ClassPickerPresenter mClassPickerPresenter;
    private View mBtnClass;
    private GradePickerPresenter mGradePickerPresenter;
    private View layout_grade;
    private View mVLineGrade;
    private View mVLineClass;
    private AreaPickerPresenter mProvincePickerPresenter;
    private AreaPickerPresenter mCityPickerPresenter;
    private AreaPickerPresenter mCountyPickerPresenter;
    private View layout_school;
    private SchoolPickerPresenter mSchoolPickerPresenter;
    private AreaSetPresenter mAreaSetPresenter;
    private View mVLineSchool;
    private View layout_area;
    private Context mContext;

    /**
     * Runs 60000 ms with 1000 ms ticks, so the code button shows a falling seconds count and stays
     * unclickable until onFinish.
     */
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);

    /**
     * Started for result with CHANGE_USERINFO_REQUEST, so the caller can look for
     * CHANGE_USERINFO_RESULT, which is set only after a successful save.
     */
    public static void route(Activity context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        context.startActivityForResult(intent, CHANGE_USERINFO_REQUEST);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep writing to tv_get_verification_code
        // after the activity is gone.
        myCountDownTimer.cancel();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Nulling the saved fragment state under both the framework and support keys before
        // super.onCreate leaves it no fragments to restore.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable(FRAGMENTS_TAG, null);
            savedInstanceState.putParcelable(SUPPORT_FRAGMENTS_TAG, null);
        }
        super.onCreate(savedInstanceState);

        if (viewFinder.findViewById(R.id.item_search_tv_content) != null) {
            tv_school_name = (TextView) viewFinder.findViewById(R.id.item_search_tv_content);
        }
    }

    @Override
    protected void initView() {

        // 返回 箭头
        img_headLeft.setImageResource(R.drawable.xui_action_back_white);


        tv_user_name = (TextView) viewFinder.findViewById(R.id.et_name);
        edt_phone_num = (TextView) viewFinder.findViewById(R.id.edt_phone_num);
        tv_area_name = (TextView) viewFinder.findViewById(R.id.tv_area);
        tv_school_name = (TextView) viewFinder.findViewById(R.id.tv_school_name);
        tv_grade_name = (TextView) viewFinder.findViewById(R.id.tv_grade_name);
        tv_class_name = (TextView) viewFinder.findViewById(R.id.tv_class_name);
        mBtnClass = viewFinder.findViewById(R.id.layout_class);
        tv_phone_num = viewFinder.findViewById(R.id.layout_phone_num);
        tv_verification_code = viewFinder.findViewById(R.id.rl_yan_zheng_num);
        edt_verification_code = (TextView) viewFinder.findViewById(R.id.edt_verification_code);
        tv_get_verification_code = (TextView) viewFinder.findViewById(R.id.tv_get_verification_code);
        // Calling findViewById on a view with that view's own id returns the view itself, so the
        // activity becomes the click listener of the code button and the school row.
        tv_get_verification_code.findViewById(R.id.tv_get_verification_code).setOnClickListener(this);
        layout_school = viewFinder.findViewById(R.id.layout_school);
        layout_school.findViewById(R.id.layout_school).setOnClickListener(this);
        // linkPicker must run after initAreaSet, because it registers a listener on
        // mAreaSetPresenter.
        initHead();
        initGradePicker();
        initLine();
        initClassPicker();
        initAreaSet();
        linkPicker();

    }


    /**
     * Hides the back arrow that initView just set. The right header text acts as the save button,
     * handled as tv_head_right in onClick.
     */
    private void initHead() {
        HeadbarUtils.setColor(this, getResources().getColor(R.color.app_color));
        setTitle("补全个人信息");
        img_headLeft.setVisibility(View.GONE);
        tv_head_left.setVisibility(View.GONE);
        tv_head_right.setVisibility(View.VISIBLE);
        tv_head_right.setTextColor(getResources().getColor(R.color.yzy_text_whilt));
        tv_head_right.setText("保存");
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        mContext = this;

        UserInfo info = UserManager.getInstance().get();
        if (info != null) {
            // With `&`, both sides are evaluated, but "".equals(null) is false, so a null name
            // only makes the condition false. An existing name is shown and the field is locked.
            if (!"".equals(info.getUserRealName()) & info.getUserRealName() != null) {
                tv_user_name.setText(info.getUserRealName());
                tv_user_name.setFocusable(false);
            }
            // An existing phone locks the field and hides the code row, so the save then skips the
            // code check.
            if (!"".equals(info.getPhone()) & info.getPhone() != null) {
                edt_phone_num.setFocusable(false);
                edt_phone_num.setText(info.getPhone());
                tv_verification_code.setVisibility(View.GONE);
            } else {
                edt_phone_num.setText(info.getPhone());
            }
            changeCountyId = info.getOrgId();
            changeProvinceId = info.getProvinceOrgId();
            changeCityId = info.getCityOrgId();
            // The three names are joined with no separator, for example "A", "B" and "C" give
            // "ABC".
            area = info.getProvinceOrgName() + info.getCityOrgName() + info.getOrgName();
            tv_area_name.setText(area);
            tv_school_name.setText(info.getSchoolName());
            // Only the first grade and the first classroom are shown, so both lists must be
            // non-empty.
            String gradeName = info.getGradeList().get(0).getGradeName();
            String className = info.getUserClassroomVo().get(0).getClassCode();
            tv_grade_name.setText(gradeName);
            tv_class_name.setText(className);
        }
        initLastSelected();
    }

    /**
     * Preselects the grade by id and the class by code, so the pickers match the text initData
     * just displayed. It needs the presenters from initView and a non-null UserInfo.
     */
    private void initLastSelected() {
        UserInfo userInfo = UserManager.getInstance().get();
        int gradeId = userInfo.getGradeList().get(0).getGradeId();
        String className = userInfo.getUserClassroomVo().get(0).getClassCode();
        // 预置年级
        mGradePickerPresenter.setGradeListFromApiAndSelectWithId(gradeId);
        // 预置班级
        mClassPickerPresenter.setSelectedIndexWithName(className);
    }

    private void linkPicker() {
        mAreaSetPresenter.setOnAreaSelectedListener(new AreaSetPresenter.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(boolean hasSchool, int areaId) {
                // Only a county different from the current one clears the school and updates the
                // ids. Picking the current county again leaves both unchanged. The area field is
                // not updated here.
                if (areaId != changeCountyId) {
                    // Clearing the school text makes the save demand a new school for the new
                    // county.
                    tv_school_name.setText(null);
                    changeCountyId = areaId;
                    changeProvinceId = mAreaSetPresenter.getArea().getProvince().getOrgId();
                    changeCityId = mAreaSetPresenter.getArea().getCity().getOrgId();
                }

            }
        });

    }

    private void initLine() {
        mVLineGrade = findViewById(R.id.v_line_grade);
        mVLineClass = findViewById(R.id.v_line_class);
    }

    /**
     * tvArea is looked up by the same id as tv_area_name, so the presenter writes the chosen area
     * into the field initData filled.
     */
    private void initAreaSet() {
        View layoutArea = findViewById(R.id.layout_area);
        TextView tvArea = (TextView) findViewById(R.id.tv_area);
        mAreaSetPresenter = new AreaSetPresenter();
        mAreaSetPresenter.init(layoutArea, tvArea);
        mAreaSetPresenter.addToActivity(this);
    }

    private void initGradePicker() {
        View layoutGrade = findViewById(R.id.layout_grade);
        TextView tvGrade = (TextView) findViewById(R.id.tv_grade_name);
        // Each picker presenter is given its row layout and the text view that shows the chosen
        // value.
        mGradePickerPresenter = new GradePickerPresenter(this);
        mGradePickerPresenter.init(layoutGrade, tvGrade);
    }

    private void initClassPicker() {
        View layoutClass = findViewById(R.id.layout_class);
        TextView tvClass = (TextView) findViewById(R.id.tv_class_name);
        mClassPickerPresenter = new ClassPickerPresenter(this);
        mClassPickerPresenter.init(layoutClass, tvClass, null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The code, phone and name are read before dispatch, so every case sees the field values
        // as they were at click time.
        String code = edt_verification_code.getText().toString();
        String phone = edt_phone_num.getText().toString();
        final String userRealName = tv_user_name.getText().toString();
        UserInfo userInfo = UserManager.getInstance().get();
        userInfo.getSchoolName();
        switch (v.getId()) {
            // Steps: an empty phone shows a toast, and an invalid number shows a toast. Otherwise
            // the server is asked whether the phone is registered. State "S" only shows the server
            // message. Any other state starts the countdown, then requests the SMS, and both send
            // outcomes show the server message.
            case R.id.tv_get_verification_code:
                if (StringUtil.isEmpty(phone)) {
                    ToastUtil.showShort("请输入手机号");
                } else {
                    // 首先需要验证手机的合法性再开启按钮改变状态
                    boolean isPhoneNum;
                    isPhoneNum = XUIUtil.isMobileNumber(phone);
                    if (isPhoneNum) {
                        Actions.getInstance().checkPhoneIsRegisted(phone, new IRequestListener<PublicBean>() {
                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                ToastUtil.showShort(errorMessage);
                            }


                            @Override
                            public void onReceive(PublicBean response) {
                                if ("S".equals(response.getState())) {
                                    ToastUtil.showShort(response.getMsg());
                                } else {
                                    myCountDownTimer.start();
                                    // 获取验证码
                                    Actions.getInstance().getSendMessage(phone, new IRequestListener<PublicBean>() {
                                        @Override
                                        public void onError(int errorCode, String errorMessage) {
                                            ToastUtil.showShort(errorMessage);
                                        }

                                        @Override
                                        public void onReceive(PublicBean response) {
                                            if ("S".equals(response.getState())) {
                                                //验证码发送成功
                                                ToastUtil.showShort(response.getMsg());
                                            } else {
                                                //验证码发送失败
                                                ToastUtil.showShort(response.getMsg());
                                            }

                                        }
                                    });
                                }

                            }
                        });
                    } else {
                        ToastUtil.showShort("请输入正确的手机号码");
                    }
                }
                break;
            // The school search needs an area and receives the county id. Its result arrives
            // through onActivityResult.
            case R.id.layout_school:
                if (area == null) {
                    ToastUtil.showShort("请先填写区域");
                } else {
                    SearchActivity.route(this, changeCountyId);
                }
                break;
            // The checks run in this order: name, phone, code (only while the code row is
            // visible), area, school, grade, class. The first failure shows a toast and nothing is
            // sent.
            case R.id.tv_head_right:
                if (StringUtil.isEmpty(userRealName)) {
                    ToastUtil.showShort("请输入姓名");
                } else if (StringUtil.isEmpty(phone)) {
                    ToastUtil.showShort("请输入手机号");
                } else if (tv_verification_code.getVisibility() == View.VISIBLE & StringUtil.isEmpty(code)) {
                    ToastUtil.showShort("请输入验证码");
                } else if (StringUtil.isEmpty(area)) {
                    ToastUtil.showShort("请选择地区");
                } else if (StringUtil.isEmpty(tv_school_name.getText().toString())) {
                    ToastUtil.showShort("请选择学校");
                } else if (StringUtil.isEmpty(tv_grade_name.getText().toString())) {
                    ToastUtil.showShort("请选择年级");
                } else if (StringUtil.isEmpty(tv_class_name.getText().toString())) {
                    ToastUtil.showShort("请选择班级");
                } else {
                    // If no school was picked through search, the user's stored school id and name
                    // are sent. Otherwise the search result is sent.
                    final QuerySchoolInfo.School mSchoolBean = new QuerySchoolInfo.School();
                    if (StringUtil.isEmpty(changeschoolname)) {
                        mSchoolBean.setSchoolId(userInfo.getSchoolId());
                        mSchoolBean.setSchoolName(userInfo.getSchoolName());
                    } else {
                        mSchoolBean.setSchoolId(changeschoolid);
                        mSchoolBean.setSchoolName(changeschoolname);
                    }
                    NoticesSubjectBean.GradeListBean mGradeListBean = mGradePickerPresenter.getGrade();
                    ClassModel mClassBean = mClassPickerPresenter.getClazz();
                    // PerfectInfo sends the form with the current ids and the picker selections.
                    // Only state "S" sets the result and closes the screen; any other state shows
                    // the server message.
                    Actions.getInstance().PerfectInfo(phone, code, userInfo.getUserId(), userRealName, changeProvinceId, changeCityId, changeCountyId, mSchoolBean, mGradeListBean, mClassBean, new IRequestListener<ChangeSchoolBean>() {
                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            ToastUtil.showShort(errorMessage);
                        }

                        @Override
                        public void onReceive(ChangeSchoolBean response) {
                            if ("S".equals(response.getState())) {
                                setResult(UserInfoActivity.CHANGE_USERINFO_RESULT);
                                ToastUtil.showShort("修改成功");
                                finish();
                            } else {
                                ToastUtil.showShort(response.getMsg());
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request and result pair 17 and 18 refreshes the school. Any other result leaves
        // the previous school in place.
        if (requestCode == UserInfoActivity.CHANGE_USERINFO_REQUEST && resultCode == UserInfoActivity.CHANGE_USERINFO_RESULT) {
            refreshSchool();
        }
    }

    /**
     * When no name is stored, the null default empties the school field, so the next save stops at
     * "请选择学校". The id then defaults to 0.
     */
    private void refreshSchool() {
        changeschoolname = SharedPrefManager.getInstance().getString("changeschoolname", null);
        changeschoolid = SharedPrefManager.getInstance().getInt("changeschoolid", 0);
        tv_school_name.setText(changeschoolname);
    }

    /**
     * Drives the code button during the wait: each tick greys it out, blocks clicks and shows
     * seconds left, and onFinish restores it.
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_get_verification_code.setBackgroundResource(R.drawable.shape_get_text_num_f0);
            tv_get_verification_code.setClickable(false);
            // Integer division drops the fraction, for example 59400 ms left shows "59s".
            tv_get_verification_code.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            tv_get_verification_code.setBackgroundResource(R.drawable.shape_get_text_num);
            tv_get_verification_code.setText("获取验证码");
            tv_get_verification_code.setClickable(true);
        }
    }
}
