/*
 * Course tab screen that wires a CourseListPresenter and a CourseTypeSelectedPresenter to its
 * views and adds a button that opens QR scanning through QcodeScanActivity.route. A stage reaches
 * mType either from the server's stuSeg on first load or from a tab tap, and onResume refetches
 * the list for it.
 */
package com.mirodor.classmate.zuoye.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.qcode.QcodeScanActivity;

public class LessonFragment extends AbstractFragment {

    /**
     * -1 until a stage is known; onResume fetches only once it holds 0 to 2.
     */
    private int mType = -1;
    private CourseListPresenter courseListPresenter;
    @Override
    protected int getFragmetLayout() {
        return R.layout.fragment_lesson;
    }
    @Override
    protected void initialWidget() {

        view_root.findViewById(R.id.btn_qcode_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QcodeScanActivity.route(LessonFragment.this);
            }
        });

        courseListPresenter = new CourseListPresenter(getActivity());
        courseListPresenter.setLayoutNoCourse(view_root.findViewById(R.id.rl_no_lesson));
        courseListPresenter.setLvCourseList((ListView) view_root.findViewById(R.id.lsv_lesson));
        // Runs after both setters because it uses the list view, and the response handlers need
        // the adapter it builds.
        courseListPresenter.init();

        CourseTypeSelectedPresenter.ViewHolder holder = new CourseTypeSelectedPresenter.ViewHolder();
        holder.btnPrimary = view_root.findViewById(R.id.btn_primary);
        holder.btnJunior = view_root.findViewById(R.id.btn_junior);
        holder.btnSenior = view_root.findViewById(R.id.btn_senior);
        holder.tvPrimary = (TextView) view_root.findViewById(R.id.tv_primary);
        holder.tvJunior = (TextView) view_root.findViewById(R.id.tv_junior);
        holder.tvSenior = (TextView) view_root.findViewById(R.id.tv_senior);
        holder.vLinePrimary = view_root.findViewById(R.id.v_primary_line);
        holder.vLineJunior = view_root.findViewById(R.id.v_junior_line);
        holder.vLineSenior = view_root.findViewById(R.id.v_senior_line);

        //学段选择
        final CourseTypeSelectedPresenter typePresenter = new CourseTypeSelectedPresenter(getActivity());
        typePresenter.setViewHolder(holder);
        courseListPresenter.setGetSegListener(new CourseListPresenter.GetSegListener() {
            @Override
            public void onGetSeg(int type) {
                // Records the stage from the first-load response. setSelected highlights the tab
                // without firing onTypeSelected, so no second request follows.
                mType = type;
                typePresenter.setSelected(type);
            }
        });
        typePresenter.setTypeListener(new CourseTypeSelectedPresenter.TypeListener() {
            @Override
            public void onTypeSelected(int type) {
                mType = type;
                courseListPresenter.getDataByType(type);
            }

            @Override
            public void onFirstCreated() {
                courseListPresenter.getDataWhenFirst();
            }
        });
        // Runs last, once both listeners are set, because it can start a request through them
        // right away.
        typePresenter.init();

    }
    @Override
    public void onResume() {
        super.onResume();
        // Each resume with a known stage requests that stage's list again, which replaces the
        // contents of mBooks.
        if (mType >= 0) {
            courseListPresenter.getDataByType(mType);
        }

    }
}
