/*
 * A password-reset screen that asks the user to drag a slider fully right before either button
 * does anything, then sends an SMS code and submits a new password. The slider listener sets the
 * shared isRegist flag, and onClick checks it in both branches. The code branch asks the server
 * whether the phone is registered, then starts the 60-second countdown and requests the SMS code.
 * The reset branch checks the form in a fixed order and calls findPwd with this activity as
 * listener. A success reply shows a popup, and dismissing that popup finishes the activity.
 */
package com.mirodor.classmate.zuoye.activity;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.model.PublicBean;
import com.mirodor.classmate.zuoye.utils.Debuger;
import com.mirodor.classmate.zuoye.utils.HeadbarUtils;
import com.mirodor.classmate.zuoye.utils.StringUtil;
import com.mirodor.classmate.zuoye.utils.ToastUtil;
import com.mirodor.classmate.zuoye.utils.XUIUtil;
import com.mirodor.classmate.zuoye.view.CommonPopupWindow;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements IRequestListener<PublicBean> {
    /**
     * Form inputs and the two clickable labels; initView looks them up, and onClick reads them on
     * each click.
     */
    private EditText edt_phone_num, edt_verification_code, edt_password, edt_config_password;
    private TextView tv_get_verification_code, tv_reset_pw;
    private SeekBar seekbar;
    private int height;
    /**
     * Hint label drawn over the slider; its text, color and visibility follow the slider's
     * progress.
     */
    private TextView tv;
    //滑块是否验证成功
    private boolean isRegist = false;
    //修改密码成功弹窗
    private CommonPopupWindow resetPwdSucessWindow;
    //获取验证码倒计时
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);

    @Override
    protected int getContentLayout() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that onTick and onFinish no longer update the verification-code
        // label once the activity is destroyed.
        myCountDownTimer.cancel();
    }

    @Override
    protected void initView() {
        HeadbarUtils.setColor(this, getResources().getColor(R.color.app_color));
        setTitle("忘记密码");
        //初始化滑块验证
        initScroolView();
        edt_phone_num = (EditText) viewFinder.findViewById(R.id.edt_phone_num);
        edt_verification_code = (EditText) viewFinder.findViewById(R.id.edt_verification_code);
        edt_password = (EditText) viewFinder.findViewById(R.id.edt_password);
        edt_config_password = (EditText) viewFinder.findViewById(R.id.edt_config_password);
        tv_get_verification_code = (TextView) viewFinder.findViewById(R.id.tv_get_verification_code);
        tv_reset_pw = (TextView) viewFinder.findViewById(R.id.tv_reset_pw);


    }

    /**
     * Builds the slide-to-verify check: only releasing the thumb at the maximum counts as a pass.
     */
    private void initScroolView() {
        seekbar = findViewById(R.id.sb);
        tv = findViewById(R.id.tv);
        //布局完成后获取seekbar的高度
        ViewTreeObserver vto = seekbar.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new
                                              ViewTreeObserver.OnGlobalLayoutListener() {

                                                  @Override
                                                  public void onGlobalLayout() {
                                                      // The listener removes itself on the first layout
                                                      // pass, so the height is read once, after the slider
                                                      // has been measured.
                                                      seekbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                                      height = seekbar.getHeight();
                                                      Debuger.d("TAG_seekBar_height=" + height);

                                                  }
                                              });

        //seekbar拖动事件
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Any release short of the maximum counts as a failure: it clears the flag, snaps
                // the thumb back to 0 and restores the gray hint. The flag stays true after a pass
                // until a later drag fails.
                if (seekbar.getProgress() != seekbar.getMax()) {
                    ToastUtil.showShort("验证失败");
                    isRegist = false;
                    seekbar.setProgress(0);
                    tv.setVisibility(View.VISIBLE);
                    tv.setTextColor(Color.GRAY);
                    tv.setText("请按住滑块，拖动到最右边");
                } else {
                    isRegist = true;
                    ToastUtil.showShort("验证成功");
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows the white "done" label only while the thumb sits exactly at the maximum;
                // at any other position the label is hidden.
                if (seekbar.getProgress() == seekbar.getMax()) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setTextColor(Color.WHITE);
                    tv.setText("完成验证");
                } else {
                    tv.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // Both labels route their clicks to this activity's onClick, which picks the branch by
        // view id.
        tv_get_verification_code.setOnClickListener(this);
        tv_reset_pw.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // The phone is read once, before the switch, so both branches validate the same value.
        String phone = edt_phone_num.getText().toString();
        super.onClick(v);
        switch (v.getId()) {
            //获取验证码
            case R.id.tv_get_verification_code:
                // Checks run in order: empty phone, then the slider flag, then the mobile-number
                // format; the first failure shows a toast and stops.
                if (StringUtil.isEmpty(phone)) {
                    ToastUtil.showShort("请输入手机号");
                } else {
                    if (!isRegist) {
                        ToastUtil.showShort("请将上方的滑块拖动到右侧");
                    } else {
                        boolean isPhoneNum = XUIUtil.isMobileNumber(phone);
                        if (isPhoneNum) {
                            //1:验证手机号是否注册
                            Actions.getInstance().checkPhoneIsRegisted(phone, new IRequestListener<PublicBean>() {


                                        @Override
                                        public void onError(int errorCode, String errorMessage) {
                                            ToastUtil.showShort(errorMessage);
                                        }

                                        // A state of "F" means the phone cannot be used, so the
                                        // server's message is shown. Any other state, including
                                        // null, starts the countdown before the SMS request, so
                                        // the button stays locked even if that request later
                                        // fails.
                                        @Override
                                        public void onReceive(PublicBean response) {
                                            //状态为F时提示返回信息
                                            if ("F".equals(response.getState())) {
                                                ToastUtil.showShort(response.getMsg());
                                            } else {
                                                myCountDownTimer.start();
                                                //2:获取验证码
                                                Actions.getInstance().getSendMessage(phone, new IRequestListener<PublicBean>() {
                                                    @Override
                                                    public void onError(int errorCode, String errorMessage) {
                                                        ToastUtil.showShort("获取验证码失败");
                                                    }

                                                    @Override
                                                    public void onReceive(PublicBean response) {
                                                        // Only a state of exactly "S" counts as success; any
                                                        // other state shows the server's message.
                                                        if ("S".equals(response.getState())) {
                                                            ToastUtil.showShort("获取验证码成功");
                                                        } else {
                                                            ToastUtil.showShort(response.getMsg());
                                                        }
                                                    }
                                                });
                                            }
                                        }


                                    }

                            );

                        } else {
                            ToastUtil.showShort("手机号输入错误，请重新输入");

                        }
                    }

                }
                break;
            case R.id.tv_reset_pw:
                // The reset branch repeats the phone and slider checks, then checks the code, the
                // new password and the confirmation, and stops at the first failing check.
                String code = edt_verification_code.getText().toString();
                if (StringUtil.isEmpty(phone)) {
                    ToastUtil.showShort("请输入手机号");

                } else {
                    if (!isRegist) {
                        ToastUtil.showShort("请将上方的滑块拖动到右侧");
                    } else {
                        if (StringUtil.isEmpty(code)) {
                            ToastUtil.showShort("请输入验证码");
                        } else {
                            String pwd = edt_password.getText().toString();
                            String pwd_config = edt_config_password.getText().toString();

                            if (StringUtil.isEmpty(pwd)) {
                                ToastUtil.showShort("新密码不可为空");
                            } else {
                                // Length limits are inclusive: 5 characters are rejected, while 6
                                // and 16 are accepted, and 17 is rejected.
                                if (pwd.length() < 6) {
                                    ToastUtil.showShort("密码不能小于6位");
                                } else {
                                    if (pwd.length() > 16) {
                                        ToastUtil.showShort("密码不能大于16位");
                                    } else {
                                        // The password must contain at least one letter and at
                                        // least one digit and nothing else, as isLetterDigit
                                        // defines it.
                                        if (!isLetterDigit(pwd)) {
                                            ToastUtil.showShort("密码由字母、数字组成");
                                        } else {
                                            if (StringUtil.isEmpty(pwd_config)) {
                                                ToastUtil.showShort("确认新密码不可为空");
                                            } else {
                                                // Exact, case-sensitive comparison: "Abc123" and
                                                // "abc123" count as different.
                                                if (!pwd.equals(pwd_config)) {
                                                    ToastUtil.showShort("两次密输入不相同，请重新输入");
                                                } else {
                                                    //修改密码
                                                    Actions.getInstance().findPwd(phone, pwd, code, this);
                                                }
                                            }
                                        }
                                    }
                                }

                            }

                        }
                    }


                }
                break;

        }

    }


    @Override
    public void onError(int errorCode, String errorMessage) {
        ToastUtil.showShort(errorMessage);
    }

    @Override
    public void onReceive(PublicBean response) {
        // The reply comes from the findPwd call in onClick. Only "S" opens the success popup; any
        // other state shows the server's message and leaves the form as it is.
        if ("S".equals(response.getState())) {
            //修改密码成功
            resetPwdSucessDialog();
        } else {
            ToastUtil.showShort(response.getMsg());
        }
    }

    private void resetPwdSucessDialog() {
        // The popup is built on first success only and reused afterwards; its close icon needs the
        // field to be set, which create() does before any click can happen.
        if (resetPwdSucessWindow == null) {
            resetPwdSucessWindow = new CommonPopupWindow.Builder(this)
                    .setView(R.layout.view_menu_changge_pw_sucess)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackGroundLevel(0.5f)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId) {
                            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The close icon dismisses the popup and finishes the
                                    // activity.
                                    resetPwdSucessWindow.dismiss();
                                    finish();
                                }
                            });

                        }
                    })
                    .setOutsideTouchable(true)
                    .create();

        }

        // The dismiss listener is attached after showing, and any dismissal, such as a touch
        // outside with outside-touchable on, also finishes the activity.
        resetPwdSucessWindow.showAtLocation(view_root, Gravity.CENTER, 0, 0);
        resetPwdSucessWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                finish();

            }
        });

    }

    /**
     * 验证字符串是否为数字和字符组合
     */
    public static boolean isLetterDigit(String text) {
        // Flags record whether any character is a digit or a letter. The regex then limits the
        // text to ASCII letters and digits, because Character.isLetter also accepts non-ASCII
        // letters.
        boolean hasDigit = false;//有数字
        boolean hasLetter = false;//有字母
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                hasDigit = true;
            }
            if (Character.isLetter(text.charAt(i))) {
                hasLetter = true;
            }
        }
        // Worked cases: "abc123" returns true; "abcdef" returns false because it has no digit;
        // "abc12_" returns false on the regex. An empty string returns false because neither flag
        // is set.
        String regex = "^[a-zA-Z0-9]+$";
        //数字，字符，全数字字母的混合组合
        return hasDigit && hasLetter && text.matches(regex);


    }

    /**
     * 获取验证码倒计时
     */

    private class MyCountDownTimer extends CountDownTimer {
        /**
         * Built with 60000 ms and a 1000 ms interval, so the label counts down once a second for
         * one minute.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick re-applies the locked background and makes the label unclickable, which
            // blocks a second code request while the count runs.
            tv_get_verification_code.setBackgroundResource(R.drawable.shape_get_text_num_f0);
            tv_get_verification_code.setClickable(false);
            // Integer division drops the fraction: 59400 ms left shows "59s".
            tv_get_verification_code.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // When the count ends, the normal background, the original text and the label's
            // clickability are restored, so a new code can be requested.
            tv_get_verification_code.setBackgroundResource(R.drawable.shape_get_text_num);
            tv_get_verification_code.setText("获取验证码");
            tv_get_verification_code.setClickable(true);
        }
    }
}
