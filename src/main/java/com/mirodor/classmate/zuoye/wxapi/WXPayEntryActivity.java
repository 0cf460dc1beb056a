/*
 * Receives WeChat payment results and shows a success or error panel, then closes the screen two
 * seconds later. onCreate and onNewIntent pass their intent to the WeChat API, which calls back
 * onResp. A failed payment goes straight to the error panel. A reported success is checked with
 * the server by querying the lesson order in sBookId and the live order in sLiveOrderId, and each
 * field is reset to -1 once its order is confirmed.
 */
package com.mirodor.classmate.zuoye.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.QueryOrderInfo;
import com.mirodor.classmate.zuoye.utils.Debuger;
import com.mirodor.classmate.zuoye.utils.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * @Desc 说明：微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler, View.OnClickListener {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;

    private LinearLayout ll_error;
    private LinearLayout ll_sucess;
    private View mTvWait;

    /**
     * A negative value means there is no pending order of that kind, so its query is skipped;
     * because these fields are static, their values outlive this Activity instance.
     */
    public static int sBookId = -1;
    public static long sLiveOrderId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.title).setVisibility(View.GONE);
        setContentView(R.layout.view_menu_pay_error);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // handleIntent reads the WeChat data carried by the intent and reports it through onReq or
        // onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onClick(View v) {

    }

    private void initView() {
        ll_error = (LinearLayout) findViewById(R.id.ll_error);
        ll_sucess = (LinearLayout) findViewById(R.id.ll_sucess);
        mTvWait = (View) findViewById(R.id.tv_wait);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when the running instance is reused, before the new
        // intent is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Views are looked up here rather than in onCreate; setContentView has already run by the
        // time a response arrives, so the lookups find the panels.
        initView();
        Debuger.d("TAG_onPayFinish, errCode =" + resp.errCode);
        Bundle bundle = new Bundle();
        // Only pay responses are handled, and errCode 0 means success. On success both queries
        // start, and each does nothing unless its id is non-negative. If both ids are negative, no
        // panel changes and the screen does not close by itself.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                //支付成功
              doLessonQuery();
              doLiveQuery();
            } else {
                showPayError();
            }
        }
    }

    /**
     * 支付成功，显示订单支付成功
     */
    private void showPaySuccess() {
        ll_sucess.setVisibility(View.VISIBLE);
        ll_error.setVisibility(View.GONE);
        mTvWait.setVisibility(View.GONE);
        // Posting finish on the visible panel delays closing by 2000 ms so the result can be read.
        ll_sucess.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    /**
     * 显示订单支付失败
     */
    private void showPayError() {
        ll_sucess.setVisibility(View.GONE);
        ll_error.setVisibility(View.VISIBLE);
        mTvWait.setVisibility(View.GONE);
        ll_error.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);

    }

    private void doLessonQuery() {
        if (sBookId >= 0) {
            int userId = UserManager.getInstance().get().getUserId();
            // The user id is read again on every call, including each repeated query.
            Actions.getInstance().queryOrder(userId, sBookId, new IRequestListener<QueryOrderInfo>() {

                @Override
                public void onError(int errorCode, String errorMessage) {
                   ToastUtil.showShort(errorMessage);
                    // A failed lesson query also shows the error panel, not just a toast.
                    showPayError();
                }

                @Override
                public void onReceive(QueryOrderInfo response) {
                    // State "10C" resets sBookId before showing success, so a later call skips
                    // this order. "10I" sends the query again at once and keeps repeating until
                    // another state arrives. "10F" shows the error panel, and any other state
                    // changes nothing.
                    if ("10C".equals(response.getOrderInfo().getOrderState())) {
                        sBookId = -1;
                        showPaySuccess();
                    } else if ("10I".equals(response.getOrderInfo().getOrderState())) {
                        doLessonQuery();
                    }else if ("10F".equals(response.getOrderInfo().getOrderState())) {
                        showPayError();
                    }
                }
            });
        }
    }

    /**
     * 查询直播订单是否支付成功
     */
    private void doLiveQuery() {
        if (sLiveOrderId >= 0) {
            Actions.getInstance().queryLiveOrder(sLiveOrderId, new IRequestListener<QueryOrderInfo>() {

                @Override
                public void onError(int errorCode, String errorMessage) {
                   // Unlike doLessonQuery, a failed live query only shows a toast and leaves the
                   // panels as they are.
                   ToastUtil.showShort(errorMessage);
                }

                @Override
                public void onReceive(QueryOrderInfo response) {
                    // Uses the same state handling as the lesson query, but resets sLiveOrderId
                    // instead of sBookId.
                    if ("10C".equals(response.getOrderInfo().getOrderState())) {
                        sLiveOrderId = -1;
                        showPaySuccess();
                    } else if ("10I".equals(response.getOrderInfo().getOrderState())) {
                        doLiveQuery();
                    }else if ("10F".equals(response.getOrderInfo().getOrderState())) {
                        showPayError();
                    }
                }
            });
        }
    }
}
