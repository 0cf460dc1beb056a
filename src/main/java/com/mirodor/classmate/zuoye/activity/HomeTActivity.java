/*
 * Home screen that switches among three fragments under a radio group and requires storage access
 * before use. initData sends three requests keyed by the current user's id. The app-bar reply
 * decides which tab buttons show and which fragment loads first, and only after that reply is the
 * role-change presenter built. Switching tabs adds each fragment once and then hides or shows it,
 * while tab tracks the visible one so the header's right text opens the lesson popup only on tab
 * 0. The lesson list is one List shared with the popup adapter and refilled in place when subject
 * data arrives.
 */
package com.mirodor.classmate.zuoye.activity;

import android.Manifest;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.teacher.RoleChangePresenter;
import com.mirodor.classmate.zuoye.adapter.CommonAdapter;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.fragment.MyCenterTFragment;
import com.mirodor.classmate.zuoye.fragment.StudyReportTFragment;
import com.mirodor.classmate.zuoye.fragment.THomeworkMnagerFragment;
import com.mirodor.classmate.zuoye.holder.ViewHolder;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.SubjectManager;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.AppBarInfo;
import com.mirodor.classmate.zuoye.model.ArrayData;
import com.mirodor.classmate.zuoye.model.Subject;
import com.mirodor.classmate.zuoye.model.UserInfo;
import com.mirodor.classmate.zuoye.utils.Debuger;
import com.mirodor.classmate.zuoye.utils.HeadbarUtils;
import com.mirodor.classmate.zuoye.utils.LogUtil;
import com.mirodor.classmate.zuoye.utils.ToastUtil;
import com.mirodor.classmate.zuoye.view.CommonPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>老师首页</p>
 */
public class HomeTActivity extends BaseActivity 
implements
		THomeworkMnagerFragment.ZuoYePageChangeListener{ 
	private final static String TAG = HomeTActivity.class.getSimpleName();
	private RadioGroup rg_group_t;
	private RadioButton rb_zuoye_manager,rb_study_report,rb_my_center;
	private FragmentManager fragmentManager;
	/**
	 * Shared by every tab switch: each switch begins a fresh transaction into this field and
	 * commits it before returning, so no transaction stays open between calls.
	 */
	private FragmentTransaction beginTransaction;
	private THomeworkMnagerFragment zuoyeManagerFragment;
	private StudyReportTFragment studyReportFragment;
	private MyCenterTFragment myCenterTFragment;
	private AlertDialog dialog;
	/**
	 * The whole array is passed to the system request, while every grant check reads only index 0.
	 */
	private String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private ListView lsv_lesson;
	private CommonAdapter lessonAdapter;
	private int mFistLoadFragmentIndex = -1; //应该先加载第几个页面，-1权限为空

    private RoleChangePresenter mRoleChangePresenter;
    /**
     * Binds the tab buttons and hides the header's left image and the view_head block. On Android
     * 6.0 and later it then asks for storage access if that is not yet granted.
     */
    @Override
	protected void initView() {
		HeadbarUtils.setColor(this,getResources().getColor(R.color.app_color));
		rg_group_t = (RadioGroup)viewFinder.findViewById(R.id.rg_group_t);
		rb_zuoye_manager = (RadioButton)viewFinder.findViewById(R.id.rb_zuoye_manager);
		rb_study_report = (RadioButton)viewFinder.findViewById(R.id.rb_study_report);
		rb_my_center = (RadioButton)viewFinder.findViewById(R.id.rb_my_center);
        img_headLeft.setVisibility(View.INVISIBLE);
        viewFinder.findViewById(R.id.view_head).setVisibility(View.GONE);

		// Below API 23 permissions are granted at install, so the runtime check runs only from M
		// on. A denied state opens a non-cancelable dialog whose cancel button finishes the
		// activity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkSelfPermission = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                showDialogTipUserRequestPermission();
            }
        }
	}

    /**
     * 初始化第一个加载的Fragment
     */
	private void initFirstFragment() {
    	// Index -1 leaves the container empty. Indexes above 2 match no case and load nothing.
    	if(mFistLoadFragmentIndex >= 0){
    	fragmentManager = getFragmentManager();
        beginTransaction = fragmentManager.beginTransaction();
    		switch (mFistLoadFragmentIndex) {
			case 0:
				if (zuoyeManagerFragment == null) {
					zuoyeManagerFragment = new THomeworkMnagerFragment();
				}
				// The page-change listener is attached here on every run of case 0, whether the
				// fragment is new or reused; the radio-group path does not attach it.
				zuoyeManagerFragment.setPageChangeListener(this);
                //添加到fragment管理器
                beginTransaction.replace(R.id.fl_treasure, zuoyeManagerFragment);
                // commitAllowingStateLoss lets the commit run even after the activity state was
                // saved, which can happen because this runs from a network callback. In that case
                // the change is lost if the state is restored.
                beginTransaction.commitAllowingStateLoss();
                // Only the chosen button gets the highlight color here; the other two keep the
                // color the layout gives them.
                rb_zuoye_manager.setChecked(true);
                rb_zuoye_manager.setTextColor(getResources().getColor(R.color.color_25a7ff));
                // tab mirrors the loaded fragment so onClick knows whether the task menu applies.
                tab = 0;
				break;
			case 1:
				if (studyReportFragment == null) {
					studyReportFragment = new StudyReportTFragment();
				}
                beginTransaction.replace(R.id.fl_treasure, studyReportFragment);
                beginTransaction.commitAllowingStateLoss();
                rb_study_report.setChecked(true);
                rb_study_report.setTextColor(getResources().getColor(R.color.color_25a7ff));
      	      tab = 1;
				break;
			case 2:
				if (myCenterTFragment == null) {
					myCenterTFragment = new MyCenterTFragment();
				}
                beginTransaction.replace(R.id.fl_treasure, myCenterTFragment);
                beginTransaction.commitAllowingStateLoss();
                rb_my_center.setChecked(true);
                rb_my_center.setTextColor(getResources().getColor(R.color.color_25a7ff));
    	    	tab = 2;
				break;
			}
    	}
	}

	/**
	 * Each checked button follows one pattern: hide every created fragment, then add the chosen
	 * one on first use or show it if it exists. Each fragment is therefore created once and keeps
	 * its state across switches. The selected button gets the highlight color, the other two the
	 * dimmed one, and tab records 0, 1 or 2.
	 */
	@Override
	protected void initListener() {
			rg_group_t.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.rb_zuoye_manager:
						fragmentManager = getFragmentManager();
						beginTransaction = fragmentManager.beginTransaction();
						// Hiding first means that after the commit only the chosen fragment is
						// visible.
						hideFragment(beginTransaction);
						if (zuoyeManagerFragment == null) {
							zuoyeManagerFragment = new THomeworkMnagerFragment();
							// Added rather than replaced so the other fragments stay attached,
							// just hidden.
							beginTransaction.add(R.id.fl_treasure, zuoyeManagerFragment);
						} else {
							beginTransaction.show(zuoyeManagerFragment);
						}
						beginTransaction.commitAllowingStateLoss();
						rb_zuoye_manager.setTextColor(getResources().getColor(R.color.color_25a7ff));
						rb_study_report.setTextColor(getResources().getColor(R.color.color_c4c4c4));
						rb_my_center.setTextColor(getResources().getColor(R.color.color_c4c4c4));
						tab = 0;
						break;
					case R.id.rb_study_report:
						//初始化Fragment管理器 
						fragmentManager = getFragmentManager();
						beginTransaction = fragmentManager.beginTransaction();
						hideFragment(beginTransaction);
						if (studyReportFragment == null) {
							studyReportFragment = new StudyReportTFragment();
							beginTransaction.add(R.id.fl_treasure, studyReportFragment);
						} else {
							beginTransaction.show(studyReportFragment);
						}
						beginTransaction.commitAllowingStateLoss();
						rb_zuoye_manager.setTextColor(getResources().getColor(R.color.color_c4c4c4));
						rb_study_report.setTextColor(getResources().getColor(R.color.color_25a7ff));
						rb_my_center.setTextColor(getResources().getColor(R.color.color_c4c4c4));
						tab = 1;
						break;
					case R.id.rb_my_center:
						fragmentManager = getFragmentManager();
						beginTransaction = fragmentManager.beginTransaction();
						hideFragment(beginTransaction);
						if (myCenterTFragment == null) {
							myCenterTFragment = new MyCenterTFragment();
							beginTransaction.add(R.id.fl_treasure, myCenterTFragment);
						} else {
							beginTransaction.show(myCenterTFragment);
						}
						beginTransaction.commitAllowingStateLoss();
						rb_zuoye_manager.setTextColor(getResources().getColor(R.color.color_c4c4c4));
						rb_study_report.setTextColor(getResources().getColor(R.color.color_c4c4c4));
						rb_my_center.setTextColor(getResources().getColor(R.color.color_25a7ff));
						tab = 2;
						break;
	
					default:
						break;
					}
				}
			});
	}
	
	/**
	 * 隐藏Fragment
	 */
	
	public void hideFragment(FragmentTransaction ft){
		//先隐藏所有Fragment
		if(zuoyeManagerFragment!=null){
            // Null checks skip fragments not created yet, so an early switch hides only those that
            // exist.
            ft.hide(zuoyeManagerFragment);
		}
		if(studyReportFragment!=null){
            ft.hide(studyReportFragment);
		}
		if(myCenterTFragment!=null){
            ft.hide(myCenterTFragment);
		}
	}

	@Override
	protected void initData() {
		// None of the three calls here waits for another, so their replies may arrive in any
		// order.
		getUserInfo();
		Actions.getInstance().getArrayData(UserManager.getInstance().get().getUserId(), new IRequestListener<ArrayData>(){
			@Override
			public void onError(int errorCode, String errorMessage) {
			}
			@Override
			public void onReceive(ArrayData response) {
				LogUtil.d(TAG,"initData -> getArrayData -> onReceive -> " +response.toString());
				// The received subject replaces the stored one and is saved before the list is
				// rebuilt, so initList reads the new value.
				Subject subject =  new Subject(response.getSubject());
				SubjectManager.getInstance().set(subject);
				SubjectManager.getInstance().save();
				initList();
			}
		});
		// Runs without waiting for the getArrayData callback, so the list is built from whatever
		// subject SubjectManager holds at this moment, and again when the new subject arrives.
		initList();
		Actions.getInstance().getAppBar(UserManager.getInstance().get().getUserId(), new IRequestListener<AppBarInfo>(){
			@Override
			public void onError(int errorCode, String errorMessage) {
				ToastUtil.showShort(errorMessage);
			}
			@Override
			public void onReceive(AppBarInfo response) {
				initAppBar(response);
				// Order matters: initAppBar sets mFistLoadFragmentIndex, which initFirstFragment
				// reads. On an error reply only a toast appears, no fragment loads and the
				// presenter is never created.
				initFirstFragment();
                initRoleChangePresenter();
			}

		});
	}
	/**
	 * <p>判断权限状态，设置标签显示</p>
	 * @param response  权限信息
	 */
	private void initAppBar(AppBarInfo response){
		List<AppBarInfo.AppBar> appBarList = response.getPurviewList();
		// Walks from the last entry to the first, so the final assignment is the lowest index with
		// state 1. Example: states [0, 1, 1] make i = 2 store 2, then i = 1 store 1, so fragment 1
		// loads first and buttons 1 and 2 become visible. Entries with any other state leave their
		// button as the layout set it, and an empty list leaves the index at -1.
		for(int i = appBarList.size() - 1;i >= 0;i--){
			if(appBarList.get(i).getState() == 1){
				mFistLoadFragmentIndex = i;
				switch (i) {
				case 0:
					rb_zuoye_manager.setVisibility(View.VISIBLE);
					break;
				case 1:
					rb_study_report.setVisibility(View.VISIBLE);
					break;
				case 2:
					rb_my_center.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
		
	}
	
	private void getUserInfo(){
		// Only a failure has a visible effect here: the server message is shown as a long toast.
		Actions.getInstance().getUserInfo(UserManager.getInstance().get().getUserId(), new IRequestListener<UserInfo>() {
			@Override
			public void onError(int errorCode, String errorMessage) {
				ToastUtil.showLong(errorMessage);
			}

			@Override
			public void onReceive(UserInfo response) {
			}
		});

	}

	/**
	 * Shared by reference with the popup adapter, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	private List<String> list = new ArrayList<>();
	private void initList(){
		if(list!=null){
			// Cleared first so repeated calls (one immediate, one per subject reply) never
			// duplicate entries; with no stored subject the list stays empty.
			list.clear();
			Subject subjec =  SubjectManager.getInstance().get();
            if(subjec != null){
                List<ArrayData.SubjectBean> subList = subjec.getSubs();
                if(subList != null && subList.size()>0){
                    int size = subList.size();
                    for (int i = 0; i < size; i++) {
                        // Each entry is the field value of one subject bean, kept in the order
                        // received.
                        list.add((subList.get(i)).getFieldValue());
                    }
                }
                // The adapter exists only after the task popup has been built. Before that, the
                // refilled list is picked up when the popup creates its adapter.
                if(lessonAdapter!=null){
                    lessonAdapter.notifyDataSetChanged();
                }
            }

		}
	}
	
	/**
	 * Starts at 0 and is updated by both the first load and every tab switch.
	 */
	int tab = 0;
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_head_right:
			// The header's right text opens the task menu only while tab 0 is active; on other
			// tabs this click does nothing here.
			if(tab == 0){
                showTaskMenu();
			}

			break;
		}
	}

	/**
	 * 显示课程任务
	 */
	private void showTaskMenu() {
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// The top of the window's visible display frame is the window's top inset, used as the
		// base of the popup's vertical offset.
		int rect_height = rect.top;
		
        CommonPopupWindow popupWindow = new CommonPopupWindow.Builder(this)
        .setView(R.layout.view_window_task_manager)
        .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        .setBackGroundLevel(0.5f)
        .setAnimationStyle(R.style.animation_right_to_left)
        .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
            @Override
            public void getChildView(View view, int layoutResId) {
            	lsv_lesson = (ListView) view.findViewById(R.id.lsv_lesson);
            	// A new adapter is built each time the popup is, over the shared list, and stored
            	// in lessonAdapter so initList can refresh an open popup.
            	lessonAdapter = new CommonAdapter<String>(HomeTActivity.this, list, R.layout.item_task_window) {
					@Override
					public void convert(ViewHolder helper, String item) {
						TextView tv_lesson_name = helper.getView(R.id.tv_lesson_name);
						tv_lesson_name.setText(item);
					}
            	};
            	lsv_lesson.setAdapter(lessonAdapter);
            }
        })
        .setOutsideTouchable(true)
        .create();
        // Anchored to the top right of the root view, shifted down by the top inset plus a fixed
        // offset.
        popupWindow.showAtLocation(view_root, Gravity.TOP | Gravity.RIGHT,
                0, rect_height + 95);
    }

	/**
	 * 接收页面变化，修改标题右侧文字
	 * @param page
	 */
	@Override
	public void pageChangedListener(int page) {
		Debuger.d("TAG_任务页数监听="+page);
		// Only page 1 shows the right header text with its label. Every other page hides it as
		// INVISIBLE, which keeps its space so the header layout does not shift.
		if(page==1){
			tv_head_right.setVisibility(View.VISIBLE);
			tv_head_right.setText("所有");
		}else{
			tv_head_right.setVisibility(View.INVISIBLE);
		}
		
	}
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_t_home;
	}

	private void showDialogTipUserRequestPermission() {

		// Non-cancelable, so the user must choose: the positive button starts the system request
		// with code 321 and the negative one finishes the activity.
		new AlertDialog.Builder(this)
		.setTitle("存储权限不可用")
		.setMessage("由于作业本需要获取存储空间，为你存储个人信息；\n否则，您将无法正常使用作业本")
		.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startRequestPermission();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).setCancelable(false).show();
	}

	private void startRequestPermission() {
		ActivityCompat.requestPermissions(this, permissions, 321);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// An interrupted request delivers empty arrays and counts as cancelled.
		if ( requestCode == 321 && grantResults.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			// A denial with no rationale to show usually means the user chose not to be asked
			// again, so only app settings can grant it. Otherwise the activity simply finishes.
			if(grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				//判断是否勾选禁止后不再询问
				boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
				if(!showRationale){
					showDialogTipUserGoToAppSettting();
				}else{
					finish();
				}
			}else{
				Toast.makeText(this,"权限获取成功",Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void showDialogTipUserGoToAppSettting() {
		// Kept in the field so onActivityResult can dismiss it once access is granted.
		dialog = new AlertDialog.Builder(this)
		.setTitle("存储权限不可用")
		.setMessage("请在-应用设置-权限-中，允许作业本使用存储权限来保存用户数据")
		.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				goToAppSetting();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).setCancelable(false).show();
	}
	// 跳转到当前应用的设置界面
	private void goToAppSetting() {
		// Opens this app's details page in system settings; request code 123 is what
		// onActivityResult matches on return.
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivityForResult(intent, 123);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code from settings is ignored and the permission is checked again directly.
		// While it is still denied the settings dialog reappears, so the user either grants access
		// or leaves through its cancel button.
		if(requestCode == 123 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			int checkSelfPermission = ContextCompat.checkSelfPermission(this, permissions[0]);
			if(checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
				showDialogTipUserGoToAppSettting();
			}else{
				if(dialog!=null&&dialog.isShowing())
				dialog.dismiss();
				Toast.makeText(this,"权限获取成功",Toast.LENGTH_SHORT).show();
			}

		}
	}

	private void initRoleChangePresenter() {
		// Built only after the app-bar reply. On a role change it forwards the event to each
		// fragment created so far, skipping those never opened, and the presenter is handed this
		// activity through addToActivity.
		mRoleChangePresenter = new RoleChangePresenter();
		mRoleChangePresenter.setRoleChangedReceiver(new RoleChangePresenter.RoleChangedReceiver() {
			@Override
			protected void onRoleChanged() {
				if (zuoyeManagerFragment != null) {
					zuoyeManagerFragment.onRoleChanged();
				}
				if (myCenterTFragment != null) {
					myCenterTFragment.onRoleChanged();
				}
				if (studyReportFragment != null) {
					studyReportFragment.onRoleChanged();
				}
			}
		});
		mRoleChangePresenter.addToActivity(this);
	}
}
