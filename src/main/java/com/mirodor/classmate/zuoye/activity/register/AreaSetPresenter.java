/*
 * Headless fragment that lets a registration screen open AreaSetActivity and collect the chosen
 * area. Setup is init with the button and text view, then addToActivity. Once the fragment is
 * attached, onActivityCreated makes the button open the picker screen with the last result.
 * AreaSetActivity returns through the static saveArea with SET_AREA_RESULT, and onActivityResult
 * stores the FullArea, shows its full name and reports the most specific area id to the listener.
 */
package com.mirodor.classmate.zuoye.activity.register;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.model.register.AreaModel;
import com.mirodor.classmate.zuoye.utils.ToastUtil;

public class AreaSetPresenter extends Fragment {

    private static final String SAVE_AREA = "saveArea";
    /**
     * Private request and result codes; onActivityResult accepts only this pair, so other results
     * reaching the fragment are ignored.
     */
    private static final int SET_AREA_REQUEST = 17;
    private static final int SET_AREA_RESULT = 18;

    private View mBtnArea;
    private TextView mTvArea;

    private AreaModel.FullArea mSelectedArea;
    private OnAreaSelectedListener mOnAreaSelectedListener;

    /**
     * Called from AreaSetActivity. The custom result code, not RESULT_OK, is what onActivityResult
     * checks for.
     */
    public static void saveArea(Activity activity, AreaModel.FullArea selectedArea) {
        Intent data = new Intent();
        data.putExtra(SAVE_AREA, selectedArea);

        activity.setResult(SET_AREA_RESULT, data);
        activity.finish();
    }

    public void init(View btnArea, TextView tvArea) {
        mBtnArea = btnArea;
        mTvArea = tvArea;
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener l) {
        mOnAreaSelectedListener = l;
    }

    /**
     * Added without a view under the tag areaSet; commitAllowingStateLoss lets the add go through
     * even after the host has saved its state.
     */
    public void addToActivity(Activity activity) {
        if (activity != null) {
            activity.getFragmentManager()
                    .beginTransaction()
                    .add(this, "areaSet")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Judges by the visible text, which only refreshAreaData fills in.
     */
    public boolean hasSet() {
        if (TextUtils.isEmpty(mTvArea.getText().toString().trim())) {
            ToastUtil.showShort("请设置地区");
            return false;
        } else {
            return true;
        }
    }

    public AreaModel.FullArea getArea() {
        return mSelectedArea;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    /**
     * Needs init(View, TextView) to have run first, or mBtnArea is null.
     */
    private void init() {
        mBtnArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAreaSet();
            }
        });
    }

    private void gotoAreaSet() {
        // Passes the previous result, null on the first open, so the picker screen can restore it.
        AreaSetActivity.route(this, mSelectedArea, SET_AREA_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == SET_AREA_REQUEST && resultCode == SET_AREA_RESULT) {
                // The extra is cast to FullArea; a null value stays null and refreshAreaData then
                // does nothing.
                mSelectedArea = (AreaModel.FullArea) data.getSerializableExtra(SAVE_AREA);
                refreshAreaData();
            }
        }
    }

    private void refreshAreaData() {
        // Without a listener the text is not shown either. The flag is true only when the province
        // matches isJiangSuProvince. The id is the county's if there is one, else the city's; with
        // neither, the listener is not called.
        if (mSelectedArea != null && mOnAreaSelectedListener != null) {
            mTvArea.setText(mSelectedArea.getFullAreaName());

            boolean hasSchool = mSelectedArea.getProvince().isJiangSuProvince();
            if (mSelectedArea.getCounty() != null) {
                mOnAreaSelectedListener.onAreaSelected(hasSchool, mSelectedArea.getCounty().getOrgId());
            } else if (mSelectedArea.getCity() != null) {
                mOnAreaSelectedListener.onAreaSelected(hasSchool, mSelectedArea.getCity().getOrgId());
            }
        }
    }

    public interface OnAreaSelectedListener {
        void onAreaSelected(boolean jiangSu, int areaId);
    }

}
