/*
 * Teacher-side screen with two swipeable pages, a paged homework list and a paged notice list,
 * both narrowed by the grade, class and subject chosen in a ZuoyeFilterPresenter. initialWidget
 * finds the views and inflates both pages. Each onResume then rebuilds the pager adapter, binds
 * both lists and fetches data for the selected tab. Request callbacks append to or replace the
 * shared books and notices lists and move the page counters forward. Tab switches,
 * pull-to-refresh, item clicks, pause, hide and a refresh broadcast reset those counters to page
 * 1, so the next request starts over.
 */
package com.mirodor.classmate.zuoye.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.HomeWorkOverviewActivity;
import com.mirodor.classmate.zuoye.activity.NoticeDetialActivity;
import com.mirodor.classmate.zuoye.activity.ReleaseNotifyActivity;
import com.mirodor.classmate.zuoye.activity.WebViewActivity;
import com.mirodor.classmate.zuoye.activity.teacher.ZuoyeFilterPresenter;
import com.mirodor.classmate.zuoye.adapter.CommonAdapter;
import com.mirodor.classmate.zuoye.adapter.TPPagerAdapter;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.application.MyApplication;
import com.mirodor.classmate.zuoye.constants.Constants;
import com.mirodor.classmate.zuoye.holder.ViewHolder;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.ExerciseBean;
import com.mirodor.classmate.zuoye.model.NoticeBean;
import com.mirodor.classmate.zuoye.model.UserInfo;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.ActivityController;
import com.mirodor.classmate.zuoye.utils.Debuger;
import com.mirodor.classmate.zuoye.utils.LogUtil;
import com.mirodor.classmate.zuoye.utils.SubjectColorsAdapterUtil;
import com.mirodor.classmate.zuoye.utils.TimeTools;
import com.mirodor.classmate.zuoye.utils.ToastUtil;
import com.mirodor.classmate.zuoye.utils.XUIUtil;
import com.mirodor.classmate.zuoye.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师作业管理  (lists)
 */
public class THomeworkMnagerFragment extends AbstractFragment {
    private static final String TAG = THomeworkMnagerFragment.class.getSimpleName();

    private ImageView iv_work;
    private ImageView iv_notic;
    private TextView tv_work_line;
    private TextView tv_notice_line;
    private LinearLayout ll_empty_tips;
    private ImageView iv_tips;
    private TextView tv_tips;
    private TextView tv_is_read;
    private ViewPager viewpager;
    private CommonAdapter noticeAdapter;
    private CommonAdapter zuoyeAdapter;
    /**
     * Held for the host, which supplies it through setPageChangeListener.
     */
    private ZuoYePageChangeListener zuoYePageChangeListener;
    private ImageView iv_goto_release;

    /**
     * 作业
     */
    private AutoListView lsv_work;
    /**
     * 通知
     */
    private AutoListView lsv_notice;
    /**
     * Built in initFilterPresenter; both list requests read their grade, class and subject ids
     * from its selected filter.
     */
    private ZuoyeFilterPresenter mFilterPresenter;
    private View mLayoutNoFilter;
    private View mBtnZuoyeFilter;
    private TextView mTvFilterSubject;
    private TextView mTvFilterGradeOrClass;

    /**
     * 作业  通知 标题
     */
    private TextView tv_zuoye, tv_notice;

    /**
     * 作业page 通知page viewpager的viewList
     */
    ArrayList<View> mViewList = new ArrayList<View>();
    /**
     * Tab titles, in the same order as mViewList, so index 0 is homework and index 1 is notices.
     */
    ArrayList<String> mTitleList = new ArrayList<String>();

    /**
     * 作业page 通知sizeList
     */
    List<ExerciseBean.PpListBean> books = new ArrayList<>();
    /**
     * Backing list for noticeAdapter; the adapter reads this same instance, so the list must be
     * changed in place and never reassigned.
     */
    List<NoticeBean.NtListBean> notices = new ArrayList<NoticeBean.NtListBean>();
    /**
     * 分页 页码
     */
    private int pageIndex = 1;
    /**
     * Selected pager page, where 0 is homework and 1 is notices; it is kept across onResume so the
     * same tab is reopened.
     */
    private int currentIndex = 0;
    /**
     * Next notice page to request, starting at 1; it is kept apart from pageIndex so the two lists
     * page independently.
     */
    private int noticePageIndex = 1;
    /**
     * 分页 界面处理
     */
    private View page_zuoye, page_tongzhi;
    /**
     * Shared request mode for both lists: 0 means refresh, which replaces rows and finishes with
     * onRefreshComplete; 2 means load-more, which appends and finishes with onLoadComplete.
     */
    private int autoListViewStatus = 0;
    private RelativeLayout rl_work, rl_notic;

    /**
     * 检查网络  显示空布局
     */
    private int tipType = 0;
    /**
     * Set from the last homework response; the load-more listener only sends a request while this
     * is true.
     */
    private boolean workHasMore = false;
    private boolean notifyHasMore = false;
    /**
     * Set by the refresh broadcast so that the next notice response replaces the list instead of
     * appending; it is cleared once a non-empty response arrives.
     */
    private boolean notifyBack = false;

    @Override
    protected int getFragmetLayout() {
        return R.layout.fragment_zuoye_manager;
    }

    /**
     * initView must run first, because initFilterPresenter hands the filter views it finds to the
     * presenter.
     */
    @Override
    protected void initialWidget() {
        super.initialWidget();
        initView();
        initFilterPresenter();
    }

    /**
     * The pager adapter and both list adapters are rebuilt on every resume. They wrap the same
     * books and notices lists, so rows kept from before stay visible until a request replaces
     * them.
     */
    @Override
    public void onResume() {
        super.onResume();
        TPPagerAdapter pageAdapter = new TPPagerAdapter(ActivityController.getCurrentActivity(), mTitleList, mViewList);
        viewpager.setAdapter(pageAdapter);
        // Binding both lists must come before initData and initListener, because those use
        // lsv_work, lsv_notice and both adapters.
        initHomeworkView(page_zuoye);
        initNotifyView(page_tongzhi);
        initData();
        initListener();
        // Returns the pager to the tab last selected, since the new adapter starts at page 0.
        viewpager.setCurrentItem(currentIndex);
    }

    public void setPageChangeListener(ZuoYePageChangeListener zuoYePageChangeListener) {
        this.zuoYePageChangeListener = zuoYePageChangeListener;
    }

    /**
     * Callback with a page position, for a host that wants to follow tab changes.
     */
    public interface ZuoYePageChangeListener {
        public void pageChangedListener(int position);
    }

    /**
     * Wires item clicks, pull-to-refresh and load-more on both lists, plus the two tab headers. It
     * runs on every resume, so each call replaces the earlier listeners instead of adding more.
     */
    private void initListener() {

        lsv_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // the last row is the load-more footer
                if (position != notices.size() + 1) {
                    // List rows are offset by one, so position 1 maps to notices.get(0). The
                    // detail page address is built from the current user id and that notice's id.
                    String site = "http://school.example/fheb_exerciseBook_app/WebContent/tehNoticeDetail.html?userId="
                            + UserManager.getInstance().get().getUserId() + "&noticeId="
                            + notices.get(position - 1).getNoticeId();
                    Intent intent = new Intent(getActivity(), NoticeDetialActivity.class);
                    intent.putExtra("web_site", site);
                    intent.putExtra("title", "通知详情");
                    startActivity(intent);
                    // Resetting paging here means the next request for this list starts again from
                    // page 1 in refresh mode.
                    noticePageIndex = 1;
                    autoListViewStatus = 0;
                }
            }
        });

        lsv_work.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // the last row is the load-more footer
                if (position != books.size() + 1) {
                    // Same one-row offset as the notice list, so position 3 reads books.get(2).
                    String subName = books.get(position - 1).getSubjectName();
                    String site = "http://school.example/fheb_exerciseBook_app/WebContent/tehHomeworkReport.html?paperId="
                            + books.get(position - 1).getPaperId() + "&userId="
                            + UserManager.getInstance().get().getUserId() + "&subjectName=" + subName;
                    // Stores 1 under the "titleBar" key before the overview screen is launched.
                    SharedPrefManager.getInstance().putInt("titleBar", 1);
                    Intent intent = new Intent(getActivity(), HomeWorkOverviewActivity.class);
                    intent.putExtra("web_site", site);
                    intent.putExtra(WebViewActivity.SUBJECT_NAME, subName);
                    // The paper id is passed both inside the page address and as a separate "id"
                    // extra.
                    intent.putExtra("id", books.get(position - 1).getPaperId());
                    startActivity(intent);
                    pageIndex = 1;
                    autoListViewStatus = 0;
                }

            }
        });

        lsv_work.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more mode is set even when no request follows, so a later callback still
                // finishes with onLoadComplete.
                autoListViewStatus = 2;
                if (workHasMore)
                    initWorkData();
            }
        });

        // Pull-to-refresh goes back to page 1 in refresh mode; initWorkData then clears books
        // before it sends the request.
        lsv_work.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                autoListViewStatus = 0;
                pageIndex = 1;
                initWorkData();
            }
        });
        // Same load-more gate as homework, driven by notifyHasMore.
        lsv_notice.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                autoListViewStatus = 2;
                if (notifyHasMore)
                    initNoticeData();
            }
        });

        // Unlike homework, the old notice rows are only cleared when the response arrives, not
        // before the request is sent.
        lsv_notice.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                autoListViewStatus = 0;
                noticePageIndex = 1;
                initNoticeData();
            }
        });
        // Tapping a tab header only moves the pager; the page-change listener then does the reset
        // and the fetch.
        rl_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(0);
            }
        });
        rl_notic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(1);
            }
        });
    }

    /**
     * Registered on the application context, so delivery does not depend on this fragment's own
     * context.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        IntentFilter filter = new IntentFilter(Constants.REFRESH_HWM_LIST);
        MyApplication.getAppContext().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver registered in onAttach, using the same application context.
        MyApplication.getAppContext().unregisterReceiver(receiver);
    }

    /**
     * Only refresh_type 2 is handled, and it only resets notice paging and sets notifyBack. No
     * request is sent here; the next initNoticeData response, from resume or a tab switch,
     * replaces the notice rows.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives 0, which matches no case and is ignored.
            int type = intent.getIntExtra("refresh_type", 0);
            switch (type) {
                case 2:
                    autoListViewStatus = 0;
                    noticePageIndex = 1;
                    notifyBack = true;
                    break;
            }
        }
    };

    /**
     * Requests one homework page. In refresh mode books is cleared first and the result replaces
     * it. In load-more mode the page is appended. The callback sets workHasMore and pageIndex for
     * the next load.
     */
    private void initWorkData() {

        if (autoListViewStatus == 0) {
            books.clear();
            zuoyeAdapter.notifyDataSetChanged();
        }

        UserInfo userInfo = UserManager.getInstance().get();
        int userId = userInfo.getUserId();

        // Each id stays -1 unless the user's role selects it from the filter.
        int gradeId = -1;
        int classId = -1;
        int subjectId = -1;

        // The class-master check comes first, so a user who is also a grade, school or subject
        // master still filters by class and subject, and gradeId stays -1.
        if (userInfo.isClassMaster()) {
            classId = mFilterPresenter.getSelectedFilter().getClassInfo().getClassId();
            subjectId = mFilterPresenter.getSelectedFilter().getSubjectInfo().getSubjectId();
        } else if (userInfo.isSchoolMaster() || userInfo.isGradeMaster() || userInfo.isSubjectMaster()) {
            gradeId = mFilterPresenter.getSelectedFilter().getGradeInfo().getGradeId();
            subjectId = mFilterPresenter.getSelectedFilter().getSubjectInfo().getSubjectId();
        }
        // The callback runs later, so the list mode and page values it reads are the ones current
        // when the response arrives, not when the request was sent.
        Actions.getInstance().getExerciseList(userId, gradeId, classId, subjectId, pageIndex, new IRequestListener<ExerciseBean>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.showShort(errorMessage);
                // Error code -4 switches to the type-0 tip, the no-network image and text.
                if (errorCode == -4) {
                    showEmptyTips(0);
                }
                // The list is always taken out of its loading state, so the spinner never stays up
                // after a failure.
                if (autoListViewStatus == 0) {
                    lsv_work.onRefreshComplete();
                } else {
                    lsv_work.onLoadComplete();
                }
            }

            @Override
            public void onReceive(ExerciseBean response) {
                LogUtil.d(TAG, "initWorkData -> homework onReceive -> " + response);
                // An empty page only shows the no-homework tip when nothing is shown yet. An empty
                // load-more page keeps the existing rows.
                if (response.getPpList() == null || response.getPpList().size() == 0) {
                    if (books.size() == 0) {
                        showEmptyTips(1);
                    }
                    if (autoListViewStatus == 0) {
                        lsv_work.onRefreshComplete();
                    } else {
                        lsv_work.onLoadComplete();
                    }
                } else {
                    // Rows are appended in both modes; in refresh mode books was already cleared
                    // before the request.
                    books.addAll(response.getPpList());
                    zuoyeAdapter.notifyDataSetChanged();
                    if (books.size() == 0) {
                        /**
                         * 没有作业     no homework
                         */
                        showContentLayout(false);
                        showEmptyTips(1);
                    } else {
                        // Shows the pager again, which may have been hidden by an earlier empty
                        // tip.
                        showContentLayout(true);
                        zuoyeAdapter.notifyDataSetChanged();
                        Debuger.d("initWorkData -> getPpList().size()="
                                + response.getPpList().size() + "//response.getPage="
                                + response.getNowPage() + "&" + response.getMaxPageNum() + "pageIndex=" + pageIndex);
                        if (autoListViewStatus == 0) {
                            // The list is given the number of rows this page returned.
                            lsv_work.setResultSize(response.getPpList().size());
                            lsv_work.onRefreshComplete();
                            // The next request goes to the page after the one returned. For
                            // example, nowPage 1 of maxPageNum 3 sets pageIndex to 2. On the last
                            // page, pageIndex stays at maxPageNum and workHasMore turns false.
                            if (response.getNowPage() < response.getMaxPageNum()) {
                                workHasMore = true;
                                pageIndex = response.getNowPage() + 1;
                                LogUtil.d(TAG, "initWorkData -> onReceive -> pageIndex 1 -> " + pageIndex);
                            } else {
                                workHasMore = false;
                                // On the last page pageIndex is held at maxPageNum, for example 3
                                // of 3, and load-more stops.
                                pageIndex = response.getMaxPageNum();
                                lsv_work.setResultSize(9);
                                LogUtil.d(TAG, "initWorkData -> onReceive -> pageIndex 2 -> " + pageIndex);
                            }
                        } else {
                            // In load-more mode, reaching maxPageNum ends paging for this list
                            // until a refresh resets pageIndex to 1.
                            if (response.getNowPage() == response.getMaxPageNum()) {
                                // 说明数据已经完全加载出来
                                lsv_work.setResultSize(9);
                                workHasMore = false;
                            } else {
                                // For example, a response with nowPage 2 of maxPageNum 4 sets
                                // pageIndex to 3 for the next load.
                                pageIndex = response.getNowPage() + 1;
                                LogUtil.d(TAG, "initWorkData -> onReceive -> pageIndex 3 -> " + pageIndex);
                                // 说明数据还没加载出来，需要继续加载
                                workHasMore = true;
                            }
                            // Load-more always ends with onLoadComplete, on the last page or not.
                            lsv_work.onLoadComplete();
                        }
                    }

                }
            }
        });
    }

    /**
     * Requests one notice page with the same role-based filter ids as initWorkData. Here the old
     * rows are cleared in the callback, not before the request, so they stay on screen while it
     * runs.
     */
    private void initNoticeData() {
        UserInfo userInfo = UserManager.getInstance().get();
        int userId = userInfo.getUserId();

        int gradeId = -1;
        int classId = -1;
        int subjectId = -1;
        if (userInfo.isClassMaster()) {
            classId = mFilterPresenter.getSelectedFilter().getClassInfo().getClassId();
            subjectId = mFilterPresenter.getSelectedFilter().getSubjectInfo().getSubjectId();
        } else if (userInfo.isSchoolMaster() || userInfo.isGradeMaster()
                || userInfo.isSubjectMaster()) {
            gradeId = mFilterPresenter.getSelectedFilter().getGradeInfo().getGradeId();
            subjectId = mFilterPresenter.getSelectedFilter().getSubjectInfo().getSubjectId();
        }
        Actions.getInstance().getNoticList(userId, gradeId,classId, subjectId, noticePageIndex, new IRequestListener<NoticeBean>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtil.d(TAG, "Notify onError -> " + errorMessage);
                ToastUtil.showShort(errorMessage);
                if (errorCode == -4) {
                    showEmptyTips(0);
                }
                if (autoListViewStatus == 0) {
                    lsv_notice.onRefreshComplete();
                } else {
                    lsv_notice.onLoadComplete();
                }
            }

            @Override
            public void onReceive(NoticeBean response) {
                LogUtil.d(TAG, "Notify onReceive -> " + response.toString());
                // notifyBack forces a replace even in load-more mode, after a refresh broadcast.
                if (autoListViewStatus == 0 || notifyBack) {
                    notices.clear();
                }
                // An empty response in refresh mode leaves the list empty, because it was cleared
                // above, and then shows the no-notice tip.
                if (response.getNtList() == null || response.getNtList().size() == 0) {
                    if (notices.size() == 0) {
                        showContentLayout(false);
                        showEmptyTips(2);
                    }
                    if (autoListViewStatus == 0) {
                        lsv_notice.onRefreshComplete();
                    } else {
                        lsv_notice.onLoadComplete();
                    }
                } else {
                    showContentLayout(true);
                    // notifyBack is cleared only after rows were actually received, so an empty
                    // response keeps the replace pending.
                    notifyBack = false;
                    notices.addAll(response.getNtList());
                    noticeAdapter.notifyDataSetChanged();
                    Debuger.d("initNoticeData -> getNtList().size()="
                            + response.getNtList().size() + "//response.getPage="
                            + response.getNowPage() + "&" + response.getMaxPageNum()
                            + "noticePageIndex=" + noticePageIndex);
                    // In refresh mode the next page is derived from nowPage, the same way as for
                    // homework.
                    if (autoListViewStatus == 0) {
                        lsv_notice.setResultSize(response.getNtList().size());
                        lsv_notice.onRefreshComplete();
                        // Same page step as for homework. For example, nowPage 2 of maxPageNum 5
                        // sets noticePageIndex to 3.
                        if (response.getNowPage() < response.getMaxPageNum()) {
                            notifyHasMore = true;
                            noticePageIndex = response.getNowPage() + 1;
                            LogUtil.d(TAG, "initNoticeData -> onReceive -> noticePageIndex 1 -> " + noticePageIndex);
                        } else {
                            notifyHasMore = false;
                            // On the last page noticePageIndex is held at maxPageNum and
                            // notifyHasMore is cleared.
                            noticePageIndex = response.getMaxPageNum();
                            lsv_notice.setResultSize(9);
                        }
                    } else {
                        // Reaching maxPageNum ends load-more until a refresh or a reset sets
                        // noticePageIndex back to 1.
                        if (response.getNowPage() == response.getMaxPageNum()) {
                            lsv_notice.setResultSize(9);
                            notifyHasMore = false;
                        } else {
                            // Load-more counts up from the current value instead of from nowPage.
                            // For example, after a refresh with nowPage 1 of 3 the index is 2; the
                            // next load returns 2 and sets 3; the load after that returns 3, which
                            // equals the maximum, and paging stops.
                            noticePageIndex++;
                            notifyHasMore = true;
                            LogUtil.d(TAG, "initNoticeData -> onReceive -> noticePageIndex 2 -> " + noticePageIndex);
                        }
                        lsv_notice.onLoadComplete();
                    }
                }
            }
        });
    }

    /**
     * 检查网络并加载数据
     *
     */
    private void initData() {
        // Without a network no request is made and the type-0 tip is shown instead.
        if (XUIUtil.isNetworkAvailable(ActivityController.getCurrentActivity())) {
            LogUtil.d(TAG, "initData -> currentIndex -> " + currentIndex);
            // Only the selected tab's list is fetched; the other list loads when its page is
            // selected.
            if (currentIndex == 0) {
                initWorkData();
            } else {
                initNoticeData();
            }
        } else {
            showEmptyTips(0);
        }
    }

    /**
     * Finds the header, filter and tip views, inflates the two pages and attaches the tab-switch
     * listener. The pager adapter itself is built later, in onResume.
     */
    private void initView() {

        iv_work = (ImageView) view_root.findViewById(R.id.iv_work);
        iv_notic = (ImageView) view_root.findViewById(R.id.iv_notic);
        tv_zuoye = (TextView) view_root.findViewById(R.id.text1);
        tv_notice = (TextView) view_root.findViewById(R.id.text2);
        tv_work_line = (TextView) view_root.findViewById(R.id.tv_work_line);
        tv_notice_line = (TextView) view_root.findViewById(R.id.tv_notice_line);
        rl_work = (RelativeLayout) view_root.findViewById(R.id.rl_work);
        rl_notic = (RelativeLayout) view_root.findViewById(R.id.rl_notic);
        viewpager = (ViewPager) view_root.findViewById(R.id.viewpager);
        mLayoutNoFilter = view_root.findViewById(R.id.tv_no_filter);
        mBtnZuoyeFilter = view_root.findViewById(R.id.btn_filter);
        mTvFilterGradeOrClass = (TextView) view_root.findViewById(R.id.tv_filter_grade_or_class);
        mTvFilterSubject = (TextView) view_root.findViewById(R.id.tv_filter_subject);
        // Clearing first keeps the title and page lists at two entries each if this runs again.
        mTitleList.clear();
        mViewList.clear();
        mTitleList.add("作业");
        mTitleList.add("通知");
        // Both pages are inflated once and kept in fields, so onResume can find their
        // AutoListViews again on each resume.
        page_zuoye = layoutInflater.inflate(R.layout.page_work_p, null);
        page_tongzhi = layoutInflater.inflate(R.layout.page_notice_p, null);
        mViewList.add(page_zuoye);
        mViewList.add(page_tongzhi);
        /**
         * 无网络时显示的空布局
         */
        ll_empty_tips = (LinearLayout) view_root.findViewById(R.id.ll_empty_tips);
        iv_tips = (ImageView) view_root.findViewById(R.id.iv_tips);
        tv_tips = (TextView) view_root.findViewById(R.id.tv_tips);
        iv_goto_release = (ImageView) view_root.findViewById(R.id.iv_goto_release);
        // Hidden at first because the homework tab opens first; it is only shown on the notice tab
        // for teachers.
        iv_goto_release.setVisibility(View.GONE);
        iv_goto_release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ActivityController.getCurrentActivity(), ReleaseNotifyActivity.class));
            }
        });
        /**
         * 无网络时 点击无网络提示  重新加载数据
         */
        ll_empty_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the tip reloads the selected tab only while tipType is 0; it keeps its
                // initial 0 in this class.
                if (tipType == 0) {
                    switch (currentIndex) {
                        case 0:
                            initWorkData();
                            break;
                        case 1:
                            initNoticeData();
                            break;
                    }
                }
            }
        });

        // Selecting a tab resets all paging to page 1 in refresh mode, restyles the two headers,
        // clears that tab's rows and fetches its first page.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrollStateChanged(int state) {

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {

                // Both counters are reset, not only the selected tab's, so coming back to either
                // list always starts at page 1.
                autoListViewStatus = 0;
                currentIndex = position;
                noticePageIndex = 1;
                pageIndex = 1;
                // 操作界面显示
                if (position == 0) {
                    iv_goto_release.setVisibility(View.GONE);
                    tv_work_line.setVisibility(View.VISIBLE);
                    tv_notice_line.setVisibility(View.INVISIBLE);
                    tv_zuoye.setTextColor(getResources().getColor(R.color.app_color));
                    tv_notice.setTextColor(getResources().getColor(R.color.color_555555));
                    iv_work.setImageResource(R.drawable.zuoye_hover);
                    iv_notic.setImageResource(R.drawable.notice);
                    // Clearing before the fetch keeps old rows from showing while the new page
                    // loads.
                    if (books != null) {
                        books.clear();
                        zuoyeAdapter.notifyDataSetChanged();
                    }
                    initWorkData();
                } else {
                    // The release button is only shown to teachers, and only on the notice tab.
                    if (UserManager.getInstance().get().isTeacher()) {
                        iv_goto_release.setVisibility(View.VISIBLE);
                    } else {
                        iv_goto_release.setVisibility(View.GONE);
                    }
                    tv_work_line.setVisibility(View.INVISIBLE);
                    tv_notice_line.setVisibility(View.VISIBLE);
                    tv_zuoye.setTextColor(getResources().getColor(R.color.color_555555));
                    tv_notice.setTextColor(getResources().getColor(R.color.app_color));
                    iv_work.setImageResource(R.drawable.zuoye);
                    iv_notic.setImageResource(R.drawable.notice_hover);
                    if (notices != null) {
                        notices.clear();
                        noticeAdapter.notifyDataSetChanged();
                    }
                    initNoticeData();
                }
            }
        });
    }

    /**
     * Binds the homework AutoListView in the given page to a new adapter over books. Each row
     * shows the subject, paper name, submitted-over-issued count and ungraded count.
     */
    private void initHomeworkView(View page_zuoye) {
        lsv_work = (AutoListView) page_zuoye.findViewById(R.id.lsv_content);
        zuoyeAdapter = new CommonAdapter<ExerciseBean.PpListBean>(getActivity(),
                books, R.layout.item_homework_t) {
            @Override
            public void convert(ViewHolder helper, ExerciseBean.PpListBean item) {

                LogUtil.d(TAG, "initHomeworkView -> convert -> " + item.toString());
                TextView tv_task_type = helper.getView(R.id.tv_homework_type);
                TextView tv_homework_name = helper.getView(R.id.tv_homework_name);
                TextView tv_homework_submit_date = helper.getView(R.id.tv_homework_submit_date);
                TextView tv_homework_check_date = helper.getView(R.id.tv_homework_check_date);
                LinearLayout view = helper.getView(R.id.ll_homework);

                tv_task_type.setText(item.getSubjectName());
                // The subject label's background must be a GradientDrawable. It is recolored per
                // row from the item's notes, so each row's label can differ.
                GradientDrawable myGrad = (GradientDrawable) tv_task_type.getBackground();
                myGrad.setColor(SubjectColorsAdapterUtil.getColor(ActivityController.getCurrentActivity(), item.getNotes()));
                tv_homework_name.setText(item.getPaperName());
                // For example, 12 submitted of 30 issued shows as 12/30.
                tv_homework_submit_date.setText("提交：" + item.getSubmissionCount() + "/" + item.getPayoutCount());
                tv_homework_check_date.setText("待批改：" + item.getToCorrectedCount());

            }
        };
        lsv_work.setAdapter(zuoyeAdapter);
    }

    /**
     * Binds the notice list in the same way, over notices, showing subject, notice name and
     * creation time.
     */
    private void initNotifyView(View page_tongzhi) {
        lsv_notice = (AutoListView) page_tongzhi.findViewById(R.id.lsv_content);

        noticeAdapter = new CommonAdapter<NoticeBean.NtListBean>(getActivity(),
                notices, R.layout.item_notice_p) {
            @Override
            public void convert(ViewHolder helper, NoticeBean.NtListBean item) {

                TextView tv_task_type = helper.getView(R.id.tv_task_type);
                TextView tv_task_name = helper.getView(R.id.tv_task_name);
                TextView tv_task_date = helper.getView(R.id.tv_task_posttime);
                TextView tv_is_read = helper.getView(R.id.tv_is_read);
                tv_task_type.setText(item.getSubjectName());
                GradientDrawable myGrad = (GradientDrawable) tv_task_type.getBackground();
                myGrad.setColor(SubjectColorsAdapterUtil.getColor(ActivityController.getCurrentActivity(), item.getNotes()));
                tv_task_name.setText(item.getNoticeName());
                tv_task_date.setText("发布时间：" + TimeTools.dateToStrLong(item.getCreateTime()));
                // The read marker is hidden on every row.
                tv_is_read.setVisibility(View.GONE);
            }
        };
        lsv_notice.setAdapter(noticeAdapter);
    }

    /**
     * Hides the pager and fills the shared tip view: 0 gives no network, 1 gives no homework, 2
     * gives no notice. Any other value hides the pager but leaves the last tip's image and text.
     */
    private void showEmptyTips(int type) {
        showContentLayout(false);
        switch (type) {
            case 0:
                iv_tips.setImageResource(R.mipmap.no_net);
                tv_tips.setText(ActivityController.getCurrentActivity().getString(R.string.no_net));
                break;
            case 1:
                iv_tips.setImageResource(R.mipmap.no_homework);
                tv_tips.setText(ActivityController.getCurrentActivity().getString(R.string.no_homework));
                break;
            case 2:
                iv_tips.setImageResource(R.mipmap.no_notify);
                tv_tips.setText(ActivityController.getCurrentActivity().getString(R.string.no_notify));
                break;
        }

    }

    /**
     * 显示内容界面
     */
    private void showContentLayout(boolean show) {
        // The pager and the tip view are always switched together, so exactly one of them is
        // visible.
        if (show) {
            viewpager.setVisibility(View.VISIBLE);
            ll_empty_tips.setVisibility(View.GONE);
        } else {
            viewpager.setVisibility(View.GONE);
            ll_empty_tips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When hidden, paging goes back to page 1 in refresh mode, the same as in onPause; becoming
     * visible again does not fetch here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.d(TAG, "onHiddenChanged -> " + hidden);
        if (hidden == true) {
            pageIndex = 1;
            noticePageIndex = 1;
            autoListViewStatus = 0;
        }
    }

    /**
     * Leaving the screen resets paging, so the fetch on the next resume starts at page 1 and
     * replaces the rows.
     */
    @Override
    public void onPause() {
        super.onPause();
        pageIndex = 1;
        noticePageIndex = 1;
        autoListViewStatus = 0;
    }

    /**
     * Hands the filter views found in initView to a new presenter, resets its selection and
     * attaches it to this fragment. It must run before any list request, since both requests read
     * getSelectedFilter.
     */
    private void initFilterPresenter() {
        mFilterPresenter = new ZuoyeFilterPresenter();
        mFilterPresenter.setLayoutNoFilter(mLayoutNoFilter);
        mFilterPresenter.setBtnZuoyeFilter(mBtnZuoyeFilter);
        mFilterPresenter.setTvFilterGradeOrClass(mTvFilterGradeOrClass);
        mFilterPresenter.setTvFilterSubject(mTvFilterSubject);
        mFilterPresenter.resetFilter();
        mFilterPresenter.addToFragment(this);
    }

    /**
     * Resets the filter selection; this method does not itself call initWorkData or
     * initNoticeData.
     */
    public void onRoleChanged() {
        mFilterPresenter.resetFilter();
    }
}
