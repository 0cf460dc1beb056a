/*
 * Drives one level of a cascading area chooser. It holds that level's list of areas, shows a wheel
 * picker over the list when the bound button is clicked, and copies the chosen area's name into a
 * text view. Lists arrive either ready-made through setAreaListAndSetSelectedIndex or from
 * Actions.getAreaList through setAreaListFromApiAndSelectWithId, and both paths first clear the
 * old list and choice. Every selection, whether from the picker, a lookup by id or a default, goes
 * through setSelectedIndex, which records the index, stamps it into the chosen AreaModel and tells
 * the OnPickerItemSelectedListener whether the user made it. Callers check isAreaSelected before
 * accepting the form.
 */
package com.mirodor.classmate.zuoye.activity.register;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.model.register.AreaModel;
import com.mirodor.classmate.zuoye.utils.ToastUtil;

import java.util.List;

public class AreaPickerPresenter {

    /**
     * The three TYPE_ values appear in the toast for a missing choice and decide which hint
     * showPicker gives when no list is loaded.
     */
    public static final String TYPE_PROVINCE = "省";
    public static final String TYPE_CITY = "市";
    public static final String TYPE_COUNTY = "区";

    private Activity mActivity;

    private TextView mTvArea;
    private String mType;

    private List<AreaModel> mAreaList;
    private OptionsPickerView mPicker;
    /**
     * Index into mAreaList of the current choice, -1 when nothing is chosen; it and mAreaSelected
     * are set together in setSelectedIndex and reset together in clearAreaSelected.
     */
    private int mSelectedIndex = -1;
    private boolean mAreaSelected = false;
    /**
     * The parent of the latest request; replies to an earlier one are dropped.
     */
    private int mParentId;

    private OnPickerItemSelectedListener mItemSelectedListener;
    /**
     * Only the first wheel is filled, so options1 is the index picked in mAreaList; a pick here is
     * reported as a user choice.
     */
    private OptionsPickerView.OnOptionsSelectListener mOnOptionsSelectListener = new OptionsPickerView.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int options2, int options3, View v) {
            setSelectedIndex(options1, true);
        }
    };

    public AreaPickerPresenter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Must be called before any list is set, because clearAreaSelected and setSelectedIndex write
     * to mTvArea.
     */
    public void init(View button, TextView tvArea, String pickerType) {
        mTvArea = tvArea;
        mType = pickerType;

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker();
            }
        });
    }

    public void setOnItemSelectedListener(OnPickerItemSelectedListener l) {
        mItemSelectedListener = l;
    }

    /**
     * Restores a list without a request. A negative selectedIndex leaves the list loaded with
     * nothing chosen, and the listener gets byUser false, so listeners that act only on user
     * choices do nothing.
     */
    public void setAreaListAndSetSelectedIndex(List<AreaModel> areaList, int selectedIndex) {
        clearAreaSelected();

        mAreaList = areaList;
        setSelectedIndex(selectedIndex, false);
    }

    /**
     * An id of -1 means no preselection.
     */
    public void setAreaListFromApi(int parentId) {
        setAreaListFromApiAndSelectWithId(parentId, -1);
    }

    public void setAreaListFromApiAndSelectWithId(final int parentId, final int selectedAreaId) {
        // Recorded before the request so each reply can compare its own parentId with the latest;
        // e.g. picking parent A and then B makes A's late reply fail the check and be dropped.
        mParentId = parentId;
        Actions.getInstance().getAreaList(parentId, new IRequestListener<List<AreaModel>>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showShort(msg);
                // The old list may belong to another parent, so it is dropped.
                if (parentId == mParentId) {
                    clearAreaSelected();
                }
            }

            @Override
            public void onReceive(List<AreaModel> data) {
                // A null response is ignored and the current list stays.
                if (data != null && parentId == mParentId) {
                    clearAreaSelected();

                    mAreaList = data;
                    // An id of 0 or less means no preselection. Then only the top-level list
                    // (negative parent, as in the activity's default -1 load) gets a default.
                    if (selectedAreaId > 0) {
                        setSelectedIndexWithId(selectedAreaId);
                    } else if (parentId < 0) {
                        // The default is reported as a user choice, so a listener that cascades on
                        // byUser loads the next level.
                        setJiangSuSelectedIndex();
                    }
                }
            }
        });
    }

    /**
     * A loaded but empty list counts as done, so a level with no children never blocks saving. A
     * null list or a missing choice fails, and the toast names this level's type.
     */
    public boolean isAreaSelected() {
        if (mAreaList != null && mAreaList.isEmpty()) {
            return true;
        } else if (!mAreaSelected) {
            ToastUtil.showShort("请选择" + mType);
        }

        return mAreaSelected;
    }

    /**
     * Leaves the level with no list, so showPicker will then ask for the level above first.
     */
    public void clearAreaSelected() {
        mAreaList = null;
        mAreaSelected = false;

        mTvArea.setText("");
        mSelectedIndex = -1;
    }

    /**
     * Linear search by org id; when no area matches, the level stays in the cleared state the
     * caller left it in.
     */
    private void setSelectedIndexWithId(int selectedAreaId) {
        int indexOfSelectedArea = -1;
        for (int i = 0; i < mAreaList.size(); i++) {
            if (mAreaList.get(i).getOrgId() == selectedAreaId) {
                indexOfSelectedArea = i;
                break;
            }
        }
        if (indexOfSelectedArea >= 0) {
            setSelectedIndex(indexOfSelectedArea, false);
        }
    }

    private void setJiangSuSelectedIndex() {
        int indexOfJiangSu = -1;

        for (int i = 0; i < mAreaList.size(); i++) {
            if (mAreaList.get(i).isJiangSuProvince()) {
                indexOfJiangSu = i;
                break;
            }
        }

        if (indexOfJiangSu >= 0) {
            setSelectedIndex(indexOfJiangSu, true);
        }
    }

    /**
     * A null list means the level above has no choice yet; the province level gets no hint. An
     * empty list opens nothing.
     */
    private void showPicker() {
        if (mAreaList == null) {
            if (mType.equals(TYPE_COUNTY)) {
                ToastUtil.showShort("请先选择市");
            } else if (mType.equals(TYPE_CITY)) {
                ToastUtil.showShort("请先选择省");
            }
        } else if (!mAreaList.isEmpty()) {
            // The picker is built once and reused, but the list is set again on every show because
            // requests can replace mAreaList.
            if (mPicker == null) {
                mPicker = new OptionsPickerView.Builder(mActivity, mOnOptionsSelectListener).build();
            }

            mPicker.setPicker(mAreaList);
            // With no choice (-1) or the first item (0) the wheel starts at 0; e.g. index 3 opens
            // on the fourth item.
            mPicker.setSelectOptions(mSelectedIndex > 0 ? mSelectedIndex : 0);
            mPicker.show();
        }
    }

    /**
     * Negative indexes are ignored, and a non-negative one must be below the list size. The index
     * is written into the AreaModel so a saved FullArea can be restored later through
     * getIndexInList. The listener runs before the text is updated.
     */
    private void setSelectedIndex(int selectedIndex, boolean byUser) {
        if (selectedIndex >= 0) {
            mSelectedIndex = selectedIndex;
            mAreaSelected = true;
            mAreaList.get(selectedIndex).setIndexInList(selectedIndex);

            if (mItemSelectedListener != null) {
                mItemSelectedListener.onItemSelected(selectedIndex, mAreaList, byUser);
            }

            mTvArea.setText(mAreaList.get(selectedIndex).getOrgName());
        }
    }

    /**
     * position indexes areaList, the presenter's current list; byUser is true for picker choices
     * and for the top-level default.
     */
    public interface OnPickerItemSelectedListener {
        void onItemSelected(int position, List<AreaModel> areaList, boolean byUser);
    }

}
