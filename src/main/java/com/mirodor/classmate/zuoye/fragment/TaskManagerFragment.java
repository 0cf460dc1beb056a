/*
 * Shows a two-tab screen inside a ViewPager: one tab is a paged list of the user's homework papers
 * and the other is a paged list of notices. Each list is fetched through Actions with a 1-based
 * page counter and drawn by a CommonAdapter that wraps a shared list. onResume runs the whole
 * cycle: initView inflates both pages and builds the adapters, the page counters are reset,
 * initData asks for page 1 of both lists, and initListener wires up the tabs, row clicks,
 * pull-to-refresh and load-more. The selected tab is stored in SharedPrefManager under
 * "CurrentPage" (0 for homework, 1 for notices), so it is restored when the user comes back from a
 * detail screen.
 */
package com.mirodor.classmate.zuoye.fragment;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.DoHomeWorkActivity_P;
import com.mirodor.classmate.zuoye.activity.HomeWoekToStudyReport_P;
import com.mirodor.classmate.zuoye.activity.NoticeDetialActivity;
import com.mirodor.classmate.zuoye.adapter.CommonAdapter;
import com.mirodor.classmate.zuoye.adapter.TPPagerAdapter;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.holder.ViewHolder;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.ExerciseBean;
import com.mirodor.classmate.zuoye.model.NoticeBean;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.ActivityController;
import com.mirodor.classmate.zuoye.utils.Debuger;
import com.mirodor.classmate.zuoye.utils.NetUtil;
import com.mirodor.classmate.zuoye.utils.SubjectColorsAdapterUtil;
import com.mirodor.classmate.zuoye.utils.ToastUtil;
import com.mirodor.classmate.zuoye.view.AutoListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskManagerFragment extends AbstractFragment {

    private TaskPageChangeListener taskPageChangeListener;
    private RelativeLayout rl_no_notice;
    private RelativeLayout rl_no_work;
    /**
     * Both list views are the view with id lsv_content inside their own inflated page, so the only
     * way to tell them apart is the page they were found in.
     */
    private AutoListView lsv_notice;
    /**
     * The adapters wrap books and notices directly, so rows change by editing those lists and then
     * calling notifyDataSetChanged. initView rebuilds both adapters on every onResume.
     */
    private CommonAdapter noticeAdapter;
    private CommonAdapter zuoyeAdapter;
    //ViewPager
    private ImageView iv_notic, iv_work;
    private TextView tv_zuoye, tv_notice, tv_work_line, tv_notice_line;
    private RelativeLayout rl_notic, rl_work;
    private ViewPager viewpager;
    private TextView tv_word_num, tv_notice_num;
    private AutoListView lsv_work;
    /**
     * One overlay serves both tabs. onResume shows it when NetUtil reports no network. A
     * successful reply from either list hides it, and tapping it reloads page 1 of both lists.
     */
    private RelativeLayout rl_work_no_net;
    int[] bg = {R.drawable.work_object_bg_1, R.drawable.work_object_bg_2,
            R.drawable.work_object_bg_3, R.drawable.work_object_bg_4,
            R.drawable.work_object_bg_5};

    @Override
    protected void initialWidget() {
        super.initialWidget();
    }

    public void setPageChangeListener(TaskPageChangeListener taskPageChangeListener) {
        this.taskPageChangeListener = taskPageChangeListener;
    }

    /**
     * Titles and page views handed to TPPagerAdapter, with index 0 for homework and index 1 for
     * notices. initView clears both lists before refilling them, so repeated onResume calls don't
     * stack extra pages.
     */
    ArrayList<View> mViewList = new ArrayList<>();
    ArrayList<String> mTitleList = new ArrayList<>();
    /**
     * Data lists behind the two adapters. They are kept across onResume calls; a refresh request
     * clears them before fetching, and each reply appends to them.
     */
    List<ExerciseBean.PpListBean> books = new ArrayList<>();
    List<NoticeBean.NtListBean> notices = new ArrayList<>();

    /**
     * The next 1-based page numbers to request for the homework list and the notice list.
     */
    private int pageIndex = 1;
    private int noticePageIndex = 1;

    /**
     * Restores the tab state from "CurrentPage" and installs every listener. It must run after
     * initView, because it uses the views and adapters created there.
     */
    private void initListener() {
        //ViewPager
        //初始化界面状态
        if (SharedPrefManager.getInstance().getInt("CurrentPage", 0) == 0) {
            tv_work_line.setVisibility(View.VISIBLE);
            tv_notice_line.setVisibility(View.INVISIBLE);
            tv_zuoye.setTextColor(getResources().getColor(R.color.app_color));
            tv_notice.setTextColor(getResources().getColor(R.color.yzy_text_black));
            iv_work.setImageResource(R.drawable.zuoye_hover);
            iv_notic.setImageResource(R.drawable.notice);
        } else if (SharedPrefManager.getInstance().getInt("CurrentPage", 0) == 1) {
            tv_work_line.setVisibility(View.INVISIBLE);
            tv_notice_line.setVisibility(View.VISIBLE);
            tv_zuoye.setTextColor(getResources().getColor(R.color.yzy_text_black));
            tv_notice.setTextColor(getResources().getColor(R.color.app_color));
            iv_work.setImageResource(R.drawable.zuoye);
            iv_notic.setImageResource(R.drawable.notice_hover);
        }
        // Opens the stored tab; with no value saved the default 0 opens the homework page.
        viewpager.setCurrentItem(SharedPrefManager.getInstance().getInt("CurrentPage", 0));
        rl_work_no_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting both counters before initData makes the retry load page 1 of each
                // list, and initData's refresh mode clears the old rows first.
                pageIndex = 1;
                noticePageIndex = 1;
                initData();
            }
        });
        lsv_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saving 1 here makes onResume reopen the notices tab after the detail screen
                // closes.
                SharedPrefManager.getInstance().putInt("CurrentPage", 1);
                // List positions are offset by one: position p maps to notices[p - 1], so position
                // 1 is the first notice. Position notices.size() + 1, one past the last item, does
                // nothing.
                if (position != notices.size() + 1) {
                    // The detail page address carries the user id and the tapped notice's id as
                    // query parameters and is passed as the web_site extra.
                    String site = "http://homework.example/fheb_exerciseBook_app/WebContent/stuNoticeDetail.html"
                            + "?userId=" + UserManager.getInstance().get().getUserId() + "&noticeId=" + notices.get(position - 1).getNoticeId();
                    Intent intent = new Intent(getActivity(), NoticeDetialActivity.class);
                    intent.putExtra("web_site", site);
                    intent.putExtra("title", "通知详情");
                    startActivity(intent);
                }
            }
        });
        lsv_work.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saving 0 restores the homework tab on return. fromFlag is written before the
                // position check, so even an ignored tap stores it.
                SharedPrefManager.getInstance().putInt("CurrentPage", 0);
                SharedPrefManager.getInstance().putInt("fromFlag", 2);
                // Same offset as the notice list: position p reads books[p - 1], and position
                // books.size() + 1 is ignored.
                if (position != books.size() + 1) {
                    ExerciseBean.PpListBean book = books.get(position - 1);
                    // The paper id, answer id, subject code and name go to SharedPrefManager
                    // before the switch, so they are stored even when the chosen case only shows a
                    // toast.
                    SharedPrefManager.getInstance().putInt("paperId", books.get(position - 1).getPaperId());
                    SharedPrefManager.getInstance().putInt("paperAnsId", books.get(position - 1).getPaperAnsId());
                    SharedPrefManager.getInstance().putString("subjectId", books.get(position - 1).getSubjectCode());
                    SharedPrefManager.getInstance().putString("paperName", books.get(position - 1).getPaperName());
                    // ansType decides the action. 0 opens the answering page; 1 opens the report
                    // only when isCheck is 1; 2 and any other value only show a toast.
                    // initWorkData keeps only items whose ansType is at most 2.
                    switch (book.getAnsType()) {
                        case 0://可作答
                            String site = "http://homework.example/fheb_exerciseBook_app/WebContent/doHomework.html";
                            // The answering address starts at nowSeq=1 and passes the paper id,
                            // answer id, kind code and check-kind id of the tapped item.
                            site += "?userId=" + UserManager.getInstance().get().getUserId() + "&paperId=" + book.getPaperId()
                                    + "&paperAnsId=" + book.getPaperAnsId() + "&paperKindCode=" + book.getPaperKindCode()
                                    + "&paperCheckKindId=" + book.getPaperCheckKindId()
                                    + "&nowSeq=1";
                            Intent intent = new Intent(getActivity(), DoHomeWorkActivity_P.class);
                            intent.putExtra("web_site", site);
                            intent.putExtra("title", book.getPaperName());
                            startActivity(intent);
                            break;
                        case 1://已完成
                            if (book.getIsCheck() == 1) {
                                // The report address takes the class id from the first entry of
                                // the user's classroom list, plus the item's paper id, user name
                                // and end time.
                                String reportSite = "http://homework.example/fheb_exerciseBook_app/WebContent/stuhomeworkReport.html"
                                        + "?userId=" + UserManager.getInstance().get().getUserId() + "&paperId=" + books.get(position - 1).getPaperId()
                                        + "&classId=" + UserManager.getInstance().get().getUserClassroomVo().get(0).getClassId()
                                        + "&userName=" + books.get(position - 1).getUserName() + "&endTime=" + books.get(position - 1).getEndTime();
                                // titleBar is set to 1 only on this report path, just before the
                                // report screen starts.
                                SharedPrefManager.getInstance().putInt("titleBar", 1);
                                Intent reportIntent = new Intent(getActivity(), HomeWoekToStudyReport_P.class);
                                reportIntent.putExtra("web_site", reportSite);
                                startActivity(reportIntent);
                            } else {
                                ToastUtil.showShort("未批改");
                            }
                            break;
                        case 2://已过期
                            ToastUtil.showShort("已过期");
                            break;
                        default:
                            ToastUtil.showShort("答题未开始");
                            break;
                    }
                }
            }
        });
        // Loading more appends the page in pageIndex. It does not reset the counter.
        lsv_work.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Mode 2 skips the clearing step in initWorkData. On failure it ends the footer
                // with onLoadComplete instead of onRefreshComplete.
                initWorkData(2);
            }
        });
        lsv_work.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The counter is reset before the call because initWorkData reads pageIndex when
                // it builds the request.
                pageIndex = 1;
                initWorkData(1);
            }
        });
        lsv_notice.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                initNoticeData(2);
            }
        });
        lsv_notice.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset first for the same reason: initNoticeData reads noticePageIndex when it
                // builds the request.
                noticePageIndex = 1;
                initNoticeData(1);
            }
        });
        rl_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tab click moves the pager, and onPageSelected then restyles the headers. The
                // preference is also written here.
                viewpager.setCurrentItem(0);
                SharedPrefManager.getInstance().putInt("CurrentPage", 0);
            }
        });
        rl_notic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(1);
                SharedPrefManager.getInstance().putInt("CurrentPage", 1);
            }
        });

        // Only onPageSelected does any work. It restyles the tab headers and stores the page so
        // that onResume reopens it.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    tv_work_line.setVisibility(View.VISIBLE);
                    tv_notice_line.setVisibility(View.INVISIBLE);
                    tv_zuoye.setTextColor(getResources().getColor(R.color.app_color));
                    tv_notice.setTextColor(getResources().getColor(R.color.yzy_text_black));
                    iv_work.setImageResource(R.drawable.zuoye_hover);
                    iv_notic.setImageResource(R.drawable.notice);
                    SharedPrefManager.getInstance().putInt("CurrentPage", 0);
                } else if (position == 1) {
                    SharedPrefManager.getInstance().putInt("CurrentPage", 1);
                    tv_work_line.setVisibility(View.INVISIBLE);
                    tv_notice_line.setVisibility(View.VISIBLE);
                    tv_zuoye.setTextColor(getResources().getColor(R.color.yzy_text_black));
                    tv_notice.setTextColor(getResources().getColor(R.color.app_color));
                    iv_work.setImageResource(R.drawable.zuoye);
                    iv_notic.setImageResource(R.drawable.notice_hover);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Reloads both lists in refresh mode from their current counters, so callers reset pageIndex
     * and noticePageIndex to 1 first. The two requests are separate and may finish in either
     * order.
     */
    private void initData() {
        initWorkData(1);
        initNoticeData(1);
    }

    /**
     * When isRefresh is 1, the list is cleared first and the spinner is ended with
     * onRefreshComplete. Any other value appends to the list and ends with onLoadComplete. The
     * page requested is noticePageIndex.
     */
    private void initNoticeData(final int isRefresh) {
        if (isRefresh == 1) {
            // Clearing and notifying before the request empties the visible list at once, so old
            // rows never show next to the new first page.
            notices.clear();
            noticeAdapter.notifyDataSetChanged();
        }
        Actions.getInstance().getNoticList(UserManager.getInstance().get().getUserId(), noticePageIndex, new IRequestListener<NoticeBean>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // Errors toast and stop the spinner. The counter is not advanced, so the next load
                // asks for the same page again.
                ToastUtil.showShort(errorMessage);
                if (isRefresh == 1) {
                    lsv_notice.onRefreshComplete();
                } else {
                    lsv_notice.onLoadComplete();
                }
            }

            @Override
            public void onReceive(NoticeBean response) {
                // Any reply, even one with no rows, hides the no-network overlay.
                rl_work_no_net.setVisibility(View.GONE);
                // The unread badge shows the reply's unread count; a count of 0 hides it.
                if (response.getUnReadCount() != 0) {
                    tv_notice_num.setText(response.getUnReadCount() + "");
                    tv_notice_num.setVisibility(View.VISIBLE);
                } else {
                    tv_notice_num.setVisibility(View.INVISIBLE);
                }
                if (response.getNtList() != null) {
                    notices.addAll(response.getNtList());
                }
                // When there are no rows at all, the empty placeholder replaces the list and
                // noticePageIndex is not advanced.
                if (notices.size() == 0) {
                    rl_no_notice.setVisibility(View.VISIBLE);
                    lsv_notice.setVisibility(View.INVISIBLE);
                } else {
                    rl_no_notice.setVisibility(View.INVISIBLE);
                    lsv_notice.setVisibility(View.VISIBLE);
                    noticeAdapter.notifyDataSetChanged();
                    if (isRefresh == 1) {
                        lsv_notice.onRefreshComplete();
                        // If the first page is already the last page, the footer is also
                        // completed. setResultSize then receives the size of this page.
                        if (response.getNowPage() == response.getMaxPageNum()) {
                            lsv_notice.onLoadComplete();
                        }
                        lsv_notice.setResultSize(response.getNtList().size());
                    } else {
                        // Load-more with maxPageNum 3: nowPage 2 only calls onLoadComplete, while
                        // nowPage 3 first calls setResultSize(9) and then onLoadComplete.
                        if (response.getNowPage() < response.getMaxPageNum()) {
                            lsv_notice.onLoadComplete();
                        } else if (response.getNowPage() == response.getMaxPageNum()) {
                            lsv_notice.setResultSize(9);
                            lsv_notice.onLoadComplete();
                        }
                    }
                    // Advanced only after a non-empty list is shown. For example, after page 1
                    // arrives noticePageIndex becomes 2, ready for the next load-more.
                    noticePageIndex++;
                }
            }
        });
    }

    /**
     * Same flow as initNoticeData, but for homework papers: it requests pageIndex and filters rows
     * by ansType before adding them.
     */
    private void initWorkData(final int isRefresh) {
        if (isRefresh == 1) {
            books.clear();
            zuoyeAdapter.notifyDataSetChanged();
        }
        Actions.getInstance().getExerciseList(UserManager.getInstance().get().getUserId(),
                pageIndex, new IRequestListener<ExerciseBean>() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        ToastUtil.showShort(errorMessage);
                        if (isRefresh == 1) {
                            lsv_work.onRefreshComplete();
                        } else {
                            lsv_work.onLoadComplete();
                        }
                    }

                    @Override
                    public void onReceive(ExerciseBean response) {
                        rl_work_no_net.setVisibility(View.GONE);
                        if (response.getPpList() != null) {
                            for (int i = 0; i < response.getPpList().size(); i++) {
                                // Only items with ansType at most 2 are kept. For example, a page
                                // of 10 with 2 items of ansType 3 adds 8 rows, yet pageIndex still
                                // moves on by one page.
                                if (response.getPpList().get(i).getAnsType() <= 2) {
                                    books.add(response.getPpList().get(i));
                                }
                            }
                        }
                        // undoCount drives the homework badge; a count of 0 hides it.
                        if (response.getUndoCount() != 0) {
                            tv_word_num.setVisibility(View.VISIBLE);
                            tv_word_num.setText(response.getUndoCount() + "");
                        } else {
                            tv_word_num.setVisibility(View.INVISIBLE);
                        }
                        // books is checked after appending. On load-more, a page with no kept rows
                        // still takes the non-empty branch if earlier rows exist.
                        if (books.size() == 0) {
                            rl_no_work.setVisibility(View.VISIBLE);
                            lsv_work.setVisibility(View.INVISIBLE);
                        } else {
                            rl_no_work.setVisibility(View.INVISIBLE);
                            lsv_work.setVisibility(View.VISIBLE);
                            zuoyeAdapter.notifyDataSetChanged();
                            // Logs the raw page size and the current and maximum page numbers for
                            // debugging.
                            Debuger.d("TAG_response.getPpList().size()=" + response.getPpList().size() + "//response.getPage="
                                    + response.getNowPage() + "&" + response.getMaxPageNum());
                            if (isRefresh == 1) {
                                lsv_work.onRefreshComplete();
                                if (response.getNowPage() == response.getMaxPageNum()) {
                                    lsv_work.onLoadComplete();
                                }
                                // setResultSize receives the size of the raw page before
                                // filtering, not the number of rows added to books.
                                lsv_work.setResultSize(response.getPpList().size());
                            } else {
                                if (response.getNowPage() < response.getMaxPageNum()) {
                                    lsv_work.onLoadComplete();
                                } else if (response.getNowPage() == response.getMaxPageNum()) {
                                    lsv_work.setResultSize(9);
                                    lsv_work.onLoadComplete();
                                }
                            }
                            // Advanced only when books is non-empty. For example, after page 2
                            // loads, pageIndex becomes 3.
                            pageIndex++;
                        }
                    }
                });
    }

    /**
     * Finds the header views, inflates both pages and installs a new TPPagerAdapter. It runs on
     * every onResume, so the page views, list views and adapters are recreated each time while
     * books and notices are reused.
     */
    private void initView() {
        //ViewPage
        rl_work_no_net = (RelativeLayout) view_root.findViewById(R.id.rl_work_no_net);
        iv_work = (ImageView) view_root.findViewById(R.id.iv_work);
        iv_notic = (ImageView) view_root.findViewById(R.id.iv_notic);
        tv_zuoye = (TextView) view_root.findViewById(R.id.tv_zuoye);
        tv_notice = (TextView) view_root.findViewById(R.id.tv_notice);
        tv_work_line = (TextView) view_root.findViewById(R.id.tv_work_line);
        tv_notice_line = (TextView) view_root.findViewById(R.id.tv_notice_line);
        tv_word_num = (TextView) view_root.findViewById(R.id.tv_word_num);
        tv_notice_num = (TextView) view_root.findViewById(R.id.tv_notice_num);
        rl_work = (RelativeLayout) view_root.findViewById(R.id.rl_work);
        rl_notic = (RelativeLayout) view_root.findViewById(R.id.rl_notic);
        viewpager = (ViewPager) view_root.findViewById(R.id.viewpager);

        // Both pages are inflated with a null parent and handed to TPPagerAdapter through
        // mViewList, homework first and notices second.
        View page_zuoye = layoutInflater.inflate(R.layout.page_work_p, null);
        View page_tongzhi = layoutInflater.inflate(R.layout.page_notice_p, null);
        mTitleList.clear();
        mViewList.clear();
        mTitleList.add("作业");
        mTitleList.add("通知");
        mViewList.add(page_zuoye);
        mViewList.add(page_tongzhi);
        //ViewPage适配器
        TPPagerAdapter pageAdapter = new TPPagerAdapter(ActivityController.getCurrentActivity(), mTitleList, mViewList);
        viewpager.setAdapter(pageAdapter);
        // These calls need the inflated page views, because they look up lsv_content and the empty
        // placeholder inside each page.
        initZuoyeView(page_zuoye);
        initTongzhiView(page_tongzhi);
    }


    private void initZuoyeView(View page_zuoye) {
        lsv_work = (AutoListView) page_zuoye.findViewById(R.id.lsv_content);
        rl_no_work = (RelativeLayout) page_zuoye.findViewById(R.id.rl_no_work);
        // Binds each homework row from books: subject label and color, paper name, deadline and a
        // status text chosen by ansType.
        zuoyeAdapter = new CommonAdapter<ExerciseBean.PpListBean>(getActivity(), books, R.layout.item_zuo_ye_p) {
            @Override
            public void convert(ViewHolder helper, ExerciseBean.PpListBean item) {
                TextView tv_task_type = helper.getView(R.id.tv_task_type);
                TextView tv_task_name = helper.getView(R.id.tv_task_name);
                TextView tv_task_date = helper.getView(R.id.tv_task_date);
                TextView tv_task_finish = helper.getView(R.id.tv_task_finish);
                tv_task_type.setText(item.getSubjectName());
                // The subject label's background is cast to GradientDrawable and recolored from
                // the item's notes through SubjectColorsAdapterUtil, so the row layout must give
                // it a shape drawable.
                GradientDrawable myGrad = (GradientDrawable) tv_task_type.getBackground();
                myGrad.setColor(SubjectColorsAdapterUtil.getColor(ActivityController.getCurrentActivity(), item.getNotes()));
                tv_task_name.setText(item.getPaperName());
                tv_task_date.setText("截止时间：" + item.getEndTime());
                // Status follows ansType: 0 is shown in yellow, while 1, 2 and any other value are
                // shown in black with their own text.
                switch (item.getAnsType()) {
                    case 0:
                        tv_task_finish.setText("未完成");
                        tv_task_finish.setTextColor(getResources().getColor(R.color.xui_yellow));
                        break;
                    case 1:
                        tv_task_finish.setText("已完成");
                        tv_task_finish.setTextColor(getResources().getColor(R.color.xui_black));
                        break;
                    case 2:
                        tv_task_finish.setText("已过期");
                        tv_task_finish.setTextColor(getResources().getColor(R.color.xui_black));
                        break;
                    default:
                        tv_task_finish.setText("未开始");
                        tv_task_finish.setTextColor(getResources().getColor(R.color.xui_black));
                        break;
                }
            }
        };
        lsv_work.setAdapter(zuoyeAdapter);
    }

    private void initTongzhiView(View page_tongzhi) {
        lsv_notice = (AutoListView) page_tongzhi.findViewById(R.id.lsv_content);
        rl_no_notice = (RelativeLayout) page_tongzhi.findViewById(R.id.rl_no_notice);
        // Binds each notice row from notices: the read state sets the title color, then the
        // subject label, title and post time are filled in.
        noticeAdapter = new CommonAdapter<NoticeBean.NtListBean>(getActivity(), notices, R.layout.item_notice_p) {
            @Override
            public void convert(ViewHolder helper, NoticeBean.NtListBean item) {
                TextView tv_task_type = helper.getView(R.id.tv_task_type);
                TextView tv_task_name = helper.getView(R.id.tv_task_name);
                TextView tv_task_date = helper.getView(R.id.tv_task_posttime);
                // isRead 1 dims the title with notice_readed; any other value uses the normal
                // black.
                if (item.getIsRead() == 1) {
                    tv_task_name.setTextColor(getResources().getColor(R.color.notice_readed));
                } else {
                    tv_task_name.setTextColor(getResources().getColor(R.color.yzy_text_black));
                }
                tv_task_type.setText(item.getSubjectName());
                GradientDrawable myGrad = (GradientDrawable) tv_task_type.getBackground();
                myGrad.setColor(SubjectColorsAdapterUtil.getColor(ActivityController.getCurrentActivity(), item.getNotes()));
                tv_task_name.setText(item.getNoticeName());
                // createTime is converted to a string and its first 10 characters are taken as
                // seconds; for example, 1500000000123 gives "1500000000". The value must have at
                // least 10 characters.
                String time = item.getCreateTime() + "";
                // An empty format string makes timeStamp2Date use its default pattern.
                tv_task_date.setText("发布时间：" + timeStamp2Date(time.substring(0, 10), ""));
            }
        };
        lsv_notice.setAdapter(noticeAdapter);
    }

    /*
     * 将时间戳转换为时间
     */
    public String timeStamp2Date(String seconds, String format) {
        // Returns "" for null, an empty string or the literal text "null". Otherwise it appends
        // "000" to turn seconds into milliseconds for Date, so "1500000000" becomes 1500000000000.
        // Input that isn't a number makes Long.valueOf throw NumberFormatException.
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) format = "yyyy-MM-dd HH:mm:ss";
        // SimpleDateFormat here uses the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(Long.valueOf(seconds + "000")));
    }

    /**
     * Layout resource returned to the base fragment; initView looks up its views in it.
     */
    @Override
    protected int getFragmetLayout() {
        return R.layout.fragment_task_manager;
    }


    /**
     * Callback type that receives a page number; setPageChangeListener stores an instance of it.
     */
    public interface TaskPageChangeListener {
        void pageChangedListener(int page);
    }

    /**
     * The order matters. initView builds the adapters that initData notifies, the counters are
     * reset so both requests ask for page 1, and initListener runs last to restore the tab and
     * attach listeners to the newly created list views.
     */
    @Override
    public void onResume() {
        super.onResume();
        initView();
        // An APN type above 0 counts as connected. Otherwise the no-network overlay stays visible
        // until a reply arrives or the user taps it.
        if (NetUtil.getAPNType(getActivity()) > 0) {
            rl_work_no_net.setVisibility(View.GONE);
        } else {
            rl_work_no_net.setVisibility(View.VISIBLE);
        }
        pageIndex = 1;
        noticePageIndex = 1;
        initData();
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
