/*
 * Shows a teacher's study reports. It fetches the teacher's courses, loads the catalog list of one
 * course, and opens a web report page when a catalog row is tapped. initialWidget builds the list,
 * wires the listeners and then requests courses. A successful course response requests catalogs
 * for the first course, and choosing a course in the bottom popup does the same for the chosen
 * index. mCourses, catalogs and mCurrentCourseIndex are shared by the network callbacks, both
 * adapters and the popup, and three overlays cover no network, no courses and no catalogs.
 */
package com.mirodor.classmate.zuoye.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.WebStudyReportActivity;
import com.mirodor.classmate.zuoye.activity.WebViewActivity;
import com.mirodor.classmate.zuoye.adapter.CommonAdapter;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.holder.ViewHolder;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.Book;
import com.mirodor.classmate.zuoye.model.CatalogBean;
import com.mirodor.classmate.zuoye.model.UserInfo;
import com.mirodor.classmate.zuoye.utils.Debuger;
import com.mirodor.classmate.zuoye.utils.NetUtil;
import com.mirodor.classmate.zuoye.utils.ToastUtil;
import com.mirodor.classmate.zuoye.view.CommonPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class StudyReportTFragment extends AbstractFragment {
    private static final String TAG = StudyReportTFragment.class.getSimpleName();
    private ListView lsv_study_report;
    private RelativeLayout rl_report_no_net, rl_no_report, rl_no_report2;
    /**
     * Raw type because the field is assigned an anonymous CommonAdapter of CatalogBean.Catalog
     * built in initView, and it is only used for notifyDataSetChanged.
     */
    private CommonAdapter adapter;

    /**
     * Rows of the report list; the adapter is constructed with this list, so responses clear and
     * refill it in place and then call notifyDataSetChanged instead of assigning a new list.
     */
    private ArrayList<CatalogBean.Catalog> catalogs = new ArrayList<>();
    /**
     * Index into mCourses of the course whose catalogs are shown; the popup reads it to mark the
     * selected row.
     */
    private int mCurrentCourseIndex;
    /**
     * Filled from the course request and also passed to the popup's adapter, so both views read
     * the same entries.
     */
    private ArrayList<Book> mCourses = new ArrayList<>();
    private View mLayoutCourseName;
    private TextView mTvCourseName;
    private CommonPopupWindow desPopupWindow;

    @Override
    protected int getFragmetLayout() {
        return R.layout.fragment_study_report_t;
    }

    @Override
    protected void initialWidget() {
        // Listeners are attached to views found in initView, and initData runs last so the request
        // callbacks find the adapter and views already set.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mLayoutCourseName = view_root.findViewById(R.id.layout_course_name);
        mTvCourseName = (TextView) view_root.findViewById(R.id.tv_course_name);
        rl_report_no_net = view_root.findViewById(R.id.rl_report_no_net);
        rl_no_report = view_root.findViewById(R.id.rl_no_report);
        rl_no_report2 = view_root.findViewById(R.id.rl_no_report2);
        lsv_study_report = view_root.findViewById(R.id.lv_study_report);
        adapter = new CommonAdapter<CatalogBean.Catalog>(getActivity(),
                catalogs, R.layout.item_study_report_list) {
            @Override
            public void convert(ViewHolder helper, CatalogBean.Catalog item) {
                TextView tv_catalog_name = helper.getView(R.id.tv_catalog_name);
                tv_catalog_name.setText(item.getCatalogName());
            }
        };
        lsv_study_report.setAdapter(adapter);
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into catalogs, the list behind the
                // adapter.
                String title = catalogs.get(position).getCatalogName();
                int paperId = catalogs.get(position).getPaperId();
                String paperName = catalogs.get(position).getPaperName();
                int bookId = catalogs.get(position).getBookId();
                String classId = "";
                // Only the first classroom is used; with no classrooms classId stays empty, so the
                // URL carries no classId parameter and the intent gets no CLASS_ID extra.
                if (UserManager.getInstance().get().getUserClassroomVo() != null && UserManager.getInstance().get().getUserClassroomVo().size() > 0) {
                    classId = "&classId=" + UserManager.getInstance().get().getUserClassroomVo().get(0).getClassId();
                }
                // classId is spliced into the pattern, so the four %s values fill pCatalogId,
                // userId, pCatalogName and bookId in that order. For example, catalog 12, user 7,
                // class 3, title "Unit 1" and book 5 give
                // "...?pCatalogId=12&userId=7&classId=3&pCatalogName=Unit%201&bookId=5".
                String url = String.format("http://report.example/fheb_exerciseBook_app/WebContent/tehCourseReport-2018.html?"
                                + "pCatalogId=%s&userId=%s"
                                + classId
                                + "&pCatalogName=%s"
                                + "&bookId=%s",
                        catalogs.get(position).getCatalogId(),
                        UserManager.getInstance().get().getUserId(),
                        Uri.encode(title),
                        bookId
                );

                Intent intent = new Intent(getActivity(), WebStudyReportActivity.class);
                intent.putExtra("web_site", url);
                intent.putExtra("title", title);
                intent.putExtra(WebViewActivity.CATALOG_ID, catalogs.get(position).getCatalogId());
                if (UserManager.getInstance().get().getUserClassroomVo() != null && UserManager.getInstance().get().getUserClassroomVo().size() > 0) {
                    intent.putExtra(WebViewActivity.CLASS_ID, UserManager.getInstance().get().getUserClassroomVo().get(0).getClassId());
                }
                // paperId and paperName are read from the same catalog row as the title.
                intent.putExtra("id", paperId);
                intent.putExtra("paperName", paperName);
                // subjectName is always passed as an empty string from this screen.
                intent.putExtra("subjectName", "");
                startActivity(intent);
            }
        });
        // Retrying reloads the whole course list; success hides the overlay, and a further error
        // shows it again.
        rl_report_no_net.setOnClickListener((v) -> {
            initData();
        });
    }

    private void initData() {
        getCourseInfo();
    }

    private void getCourseInfo() {
        Actions.getInstance().getTchCourseInfo(new IRequestListener<List<Book>>() {
            @Override
            public void onError(final int errorCode, final String msg) {
                // Any course error shows the no-network overlay and a toast, and leaves mCourses
                // and catalogs as they were.
                rl_report_no_net.setVisibility(View.VISIBLE);
                ToastUtil.showShort(msg);
            }

            @Override
            public void onReceive(final List<Book> response) {
                rl_report_no_net.setVisibility(View.GONE);
                // Cleared on every success so a refresh never keeps courses from the previous
                // response.
                mCourses.clear();

                final boolean noData =  (response == null || response.isEmpty());
                if (!noData)
                    mCourses.addAll(response);
                updateNoDataUi(noData);

                if (!noData) {
                    // Every successful refresh selects the first course, resetting
                    // mCurrentCourseIndex to 0 even if another course was picked before.
                    getCatalogueListByPosition(0);
                } else {
                    // With no courses the catalog list is emptied too, so rows from an earlier
                    // course do not stay on screen.
                    catalogs.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Callers pass 0 only when mCourses is non-empty, or a row index from the popup backed by
     * mCourses, so position is within range.
     */
    private void getCatalogueListByPosition(int position) {
        mCurrentCourseIndex = position;
        // The header text is updated before the request, so it already names the new course while
        // catalogs load.
        mTvCourseName.setText(mCourses.get(position).getBookName());
        getCatalogueList(mCourses.get(position).getBookId());
    }

    private void getCatalogueList(final int bookId) {
        Actions.getInstance().getCatalogueList(UserManager.getInstance().get().getUserId(), bookId, new IRequestListener<List<CatalogBean.Catalog>>() {
            @Override
            public void onError(int errorCode, String msg) {
                // Error code 101 is handled as an empty catalog: rows are cleared and the empty
                // overlay shown; any other error only shows a toast and keeps the old rows and
                // overlay state.
                if (errorCode == 101) {
                    catalogs.clear();
                    adapter.notifyDataSetChanged();
                    updateNoDataUi2(true);
                    Debuger.d("TAG_catalogs=0" + catalogs.toString());
                } else {
                    ToastUtil.showShort(msg);
                }
            }

            @Override
            public void onReceive(List<CatalogBean.Catalog> response) {

                catalogs.clear();
                // The empty view is decided from response before it is copied into catalogs, so it
                // reflects the new response, not the old list.
                updateNoDataUi2(response.size() == 0);
                catalogs.addAll(response);

                adapter.notifyDataSetChanged();
                Debuger.d("TAG_catalogs=0" + catalogs.toString());
            }
        });
    }

    private void updateNoDataUi(boolean noData) {
        // The no-report overlay uses INVISIBLE, keeping its layout space, while the course header
        // uses GONE, so the course picker cannot be opened when there are no courses.
        rl_no_report.setVisibility(noData ? View.VISIBLE : View.INVISIBLE);
        mLayoutCourseName.setVisibility(noData ? View.GONE : View.VISIBLE);
    }
    private void updateNoDataUi2(boolean noData) {
        // Covers only an empty catalog of a chosen course, separate from the no-courses overlay
        // above.
        rl_no_report2.setVisibility(noData ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A result above 0 is taken as connected. Resuming only toggles the overlay and does not
        // reload; tapping the overlay reloads.
        if (NetUtil.getAPNType(getActivity()) > 0) {
            rl_report_no_net.setVisibility(View.GONE);
        } else {
            rl_report_no_net.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new popup is built on each tap and stored in desPopupWindow so the close button and row
     * listeners can dismiss it.
     */
    private void showDescribeMenu() {
        CommonPopupWindow.Builder builder = new CommonPopupWindow.Builder(getActivity());
        desPopupWindow = builder.setView(R.layout.layout_study_report_course_picker)
                .setWidthAndHeight(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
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
                        ListView lvCourseList = view.findViewById(R.id.lv_course_list);
                        // Reuses the catalog row layout; its iv_arrow image becomes the selection
                        // mark instead of an arrow.
                        CommonAdapter<Book> adapter = new CommonAdapter<Book>(getActivity(),
                                mCourses, R.layout.item_study_report_list) {
                            @Override
                            public void convert(ViewHolder helper, Book item) {
                                // For example, with mCurrentCourseIndex 2, only the third row
                                // shows the selected image and the others hide it.
                                boolean isSelected = helper.getPosition() == mCurrentCourseIndex;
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
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Dismissing first, then getCatalogueListByPosition updates the
                                // index and header and requests that course's catalogs.
                                desPopupWindow.dismiss();
                                getCatalogueListByPosition(position);
                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .create();
        desPopupWindow.showAtLocation(view_root, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Refetches courses for the new role, which again lands on the first course.
     */
    public void onRoleChanged() {
        getCourseInfo();
    }
}
