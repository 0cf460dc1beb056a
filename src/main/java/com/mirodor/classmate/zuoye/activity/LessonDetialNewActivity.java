/*
 * Shows a purchasable book's lesson catalogue as an expandable tree and opens video, homework,
 * report or web pages when a leaf row is tapped, checking the book's pay status first. onResume
 * reloads the catalogue through getData and checks for a finished order through doQuery. The Book
 * read from the intent is state shared by all methods, and its payStatus becomes 1 after a
 * successful Alipay result, a matching order query or an activation code. Buying goes from
 * creating an order, to fetching signed parameters, to handing off to WeChat (sendPayReq) or
 * Alipay (zfbPay on a worker thread, with the result returned through mHandler).
 */
package com.mirodor.classmate.zuoye.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.adapter.DetaiTreeAdapter;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.constants.Constants;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.ActiveBean;
import com.mirodor.classmate.zuoye.model.Book;
import com.mirodor.classmate.zuoye.model.LessonNewBean;
import com.mirodor.classmate.zuoye.model.QueryOrderInfo;
import com.mirodor.classmate.zuoye.model.request.AliOrder;
import com.mirodor.classmate.zuoye.model.response.WxOrderInfoModel;
import com.mirodor.classmate.zuoye.pay.AuthResult;
import com.mirodor.classmate.zuoye.pay.PayResult;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.Debuger;
import com.mirodor.classmate.zuoye.utils.ToastUtil;
import com.mirodor.classmate.zuoye.view.ActiveSuccessDialog;
import com.mirodor.classmate.zuoye.view.CommonPopupWindow;
import com.mirodor.classmate.zuoye.view.InputDialog;
import com.mirodor.classmate.zuoye.wxapi.WXPayEntryActivity;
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
 * Lifecycle hooks come from BaseActivity: initView builds the screen and wires list taps,
 * initListener attaches the button clicks, and onResume loads data. getIntentData runs first
 * inside initView because almost every method reads book.
 */
public class LessonDetialNewActivity extends BaseActivity {
	private Book book;
	private RelativeLayout rl_lesson_buy,rl_wxpay,rl_alipay, rl_password;
	private ImageView iv_wxpay, iv_alipay, iv_jianjie;
	private TextView tv_book_price, tv_descrip;
	private ListView lsv;
	private DetaiTreeAdapter adapter;
	/**
	 * Progress dialog shown while getData runs; both request callbacks dismiss it.
	 */
	ProgressDialog dialog;

	private String bookName, bookPrice, bookDes, effectiveTime;
	private int payStatus;
	/**
	 * payflag also decides which checkbox is ticked when showBuyMenu rebuilds the pay popup.
	 */
	private int payflag = 1;// 默认为微信支付,1 微信  2 支付宝
	private CommonPopupWindow payWopupWindow, desPopupWindow, payEeeorWindow, paySucessWindow;
	/**
	 * What codes of the Message objects handled by mHandler; zfbPay posts SDK_PAY_FLAG with the
	 * Alipay result map.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	/**
	 * The adapter holds this same list, so getData clears and refills it in place and then calls
	 * notifyDataSetChanged instead of creating a new adapter.
	 */
	private List<LessonNewBean.DataBean.ChildrenBean> parents = new ArrayList<>();
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
	 * thread. The Alipay result computed on payThread therefore reaches the UI code here.
	 */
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
					Toast.makeText(LessonDetialNewActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// On success the book is marked paid and the buy bar is hidden before the
					// success popup appears.
					showPaySucessMenu();
				} else {
					Toast.makeText(LessonDetialNewActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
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
				if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
					Toast.makeText(LessonDetialNewActivity.this,
							"授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

				} else {
					// 其他状态值则为授权失败
					Toast.makeText(LessonDetialNewActivity.this,
							"授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

				}
				break;
			}
			default:
				break;
			}
		};
	};
	private View mLayoutBuy2;
	private InputDialog mActiveDialog;
	private ActiveSuccessDialog mActiveSuccessDialog;
	private TextView mTvBuyWithMoney1;
	private TextView mTvBuyWithCode1;
	private TextView mTvBuyWithMoney2;
	private TextView mTvBuyWithCode2;
	private String uri = "http://media.example/file/yzy//youjiao/library/22999/2016-05-17/bcd4c8742cb2cf3f7736002063e1a640-10089826.mp4";
	/**
	 * Filled from the catalogue response. When it is non-empty, tapping homework with answer type
	 * "0" opens a confirmation dialog instead of the homework page.
	 */
	private String correctUrl = null;
	private Dialog mHomeWorkCorrectDialog;
    /**
     * Copied from the catalogue response and written to preferences as a string before the report
     * page opens. Until the response arrives, subjectid + "" gives "0".
     */
    private Integer subjectid = 0;
	@Override
	protected void initView() {
		// Must come first: initTitle reads bookName, and the adapter and the visibility checks
		// below read book.
		getIntentData();
		initTitle();
		 rl_lesson_buy = (RelativeLayout) viewFinder.findViewById(R.id.rl_lesson_buy);
		mTvBuyWithMoney1 = (TextView) view_root.findViewById(R.id.tv_buy_with_money1);
		mTvBuyWithCode1 = (TextView) view_root.findViewById(R.id.tv_buy_with_code1);
		mTvBuyWithMoney2 = (TextView) view_root.findViewById(R.id.tv_buy_with_money2);
		mTvBuyWithCode2 = (TextView) view_root.findViewById(R.id.tv_buy_with_code2);
		mLayoutBuy2 = view_root.findViewById(R.id.layout_buy2);

		tv_book_price = (TextView) view_root.findViewById(R.id.tv_book_price);
		tv_descrip = (TextView) view_root.findViewById(R.id.tv_descrip);
		iv_jianjie = (ImageView) view_root.findViewById(R.id.iv_jianjie);
		lsv = (ListView) viewFinder.findViewById(R.id.lsv);
		// The pay status is passed as an int value, so the adapter receives the status as it is at
		// construction time.
		adapter = new DetaiTreeAdapter(parents, this, book.getPayStatus());
		lsv.setAdapter(adapter);
		// A payStatus of 1 counts as purchased and hides the buy bar. Otherwise the price is
		// shown; for example, bookPrice "39.9" becomes "¥39.9元".
		if(book.getPayStatus() == 1){
			rl_lesson_buy.setVisibility(View.GONE);
		}else{
			rl_lesson_buy.setVisibility(View.VISIBLE);
			tv_book_price.setText("¥" + bookPrice + "元");
		}

		// payMethod "1" shows only the money button, "2" shows only the activation-code button,
		// and "3" shows layout_buy2 holding both. Any other value leaves the visibilities as the
		// layout defines them.
		if ("1".equals(book.getPayMethod())){
			mTvBuyWithMoney1.setVisibility(View.VISIBLE);
			mTvBuyWithCode1.setVisibility(View.GONE);
			mLayoutBuy2.setVisibility(View.GONE);
		}else if ("2".equals(book.getPayMethod())){
			mTvBuyWithMoney1.setVisibility(View.GONE);
			mTvBuyWithCode1.setVisibility(View.VISIBLE);
			mLayoutBuy2.setVisibility(View.GONE);
		}else if ("3".equals(book.getPayMethod())){
			mTvBuyWithMoney1.setVisibility(View.GONE);
			mTvBuyWithCode1.setVisibility(View.GONE);
			mLayoutBuy2.setVisibility(View.VISIBLE);
		}
		// Needs lsv and adapter, so it runs after they are assigned.
		initEvent();
	}

	/**
	 * A tap toggles the row's expansion and then, for leaf rows only, stores context in
	 * SharedPrefManager and opens the page that matches the item's isVideo value.
	 */
	private void initEvent() {
		lsv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The tapped row is looked up by its position in the adapter's list after the
				// expand toggle.
				adapter.onExpandClick(arg2);
				List<LessonNewBean.DataBean.ChildrenBean> list = adapter.getList();
				// Levels 0 and 1 share one branch, and level 2 has a copy of the same logic. Rows
				// at any other level only expand or collapse.
				switch (list.get(arg2).getParentLevel()) {
					case 0:
					case 1:
						// Rows that have children only expand or collapse; only rows without
						// children open content.
						if (list.get(arg2).getChildren() == null) {
							SharedPrefManager.getInstance().putInt("fromFlag", 1);
							// 当前书籍的状态
							int payStatus = book.getPayStatus();
							LessonNewBean.DataBean.ChildrenBean childrenBean = list.get(arg2);
							// When the book is unpaid and the item has no isVideo value, the
							// no-resource toast is shown. The break then leaves the parentLevel
							// switch, so nothing opens.
							if (payStatus == 0) {
								if (childrenBean.getIsVideo() == null
										|| childrenBean.getIsFree() != 1) {
									if (childrenBean.getIsVideo() == null) {
										ToastUtil.showShort("暂无此资源");
										break;
									}
								} else {
									ToastUtil.showShort("对不起，您还未购买");
									break;
								}
							}

							// The same null isVideo check also covers paid books, which skip the
							// gate above.
							if (childrenBean.getIsVideo() == null) {
								ToastUtil.showShort("暂无此资源");
							} else {
								// paperId and paperName are written before the type switch, so
								// every content type leaves them set.
								SharedPrefManager.getInstance().putInt("paperId",
										childrenBean.getResourceId());
								SharedPrefManager.getInstance().putString("paperName",
										childrenBean.getResourceName());
								// isVideo is unboxed here; a null value was already handled above.
								// Case 0 is video, case 1 homework, case 2 the video page without
								// the free-item record calls, and case 3 a plain web page.
								switch (childrenBean.getIsVideo()) {
								case 0:// 视频
									// Stays empty unless videoSource is "0", so other sources send
									// an empty purView parameter.
									String purView = "";
									// A video record is saved only for items with videoSource "0"
									// that are also free (isFree 1).
									if ("0".equals(childrenBean.getVideoSource()) && childrenBean.getIsFree()==1) {
										Actions.getInstance().saveVideoRecord(
												UserManager.getInstance().get().getUserId(),
												book.getBookId(), childrenBean.getId(),
												childrenBean.getFirstCatalogId() + "",
												childrenBean.getCourseResourceId(), null);
									}
									// 预览地址中的&替换为%5E
									if ("0".equals(childrenBean.getVideoSource())) {
										// The preview URL is placed inside this page's own query
										// string, so a raw & would split it into extra parameters.
										// For example, "v.mp4?a=1&b=2" becomes "v.mp4?a=1%5Eb=2".
										purView = childrenBean.getPreviewUrl().replaceAll("&", "%5E");
									}
									// Values are concatenated straight into the query string. For
									// example, userId 5 and bookId 7 give
									// "...?userId=5&bookId=7&catalogId=...".
									String site = "http://study.example/fheb_exerciseBook_app/WebContent/videoPlay.html?userId="
											+ UserManager.getInstance().get().getUserId() + "&bookId="
											+ book.getBookId() + "&catalogId=" + childrenBean.getId()
											+ "&pCatalogId=" + childrenBean.getFirstCatalogId()
											+ "&resourceId=" + childrenBean.getResourceId()
											+ "&resourceName=" + childrenBean.getResourceName()
											+ "&courseResourceId=" + childrenBean.getCourseResourceId()
											+ "&isFree=" + childrenBean.getIsFree() + "&videoSource="
											+ childrenBean.getVideoSource() + "&complationRate="
											+ childrenBean.getComplationRate() + "&latestTimeLength="
											+ childrenBean.getLatestTimeLength() + "&purView=" + purView;
									Intent intent = new Intent(LessonDetialNewActivity.this, VideoPlayH5Activity.class);
									intent.putExtra("web_site", site);
									startActivity(intent);
									// A book study record is saved only for free items, after the
									// video page has been started.
									if (childrenBean.getIsFree() == 1) {
										Actions.getInstance().saveBookRecord(
												UserManager.getInstance().get().getUserId(),
												book.getBookId(), childrenBean.getId(), null);
									}
									break;
								case 1:
									// paperAnsId is stored before the answer-type branch, so every
									// homework route leaves it set.
									SharedPrefManager.getInstance().putInt("paperAnsId",
											childrenBean.getPaperAnsId());
									// With answer type "0" and a non-empty correctUrl, the dialog
									// is shown and the break leaves the isVideo switch. That path
									// skips the saveBookRecord call below.
									if ("0".equals(childrenBean.getIsAnsType())) {
										if (correctUrl != null && correctUrl.length() > 0) {
											showHomeWorkCorrectDialog(correctUrl);
											break;
										} else {
											// titleBar is 0 for the homework and self-correction
											// pages and 1 for the report page.
											SharedPrefManager.getInstance().putInt("titleBar", 0);
											String site2 = "http://study.example/fheb_exerciseBook_app/WebContent/doHomework.html?userId="
													+ UserManager.getInstance().get().getUserId() + "&paperId="
													+ childrenBean.getResourceId() + "&paperKindCode="
													+ childrenBean.getPaperKindCode() + "&paperCheckKindId="
													+ childrenBean.getPaperCheckKindId() + "&nowSeq=1&paperAnsId="
													+ childrenBean.getPaperAnsId();
											Intent intent2 = new Intent(LessonDetialNewActivity.this, DoHomeWorkActivity_P.class);
											intent2.putExtra("web_site", site2);
											// 设置标题
											intent2.putExtra("title", childrenBean.getResourceName());
											startActivity(intent2);
										}

									} else if ("1".equals(childrenBean.getIsAnsType())) {
										// An isCheck of "0" opens the self-correction page; any
										// other value opens the report page.
										if ("0".equals(childrenBean.getIsCheck())) {
											SharedPrefManager.getInstance().putInt("titleBar", 0);
											String site2 = "http://study.example/fheb_exerciseBook_app/WebContent/stuHomeworkCorrect.html?userId="
													+ UserManager.getInstance().get().getUserId() + "&paperId="
													+ childrenBean.getResourceId() + "&paperAnsId="
													+ childrenBean.getPaperAnsId();
											Intent intent2 = new Intent(LessonDetialNewActivity.this,
													HomeWorkCorrectActivity_P.class);
											intent2.putExtra("web_site", site2);
											// 设置标题
											intent2.putExtra("title", "课程-作业详情-自评");
											startActivity(intent2);
										} else {
											//跳转到报告界面
											SharedPrefManager.getInstance().putInt("titleBar", 1);
											SharedPrefManager.getInstance()
													.putInt("paperId", childrenBean.getResourceId());
                                            SharedPrefManager.getInstance().putString("subjectId",subjectid+"");
											String site2 = "http://study.example/fheb_exerciseBook_app/WebContent/stuhomeworkReport.html?userId="
													+ UserManager.getInstance().get().getUserId() + "&paperId="
													+ childrenBean.getResourceId() + "&paperAnsId="
													+ childrenBean.getPaperAnsId()+"&classId="
                                                    + UserManager.getInstance().get().getUserClassroomVo().get(0).getClassId();
											Intent intent2 = new Intent(LessonDetialNewActivity.this,
													HomeWoekToStudyReport_P.class);
											intent2.putExtra("web_site", site2);
											startActivity(intent2);
										}
									}
									// 保存开始学习记录
									Actions.getInstance().saveBookRecord(
											UserManager.getInstance().get().getUserId(),
											book.getBookId(), childrenBean.getId(), null);
									break;
								case 2:
									// Unlike case 0, the preview URL is always escaped here
									// whatever the videoSource, and no study records are saved.
									String site3 = "http://study.example/fheb_exerciseBook_app/WebContent/videoPlay.html?userId="
											+ UserManager.getInstance().get().getUserId() + "&bookId="
											+ book.getBookId() + "&catalogId=" + childrenBean.getId()
											+ "&pCatalogId=" + childrenBean.getFirstCatalogId()
											+ "&resourceId=" + childrenBean.getResourceId()
											+ "&resourceName=" + childrenBean.getResourceName().toString()
											+ "&courseResourceId=" + childrenBean.getCourseResourceId()
											+ "&isFree=" + childrenBean.getIsFree() + "&videoSource="
											+ childrenBean.getVideoSource() + "&complationRate="
											+ childrenBean.getComplationRate() + "&latestTimeLength="
											+ childrenBean.getLatestTimeLength() + "&purView=" + childrenBean.getPreviewUrl().replaceAll("&", "%5E");
									Intent intent3 = new Intent(LessonDetialNewActivity.this, VideoPlayH5Activity.class);
									intent3.putExtra("web_site", site3);
									startActivity(intent3);
									break;
								case 3:
									// The preview URL is passed without escaping, since it is the
									// whole page address rather than a query parameter.
									Intent i = new Intent(LessonDetialNewActivity.this, AboutAppActivity.class);
									i.putExtra("title", childrenBean.getText());
									i.putExtra("web_site", childrenBean.getPreviewUrl());
									startActivity(i);
									break;
								}
							}
						}
						break;
					// Same handling as levels 0 and 1; a change to either branch has to be made in
					// both.
					case 2:
						if (list.get(arg2).getChildren() == null) {
							SharedPrefManager.getInstance().putInt("fromFlag", 1);
							// 当前书籍的状态
							int payStatus = book.getPayStatus();
							LessonNewBean.DataBean.ChildrenBean childrenBean = list.get(arg2);
							if (payStatus == 0) {
								if (childrenBean.getIsVideo() == null
										|| childrenBean.getIsFree() != 1) {
									if (childrenBean.getIsVideo() == null) {
										ToastUtil.showShort("暂无此资源");
										break;
									}
								} else {
									ToastUtil.showShort("对不起，您还未购买");
									break;
								}
							}

							if (childrenBean.getIsVideo() == null) {
								ToastUtil.showShort("暂无此资源");
							} else {
								SharedPrefManager.getInstance().putInt("paperId",
										childrenBean.getResourceId());
								SharedPrefManager.getInstance().putString("paperName",
										childrenBean.getResourceName());
								// Same isVideo codes as the first branch: 0 video, 1 homework, 2
								// video page without records, 3 web page.
								switch (childrenBean.getIsVideo()) {
									case 0:// 视频
										String purView = "";
										if ("0".equals(childrenBean.getVideoSource()) && childrenBean.getIsFree()==1) {
											Actions.getInstance().saveVideoRecord(
													UserManager.getInstance().get().getUserId(),
													book.getBookId(), childrenBean.getId(),
													childrenBean.getFirstCatalogId() + "",
													childrenBean.getCourseResourceId(), null);
										}
										// 预览地址中的&替换为%5E
										if ("0".equals(childrenBean.getVideoSource())) {
											purView = childrenBean.getPreviewUrl().replaceAll("&", "%5E");
										}
										String site = "http://study.example/fheb_exerciseBook_app/WebContent/videoPlay.html?userId="
												+ UserManager.getInstance().get().getUserId() + "&bookId="
												+ book.getBookId() + "&catalogId=" + childrenBean.getId()
												+ "&pCatalogId=" + childrenBean.getFirstCatalogId()
												+ "&resourceId=" + childrenBean.getResourceId()
												+ "&resourceName=" + childrenBean.getResourceName()
												+ "&courseResourceId=" + childrenBean.getCourseResourceId()
												+ "&isFree=" + childrenBean.getIsFree() + "&videoSource="
												+ childrenBean.getVideoSource() + "&complationRate="
												+ childrenBean.getComplationRate() + "&latestTimeLength="
												+ childrenBean.getLatestTimeLength() + "&purView=" + purView;
										Intent intent = new Intent(LessonDetialNewActivity.this, VideoPlayH5Activity.class);
										intent.putExtra("web_site", site);
										startActivity(intent);

										if (childrenBean.getIsFree() == 1) {
											Actions.getInstance().saveBookRecord(
													UserManager.getInstance().get().getUserId(),
													book.getBookId(), childrenBean.getId(), null);
										}
										break;
									case 1:
										SharedPrefManager.getInstance().putInt("paperAnsId",
												childrenBean.getPaperAnsId());
										if ("0".equals(childrenBean.getIsAnsType())) {
											// As in the first branch, the dialog path breaks out
											// before the study record is saved.
											if (correctUrl != null && correctUrl.length() > 0) {
												showHomeWorkCorrectDialog(correctUrl);
												break;
											} else {
												SharedPrefManager.getInstance().putInt("titleBar", 0);
												String site2 = "http://study.example/fheb_exerciseBook_app/WebContent/doHomework.html?userId="
														+ UserManager.getInstance().get().getUserId() + "&paperId="
														+ childrenBean.getResourceId() + "&paperKindCode="
														+ childrenBean.getPaperKindCode() + "&paperCheckKindId="
														+ childrenBean.getPaperCheckKindId() + "&nowSeq=1&paperAnsId="
														+ childrenBean.getPaperAnsId();
												Intent intent2 = new Intent(LessonDetialNewActivity.this, DoHomeWorkActivity_P.class);
												intent2.putExtra("web_site", site2);
												// 设置标题
												intent2.putExtra("title", childrenBean.getResourceName());
												startActivity(intent2);

											}

										} else if ("1".equals(childrenBean.getIsAnsType())) {
											if ("0".equals(childrenBean.getIsCheck())) {
												SharedPrefManager.getInstance().putInt("titleBar", 0);
												String site2 = "http://study.example/fheb_exerciseBook_app/WebContent/stuHomeworkCorrect.html?userId="
														+ UserManager.getInstance().get().getUserId() + "&paperId="
														+ childrenBean.getResourceId() + "&paperAnsId="
														+ childrenBean.getPaperAnsId();
												Intent intent2 = new Intent(LessonDetialNewActivity.this,
														HomeWorkCorrectActivity_P.class);
												intent2.putExtra("web_site", site2);
												// 设置标题
												intent2.putExtra("title", "课程-作业详情-自评");
												startActivity(intent2);
											} else {
												//跳转到报告界面
												SharedPrefManager.getInstance().putInt("titleBar", 1);
												SharedPrefManager.getInstance()
														.putInt("paperId", childrenBean.getResourceId());
                                                SharedPrefManager.getInstance().putString("subjectId",subjectid+"");
                                                String site2 = "http://study.example/fheb_exerciseBook_app/WebContent/stuhomeworkReport.html?userId="
														+ UserManager.getInstance().get().getUserId() + "&paperId="
														+ childrenBean.getResourceId() + "&paperAnsId="
														+ childrenBean.getPaperAnsId()+"&classId="
                                                        + UserManager.getInstance().get().getUserClassroomVo().get(0).getClassId();
												Intent intent2 = new Intent(LessonDetialNewActivity.this,
														HomeWoekToStudyReport_P.class);
												intent2.putExtra("web_site", site2);
												startActivity(intent2);
											}

										}
										// 保存开始学习记录
										Actions.getInstance().saveBookRecord(
												UserManager.getInstance().get().getUserId(),
												book.getBookId(), childrenBean.getId(), null);
										break;
									case 2:
										String site3 = "http://study.example/fheb_exerciseBook_app/WebContent/videoPlay.html?userId="
												+ UserManager.getInstance().get().getUserId() + "&bookId="
												+ book.getBookId() + "&catalogId=" + childrenBean.getId()
												+ "&pCatalogId=" + childrenBean.getFirstCatalogId()
												+ "&resourceId=" + childrenBean.getResourceId()
												+ "&resourceName=" + childrenBean.getResourceName().toString()
												+ "&courseResourceId=" + childrenBean.getCourseResourceId()
												+ "&isFree=" + childrenBean.getIsFree() + "&videoSource="
												+ childrenBean.getVideoSource() + "&complationRate="
												+ childrenBean.getComplationRate() + "&latestTimeLength="
												+ childrenBean.getLatestTimeLength() + "&purView=" + childrenBean.getPreviewUrl().replaceAll("&", "%5E");
										Intent intent3 = new Intent(LessonDetialNewActivity.this, VideoPlayH5Activity.class);
										intent3.putExtra("web_site", site3);
										startActivity(intent3);
										break;
								case 3:
									Intent i = new Intent(LessonDetialNewActivity.this, AboutAppActivity.class);
									i.putExtra("title", childrenBean.getText());
									i.putExtra("web_site", childrenBean.getPreviewUrl());
									startActivity(i);
									break;
								}
							}
						}
						break;
				}

			}
		});
	}


	/**
	 * Builds a new dialog on each call. Back and outside touches are disabled, so only the two
	 * buttons close it. The window is centred and set to 0.8 of the display width; for example, a
	 * 1080 px wide screen gives 864.
	 */
	private void showHomeWorkCorrectDialog(final String Url){
		mHomeWorkCorrectDialog = new Dialog(this, R.style.dialog);
		View view = View.inflate(this, R.layout.dialog_zuoye_correct, null);
		mHomeWorkCorrectDialog.setContentView(view);
		mHomeWorkCorrectDialog.setCanceledOnTouchOutside(false);
		mHomeWorkCorrectDialog.setCancelable(false);
		view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Url is the final parameter captured here, the correctUrl value at the time the
				// dialog opened.
				gotoHomeWorkCorrect2(Url);
			}
		});
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHomeWorkCorrectDialog.dismiss();
			}
		});
		Window dialogWindow = mHomeWorkCorrectDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.8);// 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(p); // 设置生效
		mHomeWorkCorrectDialog.show();
	}
	/**
	 * Opens the self-correction page with the server-provided URL unchanged, then closes the
	 * confirmation dialog.
	 */
	private void gotoHomeWorkCorrect2(String correctUrl){
		Intent intent2 = new Intent(LessonDetialNewActivity.this, HomeWorkCorrectActivity_P.class);
		intent2.putExtra("web_site", correctUrl);
		// 设置标题
		intent2.putExtra("title", "课程-作业详情-自评");
		startActivity(intent2);
		mHomeWorkCorrectDialog.dismiss();
	}

	/**
	 * Gives the shared header a white background, black title text and a left-arrow back icon.
	 */
	private void initTitle() {
		setTitle(bookName);
		findViewById(R.id.view_head).setBackgroundColor(getResources().getColor(R.color.yzy_text_whilt));
		txt_headTitle.setTextColor(getResources().getColor(R.color.yzy_text_black));
		img_headLeft.setImageResource(R.drawable.left_arrow);


	}

	/**
	 * The "book" Serializable extra is required. If it is missing, getSerializableExtra returns
	 * null and the first getter call throws NullPointerException. Price and effective time are
	 * turned into strings by concatenation; for example, 39.9 becomes "39.9".
	 */
	private void getIntentData() {
		book = (Book) getIntent().getSerializableExtra("book");
		bookName = book.getBookName();
		bookPrice = book.getBookPrice() + "";
		bookDes = book.getBookIntroduction();
		effectiveTime = book.getEffectiveTime() + "";
	}

	@Override
	protected void initListener() {
		mTvBuyWithMoney1.setOnClickListener(this);
		mTvBuyWithCode1.setOnClickListener(this);
		mTvBuyWithMoney2.setOnClickListener(this);
		mTvBuyWithCode2.setOnClickListener(this);
		tv_descrip.setOnClickListener(this);
		iv_jianjie.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	/**
	 * Clearing parents before the request means a refresh on each onResume replaces the catalogue
	 * instead of appending a second copy.
	 */
	public void getData() {
		dialog = ProgressDialog.show(this, "", "加载中，请稍后");
		parents.clear();
		Actions.getInstance().getCatalogueNew(UserManager.getInstance().get().getUserId(), book.getBookId(), bookName, new IRequestListener<LessonNewBean.DataBean>() {
			@Override
			public void onError(int errorCode, String errorMessage) {
				ToastUtil.showShort(errorMessage);
				dialog.dismiss();
			}

			@Override
			public void onReceive(LessonNewBean.DataBean response) {
				// correctUrl and subjectid are updated on every load, so later taps use the latest
				// values.
				subjectid = response.getSubjectId();
				correctUrl = response.getCorrectUrl();
				parents.addAll(response.getList());
				Debuger.d("TAG_parents.size()=" + parents.size());
				// Marks hasChild on first-level nodes with children and on their second-level
				// children that have children. Third-level nodes are never flagged. The loops only
				// set flags, so their reverse order does not change the result.
				for (int i = parents.size()- 1; i >= 0; i--) {
					if (parents.get(i).getChildren() != null) {
						parents.get(i).setHasChild(true);
						for (int j = parents.get(i).getChildren().size()- 1; j >= 0; j--) {
							if (parents.get(i).getChildren().get(j).getChildren() != null) {
								parents.get(i).getChildren().get(j).setHasChild(true);
							}
						}
					}
				}
				// 展开所有一级节点
				for (int h = 0; h < parents.size(); h++) {
					// Called once for each index from 0 to parents.size() - 1 of the freshly
					// loaded list.
					adapter.onExpandClick(h);
				}
				adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// BaseActivity gets the click first, so its own ids keep working alongside the cases here.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_descrip:
				showDescriptMenu();
				break;
			case R.id.iv_jianjie:
				showDescriptMenu();
				break;
			case R.id.tv_buy_with_money1:
				showBuyMenu();
				break;
			case R.id.tv_buy_with_code1:
				showActiveCodeDialog();
				break;
			case R.id.tv_buy_with_money2:
				showBuyMenu();
				break;
			case R.id.tv_buy_with_code2:
				showActiveCodeDialog();
				break;
			// rl_wxpay and rl_alipay exist only inside the pay popup, and iv_wxpay and iv_alipay
			// are bound in showBuyMenu. These two cases are therefore reached only after that
			// popup has been built.
			case R.id.rl_wxpay:
				// Ticks one option, clears the other and records the choice for the confirm
				// button.
				iv_wxpay.setImageResource(R.drawable.checkbox_hover);
				iv_alipay.setImageResource(R.drawable.checkbox);
				payflag = 1;
				break;
			case R.id.rl_alipay:
				iv_wxpay.setImageResource(R.drawable.checkbox);
				iv_alipay.setImageResource(R.drawable.checkbox_hover);
				payflag = 2;
				break;
			default:
				break;
		}
	}

	/**
	 * Builds a new full-screen popup on each call showing the introduction. A purchased book shows
	 * its expiry date; an unpaid book shows the validity days, the price and a buy button.
	 */
	private void showDescriptMenu() {
		desPopupWindow = new CommonPopupWindow.Builder(this)
				.setView(R.layout.view_window_lesson_description).setWidthAndHeight(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT).setAnimationStyle(R.style.animation_bottom_fade)
				.setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
					@Override
					public void getChildView(View view, int layoutResId) {
						view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								desPopupWindow.dismiss();
							}
						});
						TextView view1 = (TextView) view.findViewById(R.id.tv_menu_name);
						TextView tv_back = (TextView) view.findViewById(R.id.tv_back);
						TextView tv_menu_content = (TextView) view.findViewById(R.id.tv_menu_content);
						TextView tv_menu_days = (TextView) view.findViewById(R.id.tv_menu_days);
						TextView tv_menu_book_price = (TextView) view.findViewById(R.id.tv_menu_book_price);
						TextView tv_menu_buy = (TextView) view.findViewById(R.id.tv_menu_buy);
						tv_menu_content.setText(bookDes);
						if(book.getPayStatus() == 1){
							tv_menu_buy.setVisibility(View.GONE);
							tv_menu_book_price.setVisibility(View.GONE);
							// The first ten characters of expiryTime are read as a seconds
							// timestamp and formatted with the default pattern. substring(0, 10)
							// then keeps the "yyyy-MM-dd" part. expiryTime must hold at least ten
							// digit characters for this to work.
							String s = timeStamp2Date(book.getExpiryTime().substring(0, 10), "");
							tv_menu_days.setText("课程到期时间：" + s.substring(0,10));
						}else{
							tv_menu_days.setText("课程有效期：" + effectiveTime + "天");
							tv_menu_buy.setVisibility(View.VISIBLE);
							tv_menu_book_price.setText("¥" + book.getBookPrice() + "元");
							tv_menu_book_price.setText("¥" + bookPrice + "元");
							// The buy button opens the pay popup and closes this description
							// popup.
							tv_menu_buy.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									showBuyMenu();
									desPopupWindow.dismiss();
								}
							});
						}
						// Back closes both the popup and the activity.
						tv_back.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								desPopupWindow.dismiss();
								finish();
							}
						});
					}
				})
				.setOutsideTouchable(true).create();
		desPopupWindow.showAtLocation(view_root, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Appends "000" to the seconds string to get milliseconds; for example, "1" gives 1000 ms. The
	 * result is formatted with SimpleDateFormat in the default locale and time zone. null, "" and
	 * "null" return "", and non-numeric text throws NumberFormatException from Long.valueOf.
	 */
	public String timeStamp2Date(String seconds, String format) {
		if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
			return "";
		}
		// An empty or null format falls back to "yyyy-MM-dd HH:mm:ss".
		if (format == null || format.isEmpty()) format = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(Long.valueOf(seconds + "000")));
	}

	private void showPaySucessMenu(){
		// State is updated before the popup is shown, so the screen reflects the purchase even if
		// the popup is closed at once.
		book.setPayStatus(1);
		rl_lesson_buy.setVisibility(View.GONE);
		// Built once and reused; its close and start-study buttons only dismiss it.
		if (paySucessWindow == null){
			paySucessWindow = new CommonPopupWindow.Builder(this)
					.setView(R.layout.view_menu_pay_sucess)
					.setWidthAndHeight(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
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
							TextView view1 = (TextView) view.findViewById(R.id.tv_over_time);
						}
					})
					.setOutsideTouchable(true).create();
		}
		paySucessWindow.showAtLocation(view_root, Gravity.CENTER, 0, 0);
	}

	private void showPayErrorMenu(){
		// Built once and reused; startWxPay errors and failed Alipay results both show it.
		if (payEeeorWindow == null){
			payEeeorWindow = new CommonPopupWindow.Builder(this)
					.setView(R.layout.view_menu_pay_error)
					.setWidthAndHeight(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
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
						}
					})
					.setOutsideTouchable(true).create();
		}
		payEeeorWindow.showAtLocation(view_root, Gravity.CENTER, 0, 0);
	}

	/**
	 * Rebuilt on every call, which rebinds rl_wxpay, rl_alipay, iv_wxpay and iv_alipay to the new
	 * popup's views.
	 */
	private void showBuyMenu() {
		payWopupWindow = new CommonPopupWindow.Builder(this)
				.setView(R.layout.view_window_pay)
				.setWidthAndHeight(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
				.setBackGroundLevel(0.5f)
				.setAnimationStyle(R.style.animation_bottom_fade)
				.setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
					@Override
					public void getChildView(View view, int layoutResId) {
						rl_wxpay = (RelativeLayout) view.findViewById(R.id.rl_wxpay);
						rl_alipay = (RelativeLayout) view.findViewById(R.id.rl_alipay);
						iv_wxpay = (ImageView) view.findViewById(R.id.iv_wxpay);
						iv_alipay = (ImageView)view. findViewById(R.id.iv_alipay);
						TextView tv_pay_price = (TextView) view.findViewById(R.id.tv_pay_price);
						rl_wxpay.setOnClickListener(LessonDetialNewActivity.this);
						rl_alipay.setOnClickListener(LessonDetialNewActivity.this);
						tv_pay_price.setText("¥" + bookPrice);
						// 新建的弹窗按当前选中的支付方式显示勾选
						onClick(payflag == 2 ? rl_alipay : rl_wxpay);
						view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								payWopupWindow.dismiss();
							}
						});
						view.findViewById(R.id.tv_pay_config).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// payflag 1 goes to WeChat and 2 to Alipay. The popup closes at
								// once, before the order request returns.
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
				.setOutsideTouchable(true).create();
		payWopupWindow.showAtLocation(view_root, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Creates an order for this user and book, then passes its id to startWxPay. Errors only show
	 * the server message.
	 */
	private void wxPay() {
		ToastUtil.showShort("微信支付");
		Actions.getInstance().creatOrder(UserManager.getInstance().get().getUserId(),book.getBookId(), new IRequestListener<AliOrder>() {
			@Override
			public void onError(int errorCode, String errorMessage) {
				ToastUtil.showShort(errorMessage);
			}

			@Override
			public void onReceive(AliOrder response) {
				// 微信支付
				long orderId = response.getOrderId();
				startWxPay(orderId);
			}
		});

	}

	/**
	 * Same order creation as wxPay, but the order id goes on to the Alipay signing request.
	 */
	private void aliPay() {
		ToastUtil.showShort("支付宝支付");
		Actions.getInstance().creatOrder( UserManager.getInstance().get().getUserId(),book.getBookId(), new IRequestListener<AliOrder>() {
			@Override
			public void onError(int errorCode, String errorMessage) {
				ToastUtil.showShort(errorMessage);
			}

			@Override
			public void onReceive(AliOrder response) {
				// 支付宝支付
				long orderId = response.getOrderId();
				startAliPay(orderId);
			}
		});
	}

	private void startWxPay(final long orderId) {
		// The book id and a live order id of -1 are stored in WXPayEntryActivity's static fields
		// before the sign request.
		WXPayEntryActivity.sBookId = book.getBookId();
		WXPayEntryActivity.sLiveOrderId = -1L;
		Actions.getInstance().getWxSignInfo(orderId, UserManager.getInstance().get().getUserId(),book.getBookId(), new IRequestListener<WxOrderInfoModel.JsonStrBean>() {
			@Override
			public void onError(int errorCode, String errorMessage) {
				ToastUtil.showShort(errorMessage);
				// Unlike the Alipay path, a signing error here also shows the pay-error popup.
				showPayErrorMenu();
			}

			@Override
			public void onReceive(WxOrderInfoModel.JsonStrBean response) {
				//微信支付的参数
				WxPayModel wxPayModel = new WxPayModel();
				wxPayModel.setAppid(response.getAppid());
				wxPayModel.setBody(book.getBookName());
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

	private void startAliPay(long orderId) {
		// Fetches the server-signed order string. Errors only show a toast, with no error popup.
		Actions.getInstance().getOrderSignInfo(orderId, new IRequestListener<String>() {
			@Override
			public void onError(int errorCode, String errorMessage) {
				ToastUtil.showShort(errorMessage);
			}

			@Override
			public void onReceive(String signedString) {
				zfbPay(signedString);
			}
		});
	}

	private void zfbPay(String signedString) {
		final String orderInfo = signedString;
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// payV2 blocks until the Alipay flow ends, which is why this Runnable runs on its
				// own thread.
				PayTask alipay = new PayTask(LessonDetialNewActivity.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// Hands the result map to mHandler, which handles it on the main thread where UI
				// calls are allowed.
				mHandler.sendMessage(msg);
			}
		};
		// 在子线程中发起支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private void sendPayReq(WxPayModel result) {
		// Creates the API with Constants.APP_ID, then registers the appid returned by the server
		// before sending.
		IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		String prepare_id = result.getPrepay_id();
		Debuger.d("TAG_sendPayReq, prepare_id =" + prepare_id);
		// If there is no prepay id, no request is sent and only a debug log is written, so the
		// user sees nothing further.
		if (prepare_id != null && prepare_id.length() != 0) {
			PayReq req = new PayReq();
			req.appId = result.getAppid();
			req.partnerId = result.getMch_id();
			req.prepayId = prepare_id;
			req.nonceStr = result.getNonce_str();
			req.timeStamp = result.getTimeStamp();
			// "Sign=WXPay" is the fixed package value the WeChat SDK expects for app payments.
			req.packageValue = "Sign=WXPay";
			req.sign = result.getSign();
			api.registerApp(result.getAppid());
			api.sendReq(req);
		} else {
			Debuger.d("TAG_sendPayReq fail, prepare_id is empty");
		}
	}

	private void goToGetMsg() {
		// Passes all extras of this activity's intent on to HomePActivity, then closes this
		// screen.
		Intent intent = new Intent(this, HomePActivity.class);
		intent.putExtras(getIntent());
		startActivity(intent);
		finish();
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_lesson_detial_new;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from a video, homework or payment page reloads the
		// catalogue before the order check.
		getData();//新的数据 画界面
		doQuery();
	}
	/**
	 * 查询订单
	 */
	private void doQuery() {
		// Only checks when the buy bar is still visible. Only books with a non-negative id are
		// queried, and request errors are ignored.
		if(rl_lesson_buy.getVisibility()!=View.GONE){
			int userId = UserManager.getInstance().get().getUserId();
			if (book.getBookId() >= 0){
				Actions.getInstance().queryOrder(userId, book.getBookId(), new IRequestListener<QueryOrderInfo>() {
					@Override
					public void onError(int errorCode, String errorMessage) {
					}

					@Override
					public void onReceive(QueryOrderInfo response) {
						// An orderState of "10C" is treated as paid: the buy bar is hidden and
						// payStatus is set to 1.
						if (response.getOrderInfo() != null && "10C".equals(response.getOrderInfo().getOrderState())) {
							rl_lesson_buy.setVisibility(View.GONE);
							book.setPayStatus(1);
						}
					}
				});
			}
		}
	}
	private void showActiveCodeDialog(){
		getActiveDialog().show();

	}
	/**
	 * Creates the activation dialog once and reuses it afterwards.
	 */
	private InputDialog getActiveDialog(){
		if(mActiveDialog==null){
			mActiveDialog = new InputDialog(this,"激活课程");
			mActiveDialog.setListener(mInputClickListener);
		}
		return mActiveDialog;
	}
	/**
	 * Activation first creates an order and then sends the entered code for this book. A success
	 * shows the success dialog; any other result shows the server's msg.
	 */
	private InputDialog.InputClickListener mInputClickListener = new InputDialog.InputClickListener() {
		@Override
		public void okClick(String code) {
			//创建订单
			Actions.getInstance().creatOrder(UserManager.getInstance().get().getUserId(),book.getBookId(), new IRequestListener<AliOrder>() {
				@Override
				public void onError(int errorCode, String errorMessage) {
					ToastUtil.showShort(errorMessage);
				}

				@Override
				public void onReceive(AliOrder response) {
					//创建订单成功，激活
					Actions.getInstance().activeCourse(UserManager.getInstance().get().getUserId(),book.getBookId(),code,new IRequestListener<ActiveBean>() {
						@Override
						public void onError(int errorCode, String errorMessage) {
							ToastUtil.showShort(errorMessage);
						}

						@Override
						public void onReceive(ActiveBean response) {
							if(response.isSuccess()){
								showActiveSuccessDialog();
							}else{
								ToastUtil.showShort(response.msg);
							}
						}
					});

				}
			});

		}
	};
	/**
	 * Marks the book paid and shows the dialog. After 2000 ms the dialog is closed if still open,
	 * the catalogue is reloaded and the buy bar is hidden.
	 */
	private void showActiveSuccessDialog(){
		if(mActiveSuccessDialog==null){
			mActiveSuccessDialog = new ActiveSuccessDialog(this);
		}
		book.setPayStatus(1);
		mActiveSuccessDialog.show();
		//2s后
		lsv.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mActiveSuccessDialog.isShowing()){
					mActiveSuccessDialog.dismiss();
				}
				getData();
				rl_lesson_buy.setVisibility(View.GONE);
			}
		},2000);
	}


}
