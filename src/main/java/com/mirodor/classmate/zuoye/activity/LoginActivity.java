/*
 * Handles sign-in: it fills the name and password fields, checks the input, sends the login
 * request and routes the user to a home screen based on role. initView must run before initData
 * and initListener, because both use the views it finds, and onResume needs the config loaded in
 * initData. A login goes through tv_login, then Actions.LogIn, and the result comes back through
 * onError or onReceive, since this class is the request listener. Each time the screen resumes it
 * refills the fields from the "userName" preference and the saved Config, and runs a new version
 * check.
 */
package com.mirodor.classmate.zuoye.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.register.Register1Activity;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.ConfigManager;
import com.mirodor.classmate.zuoye.manager.UpdateManager;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.Config;
import com.mirodor.classmate.zuoye.model.LoginBean;
import com.mirodor.classmate.zuoye.model.UserInfo;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.Debuger;
import com.mirodor.classmate.zuoye.utils.NetUtil;
import com.mirodor.classmate.zuoye.utils.StringUtil;
import com.mirodor.classmate.zuoye.utils.ToastUtil;

public class LoginActivity extends BaseActivity implements IRequestListener<LoginBean> {
    private TextView iv_regist;
    private ImageView iv_show_pw;
    private EditText edt_name;
    private EditText edt_password;
    private TextView tv_forget_password;
    private TextView tv_login;
    /**
     * True while the password is shown as plain text. The eye icon click flips it.
     */
    private boolean isShowPw = false;
    private boolean isMust = false;
    private CheckBox cbx_remember;
    /**
     * Saved settings object. It keeps the remember-me flag, login name and password; changes reach
     * storage only through configManager.save().
     */
    private Config config;
    private ConfigManager configManager;
    private UserInfo userInfo;
    private ImageView iv_delet_user_name;
    /**
     * Created again by checkVersion on every onResume, so it is null only before the first resume.
     */
    private UpdateManager mUpdateManager;
    private TextView mTvVersion;
    private TextView tv_concern;
    private Dialog wxDialog;
    /** The password of this process's last login, kept in memory only; null until a login. */
    public static String passWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void checkVersion() {
        mUpdateManager = new UpdateManager(LoginActivity.this, false);
        mUpdateManager.checkVersion();
    }

    @Override
    protected void initView() {
        iv_regist = (TextView) viewFinder.findViewById(R.id.iv_regist);
        iv_show_pw = (ImageView) viewFinder.findViewById(R.id.iv_show_pw);
        iv_delet_user_name = (ImageView) viewFinder.findViewById(R.id.iv_delet_user_name);
        tv_forget_password = (TextView) viewFinder.findViewById(R.id.tv_forget_password);
        tv_login = (TextView) viewFinder.findViewById(R.id.tv_login);
        edt_name = (EditText) viewFinder.findViewById(R.id.edt_name);
        edt_password = (EditText) viewFinder.findViewById(R.id.edt_password);
        cbx_remember = (CheckBox) viewFinder.findViewById(R.id.cbx_remember);
        mTvVersion = (TextView) viewFinder.findViewById(R.id.tv_version);
        tv_concern = (TextView) viewFinder.findViewById(R.id.tv_concern);
        tv_concern.setText("前往关注");
        tv_concern.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_concern.getPaint().setAntiAlias(true);
    }

    @Override
    protected void initData() {
        // 获取用户信息和配置信息-------------------------------------------------------------------
        UserManager userManager = UserManager.getInstance();
        userInfo = userManager.get();
        configManager = ConfigManager.getInstance();
        config = configManager.get();

        NetUtil.getAPNType(this);
        // Fills the fields only when remember-me was on. onResume later overwrites the name with
        // the "userName" preference.
        if (config.isSaveSignInfo()) {
            edt_name.setText(config.getLoginName());
            edt_password.setText(config.getPassword());
        }

    }

    @Override
    protected void initListener() {
        iv_show_pw.setOnClickListener(this);
        iv_delet_user_name.setOnClickListener(this);
        iv_regist.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        tv_concern.setOnClickListener(this);
        edt_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Debuger.d("TAG_onTextChanged=" + start + "/" + before + "//" + count);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Debuger.d("TAG_beforeTextChanged=" + start + "/" + count + "//" + after);

            }

            @Override
            public void afterTextChanged(Editable s) {
                Debuger.d("TAG_afterTextChanged=" + s.toString());
                // The clear button is visible only while the name field has text. For example,
                // deleting the last character hides it again.
                if (!"".equals(s.toString())) {
                    iv_delet_user_name.setVisibility(View.VISIBLE);
                } else {
                    iv_delet_user_name.setVisibility(View.GONE);
                }
            }
        });
        edt_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Debuger.d("TAG_onTextChanged=" + start + "/" + before + "//" + count);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Debuger.d("TAG_beforeTextChanged=" + start + "/" + count + "//" + after);

            }

            @Override
            public void afterTextChanged(Editable s) {
                // log only the length, never the password itself
                Debuger.d("TAG_afterTextChanged=" + s.length());
                // The show-password icon appears only while the password field is non-empty.
                if (!"".equals(s.toString())) {

                    iv_show_pw.setVisibility(View.VISIBLE);
                } else {
                    iv_show_pw.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_delet_user_name:
                // Clears both fields, and also blanks the stored name and password in preferences
                // and Config and saves them. The remember-me flag is left as it is, so on the next
                // onResume the password field is refilled with the now-empty saved value.
                edt_name.setText("");
                edt_password.setText("");
                SharedPrefManager.getInstance().putString("userName", "");
                SharedPrefManager.getInstance().putString("passWord", "");
                config.setPassword("");
                config.setLoginName("");
                configManager.save();
                break;
            case R.id.iv_show_pw:
                Debuger.d("TAG_edt_password.getInputType()=" + edt_password.getInputType());
                // When the password is visible, hiding it restores the text-class password input
                // type. When it is hidden, showing it switches to the visible-password variation
                // and the open-eye icon.
                if (isShowPw) {
                    iv_show_pw.setImageResource(R.drawable.is_show_password);
                    edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isShowPw = false;
                } else {
                    iv_show_pw.setImageResource(R.drawable.show_pw);
                    edt_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isShowPw = true;
                }
                break;
            case R.id.tv_forget_password:
                // Sets the shared "titleBar" value to 1 before opening another screen. The
                // register, subscription and successful-login paths do the same.
                SharedPrefManager.getInstance().putInt("titleBar", 1);
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.tv_login:
                String name = edt_name.getText().toString().trim();
                String pwd = edt_password.getText().toString().trim();
                // Input is trimmed before checking, so a name of only spaces counts as empty. The
                // name is checked first, and only one toast appears per click.
                if (StringUtil.isEmpty(name)) {
                    ToastUtil.showShort("用户名不能为空");
                } else if (StringUtil.isEmpty(pwd)) {
                    ToastUtil.showShort("密码不能为空");
                } else {
                    // The trimmed values are read from the fields again here. The response comes
                    // back to this activity's onReceive or onError.
                    Actions.getInstance().LogIn(edt_name.getText().toString().trim(), edt_password.getText().toString().trim(), this);
                }

                break;
            case R.id.iv_regist:
                SharedPrefManager.getInstance().putInt("titleBar", 1);
                Register1Activity.route(this);
                break;
            case R.id.tv_concern:
                SharedPrefManager.getInstance().putInt("titleBar", 1);
                WeChatSubscriptionDialog();
                break;
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_login;
    }


    @Override
    public void onError(int errorCode, String errorMessage) {
        // Shows the error text as given by the request layer, with no retry.
        ToastUtil.showShort(errorMessage);
    }

    @Override
    public void onReceive(LoginBean response) {
        response.getUserDto();
        // Only state "S" counts as success. Any other state shows the response message and leaves
        // every stored value untouched.
        if ("S".equals(response.getState())) {
            SharedPrefManager.getInstance().putInt("isEnterFlash", 1);
            // The stored user name is the one typed, not the one returned by the server. The
            // server's name is used only for the remembered Config login name below.
            SharedPrefManager.getInstance().putString("userName", edt_name.getText().toString().trim());
            passWord = edt_password.getText().toString().trim();
            SharedPrefManager.getInstance().putInt("titleBar", 1);
            // Student accounts go to HomePActivity and may get the "isNeedUserMsg" flag when
            // needPerfectInfo is 1. Every other role goes to HomeTActivity.
            if (response.getRoleId() == UserInfo.ROLE_STUDENT) {
                if (1 == response.getneedPerfectInfo()) {
                    SharedPrefManager.getInstance().putBoolean("isNeedUserMsg", true);
                }

                ToastUtil.showShort("登录成功");
                Intent intent = new Intent(this, HomePActivity.class);
                startActivity(intent);
                finish();
            } else {
                ToastUtil.showShort("登录成功");
                startActivity(new Intent(this, HomeTActivity.class));
                finish();
            }
            // finish() only asks for the activity to close, so this remember-me block still runs
            // in the same call. When the box is unchecked the flag is cleared and name and
            // password are saved as empty strings, so the next onResume leaves the password field
            // blank.
            boolean savePwd = cbx_remember.isChecked();
            config.setSaveSignInfo(savePwd);
            config.setLoginName(savePwd ? response.getUserDto().getUserName() : "");
            config.setPassword(savePwd ? edt_password.getText().toString().trim() : "");
            configManager.save();
        } else {
            ToastUtil.showShort(response.getMsg());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any dialog left by the previous UpdateManager before checkVersion replaces it
        // with a new instance.
        if (mUpdateManager != null) {
            mUpdateManager.closeDg();
        }
        // The name always comes from the "userName" preference. The password is filled only when
        // remember-me is saved, and the checkbox is set to match.
        edt_name.setText(SharedPrefManager.getInstance().getString("userName", ""));
        if (config.isSaveSignInfo()) {
            cbx_remember.setChecked(true);
            edt_password.setText(config.getPassword());
        } else {
            cbx_remember.setChecked(false);
            edt_password.setText("");
        }

        checkVersion();
    }

    /**
     * Returns true only if the string has at least one digit and one letter and contains nothing
     * but ASCII letters and digits. Examples: "abc123" gives true, "abcdef" gives false (no
     * digit), "ab_12c" fails the regex, and "" gives false.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Handles only the first press of Back; held-key repeats and other keys go to the
        // superclass. If a mandatory update is pending, the press is consumed and the screen stays
        // open; otherwise the activity finishes. In both cases it returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mUpdateManager.isMustUpdata()) {
                ToastUtil.showShort("监听系统返回键");
                ret = true;
            } else finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the installed versionName, or "2.0.0" if the package lookup throws.
     */
    public String getVersion() {
        String version;
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            version = "2.0.0";
        }
        return version;
    }

    /**
     * Builds a new dialog on every call. It can be closed by tapping outside, pressing Back or
     * pressing its button.
     */
    private void WeChatSubscriptionDialog() {
        wxDialog = new Dialog(this, R.style.dialog);
        View v = View.inflate(this, R.layout.dialog_wx_subscription, null);
        wxDialog.setContentView(v);
        wxDialog.setCanceledOnTouchOutside(true);
        wxDialog.setCancelable(true);
        v.findViewById(R.id.wxcodebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxDialog.dismiss();
            }
        });

        Window dialogWindow = wxDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值

        // The dialog is 80% of the display width. For example, a 1080-pixel-wide display gives 864
        // pixels. The height comes from the layout.
        p.width = (int) (d.getWidth() * 0.8); //宽度设置为屏幕的0.8

        dialogWindow.setAttributes(p);

        wxDialog.show();
    }

}
