/*
 * Shows one tab and list page per subject from SubjectManager. All pages share a single catalogs
 * list, which holds the catalog entries fetched for the currently selected subject through
 * Actions.getCatalogueList. initialWidget builds the views, then loads the page saved under
 * "pageSelected" in SharedPrefManager, then attaches listeners. On each page change the index is
 * saved, that page's list gets a click listener and the catalogs are refetched. Every reply
 * refills the shared list, notifies all adapters and posts a message that shows or hides the empty
 * view, and tapping a row opens StudyReportActivity_P with a report URL.
 */
package com.mirodor.classmate.zuoye.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.StudyReportActivity_P;
import com.mirodor.classmate.zuoye.adapter.CommonAdapter;
import com.mirodor.classmate.zuoye.adapter.TPPagerAdapter;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.holder.ViewHolder;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.SubjectManager;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.CatalogBean;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.ActivityController;
import com.mirodor.classmate.zuoye.utils.Debuger;
import com.mirodor.classmate.zuoye.utils.NetUtil;
import com.mirodor.classmate.zuoye.utils.ToastUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class StudyReoprtPFragment extends AbstractFragment {
    ArrayList<View> mViewList = new ArrayList<>();
    ArrayList<String> mTitleList = new ArrayList<>();
    ArrayList<CommonAdapter> mAdapterList = new ArrayList<CommonAdapter>();
    ArrayList<ListView> mLsvList = new ArrayList<>();
    ArrayList<List<CatalogBean.Catalog>> mAllData = new ArrayList<>();
    /**
     * The only data source for the lists: every adapter is built over this same instance, so it is
     * cleared and refilled in place; assigning a new list here would leave the adapters showing
     * the old one.
     */
    ArrayList<CatalogBean.Catalog> catalogs = new ArrayList<>();

    private TabLayout sliding_tabs;
    private ViewPager viewpager;
    private RelativeLayout rl_no_report, rl_report_no_net;
    ArrayList<RelativeLayout> mRlList = new ArrayList<>();
    /** arg1 == 0: there is report data, hide the empty view; otherwise show it */
    private Handler handler = new Handler() {
        // Created without a Looper argument, so it runs on the looper of the thread that
        // constructs the fragment, and replies reach the views through this message.
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 0) {
                rl_no_report.setVisibility(View.INVISIBLE);
            } else {
                rl_no_report.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void initialWidget() {
        // Order matters: initData and initListener index the page and list collections that
        // initView fills, using the same saved page index.
        super.initialWidget();
        initView();
        initData();
        initListener();
    }

    int index = 0;
    private boolean isContain = true;

    private void initListener() {
        // At start only the saved page's list gets a click listener; the other pages get theirs
        // when they are selected. The row position indexes straight into catalogs, because each
        // adapter wraps that list.
        mLsvList.get(SharedPrefManager.getInstance().getInt("pageSelected", 0)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The report URL carries the current user's id and the tapped row's catalog id as
                // query parameters; the row's catalog name travels as the title extra.
                String site = "http://study-report.example/fheb_exerciseBook_app/WebContent/stuCourseReport.html?" + "userId=" +
                        UserManager.getInstance().get().getUserId() + "&pCatalogId=" +
                        catalogs.get(position).getCatalogId();
                Intent intent = new Intent(getActivity(), StudyReportActivity_P.class);
                intent.putExtra("title", catalogs.get(position).getCatalogName());
                intent.putExtra("web_site", site);
                startActivity(intent);
            }
        });
        /** 绑定无网络事件监听 */
        rl_report_no_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Saving the index means initData, the first click listener and setCurrentItem all
                // start on this page the next time the view is built.
                SharedPrefManager.getInstance().putInt("pageSelected", position);
                // The listener is reset on each selection. Its own position parameter hides the
                // page position, so catalogs is indexed by the tapped row, not by the page.
                mLsvList.get(position).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String site = "http://study-report.example/fheb_exerciseBook_app/WebContent/stuCourseReport.html?" + "userId=" +
                                UserManager.getInstance().get().getUserId() + "&pCatalogId=" +
                                catalogs.get(position).getCatalogId();
                        Intent intent = new Intent(getActivity(), StudyReportActivity_P.class);
                        intent.putExtra("title", catalogs.get(position).getCatalogName());
                        intent.putExtra("web_site", site);
                        startActivity(intent);
                    }
                });
                // Page index and subject index must match: initView built one page per entry of
                // getSubs, in the same order, so page 2 fetches the third subject's catalogue
                // code.
                Actions.getInstance().getCatalogueList(UserManager.getInstance().get().getUserId(), SubjectManager.getInstance().get().getSubs().get(position).getCataDdvCode(), new IRequestListener<List<CatalogBean.Catalog>>() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // Error code 101 is handled like an empty reply: the list is emptied and
                        // the empty view shown. Any other error only shows a toast and leaves the
                        // previous catalogs on screen.
                        if (errorCode == 101) {
                            catalogs.clear();
                            notifyPages();
                            Message message = new Message();
                            message.arg1 = 1;
                            handler.sendMessage(message);
                            Debuger.d("TAG_catalogs=" + position + catalogs.toString());
                        } else {
                            ToastUtil.showShort(errorMessage);
                        }
                    }

                    @Override
                    public void onReceive(List<CatalogBean.Catalog> response) {
                        // Any successful reply, even an empty one, hides the no-network view.
                        rl_report_no_net.setVisibility(View.GONE);
                        /** 清空数据集 */
                        catalogs.clear();
                        Message message = new Message();
                        // Example: an empty response sends arg1 = 1, so rl_no_report becomes
                        // visible; a response of three catalogs sends arg1 = 0 and hides it.
                        if (response.size() == 0) {
                            message.arg1 = 1;
                        } else {
                            message.arg1 = 0;
                        }
                        handler.sendMessage(message);
                        // Filling happens after clear and before notifyPages, so every adapter
                        // redraws from the new contents in one pass.
                        catalogs.addAll(response);
                        notifyPages();
                        Debuger.d("TAG_catalogs=" + position + catalogs.toString());

                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /** Every page's adapter wraps the shared catalogs list, so each is told when it changes. */
    private void notifyPages() {
        for (CommonAdapter adapter : mAdapterList) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        Debuger.d("TAG_pageSelected=" + SharedPrefManager.getInstance().getInt("pageSelected", 0));
        // Same request and reply handling as a page change, but for the saved page index rather
        // than a newly selected one.
        Actions.getInstance().getCatalogueList(
                UserManager.getInstance().get().getUserId(),
                SubjectManager.getInstance().get().getSubs().get(SharedPrefManager.getInstance().getInt("pageSelected", 0)).getCataDdvCode(),
                new IRequestListener<List<CatalogBean.Catalog>>() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (errorCode == 101) {
                            catalogs.clear();
                            notifyPages();
                            Message message = new Message();
                            message.arg1 = 1;
                            handler.sendMessage(message);
                            // The log prints a literal 0 rather than the saved page index.
                            Debuger.d("TAG_catalogs=" + 0 + catalogs.toString());
                        } else {
                            ToastUtil.showShort(errorMessage);
                        }
                    }

                    @Override
                    public void onReceive(List<CatalogBean.Catalog> response) {
                        rl_report_no_net.setVisibility(View.GONE);
                        /** 清空数据集 */
                        catalogs.clear();
                        Message message = new Message();
                        if (response.size() == 0) {
                            message.arg1 = 1;
                        } else {
                            message.arg1 = 0;
                        }
                        handler.sendMessage(message);
                        catalogs.addAll(response);
                        notifyPages();
                        Debuger.d("TAG_catalogs=" + 0 + catalogs.toString());

                    }
                });
    }


    @Override
    protected int getFragmetLayout() {
        return R.layout.fragment_study_report_p;
    }


    private void initView() {
        // Emptying the collections first keeps a rebuild from appending a second set of pages and
        // adapters after the old ones.
        mViewList.clear();
        mTitleList.clear();
        mAdapterList.clear();
        mLsvList.clear();
        Debuger.d("TAG_subject=" + SubjectManager.getInstance().get().getSubs().toString());
        rl_report_no_net = (RelativeLayout) view_root.findViewById(R.id.rl_report_no_net);
        sliding_tabs = (TabLayout) view_root.findViewById(R.id.p_sliding_tabs);
        viewpager = (ViewPager) view_root.findViewById(R.id.viewpager);
        rl_no_report = (RelativeLayout) view_root.findViewById(R.id.rl_no_report);

        for (int i = 0; i < SubjectManager.getInstance().get().getSubs().size(); i++) {
            // Each subject gets its own inflated page and ListView, all bound to adapters over the
            // same catalogs instance.
            View view_stu = layoutInflater.inflate(R.layout.page_lesson_report, null);
            mViewList.add(view_stu);
            mTitleList.add(SubjectManager.getInstance().get().getSubs().get(i).getFieldValue());
            sliding_tabs.addTab(sliding_tabs.newTab().setText(SubjectManager.getInstance().get().getSubs().get(i).getFieldValue()));
            ListView lsv_study_report = (ListView) (mViewList.get(i)).findViewById(R.id.lsv_study_report);
            // convert fills each row with only the catalog name; which catalog appears depends on
            // what the last request put into catalogs.
            CommonAdapter<CatalogBean.Catalog> adapter = new CommonAdapter<CatalogBean.Catalog>(getActivity(), catalogs, R.layout.item_study_report_list) {
                @Override
                public void convert(ViewHolder helper, CatalogBean.Catalog item) {
                    TextView tv_catalog_name = helper.getView(R.id.tv_catalog_name);
                    tv_catalog_name.setText(item.getCatalogName());
                }
            };
            lsv_study_report.setAdapter(adapter);
            mLsvList.add(lsv_study_report);
            mAdapterList.add(adapter);
        }
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The pager adapter receives matching title and view lists, index for index, so tab i
        // shows the name of subject i.
        TPPagerAdapter pageAdapter = new TPPagerAdapter(ActivityController.getCurrentActivity(), mTitleList, mViewList);
        viewpager.setAdapter(pageAdapter);
        // Opens on the saved page, the subject that initData loads and initListener listens on.
        viewpager.setCurrentItem(SharedPrefManager.getInstance().getInt("pageSelected", 0));

        // Links the tabs and the pager so that a tab tap and a swipe each move the other.
        sliding_tabs.setupWithViewPager(viewpager);
        sliding_tabs.setTabsFromPagerAdapter(pageAdapter);


    }


    @Override
    public void onResume() {
        super.onResume();
        // An APN type greater than zero is treated as connected. Otherwise the no-network view is
        // shown on each resume until a reply or a tap hides it.
        if (NetUtil.getAPNType(getActivity()) > 0) {
            rl_report_no_net.setVisibility(View.GONE);
        } else {
            rl_report_no_net.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Reaches the private TabLayout field mTabStrip by reflection to get the LinearLayout that
     * holds the tab views, then gives every tab an equal share of the width with the given side
     * margins.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // setAccessible is needed because mTabStrip is private; without it, get would throw
        // IllegalAccessException.
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Dips become pixels using the system display density. Example: leftDip 10 on a density
        // 2.0 screen gives left = 20 px; the cast truncates any fraction.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Tab padding is cleared so that only the margins set below space the tabs apart.
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1.0 splits the strip evenly. Example: four tabs each get a
            // quarter of the width, less their margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

}
