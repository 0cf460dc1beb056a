/*
 * Tests two study-report screens that share a no-network banner, which a retry clears.
 * StudyReportPFragment has a course picker and a catalogue list whose rows open a report page.
 * StudyReoprtPFragment, the older one, has one TabLayout tab and ViewPager page per stored
 * subject. The older fragment is not on a bottom tab, so the test swaps it into fl_treasure
 * itself. Going offline uses network(false) plus a pause and resume of the home.
 */
package com.mirodor.classmate.zuoye.home;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.StudyReportActivity_P;
import com.mirodor.classmate.zuoye.fragment.LessonFragment;
import com.mirodor.classmate.zuoye.fragment.StudyReoprtPFragment;
import com.mirodor.classmate.zuoye.fragment.StudyReportPFragment;
import com.mirodor.classmate.zuoye.manager.SubjectManager;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: study report by course and catalogue; job 9: the older subject-tab version. */
public class StudyReportTabTest extends HomeTestBase {

    @Test
    public void catalogueOpensReportAndPickerSwitchesCourse() {
        loginHome();
        View root = openTab(R.id.rb_study, StudyReportPFragment.class).getView();
        ListView catalogues = root.findViewById(R.id.lv_study_report);
        // The first course has two catalogues once they have loaded.
        waitFor("catalogues", () -> catalogues.getAdapter().getCount() == 2);
        assertEquals("初中数学七年级上", text(root, R.id.tv_course_name));

        tapRow(catalogues, 0);
        Intent report = nextStarted();
        assertEquals(StudyReportActivity_P.class.getName(), report.getComponent().getClassName());
        // The report URL carries the user, catalogue, class and book ids plus the URL-encoded
        // catalogue name. endsWith keeps the host out of the check.
        assertTrue(report.getStringExtra("web_site").endsWith(
                "stuCourseReport-2018.html?userId=1&pCatalogId=10301&classId=1&bookId=103&pCatalogName=" + Uri.encode("第一章 有理数")));

        root.findViewById(R.id.layout_course_name).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView courses = picker.getContentView().findViewById(R.id.lv_course_list);
        assertEquals(2, courses.getAdapter().getCount());
        // Picking the second course closes the popup and reloads. That course has no catalogues,
        // so the empty state appears and the list is emptied.
        tapRow(courses, 1);
        assertTrue(!picker.isShowing());
        waitFor("second course", () -> root.findViewById(R.id.rl_no_report).getVisibility() == View.VISIBLE);
        assertEquals("初中英语七年级上", text(root, R.id.tv_course_name));
        assertEquals(0, catalogues.getAdapter().getCount());
        assertTrue(root.findViewById(R.id.layout_course_name).isClickable()); // another course can still be picked

        // the no-network banner goes once a retry loads the courses
        network(false);
        // Pausing and resuming makes the fragment load again. That load fails while offline and
        // shows the banner.
        homeController.pause().resume();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_report_no_net).getVisibility());
        network(true);
        // Tapping the banner retries. With the network back, the banner must hide.
        root.findViewById(R.id.rl_report_no_net).performClick();
        waitFor("banner gone", () -> root.findViewById(R.id.rl_report_no_net).getVisibility() == View.GONE);

        // the empty state's button goes to the lessons tab
        root.findViewById(R.id.go_course_btn).performClick();
        waitFor("lessons tab", () -> tab() instanceof LessonFragment);
        assertTrue(((RadioButton) home.findViewById(R.id.rb_lesson)).isChecked());
    }

    /** It opens on the subject left last, every page's list follows the shared catalogues, and a retry clears the no-network banner. */
    @Test
    public void olderSubjectVersionShowsATabPerSubject() {
        loginHome();
        // Subjects must be stored before the older fragment is created, because its tab count is
        // compared against them.
        waitFor("subjects", () -> SubjectManager.getInstance().get() != null);
        // The saved page 1 must make the older fragment open on the second subject, so it is
        // written before the fragment is created.
        SharedPrefManager.getInstance().putInt("pageSelected", 1);
        // Only book 2 gets a catalogue, so one subject's list gets one row and the other subjects
        // get none.
        JsonArray pCatalogs = swapTable("pCatalogs", JsonParser.parseString(
                "[{\"bookId\": 2, \"catalogId\": \"201\", \"catalogName\": \"第一章 数\"}]").getAsJsonArray());
        try {
            Fragment old = new StudyReoprtPFragment();
            // The older fragment replaces whatever tab is currently in fl_treasure.
            home.getFragmentManager().beginTransaction().replace(R.id.fl_treasure, old).commit();
            waitFor("older study report", () -> old.getView() != null);
            TabLayout tabs = old.getView().findViewById(R.id.p_sliding_tabs);
            assertEquals(SubjectManager.getInstance().get().getSubs().size(), tabs.getTabCount());
            assertEquals("语文", tabs.getTabAt(0).getText().toString());
            ViewPager pager = old.getView().findViewById(R.id.viewpager);
            assertEquals(1, pager.getCurrentItem());
            assertEquals(1, tabs.getSelectedTabPosition());
            // Measuring with EXACTLY specs at a fixed 480 by 800 gives the pager a size.
            Runnable measure = () -> pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)); // adds the pages, their lists take the count
            measure.run();
            // The wait polls the first attached page until its list has the single catalogue of
            // book 2.
            waitFor("catalogue of 数学", () -> rows((ListView) pager.getChildAt(0).findViewById(R.id.lsv_study_report)) == 1);
            // Measuring again before the page change lets the pager update its attached pages.
            measure.run();
            // 英语 has no catalogue: every page still shown shares the emptied list and must be told
            pager.setCurrentItem(2);
            waitFor("no catalogue of 英语", () -> rows((ListView) pager.getChildAt(0).findViewById(R.id.lsv_study_report)) == 0);
            for (int i = 0; i < pager.getChildCount(); i++) {
                assertEquals(0, ((ListView) pager.getChildAt(i).findViewById(R.id.lsv_study_report)).getCount());
            }

            View banner = old.getView().findViewById(R.id.rl_report_no_net);
            // This is the same offline-then-retry sequence as in the first test, now with the
            // older fragment's banner.
            network(false);
            homeController.pause().resume();
            assertEquals(View.VISIBLE, banner.getVisibility());
            network(true);
            banner.performClick();
            waitFor("banner gone", () -> banner.getVisibility() == View.GONE);
        } finally {
            // Restores the stock catalogue table even if an assertion above fails.
            swapTable("pCatalogs", pCatalogs);
        }
    }
}
