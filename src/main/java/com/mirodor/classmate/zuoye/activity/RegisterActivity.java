/*
 * Runs the phone-number registration screen: the user drags a slider to its far end, which sets
 * isRegist, and that flag gates both the SMS-code request and the register action. Asking for a
 * code starts a 60-second countdown on the button and sends the request at once. Registering first
 * checks the fields locally, then asks the server to check the code, and only on success calls
 * register with this activity as listener. Its onReceive shows a success popup that ends the
 * activity. The agreement icon opens a full-screen popup whose WebView is created and loaded
 * inside the popup's view callback.
 */
package com.mirodor.classmate.zuoye.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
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
 * Acts as the listener for the final register call only; the code request and code check use their
 * own anonymous listeners.
 */
public class RegisterActivity extends BaseActivity implements IRequestListener<PublicBean> {
    private EditText edt_phone_num, edt_verification_code, edt_password;
    private CheckBox cbx_read;
    private TextView tv_get_verification_code, tv_regist;
    private CommonPopupWindow argmentWindow, registSucessWindow;
    private SeekBar seekbar;
    private TextView tv;
    private WebView web_view;
    /**
     * Pixel height of the slider, captured once after the first layout pass and only logged.
     */
    private int height;
    /**
     * Slider-check flag: set true only when the slider is released at its maximum, and reset to
     * false on any release short of it.
     */
    private boolean isRegist = false;

    /**
     * A single 2000 ms run whose tick interval equals its length, so it only serves to call
     * finish() two seconds after start.
     */
    CountDownTimer cdt = new CountDownTimer(2000, 2000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            finish();
        }
    };

    /**
     * Code-request cooldown of 60 s with 1 s ticks; the button text is millisUntilFinished / 1000
     * by integer division, so 59999 ms shows as "59s".
     */
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);

    @Override
    protected int getContentLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from writing to the button after the activity is destroyed.
        myCountDownTimer.cancel();
    }

    @Override
    protected void initView() {
        HeadbarUtils.setColor(this, getResources().getColor(R.color.app_color));
        setTitle("注册");
        initScroolView();
        edt_phone_num = (EditText) viewFinder.findViewById(R.id.edt_phone_num);
        edt_verification_code = (EditText) viewFinder.findViewById(R.id.edt_verification_code);
        edt_password = (EditText) viewFinder.findViewById(R.id.edt_password);

        tv_get_verification_code = (TextView) viewFinder.findViewById(R.id.tv_get_verification_code);
        tv_regist = (TextView) viewFinder.findViewById(R.id.tv_regist);
        cbx_read = (CheckBox) viewFinder.findViewById(R.id.cbx_read);
        // The checkbox's selected state, not its checked state, is the agreement flag; it starts
        // selected so the register button begins enabled.
        cbx_read.setSelected(true);
        viewFinder.findViewById(R.id.iv_regist_argment).setOnClickListener(this);
    }

    private void initScroolView() {
        seekbar = (SeekBar) findViewById(R.id.sb);
        tv = (TextView) findViewById(R.id.tv);
        // 获取组件（控件、布局）的高度
        ViewTreeObserver vto = seekbar.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 不需要反复被调用，所以移除监听者
                seekbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // getHeight is only valid after layout, which is why it is read here instead of in
                // initView.
                height = seekbar.getHeight();
                Debuger.d("TAG_seekBar_height=" + height);
            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing anywhere below max counts as a failed check: progress snaps back to 0
                // and the grey hint returns.
                if (seekBar.getProgress() != seekBar.getMax()) {
                    ToastUtil.showShort("验证失败");
                    isRegist = false;
                    seekBar.setProgress(0);
                    tv.setVisibility(View.VISIBLE);
                    tv.setTextColor(Color.GRAY);
                    tv.setText("请按住滑块，拖动到最右边");
                } else {
                    isRegist = true;
                    ToastUtil.showShort("验证成功");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows the white "done" text only while progress sits at max; at any other value
                // the hint is hidden during the drag.
                if (seekBar.getProgress() == seekBar.getMax()) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setTextColor(Color.WHITE);
                    tv.setText("完成验证");
                } else {
                    tv.setVisibility(View.INVISIBLE);
                }

            }
        });
    }


    /**
     * 获取缩放后的Drawable
     *
     * @param context   activity
     * @param restId    drawable资源id
     * @param dstWidth  目标宽度
     * @param dstHeight 目标高度
     */
    public BitmapDrawable getNewDrawable(Activity context, int restId, int dstWidth, int dstHeight) {
        Bitmap bmp = Bitmap
                .createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), restId), dstWidth, dstHeight,
                        true);
        BitmapDrawable d = new BitmapDrawable(bmp);
        // 获取原bitmap
        Bitmap sourceBitmap = d.getBitmap();

        // A bitmap with no density would be drawn unscaled, so the drawable is given the display's
        // density instead.
        if (sourceBitmap.getDensity() == Bitmap.DENSITY_NONE) {
            d.setTargetDensity(context.getResources().getDisplayMetrics());
        }

        return d;
    }

    protected void loadUrl(String url) {
        // Null or empty URLs are skipped; web_view is only assigned inside the agreement popup's
        // view callback, so this must run after that.
        if (!TextUtils.isEmpty(url)) {
            Debuger.d("load url:" + url);
            web_view.loadUrl(url);
        }
    }

    @Override
    protected void initListener() {
        tv_get_verification_code.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        cbx_read.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Toggles the agreement flag; the register button's clickability and background
                // follow it, so deselecting stops register clicks reaching onClick.
                boolean selected = cbx_read.isSelected();
                if (selected) {
                    tv_regist.setClickable(false);
                    tv_regist.setBackgroundResource(R.drawable.shape_radiu_gray_color);
                    cbx_read.setSelected(false);
                } else {
                    tv_regist.setClickable(true);
                    tv_regist.setBackgroundResource(R.drawable.shape_btn_jian_bian_color);
                    cbx_read.setSelected(true);
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        // Read before the switch because both the code request and the register branch need the
        // phone number.
        String phone = edt_phone_num.getText().toString();
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_get_verification_code:
                // Checks run in order: empty phone, then slider check, then number format; each
                // failure shows one toast and stops.
                if (StringUtil.isEmpty(phone)) {
                    ToastUtil.showShort("请输入手机号");
                    break;
                } else if (!isRegist) {
                    ToastUtil.showShort("请将上方的滑块拖动到右侧");
                    break;
                }
                boolean isPhoneNum = XUIUtil.isMobileNumber(phone);
                if (isPhoneNum) {
                    // The countdown starts before the server answers, so the button stays locked
                    // for 60 s even if the request fails.
                    myCountDownTimer.start();
                    Actions.getInstance().getSendMessage(phone, new IRequestListener<PublicBean>() {

                        @Override
                        public void onError(int code, String err) {
                            ToastUtil.showShort(err);
                        }

                        @Override
                        public void onReceive(PublicBean response) {
                            // Success and failure both just show the server's message.
                            if ("S".equals(response.getState())) {
                                ToastUtil.showShort(response.getMsg());
                            } else {
                                ToastUtil.showShort(response.getMsg());
                            }
                        }
                    });
                } else {
                    ToastUtil.showShort("请输入正确的手机号码");
                }
                break;
            case R.id.tv_regist:
                String code = edt_verification_code.getText().toString();
                String password = edt_password.getText().toString();
                if (StringUtil.isEmpty(phone)) {
                    ToastUtil.showShort("请输入手机号");
                    break;
                } else if (!isRegist) {
                    ToastUtil.showShort("请将上方的滑块拖动到右侧");
                    break;
                }
                // Register checks continue after phone and slider: code present, password
                // non-empty, length 6 to 16, then letters and digits.
                if (StringUtil.isEmpty(code)) {
                    ToastUtil.showShort("请输入验证码");
                    break;
                }
                if (password.isEmpty()) {
                    ToastUtil.showShort("密码不能为空");
                    break;
                }
                if (password.length() < 6) {
                    ToastUtil.showShort("密码不能小于6位");
                    break;
                }
                if (password.length() > 16) {
                    ToastUtil.showShort("密码不能大于16位");
                    break;
                }
                // For example "abc123" passes, while "123456" fails because it has no letter.
                if (!isLetterDigit(password)) {
                    ToastUtil.showShort("密码由字母、数字组成");
                    break;
                }
                // Two steps: the server checks the code first, and only a state of "S" leads to
                // the register call.
                Actions.getInstance().isValidPhoneCode(code, phone, new IRequestListener<PublicBean>() {

                    @Override
                    public void onError(int code, String err) {
                        ToastUtil.showShort(err);
                    }

                    @Override
                    public void onReceive(PublicBean response) {
                        if ("S".equals(response.getState())) {
                            // Passes this activity as listener, so the result lands in onReceive
                            // and onError below; the five extra fields are sent as null.
                            Actions.getInstance().register(phone, password, null, null, null, null, null, RegisterActivity.this);
                        } else {
                            ToastUtil.showShort(response.getMsg());
                        }
                    }
                });
                break;
            case R.id.iv_regist_argment:
                showRegisterMenu();
                break;
        }
    }

    private void showRegisterMenu() {
        // Built once and reused; the close button, WebView settings and page load are set up only
        // when the popup is created.
        if (argmentWindow == null) {
            argmentWindow = new CommonPopupWindow.Builder(this).setView(R.layout.view_register_argment)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId) {

                            view.findViewById(R.id.iv_close_argment).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    argmentWindow.dismiss();
                                }
                            });
                            web_view = (WebView) view.findViewById(R.id.web_view);
                            WebSettings setting = web_view.getSettings();
                            setting.setJavaScriptCanOpenWindowsAutomatically(true);
                            setting.setJavaScriptEnabled(true);
                            setting.setAppCacheEnabled(true);
                            setting.setDatabaseEnabled(true);
                            setting.setDomStorageEnabled(true);
                            web_view.setWebViewClient(new MyWebViewClient());
                            web_view.setWebChromeClient(new XUIWebChromeClient());
                            getIntent();
                            loadUrl("http://app-host.example/fheb_exerciseBook_app/WebContent/registration.html?");
                        }
                    }).setOutsideTouchable(true).create();
        }
        // Dims the whole window to half opacity while the agreement popup is shown.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        argmentWindow.showAtLocation(view_root, Gravity.CENTER, 0, 0);
    }

    /**
     * 判断字符串是否由数字、字母组成
     */
    public static boolean isLetterDigit(String str) {
        // Returns true only if the string has at least one digit and one letter and every
        // character is an ASCII letter or digit.
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        for (int i = 0; i < str.length(); i++) {   //循环遍历字符串
            if (Character.isDigit(str.charAt(i))) {     //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            }
            // Character.isLetter also accepts non-ASCII letters, so the regex below is what limits
            // the set to a-z, A-Z and 0-9.
            if (Character.isLetter(str.charAt(i))) {   //用char包装类中的判断字母的方法判断每一个字符
                isLetter = true;
            }
        }
        String regex = "^[a-zA-Z0-9]+$";
        // An empty string fails, since neither flag is set; "abc12!" fails the regex despite
        // having both kinds.
        return isDigit && isLetter && str.matches(regex);
    }

    /**
     * Passes title and progress events straight to the default handling.
     */
    protected class XUIWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

    }

    /**
     * Sends navigation decisions to the activity's shouldOverrideUrlLoading and shows a toast on
     * load errors.
     */
    protected class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Debuger.d("webview load url:" + url);
            // With the activity's method returning false, the WebView loads each link itself.
            return RegisterActivity.this.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            ToastUtil.showLong("网络异常");
        }
    }

    /**
     * Returning false lets the WebView handle navigation; subclasses may override it to take over
     * links.
     */
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }


    @Override
    public void onError(int errorCode, String errorMessage) {
        ToastUtil.showShort(errorMessage);
    }

    /**
     * 验证码倒计时
     */
    private class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call to
         *                          {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_get_verification_code.setBackgroundResource(R.drawable.shape_get_text_num_f0);
            tv_get_verification_code.setClickable(false);
            tv_get_verification_code.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            tv_get_verification_code.setBackgroundResource(R.drawable.shape_get_text_num);
            tv_get_verification_code.setText("获取验证码");
            tv_get_verification_code.setClickable(true);
        }
    }

    @Override
    public void onReceive(PublicBean response) {
        // State "S" marks success; any other state shows the server's message and keeps the form
        // open.
        if ("S".equals(response.getState())) {
            showRegistSucessDialog();
        } else {
            ToastUtil.showShort(response.getMsg());
        }
    }

    private void showRegistSucessDialog() {
        // Created once; its view callback starts cdt, which ends the activity two seconds later.
        if (registSucessWindow == null) {
            registSucessWindow = new CommonPopupWindow.Builder(RegisterActivity.this)
                    .setView(R.layout.view_menu_regist_sucess).setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT).setBackGroundLevel(0.5f)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId) {
                            cdt.start();
                        }
                    }).setOutsideTouchable(true).create();
        }

        registSucessWindow.showAtLocation(view_root, Gravity.CENTER, 0, 0);
        // Dismissing the popup, for example by an outside touch, also finishes the activity, so
        // the screen closes by whichever happens first.
        registSucessWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });

    }
}
