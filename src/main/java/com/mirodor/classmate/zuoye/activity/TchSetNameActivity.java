/*
 * Lets a teacher enter a real name and save it on the server. route opens the screen for a result
 * from a fragment. initView sets up the header with a save action and hands the name field to
 * NameInputPresenter. Pressing save sends the name through Actions.addUserRealName. Only a
 * successful reply updates the cached user and passes control to
 * TchRealNamePresenter.onRealNameSet; failures show a toast.
 */
package com.mirodor.classmate.zuoye.activity;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.register.NameInputPresenter;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.fragment.TchRealNamePresenter;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.ActiveBean;
import com.mirodor.classmate.zuoye.utils.HeadbarUtils;
import com.mirodor.classmate.zuoye.utils.ToastUtil;

public class TchSetNameActivity extends BaseActivity {
    /**
     * Uses startActivityForResult, so the calling fragment receives the outcome under requestCode.
     */
    public static void route(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), TchSetNameActivity.class),
                requestCode);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_tch_set_name;
    }

    @Override
    protected void initView() {
        initHead();
        initNameInput();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }


    private void initHead() {
        HeadbarUtils.setColor(this,getResources().getColor(R.color.app_color));
        setTitle("添加姓名");
        tv_head_right.setVisibility(View.VISIBLE);
        tv_head_right.setTextColor(getResources().getColor(R.color.yzy_text_whilt));
        tv_head_right.setText("保存");

        // The save text in the header is the only trigger for the request.
        tv_head_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserRealName();
            }
        });
    }

    private NameInputPresenter mNameInputPresenter;

    private void initNameInput() {
        EditText etName = (EditText) findViewById(R.id.et_name);
        mNameInputPresenter = new NameInputPresenter(this);
        mNameInputPresenter.init(etName);
    }

    private void saveUserRealName() {
        // When the presenter reports no input, nothing is sent and no message is shown.
        if (mNameInputPresenter.hasInput()) {
            int userId = UserManager.getInstance().get().getUserId();
            // Final so that the anonymous listener below can store this same value once the server
            // answers.
            final String realName = mNameInputPresenter.getName();

            Actions.getInstance().addUserRealName(userId, realName, new IRequestListener<ActiveBean>() {
                @Override
                public void onReceive(ActiveBean activeBean) {
                    // The cached user gets the new name only after the server accepts it; a
                    // refused name is not written locally here.
                    if (activeBean.isSuccess()) {
                        UserManager.getInstance().get().setUserRealName(realName);
                        TchRealNamePresenter.onRealNameSet(TchSetNameActivity.this);
                    } else {
                        // Shows the msg field of the reply when the server answers without
                        // success.
                        ToastUtil.showShort(activeBean.msg);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    ToastUtil.showShort(errorMessage);
                }
            });
        }
    }
}
