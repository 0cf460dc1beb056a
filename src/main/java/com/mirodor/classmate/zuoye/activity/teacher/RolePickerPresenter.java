/*
 * Loads the current user's roles from the server into a one-column picker opened by a button. A
 * role preselected by id is applied locally at once. A role picked by the user is sent as a change
 * request first, and only a successful reply stores the index, notifies the listener, writes the
 * role name and broadcasts the change through RoleChangePresenter. A failed or rejected request
 * leaves the previous pick and text in place.
 */
package com.mirodor.classmate.zuoye.activity.teacher;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.RoleInfo;
import com.mirodor.classmate.zuoye.model.response.ChangeRoleBean;
import com.mirodor.classmate.zuoye.utils.ToastUtil;

import java.util.List;

public class RolePickerPresenter {

    private List<RoleInfo.Role> mRoleList;
    /**
     * -1 means no role is picked; a reload resets it.
     */
    private int mSelectedIndex = -1;

    private OptionsPickerView mPicker;

    private TextView mTvRole;
    private OnPickerItemSelectedListener mItemSelectedListener;
    private Activity mActivity;

    public RolePickerPresenter(Activity activity) {
        mActivity = activity;
    }

    public void init(View button, TextView textView) {
        // The button is not kept; only its click handler is set.
        mTvRole = textView;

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

    public void setRoleListFromApiAndSelectWithId(final int selectedRoleId) {
        Actions actionsService = Actions.getInstance();
        // Reads the user id when the request is made, so UserManager must already hold a user.
        int userId = UserManager.getInstance().get().getUserId();
        actionsService.getUserRoleList(userId, new IRequestListener<List<RoleInfo.Role>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.showShort(errorMessage);
            }

            @Override
            public void onReceive(List<RoleInfo.Role> response) {
                // The old list and text are dropped before the new list is stored, so a preselect
                // failure leaves a blank label.
                clearRoleSelected();
                mRoleList = response;
                // Ids of 0 or below load the list without preselecting anything.
                if (selectedRoleId > 0) {
                    setSelectedIndexWithId(selectedRoleId);
                }
            }
        });
    }

    private void clearRoleSelected() {
        mRoleList = null;
        mTvRole.setText("");
        mSelectedIndex = -1;
    }

    private void setSelectedIndexWithId(int selectedRoleId) {
        int indexOfSelectedRole = -1;
        // The first role with a matching id wins; with no match the text stays blank and the index
        // stays -1.
        for (int i = 0; i < mRoleList.size(); i++) {
            if (mRoleList.get(i).getRoleId() == selectedRoleId) {
                indexOfSelectedRole = i;
                break;
            }
        }
        if (indexOfSelectedRole >= 0) {
            setSelectedIndex(indexOfSelectedRole, false);
        }
    }

    private void showPicker() {
        // the role list is only set once the request has returned
        if (mRoleList == null || mRoleList.isEmpty()) {
            return;
        }
        // Built once; the list is passed again on every show because a reload may have replaced
        // it.
        if (mPicker == null) {
            mPicker = new OptionsPickerView.Builder(mActivity, mOnOptionsSelectListener).build();
        }
        mPicker.setPicker(mRoleList);
        // An index of -1 or 0 starts the wheel on the first role.
        mPicker.setSelectOptions(mSelectedIndex > 0 ? mSelectedIndex : 0);
        mPicker.show();
    }

    private OptionsPickerView.OnOptionsSelectListener mOnOptionsSelectListener = new OptionsPickerView.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int options2, int options3, View v) {
            setSelectedIndex(options1, true);
        }
    };

    /**
     * A user pick stores the index only once the server confirms it. A preselection stores it and
     * updates the listener and text right away.
     */
    private void setSelectedIndex(int selectedIndex, boolean byUser) {
        if (selectedIndex >= 0) {
            if (byUser) {
                // The request runs asynchronously, so the label keeps the old role until the reply
                // arrives.
                changeRole(selectedIndex);
            } else {
                mSelectedIndex = selectedIndex;
                if (mItemSelectedListener != null) {
                    mItemSelectedListener.onItemSelected(selectedIndex, false);
                }
                mTvRole.setText(mRoleList.get(selectedIndex).getRoleName());
            }
        }
    }

    private void changeRole(final int index) {
        Actions actionsService = Actions.getInstance();
        int userId = UserManager.getInstance().get().getUserId();
        // Takes the role id from the list as it is now; the callback later uses the same index for
        // the name.
        int roleId = mRoleList.get(index).getRoleId();
        actionsService.changeUserRole(userId, roleId, new IRequestListener<ChangeRoleBean>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // On a network or server error only a toast appears, and the earlier pick stays in
                // place.
                ToastUtil.showShort(errorMessage);
            }

            @Override
            public void onReceive(ChangeRoleBean response) {
                if (response.isSuccess()) {
                    mSelectedIndex = index;
                    if (mItemSelectedListener != null) {
                        mItemSelectedListener.onItemSelected(index, true);
                    }
                    mTvRole.setText(mRoleList.get(index).getRoleName());
                    // Broadcasts the role-changed action with the activity as context, so every
                    // registered RoleChangePresenter receiver reacts.
                    RoleChangePresenter.changeRole(mActivity);
                } else {
                    // A reply that is not a success shows the server's message and leaves the
                    // selection unchanged.
                    ToastUtil.showShort(response.getMsg());
                }
            }
        });
    }

    public interface OnPickerItemSelectedListener {
        void onItemSelected(int position, boolean byUser);
    }

}
