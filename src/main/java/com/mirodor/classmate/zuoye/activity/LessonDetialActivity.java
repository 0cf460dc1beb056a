/*
 * Shows one course's catalogue as an expandable list and handles buying the course. onResume calls
 * getData each time, which refills the shared `parents` list from the server and expands every
 * group. A tap on a child item opens a video page or one of three homework pages, chosen from that
 * item's fields, and opens items outside the first group only once the course is paid. The buy
 * popup's confirm button starts a chain of server calls for the selected method, WeChat (`payflag`
 * 1) or Alipay (2). The Alipay result comes back through `mHandler` on the main thread, where
 * success marks the Book as paid.
 */
package com.mirodor.classmate.zuoye.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.adapter.LessonDetialAdapter;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.constants.Constants;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.Book;
import com.mirodor.classmate.zuoye.model.LessonDetailModel;
import com.mirodor.classmate.zuoye.model.request.AliOrder;
import com.mirodor.classmate.zuoye.model.response.WxOrderInfoModel;
import com.mirodor.classmate.zuoye.pay.AuthResult;
import com.mirodor.classmate.zuoye.pay.PayResult;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.Debuger;
import com.mirodor.classmate.zuoye.utils.TimeUtil;
import com.mirodor.classmate.zuoye.utils.ToastUtil;
import com.mirodor.classmate.zuoye.view.CommonPopupWindow;
import com.mirodor.classmate.zuoye.wxapi.WxPayModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Depends on BaseActivity calling initView before initListener, because initListener uses
 * `tv_buy`, `tv_descrip` and `lessinAdapter`, which initView creates.
 */
public class LessonDetialActivity extends BaseActivity {

    /**
     * Value of `msg.what` for the Alipay payment result that zfbPay's worker thread posts to
     * mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private RelativeLayout rl_wxpay;
    private RelativeLayout rl_alipay;
    private ImageView iv_wxpay;
    private ImageView iv_alipay;
    private RelativeLayout rl_password;
    /**
     * Selected payment method: 1 runs wxPay and 2 runs aliPay. It starts at 1, so WeChat is ticked
     * when the buy popup first opens.
     */
    private int payflag = 1;
    /**
     * Catalogue groups shared with lessinAdapter. getData clears and refills this same list in
     * place and then notifies the adapter, rather than assigning a new list.
     */
    private List<LessonDetailModel.DataBean.ListBean> parents = new ArrayList<>();
    private LessonDetialAdapter lessinAdapter;
    private RelativeLayout rl_lesson_buy;
    private TextView tv_book_price;
    private TextView tv_descrip;
    private CommonPopupWindow desPopupWindow;
    private CommonPopupWindow payWopupWindow;
    ProgressDialog dialog;
    private ImageView iv_right_des;
    private int payStatus;
    private CommonPopupWindow paySucessWindow;
    private CommonPopupWindow payEeeorWindow;
    private String effectiveTime;

    private Book book; //从上个页面传来的
    private String bookName;
    private String bookPrice;
    private String bookDes;

    private ExpandableListView elv_select_notice_people;
    private TextView tv_buy;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_lesson_detial;
    }

    /**
     * Created on the thread that builds the activity, so messages sent from the Alipay worker
     * thread are handled here, where it is allowed to show toasts and popups.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Casts `msg.obj` to the Map that PayTask.payV2 returned in zfbPay. Any status
                // other than the one checked below counts as a failure and opens the error popup.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(LessonDetialActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // showPaySucessMenu also sets the Book's payStatus to 1, so later
                        // catalogue taps pass the purchase check.
                        showPaySucessMenu();
                    } else {
                        Toast.makeText(LessonDetialActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        showPayErrorMenu();
                    }
                    break;
                }
                // Authorisation result: it reports success only when both the status and the
                // result code match, and a toast shows the auth code either way.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(LessonDetialActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(LessonDetialActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        // Must run first: initTitle needs bookName, and the adapter below needs `book`.
        getIntentData();
        initTitle();
        iv_right_des = (ImageView) viewFinder.findViewById(R.id.iv_right_des);
        rl_lesson_buy = (RelativeLayout) viewFinder.findViewById(R.id.rl_lesson_buy);
        tv_buy = (TextView) view_root.findViewById(R.id.tv_buy);
        tv_book_price = (TextView) view_root.findViewById(R.id.tv_book_price);
        tv_descrip = (TextView) view_root.findViewById(R.id.tv_descrip);

        elv_select_notice_people = (ExpandableListView) viewFinder.findViewById(R.id.elv_select_notice_people);
        elv_select_notice_people.setGroupIndicator(null);
        // The adapter gets the payStatus value as it was when the page opened. The click gate in
        // initListener reads book.getPayStatus() again on every tap.
        lessinAdapter = new LessonDetialAdapter(this, parents, book.getPayStatus());
        elv_select_notice_people.setAdapter(lessinAdapter);

        // The buy bar starts hidden, and showPaySucessMenu hides it again. Purchases start from
        // the description popup or from `tv_buy`.
        rl_lesson_buy.setVisibility(View.GONE);

    }

    private void initTitle() {
        setTitle(bookName);
        findViewById(R.id.view_head).setBackgroundColor(getResources().getColor(R.color.yzy_text_whilt));
        txt_headTitle.setTextColor(getResources().getColor(R.color.yzy_text_black));
        img_headLeft.setImageResource(R.drawable.left_arrow);
    }

    /**
     * Reads the Book that the previous page put under the extra "book". Price and effective time
     * are turned into strings once here and reused by the popups.
     */
    private void getIntentData() {
        book = (Book) getIntent().getSerializableExtra("book");
        bookName = book.getBookName();
        bookPrice = book.getBookPrice() + "";
        bookDes = book.getBookIntroduction();
        effectiveTime= book.getEffectiveTime()+"";
    }

    @Override
    protected void initListener() {
        tv_buy.setOnClickListener(this);
        tv_descrip.setOnClickListener(this);
        iv_right_des.setOnClickListener(this);
        // Child-item tap handler. gPosition and cPosition index into `parents` and that group's
        // children.
        lessinAdapter.setOnclick(new LessonDetialAdapter.ImgOnClick() {
            @Override
            public void cClick(View view, int gPosition, int cPosition) {
                // Written before any checks, so a tap that is later refused still sets the flag.
                SharedPrefManager.getInstance().putInt("fromFlag", 1);  //表示从课程页面进去的

                int payStatus = book.getPayStatus();
                LessonDetailModel.DataBean.ListBean.ChildrenBean childrenBean = parents.get(gPosition).getChildren().get(cPosition);
                // Refused only when both hold: not the first group and payStatus 0. For example,
                // gPosition 0 with payStatus 0 opens, as does gPosition 2 with payStatus 1. The
                // non-short-circuit `&` gives the same result as `&&` on booleans.
                boolean b = gPosition != 0;
                boolean b1 = payStatus == 0;

                if (b&b1){  //不是第一节且未购买
                    ToastUtil.showShort("对不起，您还未购买");
                }else {
                    // A null isVideo is checked before the switch, because switching on a null
                    // Integer would throw when it is unboxed.
                    if(childrenBean.getIsVideo()==null){
                        ToastUtil.showShort("暂无此资源");
                        return;
                    }

                    // Stored for every resource type before dispatch, so the page opened next can
                    // read the current paper id and name from SharedPrefManager.
                    SharedPrefManager.getInstance().putInt("paperId", childrenBean.getResourceId());
                    SharedPrefManager.getInstance().putString("paperName", childrenBean.getResourceName());
                    Intent intent;
                    // 0 is video, 1 is homework and 2 is a second video form. Any other value
                    // starts nothing and records nothing.
                    switch (childrenBean.getIsVideo()) {
                        case 0: //视频
                            String purView = "";
                            boolean b2 = "0".equals(childrenBean.getVideoSource());

                            // A video record is saved only for free items whose videoSource is
                            // "0". Paid items, or items from other sources, skip it.
                            if (childrenBean.getIsFree()==1&b2) {
                                Actions.getInstance().saveVideoRecord(UserManager.getInstance().get().getUserId(), book.getBookId(),
                                        childrenBean.getId(), childrenBean.getPid(), childrenBean.getCourseResourceId(), null);
                            }

                            // Only for videoSource "0" is the preview URL sent, with each "&"
                            // replaced by "%5E" so it is not read as a separator of the outer
                            // query. For example, "p?a=1&b=2" becomes "p?a=1%5Eb=2". For other
                            // sources purView stays empty.
                            if ("0".equals(childrenBean.getVideoSource())) {
                                purView = childrenBean.getPreviewUrl().replaceAll("&", "%5E");

                            }

                            // resourceName and the other values are joined into the query as they
                            // are, without URL encoding.
                            String web_site = "http://app-host.example/fheb_exerciseBook_app/WebContent/videoPlay.html?userId="
                                    + UserManager.getInstance().get().getUserId() + "&bookId=" + book.getBookId() + "&catalogId="
                                    + childrenBean.getId() + "&pCatalogId=" + childrenBean.getPid() + "&resourceId="
                                    + childrenBean.getResourceId() + "&resourceName=" + childrenBean.getResourceName()
                                    + "&courseResourceId=" + childrenBean.getCourseResourceId() + "&isFree=" + childrenBean.getIsFree()
                                    + "&videoSource=" + childrenBean.getVideoSource() + "&purView=" + purView;
                            intent = new Intent(LessonDetialActivity.this, VideoPlayH5Activity.class);
                            intent.putExtra("web_site", web_site);

                            startActivity(intent);

                            // The book record is saved after the video page starts, and only for
                            // free items.
                            if (childrenBean.getIsFree()==1) {
                                Actions.getInstance().saveBookRecord(UserManager.getInstance().get().getUserId(), book.getBookId(),
                                        childrenBean.getId(), null);
                            }
                            break;
                        // Homework: isAnsType "0" opens the answering page. "1" opens the
                        // correction page when isCheck is "0", and the report page for any other
                        // isCheck. Any other isAnsType opens nothing, but the book record below is
                        // still saved.
                        case 1: //作业
                            SharedPrefManager.getInstance().putInt("paperAnsId", childrenBean.getPaperAnsId());

                            if ("0".equals(childrenBean.getIsAnsType())) {   //做题
                                SharedPrefManager.getInstance().putInt("titleBar", 0);   //表示隐藏
                                String site = "http://app-host.example/fheb_exerciseBook_app/WebContent/doHomework.html?userId=" +
                                        UserManager.getInstance().get().getUserId() + "&paperId=" +
                                        childrenBean.getResourceId() + "&paperKindCode=" +
                                        childrenBean.getPaperKindCode() + "&paperCheckKindId=" +
                                        childrenBean.getPaperCheckKindId() + "&nowSeq=1&paperAnsId=" +
                                        childrenBean.getPaperAnsId();
                                intent = new Intent(LessonDetialActivity.this, DoHomeWorkActivity_P.class);
                                intent.putExtra("web_site", site);
                                intent.putExtra("title", childrenBean.getResourceName());
                                startActivity(intent);
                            } else if ("1".equals(childrenBean.getIsAnsType())) {  //自评
                                if ("0".equals(childrenBean.getIsCheck())) {   //订正
                                    SharedPrefManager.getInstance().putInt("titleBar", 0);   //表示隐藏
                                    String web_site1 = "http://app-host.example/fheb_exerciseBook_app/WebContent/stuHomeworkCorrect.html?userId=" +
                                            UserManager.getInstance().get().getUserId() + "&paperId=" +
                                            childrenBean.getResourceId() + "&paperAnsId=" +
                                            childrenBean.getPaperAnsId();
                                    intent = new Intent(LessonDetialActivity.this, HomeWorkCorrectActivity_P.class);
                                    intent.putExtra("web_site", web_site1);
                                    intent.putExtra("title", "课程-作业详情-自评");
                                    startActivity(intent);
                                } else {   //评判
                                    // The report page shows its title bar, unlike the other two
                                    // homework pages. It also gets subjectId from the last
                                    // catalogue reply, which is 0 until getData's reply arrives.
                                    SharedPrefManager.getInstance().putInt("titleBar", 1);   //表示显示标题
                                    SharedPrefManager.getInstance().putInt("paperId", childrenBean.getResourceId());
                                    SharedPrefManager.getInstance().putString("subjectId", subjectid + "");
                                    String web_site1 = "http://app-host.example/fheb_exerciseBook_app/WebContent/stuhomeworkReport.html?userId=" +
                                            UserManager.getInstance().get().getUserId() + "&paperId=" +
                                            childrenBean.getResourceId() + "&paperAnsId=" +
                                            childrenBean.getPaperAnsId();
                                    intent = new Intent(LessonDetialActivity.this, HomeWoekToStudyReport_P.class);
                                    intent.putExtra("web_site", web_site1);
                                    startActivity(intent);
                                }
                            }
                            // Saved for every homework tap, whichever branch above ran.
                            Actions.getInstance().saveBookRecord(UserManager.getInstance().get().getUserId(), book.getBookId(),
                                    childrenBean.getId(), null);
                            break;
                        // Builds the same video URL as case 0, but always sends the escaped
                        // preview URL and saves neither a video record nor a book record.
                        case 2:
                            String web_site2 = "http://app-host.example/fheb_exerciseBook_app/WebContent/videoPlay.html?userId="
                                    + UserManager.getInstance().get().getUserId() + "&bookId=" + book.getBookId() + "&catalogId="
                                    + childrenBean.getId() + "&pCatalogId=" + childrenBean.getPid() + "&resourceId="
                                    + childrenBean.getResourceId() + "&resourceName=" + childrenBean.getResourceName().toString()
                                    + "&courseResourceId=" + childrenBean.getCourseResourceId() + "&isFree=" + childrenBean.getIsFree()
                                    + "&videoSource=" + childrenBean.getVideoSource() + "&purView=" + childrenBean.getPreviewUrl().replaceAll("&", "%5E");
                            intent = new Intent(LessonDetialActivity.this, VideoPlayH5Activity.class);
                            intent.putExtra("web_site", web_site2);

                            startActivity(intent);
                            break;
                    }
                }
            }
        });
    }

    private String uri = "http://media-host.example/file/media//youjiao/library/22999/2016-05-17/bcd4c8742cb2cf3f7736002063e1a640-10089826.mp4";
    /**
     * Set from each catalogue reply in getData and passed on to the homework report page.
     */
    private Integer subjectid = 0;

    @Override
    protected void initData() {


    }

    /**
     * Runs from onResume, so the catalogue is reloaded every time this page comes back to the
     * front. A new ProgressDialog is stored in `dialog` on each call, and both callbacks dismiss
     * it.
     */
    public void getData() {
        dialog = ProgressDialog.show(this, "", "加载中，请稍后");
        // The list is cleared before each request, and getData runs on every onResume. Without the
        // clear, returning from a child page would append the catalogue a second time. The list is
        // told at once, as it may lay out again before the reply.
        parents.clear();
        lessinAdapter.notifyDataSetChanged();
        // The request uses the user id, book id and book name. On error only a toast is shown, so
        // the list stays empty after the clear above.
        Actions.getInstance().getCatalogue(UserManager.getInstance().get().getUserId(), book.getBookId(), bookName, new IRequestListener<LessonDetailModel.DataBean>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.showShort(errorMessage);
                dialog.dismiss();
            }

            @Override
            public void onReceive(LessonDetailModel.DataBean response) {
                // The reply's groups are appended to the cleared list, then every group is
                // expanded so all children show without a tap.
                subjectid = response.getSubjectid();
                parents.addAll(response.getList());
                lessinAdapter.notifyDataSetChanged();
                // getGroupCount is read after notifyDataSetChanged, so the loop covers the groups
                // that were just added.
                for (int i = 0; i < lessinAdapter.getGroupCount(); i++) {
                    elv_select_notice_people.expandGroup(i);
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_descrip:  //描述
                showDescriptMenu();
                break;
            case R.id.iv_right_des:  //描述
                showDescriptMenu();
                break;
            case R.id.tv_buy:
                showBuyMenu();
                break;
            // Ticks WeChat, unticks Alipay and sets payflag to 1. The Alipay case below does the
            // opposite with 2. The confirm button reads payflag.
            case R.id.rl_wxpay:
                iv_wxpay.setImageResource(R.drawable.checkbox_hover);
                iv_alipay.setImageResource(R.drawable.checkbox);
                payflag = 1;
                break;
            case R.id.rl_alipay:
                iv_wxpay.setImageResource(R.drawable.checkbox);
                iv_alipay.setImageResource(R.drawable.checkbox_hover);
                payflag = 2;
                break;
        }
    }

    /**
     * Builds a new popup on each call. A paid course shows its expiry date. An unpaid one shows
     * the validity period in days, the price and a buy button.
     */
    private void showDescriptMenu() {
        desPopupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.view_window_lesson_description)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.animation_bottom_fade)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                desPopupWindow.dismiss();
                            }
                        });
                        TextView tv_menu_name = (TextView) view.findViewById(R.id.tv_menu_name);
                        TextView tv_back = (TextView) view.findViewById(R.id.tv_back);
                        TextView tv_menu_content = (TextView) view.findViewById(R.id.tv_menu_content);
                        TextView tv_menu_days = (TextView) view.findViewById(R.id.tv_menu_days);
                        TextView tv_menu_book_price = (TextView) view.findViewById(R.id.tv_menu_book_price);
                        TextView tv_menu_buy = (TextView) view.findViewById(R.id.tv_menu_buy);
                        tv_menu_content.setText(bookDes);



                        // Reads payStatus at display time, so after a successful payment in this
                        // session the paid layout is shown.
                        if(book.getPayStatus()==1){  //已经购买
                            tv_menu_buy.setVisibility(View.GONE);
                            tv_menu_book_price.setVisibility(View.GONE);
                            // Takes the first 10 characters of expiryTime as a count of seconds,
                            // formats it with the default pattern, and keeps only the "yyyy-MM-dd"
                            // part.
                            tv_menu_days.setText("课程到期时间："+ timeStamp2Date(book.getExpiryTime().substring(0,10),"").substring(0,10));
                        }else {
                            // effectiveTime is the Book's value turned into a string in
                            // getIntentData, shown as a number of days.
                            tv_menu_days.setText("课程有效期："+ effectiveTime+"天");
                            tv_menu_buy.setVisibility(View.VISIBLE);
                            tv_menu_book_price.setText("¥"+book.getBookPrice()+"元");
                            tv_menu_book_price.setText("¥"+bookPrice+"元");
                            // Opens the payment popup first and then closes this description
                            // popup.
                            tv_menu_buy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showBuyMenu();
                                    desPopupWindow.dismiss();
                                }
                            });
                        }

                        // Back closes the popup and also finishes the activity.
                        tv_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                desPopupWindow.dismiss();
                                finish();
                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .create();
        desPopupWindow.showAtLocation(view_root, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Turns a seconds string into a formatted date by appending "000" to get milliseconds. For
     * example, "1700000000" becomes 1700000000000 ms. It returns "" for null, empty or the literal
     * "null". Non-numeric input makes Long.valueOf throw NumberFormatException.
     */
    public String timeStamp2Date(String seconds, String format) {
        if(seconds == null || seconds.isEmpty() || seconds.equals("null")){
            return "";
        }
        // A null or empty format falls back to "yyyy-MM-dd HH:mm:ss", whose first 10 characters
        // are the date alone.
        if(format == null || format.isEmpty()){
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(Long.valueOf(seconds+"000")));
    }

    /**
     * Marks the course as paid only on the in-memory Book, then shows a centred popup. The popup
     * is built on first use and reused after that.
     */
    private void showPaySucessMenu() {
        book.setPayStatus(1);
        rl_lesson_buy.setVisibility(View.GONE);
        if (paySucessWindow == null) {
            paySucessWindow = new CommonPopupWindow.Builder(this)
                    .setView(R.layout.view_menu_pay_sucess)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackGroundLevel(0.5f)
                    .setAnimationStyle(R.style.animation_bottom_fade)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId) {
                            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    paySucessWindow.dismiss();
                                }
                            });
                            view.findViewById(R.id.tv_start_study).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    paySucessWindow.dismiss();

                                }
                            });
                            TextView tv_over_time = (TextView) view.findViewById(R.id.tv_over_time);
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
        }
        paySucessWindow.showAtLocation(view_root, Gravity.CENTER, 0, 0);
    }

    /**
     * Built lazily like the success popup. It opens on an Alipay failure result and on a WeChat
     * sign-info error.
     */
    private void showPayErrorMenu() {
        if (payEeeorWindow == null) {
            payEeeorWindow = new CommonPopupWindow.Builder(this)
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
                                    payEeeorWindow.dismiss();

                                }
                            });
                            TextView tv_over_time = (TextView) view.findViewById(R.id.tv_over_time);
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
        }
        payEeeorWindow.showAtLocation(view_root, Gravity.CENTER, 0, 0);
    }
    /**
     * Rebuilds the payment popup on each call. The payment row fields are pointed at this new
     * popup's views, so onClick updates the ticks that are on screen.
     */
    private void showBuyMenu() {
        payWopupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.view_window_pay)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.5f)
                .setAnimationStyle(R.style.animation_bottom_fade)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        rl_wxpay = (RelativeLayout) view.findViewById(R.id.rl_wxpay);
                        rl_alipay = (RelativeLayout) view.findViewById(R.id.rl_alipay);
                        iv_wxpay = (ImageView) view.findViewById(R.id.iv_wxpay);
                        iv_alipay = (ImageView) view.findViewById(R.id.iv_alipay);
                        TextView tv_pay_price = (TextView) view.findViewById(R.id.tv_pay_price);
                        rl_wxpay.setOnClickListener(LessonDetialActivity.this);
                        rl_alipay.setOnClickListener(LessonDetialActivity.this);
                        // The onClick call below sends the stored payflag through the same switch
                        // that handles real row taps, so the icons and payflag stay in step.
                        tv_pay_price.setText("¥" + bookPrice);
                        // 新建的弹窗按当前选中的支付方式显示勾选
                        onClick(payflag == 2 ? rl_alipay : rl_wxpay);
                        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payWopupWindow.dismiss();
                            }
                        });
                        // Confirm calls the method matching payflag and closes the popup at once.
                        // The payment then continues through asynchronous callbacks.
                        view.findViewById(R.id.tv_pay_config).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (payflag) {
                                    case 1:
                                        wxPay();
                                        break;
                                    case 2:
                                        aliPay();
                                        break;
                                }
                                payWopupWindow.dismiss();

                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .create();
        payWopupWindow.showAtLocation(view_root, Gravity.BOTTOM, 0, 0);
    }

    /**
     * First creates an order on the server, then asks for that order's signed order string, and
     * passes it to zfbPay. Errors in the second request show nothing.
     */
    private void aliPay() {
        ToastUtil.showShort("支付宝支付");
        Actions.getInstance().creatOrder(UserManager.getInstance().get().getUserId(),
                book.getBookId(),
                new IRequestListener<AliOrder>() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        ToastUtil.showShort(errorMessage);
                    }

                    @Override
                    public void onReceive(AliOrder response) {
                        final long orderId = response.getOrderId();
                        Actions.getInstance().getOrderSignInfo(orderId, new IRequestListener<String>() {

                            @Override
                            public void onError(int errorCode, String errorMessage) {

                            }

                            @Override
                            public void onReceive(String signedString) {

                                zfbPay(signedString);
                            }
                        });

                    }
                });


    }

    /**
     * Runs PayTask.payV2 on a new thread, since it blocks until the payment UI returns. The result
     * map goes to mHandler as SDK_PAY_FLAG for handling on the main thread.
     */
    private void zfbPay(final String signedString) {

        final String orderInfo = signedString;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(LessonDetialActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // A new Message is created here rather than taken from Message.obtain. mHandler
                // then unpacks `obj` as the result map.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Creates the order through the same creatOrder request as Alipay, then passes the order id to
     * startWxPay.
     */
    private void wxPay() {
        ToastUtil.showShort("微信支付");
        Actions.getInstance().creatOrder(
                UserManager.getInstance().get().getUserId(),
                book.getBookId(),
                new IRequestListener<AliOrder>() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        ToastUtil.showShort(errorMessage);
                    }

                    @Override
                    public void onReceive(AliOrder response) {
                        final long orderId = response.getOrderId();
                        startWxPay(orderId);
                    }
                });
    }


    /**
     * Fetches WeChat sign data for the order and copies it into a WxPayModel. The body is the book
     * name and out_trade_no is the order id as a string. An error shows a toast and the error
     * popup.
     */
    private void startWxPay(final long orderId) {
        Actions.getInstance().getWxSignInfo(orderId, UserManager.getInstance().get().getUserId(), book.getBookId(),
                new IRequestListener<WxOrderInfoModel.JsonStrBean>() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        ToastUtil.showShort(errorMessage);
                        showPayErrorMenu();
                    }

                    @Override
                    public void onReceive(WxOrderInfoModel.JsonStrBean response) {
                        WxPayModel wxPayModel = new WxPayModel();
                        wxPayModel.setAppid(response.getAppid());
                        wxPayModel.setBody(book.getBookName());
                        wxPayModel.setMch_id(response.getPartnerid());
                        wxPayModel.setNonce_str(response.getNoncestr());
                        wxPayModel.setOut_trade_no(String.valueOf(orderId));
                        wxPayModel.setPrepay_id(response.getPrepayid());
                        wxPayModel.setSign(response.getSign());
                        sendPayReq(wxPayModel);
                    }
                });
    }

    /**
     * Starts the WeChat payment UI. It returns quietly when the prepay id is null or empty, and
     * otherwise builds a PayReq from the model.
     */
    private void sendPayReq(WxPayModel result) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        String prepare_id = result.getPrepay_id();
        Debuger.d("TAG_sendPayReq, prepare_id =" + prepare_id + ", sign = " + result.getSign());
        if (prepare_id == null || prepare_id.length() == 0) {
            Debuger.d("TAG_sendPayReq fail, prepare_id is empty");
            return;
        }

        PayReq req = new PayReq();
        req.appId = result.getAppid();
        req.partnerId = result.getMch_id();
        req.prepayId = prepare_id;
        req.nonceStr = result.getNonce_str();
        req.timeStamp = TimeUtil.getCurrentTimeStamp();
        // The package value is the fixed string "Sign=WXPay". The timestamp is taken at send time,
        // not from the server reply.
        req.packageValue = "Sign=WXPay";
        req.sign = result.getSign();
        // Registers the app id from the server reply before sending. The IWXAPI above was created
        // with Constants.APP_ID.
        api.registerApp(result.getAppid());
        api.sendReq(req);
    }


    /**
     * Opens HomePActivity with all of this page's intent extras copied over, then finishes this
     * page.
     */
    private void goToGetMsg() {
        Intent intent = new Intent(this, HomePActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }

    /**
     * getData runs here rather than in initData, so the catalogue refreshes every time the page is
     * shown again, for example after returning from a video or homework page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }
}
