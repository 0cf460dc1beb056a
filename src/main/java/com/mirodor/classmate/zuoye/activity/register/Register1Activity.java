/*
 * Runs the first step of registration: presenters bound to the layout collect a name, an area, a
 * grade and a class, and a school row appears only when the chosen province matches
 * JIANG_SU_PROVINCE_ID. Tapping the school row opens SearchActivity for the chosen county. The
 * picked school's name and id come back through SharedPrefManager, and refreshSchool reads them
 * when SearchActivity returns its result code. The next button checks each presenter and passes
 * the collected values to Register2Activity, and a matching result from that screen closes this
 * one. The area listener set in linkPicker relies on layout_school and tv_school_name, which
 * initData assigns.
 */
package com.mirodor.classmate.zuoye.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.BaseActivity;
import com.mirodor.classmate.zuoye.activity.SearchActivity;
import com.mirodor.classmate.zuoye.model.QuerySchoolInfo;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.HeadbarUtils;
import com.mirodor.classmate.zuoye.utils.StringUtil;
import com.mirodor.classmate.zuoye.utils.ToastUtil;

public class Register1Activity extends BaseActivity{
    /**
     * Bundle keys under which the framework and the support library save fragment state; onCreate
     * nulls them so no fragments are re-created on restore.
     */
    private static  final String FRAGMENTS_TAG = "android:fragments";
    private static final String SUPPORT_FRAGMENTS_TAG = "android:support:fragments";
    /**
     * Compared with the selected province's org id to decide whether the school row is shown.
     */
    private static final int JIANG_SU_PROVINCE_ID = 320000;
    private NameInputPresenter mNameInputPresenter;
    private AreaSetPresenter mAreaSetPresenter;
    private SchoolPickerPresenter mSchoolPickerPresenter;
    private GradePickerPresenter mGradePickerPresenter;
    private ClassPickerPresenter mClassPickerPresenter;
    private View layout_school;
    private TextView tv_school_name;
    /**
     * School name read back from shared preferences in refreshSchool; it stays null until a search
     * result arrives and is sent on only when the school row is visible.
     */
    private String changeschoolname;
    /**
     * Starts this screen without a request code, so it returns no result to the caller.
     */
    public static void route(Activity activity){
        activity.startActivity(new Intent(activity,Register1Activity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Drop saved fragment state so fragments are not restored
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable(FRAGMENTS_TAG, null);
            savedInstanceState.putParcelable(SUPPORT_FRAGMENTS_TAG, null);
        }
        // Called after the keys are cleared, so the base class receives the bundle without
        // fragment state.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_register_1;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        initHead();
        initNameInput();
        initAreaSet();
        initGradePicker();
        initClassPicker();
        linkPicker();
        initNext();

    }

    @Override
    protected void initData() {
tv_school_name =(TextView)viewFinder.findViewById(R.id.tv_school);
        layout_school = viewFinder.findViewById(R.id.layout_school);
        // layout_school is looked up again by its own id, which returns the view itself, so its
        // clicks reach this activity's onClick.
        layout_school.findViewById(R.id.layout_school).setOnClickListener(this);
    }



    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.layout_school:
                final TextView tvArea = (TextView) findViewById(R.id.tv_area);
                // The area text serves as the check that an area exists, since the search needs
                // the county org id; an empty one only shows a toast asking for an area.
                if (tvArea.getText().toString().isEmpty()){
                    ToastUtil.showShort("请先选择地区");
                } else {
                    // Kept in shared preferences rather than in the intent, so any screen reading
                    // "titleBar" sees 1 from here on.
                    SharedPrefManager.getInstance().putInt("titleBar",1);
                    // The search is scoped to the county org id of the chosen area; its result
                    // comes back through onActivityResult.
                    SearchActivity.route(this, mAreaSetPresenter.getArea().getCounty().getOrgId());
                }
                break;
            default:
                break;
        }
    }

    private void initHead() {
        HeadbarUtils.setColor(Register1Activity.this, getResources().getColor(R
                .color.app_color));
        setTitle("注册");
    }

    private void initNameInput(){
        EditText etName = (EditText) findViewById(R.id.et_name);
        mNameInputPresenter = new NameInputPresenter(this);
        mNameInputPresenter.init(etName);
    }

    private void initAreaSet(){
        View layoutArea = findViewById(R.id.layout_area);
        TextView tvArea = (TextView) findViewById(R.id.tv_area);
        mAreaSetPresenter = new AreaSetPresenter();
        mAreaSetPresenter.init(layoutArea,tvArea);
        mAreaSetPresenter.addToActivity(this);
    }
    private void initSchoolPicker(){
        View layoutSchool = findViewById(R.id.layout_school);
        TextView tvSchool = (TextView) findViewById(R.id.tv_school);
        mSchoolPickerPresenter = new SchoolPickerPresenter(this);
        mSchoolPickerPresenter.init(layoutSchool, tvSchool);
    }

    private void initGradePicker() {
        View layoutGrade = findViewById(R.id.layout_grade);
        TextView tvGrade = (TextView) findViewById(R.id.tv_grade);
        mGradePickerPresenter = new GradePickerPresenter(this);
        mGradePickerPresenter.init(layoutGrade, tvGrade);
        // Grade options are requested here at setup, before any area is chosen.
        mGradePickerPresenter.setGradeListFromApi();
    }

    private void initClassPicker(){
        View layoutClass = findViewById(R.id.layout_class);
        TextView tvClass = (TextView) findViewById(R.id.tv_class);
        View vClassTip = findViewById(R.id.tv_class_tip);
        mClassPickerPresenter = new ClassPickerPresenter(this);
        mClassPickerPresenter.init(layoutClass, tvClass, vClassTip);
    }

    private void linkPicker() {
        mAreaSetPresenter.setOnAreaSelectedListener(new AreaSetPresenter.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(boolean hasSchool,int areaId) {

                // Any province other than JIANG_SU_PROVINCE_ID hides the school row, which makes
                // gotoRegister2 skip the school check and send null school, grade and class.
                if (mAreaSetPresenter.getArea().getProvince().getOrgId() != JIANG_SU_PROVINCE_ID) {
                    layout_school.setVisibility(View.GONE);
                } else {
                    layout_school.setVisibility(View.VISIBLE);
                }

                // Grade and class become optional when the area reports no school.
                mGradePickerPresenter.setOptional(!hasSchool);
                mClassPickerPresenter.setOptional(!hasSchool);
                // Clears the shown school so a school picked under an earlier area cannot satisfy
                // the school check in gotoRegister2.
                tv_school_name.setText(null);
            }
        });
    }



    private void initNext() {
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoRegister2();
            }
        });
    }

    private void gotoRegister2(){
        // Built from the id and name loaded by refreshSchool. The id stays 0 until a
        // result with codes 17 and 18 arrives.
        QuerySchoolInfo.School school = new QuerySchoolInfo.School();
        school.setSchoolId(changeschoolid);
        school.setSchoolName(changeschoolname);
        // All four presenters must report complete input; otherwise this method does nothing.
        if (mNameInputPresenter.hasInput() &&
                mAreaSetPresenter.hasSet() &&
                mGradePickerPresenter.isGradeSelected() &&
                mClassPickerPresenter.isClassSelected()) {
            // With the school row hidden, school, grade and class are all passed as null.
            if (layout_school.getVisibility()== View.GONE){
                Register2Activity.route(this, mNameInputPresenter.getName(),
                        mAreaSetPresenter.getArea(), null, null,
                        null);
            } else {
                // A visible row requires a school name on screen, which only refreshSchool sets
                // after selection.
                if (StringUtil.isEmpty(tv_school_name.getText().toString())){
                    ToastUtil.showShort("请选择学校");
                }else{
                    Register2Activity.route(this, mNameInputPresenter.getName(),
                            mAreaSetPresenter.getArea(), school,
                            mGradePickerPresenter.getGrade(), mClassPickerPresenter.getClazz());
                }

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished second step closes this screen as well, so going back does not return to step
        // one.
        if (requestCode == Register2Activity.REGISTER2_REQUEST && resultCode == Register2Activity.REGISTER2_RESULT) {
            finish();
        }else if (requestCode == SearchActivity.SEARCH_SCHOOL_REQUEST && resultCode == SearchActivity.SEARCH_SCHOOL_RESULT) {
            refreshSchool();
        }
    }
    /**
     * School id from the search result, defaulting to 0 when the preference is absent.
     */
    public int changeschoolid;
    private void refreshSchool() {
        changeschoolname =  SharedPrefManager.getInstance().getString(
                "changeschoolname",null);
        // Strips each run of two full-width spaces from the stored name before it is shown and
        // sent on.
        changeschoolname = changeschoolname.replaceAll("　　","");
        changeschoolid =  SharedPrefManager.getInstance().getInt(
                "changeschoolid",0);
        tv_school_name.setText(changeschoolname);
    }
}
