/*
 * Screen where the user picks a province, a city and a county, wired as three AreaPickerPresenter
 * levels that fill one AreaModel.FullArea. A user choice at one level stores that level's list and
 * item in the FullArea and loads the level below from the API by the chosen org id. The screen
 * opens either empty, loading the top-level list, or from a FullArea passed in by route, restoring
 * all three levels from their saved lists without requests. The OK button hands the FullArea back
 * through AreaSetPresenter.saveArea once every level passes its check.
 */
package com.mirodor.classmate.zuoye.activity.register;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.BaseActivity;
import com.mirodor.classmate.zuoye.model.register.AreaModel;
import com.mirodor.classmate.zuoye.utils.HeadbarUtils;

import java.util.ArrayList;
import java.util.List;

public class AreaSetActivity extends BaseActivity {

    private static final String LAST_AREA = "lastArea";

    private AreaPickerPresenter mProvincePickerPresenter;
    private AreaPickerPresenter mCityPickerPresenter;
    private AreaPickerPresenter mCountyPickerPresenter;
    private AreaModel.FullArea mSelectedArea;

    /**
     * The FullArea travels as a Serializable extra and may be null, which makes initData start
     * fresh. The result goes back to the fragment, so the fragment's onActivityResult receives it.
     */
    public static void route(Fragment fragment, AreaModel.FullArea lastArea, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), AreaSetActivity.class);
        intent.putExtra(LAST_AREA, lastArea);

        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_area_set;
    }

    @Override
    protected void initView() {
        initHead();
        initProvincePicker();
        initCityPicker();
        initCountyPicker();

        // Linking runs after all three presenters exist, because each listener refers to the
        // presenter of the next level.
        linkPicker();
        initOK();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // Expects the presenters created in initView to exist already.
        mSelectedArea = (AreaModel.FullArea) getIntent().getSerializableExtra(LAST_AREA);
        if (mSelectedArea == null) {
            mSelectedArea = new AreaModel.FullArea();
            // A parent of -1 asks for the top-level list, and its reply also triggers the default
            // province choice.
            initDefaultProvinceList();
        } else {
            initLastSelectedArea();
        }
    }

    private void initHead() {
        HeadbarUtils.setColor(this, getResources().getColor(R.color.app_color));
        setTitle("请选择地区");
    }

    private void initProvincePicker() {
        View viewProvinceButton = findViewById(R.id.layout_province);
        TextView tvProvince = (TextView) findViewById(R.id.tv_province);

        mProvincePickerPresenter = new AreaPickerPresenter(this);
        mProvincePickerPresenter.init(viewProvinceButton, tvProvince, AreaPickerPresenter.TYPE_PROVINCE);
    }

    private void initCityPicker() {
        View viewCityButton = findViewById(R.id.layout_city);
        TextView tvCity = (TextView) findViewById(R.id.tv_city);

        mCityPickerPresenter = new AreaPickerPresenter(this);
        mCityPickerPresenter.init(viewCityButton, tvCity, AreaPickerPresenter.TYPE_CITY);

    }

    private void initCountyPicker() {
        View viewCountyButton = findViewById(R.id.layout_county);
        TextView tvCounty = (TextView) findViewById(R.id.tv_county);

        mCountyPickerPresenter = new AreaPickerPresenter(this);
        mCountyPickerPresenter.init(viewCountyButton, tvCounty, AreaPickerPresenter.TYPE_COUNTY);
    }

    /**
     * Only byUser choices update mSelectedArea and cascade. Restored selections report false, so
     * restoring starts no requests and clears no lower level.
     */
    private void linkPicker() {
        mProvincePickerPresenter.setOnItemSelectedListener(new AreaPickerPresenter.OnPickerItemSelectedListener() {
            @Override
            public void onItemSelected(int position, List<AreaModel> areaList, boolean byUser) {
                if (byUser) {
                    mSelectedArea.setProvinceList(areaList);
                    mSelectedArea.setProvince(areaList.get(position));

                    // The county level is cleared at once, while the city level is cleared only
                    // when its new list arrives.
                    mCityPickerPresenter.setAreaListFromApi(areaList.get(position).getOrgId());
                    mCountyPickerPresenter.clearAreaSelected();
                }
            }
        });

        mCityPickerPresenter.setOnItemSelectedListener(new AreaPickerPresenter.OnPickerItemSelectedListener() {
            @Override
            public void onItemSelected(int position, List<AreaModel> areaList, boolean byUser) {
                if (byUser) {
                    mSelectedArea.setCityList(areaList);
                    mSelectedArea.setCity(areaList.get(position));

                    mCountyPickerPresenter.setAreaListFromApi(areaList.get(position).getOrgId());
                }
            }
        });

        mCountyPickerPresenter.setOnItemSelectedListener(new AreaPickerPresenter.OnPickerItemSelectedListener() {
            @Override
            public void onItemSelected(int position, List<AreaModel> areaList, boolean byUser) {
                if (byUser) {
                    mSelectedArea.setCountyList(areaList);
                    mSelectedArea.setCounty(areaList.get(position));
                }
            }
        });
    }

    private void initOK() {
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveArea();
            }
        });
    }

    /**
     * Because of &&, the checks stop at the first failure and only one toast shows, e.g. the
     * city's toast when the province is set but the city is not.
     */
    private void saveArea() {
        if (mProvincePickerPresenter.isAreaSelected()
            && mCityPickerPresenter.isAreaSelected()
            && mCountyPickerPresenter.isAreaSelected()) {
            AreaSetPresenter.saveArea(this, mSelectedArea);
        }
    }

    private void initDefaultProvinceList() {
        mProvincePickerPresenter.setAreaListFromApi(-1);
    }

    /**
     * Assumes a saved area always has a province and a city.
     */
    private void initLastSelectedArea() {
        mProvincePickerPresenter.setAreaListAndSetSelectedIndex(
                mSelectedArea.getProvinceList(),
                mSelectedArea.getProvince().getIndexInList()
        );

        mCityPickerPresenter.setAreaListAndSetSelectedIndex(
                mSelectedArea.getCityList(),
                mSelectedArea.getCity().getIndexInList()
        );

        if (mSelectedArea.getCounty() != null) {
            mCountyPickerPresenter.setAreaListAndSetSelectedIndex(
                    mSelectedArea.getCountyList(),
                    mSelectedArea.getCounty().getIndexInList()
            );
        } else {
            // A missing county becomes an empty list, which isAreaSelected accepts and for which
            // the picker stays closed.
            mCountyPickerPresenter.setAreaListAndSetSelectedIndex(new ArrayList<AreaModel>(), -1);
        }
    }

}
