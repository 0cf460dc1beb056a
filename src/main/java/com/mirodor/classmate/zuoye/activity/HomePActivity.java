/*
 * Runs the home screen's bottom tab bar, putting one of five fragments into the fl_treasure
 * container whenever the radio group's checked button changes. Setup first selects the lesson tab
 * and may show a one-time profile prompt that cannot be dismissed. It then requests subject data
 * and tab permissions from the server. The permission reply decides which tab buttons become
 * visible and which tab loads first, passing the choice through mFistLoadFragmentIndex. Each tab
 * switch recolors the buttons, stores the tab number under "tabInt" in shared preferences and
 * reuses the fragment created on that tab's first visit.
 */
package com.mirodor.classmate.zuoye.activity;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.adapter.CommonAdapter;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.fragment.LessonFragment;
import com.mirodor.classmate.zuoye.fragment.LiveFragment;
import com.mirodor.classmate.zuoye.fragment.MyCenterPFragment;
import com.mirodor.classmate.zuoye.fragment.StudyReportPFragment;
import com.mirodor.classmate.zuoye.fragment.TaskManagerFragment;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.SubjectManager;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.AppBarInfo;
import com.mirodor.classmate.zuoye.model.ArrayData;
import com.mirodor.classmate.zuoye.model.Subject;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.HeadbarUtils;
import com.mirodor.classmate.zuoye.utils.ToastUtil;
import com.mirodor.classmate.zuoye.view.XUILinearLayout;

import java.util.List;

/**
 * Tab numbers 0 to 4 mean live, lesson, manager, study and order. initFirstFragment, initAppBar
 * and the "tabInt" values written by the group listener all use this same mapping.
 */
public class HomePActivity extends BaseActivity {

    private RadioGroup rg_group;
    private RadioButton rb_live;
    private RadioButton rb_lesson;
    private RadioButton rb_study;
    private RadioButton rb_order;
    private RadioButton rb_manager;
    /**
     * Both fields are fetched again on every switch, so beginTransaction only ever holds the
     * latest transaction, which is committed right after its replace.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction beginTransaction;
    /**
     * The tab fragments are created lazily on the first visit to their tab and then kept, so going
     * back to a tab puts the same instance into the container again.
     */
    private LiveFragment liveFragment;
    private LessonFragment lessonFragment;
    private TaskManagerFragment managerFragment;
    private StudyReportPFragment studyFragment;
    private MyCenterPFragment orderFragment;
    private XUILinearLayout xuiLinearLayout;
    private ListView lsv_lesson;
    private CommonAdapter<String> lessonAdapter;
    /**
     * Holds the tab to load once the permission reply arrives. The value -1 means no tab was
     * chosen, and initFirstFragment then does nothing. initAppBar sets it to the lowest enabled
     * index.
     */
    private int mFistLoadFragmentIndex = -1;
    private Dialog perfectDialog;//完善个人信息
    @Override
    protected void initView() {

        HeadbarUtils.setColor(this, getResources().getColor(R.color.app_color));
        rg_group = (RadioGroup) viewFinder.findViewById(R.id.rg_group);
        rb_lesson = (RadioButton) viewFinder.findViewById(R.id.rb_lesson);
        rb_live = (RadioButton) viewFinder.findViewById(R.id.rb_live);
        rb_manager = (RadioButton) viewFinder.findViewById(R.id.rb_manager);
        rb_study = (RadioButton) viewFinder.findViewById(R.id.rb_study);
        // Clicking the lesson button checks it in the group, so lesson is the starting selection
        // until initFirstFragment picks a tab. If the group listener is already registered, this
        // click also loads LessonFragment.
        clicklesson();
        rb_order = (RadioButton) viewFinder.findViewById(R.id.rb_order);
        // The flag is cleared before the dialog is shown, so the prompt appears once each time the
        // flag is set, even if this screen is created again.
        if (SharedPrefManager.getInstance().getBoolean("isNeedUserMsg", false)) {
            SharedPrefManager.getInstance().putBoolean("isNeedUserMsg", false);
            showperfectDialog();
        }

    }

    /**
     * Loads the tab chosen by initAppBar into fl_treasure, then checks and highlights its button.
     * The switch has no case above 4, so any larger index loads nothing. Example: index 3 replaces
     * the container with StudyReportPFragment and checks rb_study.
     */
    private void initFirstFragment() {
        if (mFistLoadFragmentIndex >= 0) {
            fragmentManager = getFragmentManager();
            beginTransaction = fragmentManager.beginTransaction();
            switch (mFistLoadFragmentIndex) {
                case 0:
                    if (liveFragment == null) {
                        liveFragment = new LiveFragment();
                    }
                    beginTransaction.replace(R.id.fl_treasure, liveFragment);
                    // commitAllowingStateLoss lets the commit go through even after the activity's
                    // state has been saved, which can happen because this runs from a network
                    // callback. The cost is that the change is lost if that saved state is later
                    // restored.
                    beginTransaction.commitAllowingStateLoss();
                    // If the button was not already checked, checking it inside the group also
                    // reaches the group listener, which greys the other buttons and writes
                    // "tabInt".
                    rb_live.setChecked(true);
                    rb_live.setTextColor(getResources().getColor(R.color.color_25a7ff));
                    break;
                case 1:
                    if (lessonFragment == null) {
                        lessonFragment = new LessonFragment();
                    }
                    beginTransaction.replace(R.id.fl_treasure, lessonFragment);
                    beginTransaction.commitAllowingStateLoss();
                    rb_lesson.setChecked(true);
                    rb_lesson.setTextColor(getResources().getColor(R.color.color_25a7ff));
                    break;
                case 2:
                    if (managerFragment == null) {
                        managerFragment = new TaskManagerFragment();
                    }
                    beginTransaction.replace(R.id.fl_treasure, managerFragment);
                    beginTransaction.commitAllowingStateLoss();
                    rb_manager.setChecked(true);
                    rb_manager.setTextColor(getResources().getColor(R.color.color_25a7ff));
                    break;
                case 3:
                    if (studyFragment == null) {
                        studyFragment = new StudyReportPFragment();
                    }
                    beginTransaction.replace(R.id.fl_treasure, studyFragment);
                    beginTransaction.commitAllowingStateLoss();
                    rb_study.setChecked(true);
                    rb_study.setTextColor(getResources().getColor(R.color.color_25a7ff));
                    break;
                case 4:
                    if (orderFragment == null) {
                        orderFragment = new MyCenterPFragment();
                    }
                    beginTransaction.replace(R.id.fl_treasure, orderFragment);
                    beginTransaction.commitAllowingStateLoss();
                    rb_order.setChecked(true);
                    rb_order.setTextColor(getResources().getColor(R.color.color_25a7ff));
                    break;
            }
        }
    }

    /**
     * Adds a hide to the given transaction for each fragment created so far. It does not commit,
     * so the hides only take effect once the caller commits ft.
     */
    public void hideFragment(FragmentTransaction ft) {
        if (liveFragment != null) {
            ft.hide(liveFragment);
        }
        if (lessonFragment != null) {
            ft.hide(lessonFragment);
        }
        if (managerFragment != null) {
            ft.hide(managerFragment);
        }
        if (studyFragment != null) {
            ft.hide(studyFragment);
        }
        if (orderFragment != null) {
            ft.hide(orderFragment);
        }
    }

    @Override
    protected void initListener() {

        // Every case follows the same steps: highlight the chosen button and grey the other four,
        // save the tab number under "tabInt", create the tab's fragment on its first visit, then
        // replace fl_treasure with it. A checkedId that matches no case, such as -1 after
        // clearCheck, only hides the head-right text.
        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Only the study tab shows the head-right text.
                tv_head_right.setVisibility(View.GONE);
                switch (checkedId) {
                    case R.id.rb_lesson:
                        rb_lesson.setTextColor(getResources().getColor(R.color.color_25a7ff));
                        rb_live.setTextColor(getResources().getColor(R.color.color_c4c4c4));
                        rb_manager.setTextColor(getResources().getColor(R.color.color_c4c4c4));
                        rb_order.setTextColor(getResources().getColor(R.color.color_c4c4c4));
                        rb_study.setTextColor(getResources().getColor(R.color.color_c4c4c4));
                        SharedPrefManager.getInstance().putInt("tabInt", 1);
                        if (lessonFragment == null) {
                            lessonFragment = new LessonFragment();
                        }
                        fragmentManager = getFragmentManager();
                        beginTransaction = fragmentManager.beginTransaction();
                        beginTransaction.replace(R.id.fl_treasure, lessonFragment);
                        beginTransaction.commitAllowingStateLoss();
                        break;

                    case R.id.rb_manager:
                        rb_lesson.setTextColor(getResources().getColor(R.color.color_c4c4c4));
                        rb_live.setTextColor(getResources().getColor(R.color.color_c4c4c4));
                        rb_manager.setTextColor(getResources().getColor(R.color.color_25a7ff));
                        rb_order.setTextColor(getResources().getColor(R.color.color_c4c4c4));
                        rb_study.setTextColor(getResources().getColor(R.color.color_c4c4c4));
                        SharedPrefManager.getInstance().putInt("tabInt", 2);
                        fragmentManager = getFragmentManager();
                        if (managerFragment == null) {
                            managerFragment = new TaskManagerFragment();
                        }

                        beginTransaction = fragmentManager.beginTransaction();
                        beginTransaction.replace(R.id.fl_treasure, managerFragment);
                        beginTransaction.commitAllowingStateLoss();
                        break;
                    case R.id.rb_live:
                        rb_lesson.setTextColor(getResources().getColor(R.color.color_c4c4c4));
                        rb_live.setTextColor(getResources().getColor(R.color.color_25a7ff));
                        rb_manager.setTextColor(getResources().getColor(R.color.color_c4c4c4));
                        rb_order.setTextColor(getResources().getColor(R.color.color_c4c4c4));
                        rb_study.setTextColor(getResources().getColor(R.color.color_c4c4c4));
                        SharedPrefManager.getInstance().putInt("tabInt", 0);
                        fragmentManager = getFragmentManager();
                        if (liveFragment == null) {
                            liveFragment = new LiveFragment();
                        }
                        beginTransaction = fragmentManager.beginTransaction();
                        beginTransaction.replace(R.id.fl_treasure, liveFragment);
                        beginTransaction.commitAllowingStateLoss();
                        break;
                    case R.id.rb_study:
                        rb_lesson.setTextColor(getResources().getColor(R.color.color_c4c4c4));
                        rb_live.setTextColor(getResources().getColor(R.color.color_c4c4c4));
                        rb_manager.setTextColor(getResources().getColor(R.color.color_c4c4c4));
                        rb_order.setTextColor(getResources().getColor(R.color.color_c4c4c4));
                        rb_study.setTextColor(getResources().getColor(R.color.color_25a7ff));
                        SharedPrefManager.getInstance().putInt("tabInt", 3);
                        tv_head_right.setVisibility(View.VISIBLE);
                        tv_head_right.setText("学科");
                        if (studyFragment == null) {
                            studyFragment = new StudyReportPFragment();
                        }
                        fragmentManager = getFragmentManager();
                        beginTransaction = fragmentManager.beginTransaction();
                        beginTransaction.replace(R.id.fl_treasure, studyFragment);
                        beginTransaction.commitAllowingStateLoss();
                        break;
                    case R.id.rb_order:
                        rb_lesson.setTextColor(getResources().getColor(R.color.color_c4c4c4));
                        rb_live.setTextColor(getResources().getColor(R.color.color_c4c4c4));
                        rb_manager.setTextColor(getResources().getColor(R.color.color_c4c4c4));
                        rb_order.setTextColor(getResources().getColor(R.color.color_25a7ff));
                        rb_study.setTextColor(getResources().getColor(R.color.color_c4c4c4));
                        SharedPrefManager.getInstance().putInt("tabInt", 4);
                        if (orderFragment == null) {
                            orderFragment = new MyCenterPFragment();
                        }
                        fragmentManager = getFragmentManager();
                        beginTransaction = fragmentManager.beginTransaction();
                        beginTransaction.replace(R.id.fl_treasure, orderFragment);
                        beginTransaction.commitAllowingStateLoss();
                        break;
                }
            }
        });


    }

    /**
     * Holds one callback at a time; each call to setRefreshListener replaces the previous one, and
     * passing null clears it.
     */
    private RefreshWorkReportListener refreshWorkReportListener;

    public interface RefreshWorkReportListener {
        public void refresh();
    }

    public void setRefreshListener(RefreshWorkReportListener refreshWorkReportListener) {
        this.refreshWorkReportListener = refreshWorkReportListener;
    }

    @Override
    public void onClick(View v) {
        // The switch has no cases, so the base class handles clicks on its own.
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        // Fetches the user's subject data and stores it through SubjectManager. Errors are dropped
        // without updating SubjectManager.
        Actions.getInstance().getArrayData(UserManager.getInstance().get().getUserId(), new IRequestListener<ArrayData>() {
            @Override
            public void onReceive(ArrayData response) {
                Subject subject = new Subject(response.getSubject());
                SubjectManager.getInstance().set(subject);
                SubjectManager.getInstance().save();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });

        if (lessonAdapter != null) {
            lessonAdapter.notifyDataSetChanged();
        }
        // initAppBar must run before initFirstFragment, because it sets the index that
        // initFirstFragment reads. On error only a toast is shown, and this reply loads no first
        // tab.
        Actions.getInstance().getAppBar(UserManager.getInstance().get().getUserId(), new IRequestListener<AppBarInfo>() {
            @Override
            public void onReceive(AppBarInfo response) {
                initAppBar(response);
                initFirstFragment();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.showShort(errorMessage);
            }
        });
    }

    /**
     * Makes visible the button for each entry whose state is 1 and leaves every other button's
     * visibility unchanged. Example: states 0,1,0,1,1 show lesson, study and order and leave the
     * index at 1. If no entry is enabled, the index keeps its earlier value, which is -1 on first
     * load. An enabled index above 4 sets the index but shows no button.
     */
    private void initAppBar(AppBarInfo response) {
        List<AppBarInfo.AppBar> appBarList = response.getPurviewList();
        // Walk backwards so the first enabled tab ends up as the initial one
        for (int i = appBarList.size() - 1; i >= 0; i--) {
            if (appBarList.get(i).getState() == 1) {
                mFistLoadFragmentIndex = i;
                switch (i) {
                    case 0:
                        rb_live.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        rb_lesson.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        rb_manager.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        rb_study.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        rb_order.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A "select_book" value of 1 asks to return to the lesson tab. The request is ignored
        // while the lesson button is GONE, since that tab is not on offer.
        if (SharedPrefManager.getInstance().getInt("select_book", 0) == 1 && rb_lesson.getVisibility() != View.GONE) {
            // Clearing first makes check reach the listener even when lesson is already the
            // checked button, so LessonFragment is put into the container again.
            rg_group.clearCheck();
            rg_group.check(R.id.rb_lesson);
            rb_live.setTextColor(getResources().getColor(R.color.color_c4c4c4));
            rb_lesson.setTextColor(getResources().getColor(R.color.color_25a7ff));
            rb_manager.setTextColor(getResources().getColor(R.color.color_c4c4c4));
            rb_order.setTextColor(getResources().getColor(R.color.color_c4c4c4));
            rb_study.setTextColor(getResources().getColor(R.color.color_c4c4c4));
            // Resetting the flag means the jump happens only on the first resume after it was set.
            SharedPrefManager.getInstance().putInt("select_book", 0);
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_p_home;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Puts these three preferences back to their default values 0, 0 and -1 when the home
        // screen is destroyed.
        SharedPrefManager.getInstance().putInt("pageSelected", 0);
        SharedPrefManager.getInstance().putInt("CurrentPage", 0);
        SharedPrefManager.getInstance().putInt("courseType", -1);
        // Dismissing a dialog that is still open before the activity goes away avoids Android's
        // leaked-window error.
        if (perfectDialog != null) {
            perfectDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 18 closes the profile dialog. The dialog cannot be cancelled by back or by
        // an outside touch, so this result is what closes it here. A home created again after the
        // prompt has no dialog.
        if(resultCode==UserInfoActivity.CHANGE_USERINFO_RESULT && perfectDialog != null){
            perfectDialog.dismiss();
        }
    }
    /**
     * Builds a centered dialog from dialog_userinfo. Its button opens UserInfoActivity and leaves
     * the dialog showing behind it, so a later call would replace the field with a new dialog.
     */
    private void showperfectDialog() {
        perfectDialog = new Dialog(this, R.style.dialog);
        View view = View.inflate(this, R.layout.dialog_userinfo, null);
        perfectDialog.setContentView(view);
        TextView tipView = (TextView) view.findViewById(R.id.tip);
        perfectDialog.setCanceledOnTouchOutside(false);
        perfectDialog.setCancelable(false);

        view.findViewById(R.id.PerfectBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.route(HomePActivity.this);
            }
        });

        Window dialogWindow = perfectDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE); // 获取屏幕宽、高用
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The cast truncates toward zero: a 1080-pixel display gives 864, and a 1081-pixel display
        // gives 864 as well, since 864.8 loses its fraction.
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);
        perfectDialog.show();
    }
    /**
     * performClick checks the button the way a user tap would, so the group reports the change to
     * its listener if one is set. A button that is already checked stays checked and reports
     * nothing.
     */
    public void clicklesson(){
        rb_lesson.performClick();
    }
}
