/*
 * Changes the signed-in user's password. The confirm button runs the input checks in a fixed
 * order, and the first one that fails shows a toast and stops. When all pass, Actions.updataPwd is
 * called with the current user's id. A response updates the in-memory password held by
 * LoginActivity, updates the remembered Config password if remember-me is on, and shows a popup.
 * Closing that popup ends the activity.
 */
package com.mirodor.classmate.zuoye.activity;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.ConfigManager;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.Config;
import com.mirodor.classmate.zuoye.model.PublicBean;
import com.mirodor.classmate.zuoye.utils.HeadbarUtils;
import com.mirodor.classmate.zuoye.utils.StringUtil;
import com.mirodor.classmate.zuoye.utils.ToastUtil;
import com.mirodor.classmate.zuoye.view.CommonPopupWindow;

public class ModifyPassWordActivity extends BaseActivity {

    private EditText edt_password;
    private EditText edt_new_pwd;
    private EditText edt_confirm_pwd;
    private Button bt_modify_confirm;
    /**
     * Built on first use and then reused for every later success.
     */
    private CommonPopupWindow updataSucessWindow;

    @Override
    protected void initView() {
        HeadbarUtils.setColor(this, getResources().getColor(R.color.app_color));

        setTitle(getResources().getString(R.string.xui_header_title_reset_password));

        bt_modify_confirm = (Button) viewFinder.findViewById(R.id.bt_modify_confirm);
        edt_password = (EditText) viewFinder.findViewById(R.id.edt_pwd);
        edt_new_pwd = (EditText) viewFinder.findViewById(R.id.edt_new_pwd);
        edt_confirm_pwd = (EditText) viewFinder.findViewById(R.id.edt_confirm_pwd);

    }

    @Override
    protected void initListener() {
        bt_modify_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String oldPwd = edt_password.getText().toString();
                String newPwd = edt_new_pwd.getText().toString();
                String newConfigPwd = edt_confirm_pwd.getText().toString();

                if(StringUtil.isEmpty(oldPwd)){
                    ToastUtil.showShort("旧密码不可为空");
                    return;
                }
                // Unknown after a restored process; the server checks the old password too.
                String passWord = LoginActivity.passWord;
                // The typed old password is compared with the remembered one only when one exists.
                // When LoginActivity.passWord is null this check is skipped.
                if(passWord != null && !passWord.equals(oldPwd)){
                    ToastUtil.showShort("原密码不正确");
                    return;
                }
                if(StringUtil.isEmpty(newPwd)){
                    ToastUtil.showShort("新密码不可为空");
                    return;
                }
                // Valid lengths are 6 to 16 characters inclusive. For example, "abc12" (5) and a
                // 17-character string are both rejected before the letter-and-digit check.
                if (newPwd.length() < 6) {
                    ToastUtil.showShort("新密码不能小于6位");
                    return;
                }

                if (newPwd.length() > 16) {
                    ToastUtil.showShort("新密码不能大于16位");
                    return;
                }
                // Uses the same rule as LoginActivity.isLetterDigit: at least one letter and one
                // digit, and ASCII letters and digits only. "abcdefg" fails here, while "abc123"
                // passes.
                if (!isLetterDigit(newPwd)) {
                    ToastUtil.showShort("新密码由字母、数字组成");
                    return;
                }

                if(StringUtil.isEmpty(newConfigPwd)){
                    ToastUtil.showShort("确认新密码不可为空");
                    return;
                }

                // The confirmation is compared exactly, without trimming, so a trailing space
                // makes the two entries differ.
                if(!newPwd.equals(newConfigPwd)){
                    ToastUtil.showShort("两次密码输入不一致");
                    return;
                }

                Actions.getInstance().updataPwd(UserManager.getInstance().get().getUserId(), oldPwd, newPwd, new IRequestListener<PublicBean>() {
                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                ToastUtil.showShort(errorMessage);
                            }

                            @Override
                            public void onReceive(PublicBean response) {
                                // Keeps the in-memory password and the saved Config in step with
                                // the change, so the next login screen fills in the new password
                                // when remember-me is on.
                                LoginActivity.passWord = newPwd;
                                Config config = ConfigManager.getInstance().get();
                                if (config.isSaveSignInfo()) {
                                    config.setPassword(newPwd);
                                    ConfigManager.getInstance().save();
                                }
                                ToastUtil.showShort(response.getMsg());
                                showModifyCompleteDialog();

                            }
                        }
                );

            }
        });

    }

    @Override
    protected void initData() {


    }

    /**
     * Dims the background to half, shows the popup centred over view_root, and finishes the
     * activity when the popup is dismissed. That covers an outside touch as well as the close
     * icon.
     */
    private void showModifyCompleteDialog() {

        if (updataSucessWindow == null) {
            updataSucessWindow = new CommonPopupWindow.Builder(this)
                    .setView(R.layout.view_menu_changge_pw_sucess)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackGroundLevel(0.5f)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId) {
                            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    updataSucessWindow.dismiss();
                                    finish();
                                }
                            });

                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
        }
        updataSucessWindow.showAtLocation(view_root, Gravity.CENTER, 0, 0);
        updataSucessWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });

    }


    /**
     * Same rule as LoginActivity.isLetterDigit: true only for non-empty ASCII letter-and-digit
     * strings that contain both at least one letter and at least one digit.
     */
    public static boolean isLetterDigit(String str) {
        String regex = "^[a-z0-9A-Z]+$";// 其中^ $必不可少，否则变为 是否含有数字或字母
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        for (int i = 0; i < str.length(); i++) {   //循环遍历字符串
            if (Character.isDigit(str.charAt(i))) {     //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            }
            if (Character.isLetter(str.charAt(i))) {
                isLetter = true;
            }
        }

        return isDigit && isLetter && str.matches(regex);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_modify_password;
    }
}
