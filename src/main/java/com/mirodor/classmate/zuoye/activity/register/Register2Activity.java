/*
 * Second registration step: collects a phone number, SMS code and password, and submits them with
 * the name, area, school, grade and class passed in by route. A drag-to-end slider sets isRegist,
 * which gates both the request for a code and the final submission. Requesting a code first asks
 * the server about the phone, then starts a 60-second countdown on the code button and sends the
 * SMS. Submitting validates every field, verifies the code, then calls register with this activity
 * as listener; success shows a popup that closes the screen with REGISTER2_RESULT. A separate
 * popup shows the registration agreement in a WebView.
 */
package com.mirodor.classmate.zuoye.activity.register;

import android.app.Activity;
import android.content.Intent;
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
import com.mirodor.classmate.zuoye.activity.BaseActivity;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.model.NoticesSubjectBean;
import com.mirodor.classmate.zuoye.model.PublicBean;
import com.mirodor.classmate.zuoye.model.QuerySchoolInfo;
import com.mirodor.classmate.zuoye.model.register.AreaModel;
import com.mirodor.classmate.zuoye.model.register.ClassModel;
import com.mirodor.classmate.zuoye.utils.Debuger;
import com.mirodor.classmate.zuoye.utils.HeadbarUtils;
import com.mirodor.classmate.zuoye.utils.StringUtil;
import com.mirodor.classmate.zuoye.utils.ToastUtil;
import com.mirodor.classmate.zuoye.utils.XUIUtil;
import com.mirodor.classmate.zuoye.view.CommonPopupWindow;

public class Register2Activity extends BaseActivity implements IRequestListener<PublicBean> {

    /**
     * Request code passed to startActivityForResult by route; REGISTER2_RESULT is the result code
     * set before finishing after a successful registration, so callers match on 33 and 34.
     */
    public static final int REGISTER2_REQUEST = 33;
    public static final int REGISTER2_RESULT = 34;

    /**
     * Packs the data chosen on earlier steps into extras under the private key constants and
     * starts this screen for a result; initData reads the same keys back, so a key changed here
     * must change there too.
     */
    public static void route(Activity activity, String name, AreaModel.FullArea fullArea, QuerySchoolInfo.School school, NoticesSubjectBean.GradeListBean grade, ClassModel clazz) {
        Intent intent = new Intent(activity, Register2Activity.class);
        intent.putExtra(NAME, name);
        intent.putExtra(FULL_AREA, fullArea);
        intent.putExtra(SCHOOL, school);
        intent.putExtra(GRADE, grade);
        intent.putExtra(CLASS, clazz);
        activity.startActivityForResult(intent, REGISTER2_REQUEST);
    }

    private EditText edt_phone_num;
    private EditText edt_verification_code;
    private EditText edt_password;
    private EditText edt_password_confirm;
    private TextView tv_get_verification_code;
    private TextView tv_regist;
    private CheckBox cbx_read;

    private static final String NAME = "name";
    private static final String FULL_AREA = "fullArea";
    private static final String SCHOOL = "school";
    private static final String GRADE = "grade";
    private static final String CLASS = "class";

    /**
     * Filled once in initData from the launching intent and passed unchanged to the register call.
     */
    private String mName;
    private AreaModel.FullArea mFullArea;
    private QuerySchoolInfo.School mSchool;
    private NoticesSubjectBean.GradeListBean mGrade;
    private ClassModel mClass;
    private SeekBar seekbar;
    private TextView tv;
    /**
     * Seek bar height captured after the first layout pass; in this code it is only logged.
     */
    private int height;
    /**
     * Set true only when the slider is released at its maximum and back to false on any release
     * short of it; both the verification-code and register actions refuse to proceed while it is
     * false.
     */
    private boolean isRegist = false;
    private CommonPopupWindow argmentWindow;
    private WebView web_view;
    private CommonPopupWindow registSucessWindow;

    @Override
    protected void initView() {
        HeadbarUtils.setColor(this, getResources().getColor(R.color.app_color));
        setTitle("注册");
        initScroolView();
        edt_phone_num = (EditText) viewFinder.findViewById(R.id.edt_phone_num);
        edt_verification_code = (EditText) viewFinder.findViewById(R.id.edt_verification_code);
        edt_password = (EditText) viewFinder.findViewById(R.id.edt_password);
        edt_password_confirm = (EditText) viewFinder.findViewById(R.id.et_password_confirm);
        tv_get_verification_code = (TextView) viewFinder.findViewById(R.id.tv_get_verification_code);
        tv_regist = (TextView) viewFinder.findViewById(R.id.tv_regist);
        cbx_read = (CheckBox) viewFinder.findViewById(R.id.cbx_read);

        // The register button starts clickable with the agreement box marked selected; the
        // listener in initListener flips both together from this starting state.
        cbx_read.setSelected(true);

        viewFinder.findViewById(R.id.iv_regist_argment).setOnClickListener(this);
    }

    private void initScroolView() {
        seekbar = (SeekBar) findViewById(R.id.sb);
        tv = (TextView) findViewById(R.id.tv);

        ViewTreeObserver vto = seekbar.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first callback, so the height is read once,
                // after the seek bar has been measured; read before layout, getHeight would give
                // 0.
                seekbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = seekbar.getHeight();
                Debuger.d("TAG_seekBar_height=" + height);
            }
        });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the exact maximum shows the completion label; any lower progress hides it.
                if (seekBar.getProgress() == seekBar.getMax()) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setTextColor(Color.WHITE);
                    tv.setText("完成验证");
                } else {
                    tv.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing anywhere short of the end counts as a failure. setProgress(0) runs
                // before the label is made visible because it fires onProgressChanged, which hides
                // the label below max; reversing the order would leave the hint hidden.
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
        });
    }

    /**
     * Decodes the resource, scales it to w by h with filtering and wraps it. When the scaled
     * bitmap has no density set, the display metrics become the target density so the drawable is
     * sized for the screen.
     */
    public BitmapDrawable getNewDrawable(Activity context, int id, int w, int h) {
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), id);
        Bitmap btp = Bitmap.createScaledBitmap(bmp, w, h, true);
        BitmapDrawable bd = new BitmapDrawable(btp);
        Bitmap bitmap = bd.getBitmap();
        if (bitmap.getDensity() == Bitmap.DENSITY_NONE) {
            bd.setTargetDensity(context.getResources().getDisplayMetrics());
        }
        return bd;
    }

    @Override
    protected void initListener() {
        tv_get_verification_code.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        /*读协议*/
        cbx_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement state is tracked with the view's selected flag, not its checked
                // state. Example: starting selected, one click makes the register button
                // unclickable and gray; a second click restores it.
                boolean selected = cbx_read.isSelected();
                //选中后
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
        // Extras are read with getSerializableExtra and cast, so each object given to route must
        // arrive as the matching type; a missing extra yields null, which is forwarded to register
        // as is.
        mName = getIntent().getStringExtra(NAME);
        mFullArea = (AreaModel.FullArea) getIntent().getSerializableExtra(FULL_AREA);
        mSchool = (QuerySchoolInfo.School) getIntent().getSerializableExtra(SCHOOL);
        mGrade = (NoticesSubjectBean.GradeListBean) getIntent().getSerializableExtra(GRADE);
        mClass = (ClassModel) getIntent().getSerializableExtra(CLASS);

    }

    @Override
    public void onClick(View v) {
        // The phone text is read once before dispatch; both branches use it, and this final local
        // is what the asynchronous callbacks capture.
        final String phone = edt_phone_num.getText().toString();
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_get_verification_code://验证码
                // Checks run in order: empty phone, slider not completed, then phone format; only
                // a number that passes XUIUtil.isMobileNumber reaches the network.
                if (StringUtil.isEmpty(phone)) {
                    ToastUtil.showShort("请输入手机号");
                    return;
                }
                if (!isRegist) {
                    ToastUtil.showShort("请将上方的滑块拖动到右侧");
                    return;
                }
                boolean is_phone_num = XUIUtil.isMobileNumber(phone);
                if (is_phone_num) {
                    //先判断该手机号是否被注册
                    Actions.getInstance().checkPhoneIsRegisted(phone, new IRequestListener<PublicBean>() {
                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            ToastUtil.showShort(errorMessage);
                        }

                        @Override
                        public void onReceive(PublicBean response) {
                            // A state of "S" from the phone check only shows the server message
                            // and sends nothing. Any other state starts the 60-second countdown at
                            // once, before the send request returns, so the button is locked even
                            // if sending fails.
                            if ("S".equals(response.getState())) {
                                ToastUtil.showShort(response.getMsg());
                            } else {
                                //开始计时
                                myCountDownTimer.start();
                                Actions.getInstance().getSendMessage(phone, new IRequestListener<PublicBean>() {
                                    @Override
                                    public void onError(int errorCode, String errorMessage) {
                                        ToastUtil.showShort(errorMessage);
                                    }

                                    @Override
                                    public void onReceive(PublicBean response) {
                                        // Both branches show the server message; a failed send
                                        // does not stop or reset the countdown.
                                        if ("S".equals(response.getState())) {
                                            ToastUtil.showShort(response.getMsg());
                                        } else {
                                            ToastUtil.showShort(response.getMsg());
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    ToastUtil.showShort("请输入正确的手机号码");
                }
                break;
            case R.id.tv_regist://注册
                final String code = edt_verification_code.getText().toString();
                String password = edt_password.getText().toString();
                String password_confirm = edt_password_confirm.getText().toString();
                // Validation stops at the first failing rule, each with its own toast: phone,
                // password length 6 to 16 inclusive and letters plus digits, the same rules for
                // the confirmation, equality, slider, then code. Example: "abc12" fails on length,
                // "abcdef" fails the letter-digit rule, "abc123" with a matching confirmation
                // passes.
                if (StringUtil.isEmpty(phone)) {
                    ToastUtil.showShort("请输入手机号");
                    return;
                }
                if (password.isEmpty()) {
                    ToastUtil.showShort("密码不能为空");
                    return;
                }
                if (password.length() < 6) {
                    ToastUtil.showShort("密码不能小于6位");
                    return;
                }
                if (password.length() > 16) {
                    ToastUtil.showShort("密码不能大于16位");
                    return;
                }
                if (!isLetterDigit(password)) {
                    ToastUtil.showShort("密码由字母、数字组成");
                    return;
                }
                if (password_confirm.isEmpty()) {
                    ToastUtil.showShort("确认密码不能为空");
                    return;
                }
                if (password_confirm.length() < 6) {
                    ToastUtil.showShort("确认密码不能小于6位");
                    return;
                }
                if (password_confirm.length() > 16) {
                    ToastUtil.showShort("确认密码不能大于16位");
                    return;
                }
                if (!isLetterDigit(password_confirm)) {
                    ToastUtil.showShort("确认密码由字母、数字组成");
                    return;
                }
                if (!password.equals(password_confirm)) {
                    ToastUtil.showShort("密码与确认密码不一致，请检查");
                    return;
                }
                if (!isRegist) {
                    ToastUtil.showShort("请将上方的滑块拖动到右侧");
                    return;
                }
                if (StringUtil.isEmpty(code)) {
                    ToastUtil.showShort("请输入验证码");
                    return;
                }
                final String finalPassword = password;

                // Registration is two requests in sequence: the code is checked against the phone
                // first, and only an "S" state sends register with this activity as listener, so
                // its onReceive and onError handle the final answer.
                Actions.getInstance().isValidPhoneCode(code, phone, new IRequestListener<PublicBean>() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        ToastUtil.showShort(errorMessage);
                    }

                    @Override
                    public void onReceive(PublicBean response) {
                        if ("S".equals(response.getState())) {
                            Actions.getInstance().register(phone, finalPassword, mName, mFullArea, mSchool, mGrade, mClass, Register2Activity.this);
                        } else {
                            ToastUtil.showShort(response.getMsg());
                        }
                    }
                });

                break;
            case R.id.iv_regist_argment:
                showRegisterMenu();
                break;
            default:
                break;
        }
    }

    /**
     * The popup is built once and reused; the builder's view callback wires the close button,
     * enables JavaScript, storage and caching in the WebView, then loads the agreement page. Each
     * call dims the window to half opacity before showing the popup centered on view_root.
     */
    private void showRegisterMenu() {
        if (argmentWindow == null) {
            argmentWindow = new CommonPopupWindow.Builder(this)
                    .setView(R.layout.view_register_argment).setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId) {
                            view.findViewById(R.id.iv_close_argment).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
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
                            String url = "http://app.example/fheb_exerciseBook_app/WebContent/registration.html?";
                            loadUrl(url);
                        }
                    }).setOutsideTouchable(true).create();
        }
        //设置背景颜色变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        argmentWindow.showAtLocation(view_root, Gravity.CENTER, 0, 0);
    }
    /*判断字符串是否包含数字英文*/
    public static boolean isLetterDigit(String str) {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母

        for (int i = 0; i < str.length(); i++) {   //循环遍历字符串
            if (Character.isDigit(str.charAt(i))) {     //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            }
            if (Character.isLetter(str.charAt(i))) {   //用char包装类中的判断字母的方法判断每一个字符
                isLetter = true;
            }
        }
        // Character.isLetter accepts letters from any script, so this pattern is what limits the
        // password to ASCII letters and digits.
        String regex = "^[a-zA-Z0-9]+$";
        return isDigit && isLetter && str.matches(regex);
    }

    /**
     * Ignores null or empty URLs; web_view must already have been assigned by the agreement
     * popup's view callback.
     */
    protected void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Debuger.d("load url:" + url);
            web_view.loadUrl(url);
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_register2;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the verification countdown so its ticks do not touch this screen's views after
        // destruction.
        myCountDownTimer.cancel();
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        ToastUtil.showShort(errorMessage);
    }

    @Override
    public void onReceive(PublicBean response) {
        if ("S".equals(response.getState())) {
            showRegistSucessDialog();
        } else {
            ToastUtil.showShort(response.getMsg());
        }
    }

    /**
     * A single two-second timer whose interval equals its length, so onFinish is the step that
     * matters: it sets the result code and closes the screen.
     */
    CountDownTimer cdt = new CountDownTimer(2000, 2000) {
        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {

            setResult(REGISTER2_RESULT);
            finish();

        }
    };

    /**
     * Built once; its view callback starts the two-second close timer. Dismissing the popup
     * earlier, for example by touching outside, finishes the screen through the dismiss listener
     * with the same result code.
     */
    private void showRegistSucessDialog() {
        if (registSucessWindow == null) {
            registSucessWindow = new CommonPopupWindow.Builder(this)
                    .setView(R.layout.view_menu_regist_sucess).setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).setBackGroundLevel(0.5f).setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId) {
                            cdt.start();
                        }
                    }).setOutsideTouchable(true).create();
        }
        registSucessWindow.showAtLocation(view_root, Gravity.CENTER, 0, 0);

        registSucessWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setResult(REGISTER2_RESULT);
                finish();
            }
        });
    }

    /**
     * Runs 60 seconds with one-second ticks; as a field initializer it exists from construction,
     * before any click can start it.
     */
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);

    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_get_verification_code.setBackgroundResource(R.drawable.shape_get_text_num_f0);
            tv_get_verification_code.setClickable(false);
            // Integer division drops the fraction: 59500 ms remaining shows "59s". The button is
            // made unclickable on every tick, and onFinish restores its label, background and
            // clickability.
            tv_get_verification_code.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            tv_get_verification_code.setBackgroundResource(R.drawable.shape_get_text_num);
            tv_get_verification_code.setText("获取验证码");
            tv_get_verification_code.setClickable(true);
        }
    }

    /**
     * Returning false lets the WebView load every link itself; a subclass can override this to
     * take over navigation.
     */
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    protected class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Debuger.d("webview load url:" + url);
            // Logs each navigation and defers the decision to the activity's method above.
            return Register2Activity.this.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error in the agreement page is reported with a long toast after the default
            // handling.
            ToastUtil.showLong("网络异常");
        }
    }

    /**
     * Both overrides only call the default handling.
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
}
