/*
 * Lets a signed-in user change their province, city, county, school, grade and class, starting
 * from the values stored for the current user. Five picker presenters are built in initView and
 * chained in linkPicker. A user pick at one level reloads the next level's list and clears the
 * school text when the pick changes. The school is chosen on a separate search screen opened from
 * the school row, and its name and id come back through shared preferences in refreshSchool.
 * saveChangeInfo validates the form, sends it through Actions.changeSchool and, on success,
 * returns CHANGE_SCHOOL_RESULT to the caller.
 */
package com.mirodor.classmate.zuoye.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.register.AreaPickerPresenter;
import com.mirodor.classmate.zuoye.activity.register.ClassPickerPresenter;
import com.mirodor.classmate.zuoye.activity.register.GradePickerPresenter;
import com.mirodor.classmate.zuoye.activity.register.SchoolPickerPresenter;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.NoticesSubjectBean;
import com.mirodor.classmate.zuoye.model.QuerySchoolInfo;
import com.mirodor.classmate.zuoye.model.UserInfo;
import com.mirodor.classmate.zuoye.model.register.AreaModel;
import com.mirodor.classmate.zuoye.model.register.ClassModel;
import com.mirodor.classmate.zuoye.model.response.ChangeSchoolBean;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.HeadbarUtils;
import com.mirodor.classmate.zuoye.utils.StringUtil;
import com.mirodor.classmate.zuoye.utils.ToastUtil;

import java.util.List;

public class ChangeSchoolActivity extends BaseActivity{
    private View mVLineSchool;
    private View mVLineGrade;
    private View mVLineClass;

    private AreaPickerPresenter mProvincePickerPresenter;
    private AreaPickerPresenter mCityPickerPresenter;
    private AreaPickerPresenter mCountyPickerPresenter;
    private GradePickerPresenter mGradePickerPresenter;
    private ClassPickerPresenter mClassPickerPresenter;
    private SchoolPickerPresenter mSchoolPickerPresenter;



    /**
     * Seeded from the current user at construction, so UserManager must already hold a user; the
     * area listeners overwrite its province, city and county and their lists as the user picks,
     * and the whole object is sent in the change request.
     */
    private AreaModel.FullArea mSelectedArea = new AreaModel.FullArea(UserManager.getInstance().get());

    private boolean mHasSchool = true;//判断当前用户是否是江苏
    /**
     * Request code used by route and checked in onActivityResult; CHANGE_SCHOOL_RESULT is set on a
     * successful save and is also the result code onActivityResult waits for.
     */
    public static final int CHANGE_SCHOOL_REQUEST = 0x11;
    public static final int CHANGE_SCHOOL_RESULT = 0x12;
    private View layout_school;//学校选择按钮
    /**
     * The caller gets CHANGE_SCHOOL_RESULT back only after a successful save.
     */
    public static void route(Activity activity) {
        Intent intent = new Intent(activity, ChangeSchoolActivity.class);
        activity.startActivityForResult(intent, CHANGE_SCHOOL_REQUEST);
    }
    @Override
    protected int getContentLayout() {
        return R.layout.activity_change_school;
    }

    /**
     * Runs from BaseActivity.onCreate before initData, so all pickers exist before
     * initLastSelected preloads them; linkPicker comes last because it attaches listeners to every
     * presenter created above.
     */
    @Override
    protected void initView() {
        initHead();
        initProvincePicker();
        initCityPicker();
        initCountyPicker();
        initGradePicker();
        initClassPicker();
        initLine();
        linkPicker();

    }

    @Override
    protected void initData() {
        layout_school = viewFinder.findViewById(R.id.layout_school);
        // View.findViewById matches the view's own id first, so this puts the click listener on
        // the school row itself; the tap is handled in onClick below.
        layout_school.findViewById(R.id.layout_school).setOnClickListener(this);
        tv_school = (TextView) findViewById(R.id.tv_school);
        UserInfo info = UserManager.getInstance().get();
        tv_school.setText(info.getSchoolName());
        // Preloads every picker from the stored profile; the school text was already filled just
        // above from the stored school name.
        initLastSelected();
    }

    @Override
    protected void initListener() {
    }
    /**
     * tv_head_right is found by BaseActivity before initView runs, and setting a new listener
     * replaces the one BaseActivity attached, so a tap saves instead of reaching onClick.
     */
    private void initHead() {
        HeadbarUtils.setColor(this, getResources().getColor(R.color.app_color));
        setTitle("个人信息");
        tv_head_right.setVisibility(View.VISIBLE);
        tv_head_right.setTextColor(getResources().getColor(R.color.yzy_text_whilt));
        tv_head_right.setText("保存");
        tv_head_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveChangeInfo();

            }
        });
    }

    private void initProvincePicker() {
        View layoutProvince = findViewById(R.id.layout_province);
        TextView tvProvince = (TextView) findViewById(R.id.tv_province);
        mProvincePickerPresenter = new AreaPickerPresenter(this);
        mProvincePickerPresenter.init(layoutProvince, tvProvince, "省");
    }

    private void initCityPicker() {
        View layoutCity = findViewById(R.id.layout_city);
        TextView tvCity = (TextView) findViewById(R.id.tv_city);
        mCityPickerPresenter = new AreaPickerPresenter(this);
        mCityPickerPresenter.init(layoutCity, tvCity, "市");
    }

    private void initCountyPicker() {
        View layoutCounty = findViewById(R.id.layout_county);
        TextView tvCounty = (TextView) findViewById(R.id.tv_county);
        mCountyPickerPresenter = new AreaPickerPresenter(this);
        mCountyPickerPresenter.init(layoutCounty, tvCounty, "区");
    }
    private void initSchoolPicker() {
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
    }
    private void initClassPicker() {
        View layoutClass = findViewById(R.id.layout_class);
        TextView tvClass = (TextView) findViewById(R.id.tv_class);
        mClassPickerPresenter = new ClassPickerPresenter(this);
        mClassPickerPresenter.init(layoutClass, tvClass, null);
    }
    private void initLine() {
        mVLineSchool =findViewById(R.id.v_line_school);
        mVLineGrade = findViewById(R.id.v_line_grade);
        mVLineClass = findViewById(R.id.v_line_class);
    }

    private void linkPicker() {
        mProvincePickerPresenter.setOnItemSelectedListener(new AreaPickerPresenter.OnPickerItemSelectedListener() {
            @Override
            public void onItemSelected(int which, List<AreaModel> areaList, boolean byUser) {
                // Only user-driven picks update state; callbacks with byUser false leave
                // mSelectedArea, the optional flags and the school text untouched.
                if (byUser) {
                    // The previous province is read before mSelectedArea is overwritten so the
                    // comparison below sees the old value.
                    AreaModel last = mSelectedArea.getProvince();
                    mSelectedArea.setProvinceList(areaList);
                    mSelectedArea.setProvince(areaList.get(which));

                    // A new province reloads the city list for its org id and clears the county,
                    // so the lower levels are reset to match it.
                    mCityPickerPresenter.setAreaListFromApi(areaList.get(which).getOrgId());
                    mCountyPickerPresenter.clearAreaSelected();

                    // When the picked province reports isJiangSuProvince, grade and class become
                    // required and the divider lines show; otherwise grade and class are optional
                    // and the dividers are hidden.
                    mHasSchool = areaList.get(which).isJiangSuProvince();

                    mGradePickerPresenter.setOptional(!mHasSchool);
                    mClassPickerPresenter.setOptional(!mHasSchool);

                    mVLineSchool.setVisibility(mHasSchool ? View.VISIBLE : View.GONE);
                    mVLineGrade.setVisibility(mHasSchool ? View.VISIBLE : View.GONE);
                    mVLineClass.setVisibility(mHasSchool ? View.VISIBLE : View.GONE);
                    // The school row shows only when the picked province's org id equals
                    // JIANG_SU_PROVINCE_ID; a hidden row also skips the empty-school check in
                    // saveChangeInfo.
                    if (areaList.get(which).getOrgId()!=JIANG_SU_PROVINCE_ID){
                        layout_school.setVisibility(View.GONE);

                    }else{
                        layout_school.setVisibility(View.VISIBLE);

                    }
                    // Re-picking the province already selected keeps the school name; picking any
                    // other org id clears it, so a new school must be chosen before saving while
                    // the row is visible.
                    if (last.getOrgId() != areaList.get(which).getOrgId()) {
                        tv_school.setText("");
                    }
                }
            }
        });

        mCityPickerPresenter.setOnItemSelectedListener(new AreaPickerPresenter.OnPickerItemSelectedListener() {
            @Override
            public void onItemSelected(int which, List<AreaModel> areaList, boolean byUser) {
                if (byUser) {
                    AreaModel last = mSelectedArea.getCity();
                    mSelectedArea.setCityList(areaList);
                    mSelectedArea.setCity(areaList.get(which));
                    mCountyPickerPresenter.setAreaListFromApi(areaList.get(which).getOrgId());
                    // A null previous city counts as a change, so the first city pick always
                    // clears the school name; the county list is reloaded for the picked city
                    // first.
                    if (last == null || last.getOrgId() != areaList.get(which).getOrgId()) {
                        tv_school.setText("");
                    }
                }
            }
        });

        mCountyPickerPresenter.setOnItemSelectedListener(new AreaPickerPresenter.OnPickerItemSelectedListener() {
            @Override
            public void onItemSelected(int which, List<AreaModel> areaList, boolean byUser) {
                if (byUser) {
                    AreaModel last = mSelectedArea.getCounty();
                    mSelectedArea.setCountyList(areaList);
                    mSelectedArea.setCounty(areaList.get(which));
                    // Keeps the latest picked county id; a first county pick or a different county
                    // clears the school name, since the school search is scoped per county.
                    changeCountyId = areaList.get(which).getOrgId();


                    if (last == null || last.getOrgId() != changeCountyId) {
                        tv_school.setText("");
                    }

                }
            }
        });
    }
    /**
     * Restores the stored selection: each area presenter gets its parent id and the id to select,
     * with -1 as the province level's parent, then grade by id and class by class code. It assumes
     * the user has at least one grade and one classroom entry and uses only the first of each.
     * Optional flags and dividers are set here from the stored ids, independent of the listeners,
     * which act only on byUser picks.
     */
    private  void initLastSelected(){
        UserInfo userInfo = UserManager.getInstance().get();
        int provinceId = userInfo.getProvinceOrgId();
        int cityId = userInfo.getCityOrgId();
        int countyId = userInfo.getOrgId();
        int schoolId = userInfo.getSchoolId();
        int gradeId = userInfo.getGradeList().get(0).getGradeId();
        String className = userInfo.getUserClassroomVo().get(0).getClassCode();
        String schoolName= userInfo.getSchoolName();

        mProvincePickerPresenter.setAreaListFromApiAndSelectWithId(-1, provinceId);
        mCityPickerPresenter.setAreaListFromApiAndSelectWithId(provinceId, cityId);
        mCountyPickerPresenter.setAreaListFromApiAndSelectWithId(cityId, countyId);
        mGradePickerPresenter.setGradeListFromApiAndSelectWithId(gradeId);
        mClassPickerPresenter.setSelectedIndexWithName(className);
        // Three cases: the stored province is JIANG_SU_PROVINCE_ID and the school is FH_SCHOOL_ID,
        // so grade and class become optional and their dividers hide; the same province with
        // another school keeps the presenters' defaults; any other province makes both optional
        // and hides all three dividers.
        if(provinceId == JIANG_SU_PROVINCE_ID){
            if(schoolId == FH_SCHOOL_ID){
                mGradePickerPresenter.setOptional(true);
                mClassPickerPresenter.setOptional(true);
                mVLineGrade.setVisibility(View.GONE);
                mVLineClass.setVisibility(View.GONE);
            }
        }else{
            mGradePickerPresenter.setOptional(true);
            mClassPickerPresenter.setOptional(true);
            mVLineSchool.setVisibility(View.GONE);
            mVLineGrade.setVisibility(View.GONE);
            mVLineClass.setVisibility(View.GONE);

        }
    }
    /**
     * Stops with a toast when the school row is visible but shows no name, then requires all five
     * pickers to report a selection; if any does not, it returns without a message.
     */
    private void saveChangeInfo() {
        if (layout_school.getVisibility() == View.VISIBLE && StringUtil.isEmpty(tv_school.getText().toString())) {
            ToastUtil.showShort("请先选择学校");
            return;
        }
          if (mProvincePickerPresenter.isAreaSelected() && mCityPickerPresenter.isAreaSelected()
                  && mCountyPickerPresenter.isAreaSelected() && mGradePickerPresenter.isGradeSelected()
                  && mClassPickerPresenter.isClassSelected()) {
                  final UserInfo userInfo = UserManager.getInstance().get();
                  final int userId = UserManager.getInstance().get().getUserId();
                  QuerySchoolInfo.School school = new QuerySchoolInfo.School();
                  // ChangeSchoolName stays null until refreshSchool runs, so without a school
                  // picked on the search screen the user's current school id and name are sent
                  // unchanged.
                  if (StringUtil.isEmpty(ChangeSchoolName)) {
                      school.setSchoolId(userInfo.getSchoolId());
                      school.setSchoolName(userInfo.getSchoolName());
                  } else {
                      school.setSchoolName(ChangeSchoolName);
                      school.setSchoolId(ChangeSchoolId);
                  }
                  NoticesSubjectBean.GradeListBean grade = mGradePickerPresenter.getGrade();
                  ClassModel clazz = mClassPickerPresenter.getClazz();
                  Actions.getInstance().changeSchool(userId, mSelectedArea, school, grade, clazz, new IRequestListener<ChangeSchoolBean>() {
                      @Override
                      public void onError(int errorCode, String errorMessage) {

                          ToastUtil.showShort(errorMessage);
                      }

                      @Override
                      public void onReceive(ChangeSchoolBean response) {
                          // Only a response state of "S" counts as success; it sets
                          // CHANGE_SCHOOL_RESULT and closes the screen, while any other state
                          // shows the server message and keeps the form open.
                          if ("S".equals(response.getState())) {
                              setResult(CHANGE_SCHOOL_RESULT);
                              finish();

                          } else {
                              ToastUtil.showShort(response.getMsg());
                          }
                      }
                  });

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result code pair triggers a refresh; any other combination is
        // ignored.
        if(requestCode == CHANGE_SCHOOL_REQUEST && resultCode == CHANGE_SCHOOL_RESULT){
           refreshSchool();
        }
    }
    private TextView tv_school,tvCounty;
    /**
     * Set only by refreshSchool; a null name and id 0 are what it gets when nothing is stored
     * under the shared-preference keys.
     */
    private String ChangeSchoolName;
    private int ChangeSchoolId;
    private int changeCountyId;

    /**
     * Reads the chosen school name and id from shared preferences, so they must be stored there
     * before the result arrives; a null name shows as empty text.
     */
    private void refreshSchool(){
        ChangeSchoolName = SharedPrefManager.getInstance().getString("changeschoolname", null);
        ChangeSchoolId = SharedPrefManager.getInstance().getInt("changeschoolid", 0);
        tv_school.setText(ChangeSchoolName);

    }

    @Override
    public void onClick(View v) {
        // Lets BaseActivity finish the screen when the back icon is tapped.
        super.onClick(v);
        switch(v.getId()){
            case R.id.layout_school:
                TextView tvCounty = (TextView) findViewById(R.id.tv_county);
                // An empty county text means no county is chosen yet, so a toast is shown instead
                // of opening the search.
                if (tvCounty.getText().toString().isEmpty()) {
                    ToastUtil.showShort("请先选择区域");
                    break;
                }
                // The school search is scoped to the county id in mSelectedArea, which comes from
                // the stored profile until the user picks a county.
                SearchActivity.route(this, mSelectedArea.getCounty().getOrgId());
                break;
            default:
                break;
        }

    }

    private static final int FH_SCHOOL_ID = 10006;//年级和班级可选的学校id
    /**
     * Compared with province org ids to set the school row's visibility on a pick and, at load,
     * whether grade and class stay required.
     */
    private static final int JIANG_SU_PROVINCE_ID = 320000;

}
