package com.mirodor.classmate.zuoye.home;

import android.app.Fragment;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.StudyReportActivity_P;
import com.mirodor.classmate.zuoye.fragment.LessonFragment;
import com.mirodor.classmate.zuoye.fragment.StudyReoprtPFragment;
import com.mirodor.classmate.zuoye.fragment.StudyReportPFragment;
import com.mirodor.classmate.zuoye.manager.SubjectManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: study report by course and catalogue; job 9: the older subject-tab version still builds. */
public class StudyReportTabTest extends HomeTestBase {

    @Test
    public void catalogueOpensReportAndPickerSwitchesCourse() {
        loginHome();
        View root = openTab(R.id.rb_study, StudyReportPFragment.class).getView();
        ListView catalogues = root.findViewById(R.id.lv_study_report);
        waitFor("catalogues", () -> catalogues.getAdapter().getCount() == 2);
        assertEquals("初中数学七年级上", text(root, R.id.tv_course_name));

        tapRow(catalogues, 0);
        Intent report = nextStarted();
        assertEquals(StudyReportActivity_P.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("web_site").endsWith(
                "stuCourseReport-2018.html?userId=1&pCatalogId=10301&classId=1&bookId=103&pCatalogName=第一章 有理数"));

        root.findViewById(R.id.layout_course_name).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView courses = picker.getContentView().findViewById(R.id.lv_course_list);
        assertEquals(2, courses.getAdapter().getCount());
        tapRow(courses, 1);
        assertTrue(!picker.isShowing());
        waitFor("second course", () -> root.findViewById(R.id.rl_no_report).getVisibility() == View.VISIBLE);
        assertEquals("初中英语七年级上", text(root, R.id.tv_course_name));
        assertEquals(0, catalogues.getAdapter().getCount());

        // the empty state's button goes to the lessons tab
        root.findViewById(R.id.go_course_btn).performClick();
        waitFor("lessons tab", () -> tab() instanceof LessonFragment);
        assertTrue(((RadioButton) home.findViewById(R.id.rb_lesson)).isChecked());
    }

    @Test
    public void olderSubjectVersionShowsATabPerSubject() {
        loginHome();
        waitFor("subjects", () -> SubjectManager.getInstance().get() != null);
        Fragment old = new StudyReoprtPFragment();
        home.getFragmentManager().beginTransaction().replace(R.id.fl_treasure, old).commit();
        waitFor("older study report", () -> old.getView() != null);
        TabLayout tabs = old.getView().findViewById(R.id.p_sliding_tabs);
        assertEquals(SubjectManager.getInstance().get().getSubs().size(), tabs.getTabCount());
        assertEquals("语文", tabs.getTabAt(0).getText().toString());
    }
}
