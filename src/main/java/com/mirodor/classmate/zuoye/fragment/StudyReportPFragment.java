/*
 * Drives the study report tab. It loads the user's course list, picks the course whose index is
 * stored under "pageSelected", then loads and lists that course's catalogue entries. Tapping an
 * entry builds a report URL from the user, catalogue, class and book ids and opens
 * StudyReportActivity_P. The course header opens a full-screen picker over the same course list.
 * Choosing a course stores its index and reloads the catalogue. mCourses and catalogs are shared
 * by the callbacks and adapters, and the no-data and no-network panels are toggled by
 * updateNoDataUi, onResume and the course-list callback.
 */
package com.mirodor.classmate.zuoye.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.HomePActivity;
import com.mirodor.classmate.zuoye.activity.StudyReportActivity_P;
import com.mirodor.classmate.zuoye.adapter.CommonAdapter;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.holder.ViewHolder;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.Book;
import com.mirodor.classmate.zuoye.model.CatalogBean;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.Debuger;
import com.mirodor.classmate.zuoye.utils.NetUtil;
import com.mirodor.classmate.zuoye.utils.ToastUtil;
import com.mirodor.classmate.zuoye.view.CommonPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class StudyReportPFragment extends AbstractFragment {
    private CommonPopupWindow desPopupWindow;
    private RelativeLayout layout_course_name;
    private ListView lsv_study_report;
    private Button go_course_btn;
    private RelativeLayout rl_no_report;
    private RelativeLayout rl_report_no_net;

    /**
     * The list adapter is built over this list object. The callbacks clear and refill it in place,
     * then call notifyDataSetChanged, so it is never reassigned.
     */
    private ArrayList<CatalogBean.Catalog> catalogs = new ArrayList<>();
    private CommonAdapter adapter;

    /**
     * Filled only by a non-empty course reply. It is indexed by the "pageSelected" value, and it
     * also backs the picker popup's list.
     */
    private ArrayList<Book> mCourses = new ArrayList<>();
    private TextView mTvCourseName;
    private View mLayoutCourseName;

    @Override
    protected int getFragmetLayout() {
        return R.layout.fragment_study_report_p;
    }

    @Override
    protected void initialWidget() {
        // The order matters: initListener uses the views from initView, and the replies started by
        // initData write into those views.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mLayoutCourseName = view_root.findViewById(R.id.layout_course_name);
        mTvCourseName = (TextView) view_root.findViewById(R.id.tv_course_name);
        // Same view as mLayoutCourseName: that field gets the click listener, this one is toggled
        // by updateNoDataUi. setOnClickListener makes it clickable, and a later
        // updateNoDataUi(true) turns that off again only when there is no course to pick.
        layout_course_name = (RelativeLayout) view_root.findViewById(R.id.layout_course_name);
        rl_report_no_net = (RelativeLayout) view_root.findViewById(R.id.rl_report_no_net);
        rl_no_report = (RelativeLayout) view_root.findViewById(R.id.rl_no_report);
        lsv_study_report = (ListView) view_root.findViewById(R.id.lv_study_report);
        go_course_btn = (Button) view_root.findViewById(R.id.go_course_btn);

        adapter = new CommonAdapter<CatalogBean.Catalog>(getActivity(), catalogs, R.layout.item_study_report_list) {
            @Override
            public void convert(ViewHolder helper, CatalogBean.Catalog item) {
                TextView tv_catalog_name = helper.getView(R.id.tv_catalog_name);
                tv_catalog_name.setText(item.getCatalogName());
            }
        };
        lsv_study_report.setAdapter(adapter);
        go_course_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomePActivity) getActivity()).clicklesson();
            }
        });
    }

    private void initListener() {
        mLayoutCourseName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDescribeMenu();
            }
        });


        lsv_study_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes catalogs directly, which holds because the list adapter
                // displays exactly that list.
                String pCatalogName = catalogs.get(position).getCatalogName();

                int bookId = catalogs.get(position).getBookId();
                // The query carries the user id, the catalogue id, the first classroom's id, the
                // book id and the catalogue name. The name goes through Uri.encode, so "Unit 1" is
                // sent as "Unit%201" and non-ASCII names stay valid in the URL.
                String site = "http://app.example/fheb_exerciseBook_app/WebContent/stuCourseReport-2018.html?userId=" + UserManager.getInstance().get().getUserId() + "&pCatalogId=" + catalogs.get(position).getCatalogId() + "&classId=" + UserManager.getInstance().get().getUserClassroomVo().get(0).getClassId() + "&bookId=" + bookId + "&pCatalogName=" + Uri.encode(pCatalogName);

                // The URL is kept in preferences under "StudyReportSite" as well as passed as an
                // extra.
                SharedPrefManager.getInstance().putString("StudyReportSite", site);
                Intent intent = new Intent(getActivity(), StudyReportActivity_P.class);
                intent.putExtra("web_site", site);
                Debuger.d("学习报告" + site);
                startActivity(intent);

            }
        });

        rl_report_no_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the no-network banner retries the load; onResume shows the banner and a
                // course list that arrives hides it.
                initData();
            }
        });
    }

    private void initData() {
        getCourseInfo();
    }

    private void getCourseInfo() {
        int userId = UserManager.getInstance().get().getUserId();
        Actions.getInstance().getCourseList(userId, new IRequestListener<List<Book>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // A failed course request only shows a toast. The panels and both lists keep their
                // previous state.
                ToastUtil.showShort(errorMessage);
            }

            @Override
            public void onReceive(List<Book> response) {
                // Any reply means the server was reached, so the no-network banner is hidden.
                rl_report_no_net.setVisibility(View.GONE);
                if (response == null || response.isEmpty()) {
                    // mCourses is left as it was, so whether the header stays clickable depends on
                    // any earlier course list.
                    updateNoDataUi(true);
                } else {
                    mCourses.clear();
                    mCourses.addAll(response);
                    getCatalogueListByPosition();
                }

            }
        });
    }

    private void getCatalogueListByPosition() {
        // Defaults to 0, which is also the value MyCenterPFragment stores on logout. The stored
        // index must be below mCourses.size().
        int position = SharedPrefManager.getInstance().getInt("pageSelected", 0);
        mTvCourseName.setText(mCourses.get(position).getBookName());

        getCatalogueList(mCourses.get(position).getBookId());
    }

    private void getCatalogueList(int bookId) {
        Actions.getInstance().getCatalogueList(UserManager.getInstance().get().getUserId(),
                bookId, new IRequestListener<List<CatalogBean.Catalog>>() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // Error code 101 is handled like an empty catalogue: the list is cleared
                        // and the no-data panel is shown. Any other code only shows a toast and
                        // leaves the current list on screen.
                        if (errorCode == 101) {
                            catalogs.clear();
                            adapter.notifyDataSetChanged();
                            updateNoDataUi(true);
                            Debuger.d("TAG_catalogs=0" + catalogs.toString());
                        } else {
                            ToastUtil.showShort(errorMessage);
                        }
                    }

                    @Override
                    public void onReceive(List<CatalogBean.Catalog> response) {
                        catalogs.clear();
                        // An empty reply shows the no-data panel and makes the list unclickable.
                        // Because courses exist at this point, the header stays clickable so
                        // another course can still be chosen.
                        updateNoDataUi(response.size() == 0);
                        catalogs.addAll(response);
                        adapter.notifyDataSetChanged();
                        Debuger.d("TAG_catalogs=0" + catalogs.toString());
                    }
                });
    }

    private void updateNoDataUi(boolean noData) {
        // INVISIBLE, unlike GONE, keeps the panel's space in the layout when there is data.
        rl_no_report.setVisibility(noData ? View.VISIBLE : View.INVISIBLE);
        if (noData) {
            lsv_study_report.setClickable(false);
            // The header can only be tapped when there is a course to switch to.
            layout_course_name.setClickable(!mCourses.isEmpty());
        } else {
            lsv_study_report.setClickable(true);
            layout_course_name.setClickable(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An APN type above 0 counts as connected. This is the only place the banner is shown; a
        // course-list reply hides it again.
        if (NetUtil.getAPNType(getActivity()) > 0) {
            rl_report_no_net.setVisibility(View.GONE);
        } else {
            rl_report_no_net.setVisibility(View.VISIBLE);
        }
    }

    private void showDescribeMenu() {
        // A new full-screen popup is built on every tap and assigned to desPopupWindow, so the
        // close button and item clicks always dismiss the current one.
        desPopupWindow = new CommonPopupWindow.Builder(getActivity()).setView(R.layout.layout_study_report_course_picker).setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).setAnimationStyle(R.style.animation_bottom_fade).setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
            @Override
            public void getChildView(View view, int layoutResId) {
                view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        desPopupWindow.dismiss();
                    }
                });
                ListView lvCourseList = (ListView) view.findViewById(R.id.lv_course_list);
                // A separate adapter over mCourses, reusing the catalogue row layout. This local
                // variable shadows the adapter field.
                CommonAdapter<Book> adapter = new CommonAdapter<Book>(getActivity(), mCourses, R.layout.item_study_report_list) {
                    @Override
                    public void convert(ViewHolder helper, Book item) {
                        // The stored index is re-read on every bind, so the checkmark follows the
                        // latest choice.
                        boolean isSelected = helper.getPosition() == SharedPrefManager.getInstance().getInt("pageSelected", 0);
                        ImageView ivSelectedTag = helper.getView(R.id.iv_arrow);
                        if (isSelected) {
                            ivSelectedTag.setVisibility(View.VISIBLE);
                            ivSelectedTag.setImageResource(R.drawable.study_report_course_selected);
                        } else {
                            ivSelectedTag.setVisibility(View.GONE);
                        }
                        TextView tv_catalog_name = helper.getView(R.id.tv_catalog_name);
                        tv_catalog_name.setText(item.getBookName());
                    }
                };
                lvCourseList.setAdapter(adapter);
                lvCourseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        desPopupWindow.dismiss();
                        // The index must be stored before the reload, because
                        // getCatalogueListByPosition reads it back from preferences.
                        SharedPrefManager.getInstance().putInt("pageSelected", position);
                        getCatalogueListByPosition();
                    }
                });
            }
        })

                .setOutsideTouchable(true)

                .create();
        // The popup is anchored to the fragment's root view and aligned to the bottom of the
        // screen.
        desPopupWindow.showAtLocation(view_root, Gravity.BOTTOM, 0, 0);
    }
}
