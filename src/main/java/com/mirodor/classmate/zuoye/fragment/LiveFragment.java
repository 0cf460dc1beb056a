/*
 * Hosts a web page of live courses in a WebView and answers the page's calls back into the app.
 * The page calls invokeMethods with a JSON string, and a marker key in that string picks one
 * action: activate a course, open a link, play a recording, show a brief, or start WeChat Pay.
 * Activation runs in steps that share fields: the parsed ids go into mActiveBean, the school
 * picker sets mSelectedSchoolId, and the code dialog then sends both to the server. Payments chain
 * server calls (create an order, fetch its signature) and then hand the request to the WeChat or
 * Alipay SDK; the Alipay result comes back through mHandler.
 */
package com.mirodor.classmate.zuoye.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.pickerview.OptionsPickerView;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.BriefActivity;
import com.mirodor.classmate.zuoye.activity.VideoPlayH5Activity;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.ActiveBean;
import com.mirodor.classmate.zuoye.model.QuerySchoolInfo;
import com.mirodor.classmate.zuoye.model.request.AliOrder;
import com.mirodor.classmate.zuoye.model.response.WxOrderInfoModel;
import com.mirodor.classmate.zuoye.pay.AuthResult;
import com.mirodor.classmate.zuoye.pay.PayResult;
import com.mirodor.classmate.zuoye.utils.Debuger;
import com.mirodor.classmate.zuoye.utils.JSONUtil;
import com.mirodor.classmate.zuoye.utils.ToastUtil;
import com.mirodor.classmate.zuoye.view.ActiveSuccessDialog;
import com.mirodor.classmate.zuoye.view.CommonPopupWindow;
import com.mirodor.classmate.zuoye.view.InputDialog;
import com.mirodor.classmate.zuoye.wxapi.WXPayEntryActivity;
import com.mirodor.classmate.zuoye.wxapi.WxPayModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

public class LiveFragment extends AbstractFragment {

	/**
	 * Base of every page address; UrlWrapper puts it in front of relative links, and invokeMethods
	 * only answers pages whose address starts with it plus a slash.
	 */
	private static final String SERVER_URL_LIVE_H5 = "http://classmate.example/fheb_exerciseBook_app";
    /**
     * Path added after the base and followed by the current user's id to build mUrl in initView.
     */
    private static final String LIVE_URL  =  "/WebContent/liveCourse.html?&userId=";
    private WebView mWebView;
    /**
     * Course, resource and user ids from the latest activation call; okClick reads them, so this
     * must be set before the code dialog is confirmed.
     */
    private ActiveParams mActiveBean;

    @Override
    protected int getFragmetLayout() {
        return R.layout.fragment_live;
    }

    @Override
    protected void initialWidget() {
        super.initialWidget();
        initView();
    }

    /**
     * Configures the WebView and builds mUrl, so it must run before onResume loads mUrl. Example:
     * for user id 42 the address is the base, then the liveCourse path ending in userId=42.
     */
    private void initView(){
        mWebView = (WebView) view_root.findViewById(R.id.web_view);
        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setJavaScriptEnabled(true);
        setting.setAppCacheEnabled(true);
        setting.setDatabaseEnabled(true);
        setting.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new XUIWebChromeClient());
        // Exposes this fragment's @JavascriptInterface methods, here invokeMethods, to page
        // scripts as the object jsInterface.
        mWebView.addJavascriptInterface(this,"jsInterface");
        mUrl = SERVER_URL_LIVE_H5 + LIVE_URL + UserManager.getInstance().get().getUserId();
        Debuger.d("WebViewActivityFill -> webview_load_url: " + mUrl);
    }

    private String mUrl;
    /**
     * Reloads the page on every resume and restores the visibility that onReceivedError may have
     * turned off.
     */
    @Override
    public void onResume() {
        super.onResume();
        mWebView.setVisibility(View.VISIBLE);
        mWebView.loadUrl(mUrl);
    }

    /**
     * WebView calls JavaScript interface methods on a background thread, so the work is posted to
     * the UI thread, where the WebView and dialogs may be touched. The JSON is matched by
     * substring before parsing, and the first matching branch wins. A string with none of the
     * markers does nothing.
     */
    @JavascriptInterface
    public void invokeMethods(final String json){
        // A detached fragment has no activity to run on, so the call is dropped.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the live pages of the app's own site may use the interface.
                String page = mWebView.getUrl();
                // The trailing slash stops an address that merely begins with the same text, such
                // as a longer host name, from passing.
                if (page == null || !page.startsWith(SERVER_URL_LIVE_H5 + "/")) {
                    return;
                }
                // Activation continues asynchronously: fetch the schools, let the user pick one,
                // then ask for a code.
                if (json.contains("\"activation\":\"activation\"")) {
                    // 激活
                    mActiveBean = JSONUtil.gson.fromJson(json, ActiveParams.class);
                    querySchoolInfo();
                } else if (json.contains("\"liveView\":\"liveView\"") || json.contains("\"download\":\"download\"")) {
                    // 直播、下载
                    UrlWrapper urlWrapper = JSONUtil.gson.fromJson(json, UrlWrapper.class);
                    Uri uri = Uri.parse(urlWrapper.getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    try {
                        // String.valueOf turns a missing scheme into the text null, which fails
                        // the match. matches needs the whole scheme to equal http or https, so any
                        // other scheme is dropped without a message.
                        if (String.valueOf(uri.getScheme()).matches("https?")) {
                            startActivity(intent);
                        }
                    } catch (ActivityNotFoundException e) {
                        ToastUtil.showShort("无法打开链接");
                    }
                } else if (json.contains("\"recodeView\":\"recodeView\"")) {
                    // 点播
                    UrlWrapper urlWrapper = JSONUtil.gson.fromJson(json, UrlWrapper.class);
                    Intent intent = new Intent(getActivity(), VideoPlayH5Activity.class);
                    // Percent-encodes each caret before handing the address on; for example
                    // a^b.mp4 becomes a%5Eb.mp4.
                    String url = urlWrapper.getUrl().replaceAll("\\^","%5E");
                    intent.putExtra("web_site",url);
                    startActivity(intent);
                } else if (json.contains("\"brief\":\"brief\"")) {
                    // 简介
                    UrlWrapper urlWrapper = JSONUtil.gson.fromJson(json, UrlWrapper.class);
                    Intent intent = new Intent(getActivity(), BriefActivity.class);
                    intent.putExtra("web_site",urlWrapper.getUrl());
                    startActivity(intent);
                } else if (json.contains("\"wxPay\":\"wxPay\"")) {
                    // 微信支付
                    PaymentParams paymentParams = JSONUtil.gson.fromJson(json, PaymentParams.class);
                    // Only courseId is used; the user id comes from UserManager instead.
                    wxPay(paymentParams.courseId);
                }
            }
        });
    }

    /**
     * On success the school picker opens; on error the server message is shown and activation goes
     * no further.
     */
    private void querySchoolInfo(){
        Actions.getInstance().querySchoolInfo(new IRequestListener<QuerySchoolInfo>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.showShort(errorMessage);
            }

            @Override
            public void onReceive(QuerySchoolInfo response) {
                showSchoolPicker(response.getSchoolList());
            }
        });
    }

    /**
     * Server id of the last picked school; it stays 0 until a selection is made.
     */
    private int mSelectedSchoolId;
    private void showSchoolPicker(final List<QuerySchoolInfo.School> schoolList){
        mSchoolPicker = new OptionsPickerView<QuerySchoolInfo.School>
                (new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 is the index in the first picker column, so it maps straight
                        // into schoolList.
                        mSelectedSchoolId = schoolList.get(options1).getSchoolId();
                        getActiveDialog().show();
                    }
                }));
        mSchoolPicker.setPicker(schoolList);
        mSchoolPicker.show();
    }

    private InputDialog activeDialog;

    /**
     * Creates the dialog on first use only; later activations reuse the same instance and
     * listener.
     */
    private InputDialog getActiveDialog(){
        if(activeDialog == null){
            activeDialog = new InputDialog(getActivity());
            activeDialog.setListener(inputClickListener);
        }
        return activeDialog;
    }

    private InputDialog.InputClickListener inputClickListener = new InputDialog.InputClickListener() {
        @Override
        public void okClick(String code) {
            // Sends the entered code together with the ids saved from the page and the picked
            // school.
            Actions.getInstance().activeLive(mActiveBean.userId, mActiveBean.courseId, code, mActiveBean.resourceId, mSelectedSchoolId, new IRequestListener<ActiveBean>() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    ToastUtil.showShort(errorMessage);
                }

                @Override
                public void onReceive(ActiveBean response) {
                    if (response.isSuccess()) {
                        showActiveSuccessDialog();
                    } else {
                        ToastUtil.showShort(response.msg);
                    }
                }
            });
        }
    };

    private OptionsPickerView<QuerySchoolInfo.School> mSchoolPicker;

    private ActiveSuccessDialog mActiveSuccessDialog;
    /**
     * Shows the success dialog. After 2000 ms it closes the dialog if it is still open and reloads
     * the page so the page reflects the activation.
     */
    private void showActiveSuccessDialog(){
        if(mActiveSuccessDialog == null){
            mActiveSuccessDialog = new ActiveSuccessDialog(getActivity());
        }
        mActiveSuccessDialog.show();
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mActiveSuccessDialog.isShowing()){
                    mActiveSuccessDialog.dismiss();
                }
                mWebView.reload();
            }
        },2000);
    }

    protected class XUIWebChromeClient extends WebChromeClient{
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    protected class MyWebViewClient extends WebViewClient{

        /**
         * Returning false lets the WebView load every link itself instead of passing it to another
         * app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Debuger.d("WebViewActivityFill -> webview_load_url: " + url);
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the page on a load error; onResume shows it again and retries.
            super.onReceivedError(view, errorCode, description, failingUrl);
            mWebView.setVisibility(View.GONE);
            ToastUtil.showLong("网络异常");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * 微信支付
     */
    private void wxPay(final int courseId){
        ToastUtil.showShort("微信支付");

        Actions.getInstance().createLiveOrder(UserManager.getInstance().get().getUserId(), courseId, new IRequestListener<AliOrder>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.showShort(errorMessage);
            }
            @Override
            public void onReceive(AliOrder response) {
                long orderId = response.getOrderId();
                startWxPay(courseId, orderId);
            }
        });
    }

    /**
     * bookId receives the course id. The static fields of WXPayEntryActivity are set before the
     * signing request, so they hold this order even if signing fails.
     */
    private void startWxPay(final int bookId, final long orderId) {
        WXPayEntryActivity.sLiveOrderId = orderId;
        WXPayEntryActivity.sBookId = -1;
        // On error the pay error popup opens as well as the message.
        Actions.getInstance().getWxSignInfo(orderId, UserManager.getInstance().get().getUserId(), bookId, new IRequestListener<WxOrderInfoModel.JsonStrBean>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.showShort(errorMessage);
                showPayErrorMenu();
            }

            @Override
            public void onReceive(WxOrderInfoModel.JsonStrBean response) {
                // Copies the server's signed fields into the model; the order id becomes
                // out_trade_no as text, so 1005 becomes "1005".
                WxPayModel wxPayModel = new WxPayModel();
                wxPayModel.setAppid(response.getAppid());
                wxPayModel.setMch_id(response.getPartnerid());
                wxPayModel.setNonce_str(response.getNoncestr());
                wxPayModel.setOut_trade_no(String.valueOf(orderId));
                wxPayModel.setPrepay_id(response.getPrepayid());
                wxPayModel.setSign(response.getSign());
                wxPayModel.setTimeStamp(response.getTimestamp());

                sendPayReq(wxPayModel);
            }
        });
    }

    private void sendPayReq(WxPayModel result) {
        IWXAPI apio = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        String prepare_id = result.getPrepay_id();

        Debuger.d("TAG_sendPayReq, prepare_id =" + prepare_id + ", sign = "
                + result.getSign());
        // Without a prepay id there is nothing to pay, so the method stops here with only a log
        // line and no message to the user.
        if (prepare_id == null || prepare_id.length() == 0) {
            Debuger.d("TAG_sendPayReq fail, prepare_id is empty");
            return;
        }

        PayReq req = new PayReq();
        req.appId = result.getAppid();
        req.partnerId = result.getMch_id();
        req.prepayId = prepare_id;
        req.nonceStr = result.getNonce_str();
        req.timeStamp = result.getTimeStamp();
        // Fixed package value that WeChat Pay expects for app payments.
        req.packageValue = "Sign=WXPay";
        req.sign = result.getSign();

        // 将应用的appId注册到微信
        apio.registerApp(result.getAppid());
        // sendReq only hands the request to the WeChat app; the payment outcome is not returned
        // here.
        apio.sendReq(req);
    }

    /**
     * 支付宝支付
     */
    private void aliPay(final int courseId){
        ToastUtil.showShort("支付宝支付");

        // Alipay path: create an order, fetch its signed order string, then pay through zfbPay.
        Actions.getInstance().creatOrder(UserManager.getInstance().get().getUserId(), courseId, new IRequestListener<AliOrder>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.showShort(errorMessage);
            }

            @Override
            public void onReceive(AliOrder response) {
                long orderId = response.getOrderId();
                startAliPay(courseId, orderId);
            }
        });
    }

    private void startAliPay(final int bookId, final long orderId) {
        Actions.getInstance().getOrderSignInfo(orderId, new IRequestListener<String>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.showShort(errorMessage);
            }

            @Override
            public void onReceive(String signedString) {
                // The server returns the complete signed order string, which goes unchanged to the
                // Alipay SDK.
                zfbPay(signedString);
            }
        });
    }

    /**
     * Message codes for mHandler: 1 carries a payment result and 2 an authorization result.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_AUTH_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT)
                                .show();
                        // Any status other than 9000 also opens the pay error popup.
                        showPayErrorMenu();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000")
                            && TextUtils.equals(authResult.getResultCode(),
                            "200")) {
                        Toast.makeText(getActivity(),
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(getActivity(), "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts its
     * result map to mHandler.
     */
    private void zfbPay(String signedString){
        final String orderInfo = signedString;   // 订单信息

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付异常
     */
    private CommonPopupWindow payErrorWindow;
    /**
     * Builds the popup once and reuses it, with the close button wired to dismiss it. Each call
     * shows it centred over the fragment's root view.
     */
    private void showPayErrorMenu() {
        if(payErrorWindow == null){
            payErrorWindow = new CommonPopupWindow.Builder(getActivity())
                    .setView(R.layout.view_menu_pay_error)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackGroundLevel(0.5f)
                    .setAnimationStyle(R.style.animation_bottom_fade)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId) {
                            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    payErrorWindow.dismiss();
                                }
                            });

                            final TextView tv_over_time = (TextView) view.findViewById(R.id.tv_over_time);
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
        }

        payErrorWindow.showAtLocation(view_root, Gravity.CENTER,0,0);
    }

    /**
     * Gson target for activation calls; any field left out of the JSON stays null.
     */
    private static class ActiveParams {
        public String courseId;
        public String resourceId;
        public String userId;
    }

    /**
     * Gson target for link calls.
     */
    private static class UrlWrapper {

        public String url;
        /**
         * Turns a relative address into an absolute one by putting the base in front; for example
         * /video/1.html becomes the base followed by /video/1.html. The field itself is rewritten,
         * so a second call adds nothing. url must be present in the JSON.
         */
        public String getUrl() {
            if (!url.startsWith("http")) {
                url = SERVER_URL_LIVE_H5 + url;
            }
            return url;
        }

    }

    /**
     * Gson target for payment calls; a missing courseId parses as 0.
     */
    private static class PaymentParams {
        public int courseId;
        public int userId;
    }
}
