/*
 * Lets the user change a phone number, or add one when the cached user has none. initView decides
 * the mode from the cached phone: with a number it shows the old-number row, and without one it
 * retitles the screen to adding. Tapping the get-code button validates the inputs, asks the server
 * whether the new number is already registered and, if not, starts a 60-second countdown and
 * requests an SMS. Tapping submit sends the code and the new number. On success it sets
 * PHONECHANGE_RESULT, updates the cached user and shows a popup that closes by itself. The screen
 * is started through route() so the caller's onActivityResult receives that result.
 */
package com.mirodor.classmate.zuoye.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.PublicBean;
import com.mirodor.classmate.zuoye.model.UserInfo;
import com.mirodor.classmate.zuoye.utils.Debuger;
import com.mirodor.classmate.zuoye.utils.HeadbarUtils;
import com.mirodor.classmate.zuoye.utils.StringUtil;
import com.mirodor.classmate.zuoye.utils.ToastUtil;
import com.mirodor.classmate.zuoye.utils.XUIUtil;
import com.mirodor.classmate.zuoye.view.CommonPopupWindow;

/*
*修改手机号
* */
public class PhoneActivity extends BaseActivity implements IRequestListener<PublicBean>  {
    /**
     * Built on first use in showModifyCompleteDialog, then reused for later calls and dismissed in
     * onDestroy.
     */
    private CommonPopupWindow phoneChangeSucessWindow;
    private EditText old_phone_num;
    private EditText new_phone_num;
    private EditText edt_verification_code;
    private TextView phonechange;
    private TextView tv_regist;
    private TextView tv_get_verification_code;
    private boolean isRegist=false;
    private String PHONE;
    /**
     * Set once in initView. It decides whether the old-number checks run and which success layout
     * the popup uses.
     */
    private boolean haveoldphone=false;
    private RelativeLayout have_oldphone;
    /**
     * This request code and the result code below are compared by the caller, PersonInfoActivity,
     * in its onActivityResult.
     */
    public static final int PHONECHANGE_REQUEST=0x21;
    public static final int PHONECHANGE_RESULT=0x22;
    public static void route(Activity activity){
        Intent intent=new Intent(activity,PhoneActivity.class);
        activity.startActivityForResult(intent,PHONECHANGE_REQUEST);
    }
    private static final String FULL_AREA = "fullArea";
    private static final String CLASS = "class";
    private static final String GRADE = "grade";
    private static final String Phone="phone";
    private static final String NAME="name";
    @Override
    protected void initView() {
        HeadbarUtils.setColor(this, getResources().getColor(R.color.app_color));
        setTitle("修改手机号");
        new_phone_num = (EditText) viewFinder.findViewById(R.id.new_phone_num);
        edt_verification_code=(EditText)viewFinder.findViewById(R.id.edt_verification_code);
        old_phone_num=(EditText)viewFinder.findViewById(R.id.old_phone_num);
        tv_get_verification_code=(TextView)viewFinder.findViewById(R.id.tv_get_verification_code);
        tv_regist=(TextView)viewFinder.findViewById(R.id.tv_regist);
        have_oldphone=(RelativeLayout)viewFinder.findViewById(R.id.have_oldphone);
        //判断是否有原手机号
        UserInfo userInfo= UserManager.getInstance().get();
        // A null or empty phone counts as having no number, so the screen switches to adding mode
        // and hides the old-number row.
        if (userInfo.getPhone()!=null&&!userInfo.getPhone().equals("")){
            haveoldphone=true;
            have_oldphone.setVisibility(View.VISIBLE);
        }else{
            setTitle("添加手机号");
            haveoldphone=false;
            have_oldphone.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        tv_get_verification_code.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        final Intent intent=getIntent();
        PHONE=intent.getStringExtra(Phone);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
      // All three fields are read before the switch. When the old-number row is hidden, oldphone
      // holds whatever that hidden field contains, normally the empty string.
      String oldphone=old_phone_num.getText().toString();
      final String code=edt_verification_code.getText().toString();
      final String newphone=new_phone_num.getText().toString();
      UserInfo userInfo= UserManager.getInstance().get();
        switch (v.getId()){
            case R.id.tv_get_verification_code:
                if (haveoldphone){
                    if (StringUtil.isEmpty(oldphone)){
                        ToastUtil.showShort("请输入原手机号");
                        return;
                    }else if(!userInfo.getPhone().equals(oldphone)){
                        ToastUtil.showShort("原手机号错误，请重新输入");
                        return;
                    }
                }
                if (StringUtil.isEmpty(newphone)){
                    ToastUtil.showShort("请输入新手机号");
                    return;
                }else if (oldphone.equals(newphone)){
                    ToastUtil.showShort("输入的新手机号与原手机号一致!");
                    return;
                }
                // The server is contacted only when XUIUtil.isMobileNumber accepts the format.
                boolean isPhoneNum=XUIUtil.isMobileNumber(newphone);
                if(isPhoneNum){
                    //验证手机号是否被注册
                    Actions.getInstance().checkPhoneIsRegisted(newphone, new IRequestListener<PublicBean>() {
                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            ToastUtil.showShort(errorMessage);
                        }
                        @Override
                        public void onReceive(PublicBean response) {
                            // Here state "S" means the number is taken, so no code is sent. Any
                            // other state goes on to send one.
                            if ("S".equals(response.getState())) {
                                ToastUtil.showShort(response.getMsg());//提示手机号已经被使用
                                return;
                            }else {
                                // The countdown starts before the SMS request returns, so the
                                // button stays disabled for 60 seconds whether or not the send
                                // succeeds.
                                myCountDownTimer.start();
                                Actions.getInstance().getSendMessage(newphone, new IRequestListener<PublicBean>() {
                                    @Override
                                    public void onError(final int errorCode, final String errorMessage) {
                                        ToastUtil.showShort(errorMessage);
                                    }

                                    @Override
                                    public void onReceive(final PublicBean response) {
                                        // Both outcomes show the server's message. Only the
                                        // countdown above depends on the earlier check.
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
                }else{
                    ToastUtil.showShort("请输入正确的手机号码");
                    return;
                }


                break;
            case R.id.tv_regist://提交修改
                // Submit checks only that the old number is non-empty, not that it matches, and it
                // does not recheck the new number's format.
                if (haveoldphone){
                    if (StringUtil.isEmpty(oldphone)){
                        ToastUtil.showShort("请输入原手机号");
                        return;
                    }
                }
                if (StringUtil.isEmpty(newphone)){
                    ToastUtil.showShort("请输入新手机号");
                    return;
                }else if(StringUtil.isEmpty(code)){
                    ToastUtil.showShort("请输入验证码");
                    return;
                }else{
                    // Sends the code, the new number and the current user id. The result is
                    // handled only inside this listener.
                    Actions.getInstance().ChangePhone(code, newphone, UserManager.getInstance().get().getUserId(), new IRequestListener<PublicBean>() {
                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            ToastUtil.showShort(errorMessage);
                        }

                        @Override
                        public void onReceive(PublicBean response) {
                            if ("S".equals(response.getState())) {
                                // The result is set before the dialog appears so the caller sees
                                // PHONECHANGE_RESULT when this screen finishes. The cached phone
                                // and display number are then replaced with the number just entered.
                                setResult(PHONECHANGE_RESULT);
                                //更换手机号成功，后重新设置手机号码
                                UserInfo userInfo = UserManager.getInstance().get();
                                userInfo.setPhone(newphone);
                                userInfo.setPhoneWithStar(newphone);
                                showModifyCompleteDialog();
                            } else {
                                ToastUtil.showShort(response.getMsg());
                            }
                        }
                    });
                }

                break;
        }
    }

    /**
     * 显示提交成功dialog
     */
    private void showModifyCompleteDialog() {
        // A dismissal is posted 2000 ms after each call. The popup can also be closed sooner with
        // its iv_close button or by touching outside it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                phoneChangeSucessWindow.dismiss();
            }
        }, 2000); //2秒后窗口消失
        // The layout is chosen once, when the popup is first built: view_tec_changephone_sucess in
        // adding mode and view_menu_changephone_sucess in change mode.
        if(null == phoneChangeSucessWindow) {
            int Viewid=0;
            if(!haveoldphone){
               Viewid=R.layout.view_tec_changephone_sucess;
            }else{
                Viewid=R.layout.view_menu_changephone_sucess;
            }
            // Full width and wrap-content height. The background level is 0.5f, and the popup is
            // touchable outside.
            phoneChangeSucessWindow = new CommonPopupWindow.Builder(this)
                    .setView(Viewid)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackGroundLevel(0.5f)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId) {
                            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    phoneChangeSucessWindow.dismiss();
                                }
                            });
                        }
                    }).setOutsideTouchable(true)
                    .create();
        }
        // Centred on view_root and then moved 260 pixels up by the negative y offset.
        phoneChangeSucessWindow.showAtLocation(view_root, Gravity.CENTER, 0, -260);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_change_phone;
    }

    /**
     * Cancelling the timer stops onTick and onFinish from touching views after destruction, and
     * dismissing the popup removes its window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        myCountDownTimer.cancel();
        if (phoneChangeSucessWindow != null) {
            phoneChangeSucessWindow.dismiss();
        }
    }
    /**
     * Runs 60000 ms in all and ticks every 1000 ms. For example, 59850 ms remaining shows "59s",
     * because the integer division drops the remainder.
     */
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);
    private class  MyCountDownTimer extends CountDownTimer{

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick greys the button and blocks clicks, so a second code cannot be requested
            // mid-countdown.
            tv_get_verification_code.setBackgroundResource(R.drawable.shape_get_text_num_f0);
            tv_get_verification_code.setClickable(false);
            tv_get_verification_code.setText((millisUntilFinished/1000+"")+"s");
        }

        @Override
        public void onFinish() {
            // Restores the normal background, the label and clickability.
            tv_get_verification_code.setBackgroundResource(R.drawable.shape_get_text_num);
            tv_get_verification_code.setText("获取验证码");
            tv_get_verification_code.setClickable(true);
        }
    }

    @Override
    public void onError(final int errorCode, final String errorMessage) {
        ToastUtil.showShort(errorMessage);
    }

    /**
     * Shows the success popup when the state is "S" and the server message otherwise. Unlike the
     * submit listener, it neither sets a result nor updates the cached user.
     */
    @Override
    public void onReceive(final PublicBean response) {
        if ("S".equals(response.getState())) {
            showModifyCompleteDialog();
        } else {
            ToastUtil.showShort(response.getMsg());
        }
    }

    /**
     * Passes URL decisions to the activity's shouldOverrideUrlLoading after logging the URL, and
     * shows a long "网络异常" toast when loading fails.
     */
    protected class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            Debuger.d("webview load url:"+url);
            return PhoneActivity.this.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            ToastUtil.showLong("网络异常");
        }
    }

    /**
     * Both callbacks only forward to the default WebChromeClient behaviour.
     */
    protected class XUIWebChromeClient extends WebChromeClient{

        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Returning false lets the WebView load every URL itself.
     */
    protected boolean shouldOverrideUrlLoading(WebView view, String url){
        return false;
    }

}
