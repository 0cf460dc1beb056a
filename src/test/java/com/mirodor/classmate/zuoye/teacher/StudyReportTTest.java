/*
 * Walks the teacher's study-report tab against the stub server. Tapping a catalogue row starts the
 * web report with a url built from the catalogue, user, class and book. The report's web client
 * turns a paper-detail link into the homework-detail screen. The course picker popup swaps the
 * catalogue list, and a no-network overlay clears once a retry succeeds. Each step reads the
 * intent the previous tap started, so the assertions follow the screens in order.
 */
package com.mirodor.classmate.zuoye.teacher;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.HomeWorkDetialActivity;
import com.mirodor.classmate.zuoye.activity.WebStudyReportActivity;
import com.mirodor.classmate.zuoye.activity.WebViewActivity;
import com.mirodor.classmate.zuoye.fragment.StudyReportTFragment;
import com.mirodor.classmate.zuoye.fragment.THomeworkMnagerFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the teacher's courses, their catalogues, the course picker, the report and its homework detail. */
public class StudyReportTTest extends TeacherTestBase {

    @Test
    public void catalogueOpensTheReportWhoseDetailButtonOpensTheHomeworkDetail() throws Exception {
        loginHome("tplain", THomeworkMnagerFragment.class);
        View root = openTab(R.id.rb_study_report, StudyReportTFragment.class).getView();
        ListView catalogs = root.findViewById(R.id.lv_study_report);
        // The first course has two catalogues, and its name is shown in the header.
        waitFor("catalogues", () -> rows(catalogs) == 2);
        assertEquals("初中数学七年级上", text(root, R.id.tv_course_name));
        assertEquals("第一章 有理数", text(row(catalogs, 0), R.id.tv_catalog_name));

        tapRow(catalogs, 0);
        Intent report = nextStarted();
        assertEquals(WebStudyReportActivity.class.getName(), report.getComponent().getClassName());
        // The catalogue name is url-encoded into pCatalogName, which keeps the space inside it
        // from breaking the query; the class id also travels as an int extra.
        assertTrue(report.getStringExtra("web_site").endsWith(
                "tehCourseReport-2018.html?pCatalogId=10301&userId=114&classId=1&pCatalogName=" + Uri.encode("第一章 有理数") + "&bookId=103"));
        assertEquals(1, report.getIntExtra(WebViewActivity.CLASS_ID, 0));
        WebStudyReportActivity reportScreen = follow(report);
        WebView web = reportScreen.findViewById(R.id.web_view);
        assertEquals(report.getStringExtra("web_site"), shadowOf(web).getLastLoadedUrl());

        String detailUrl = "http://report.example/fheb_exerciseBook_app/WebContent/tehPaperDetail.html?paperId=212";
        // shouldOverrideUrlLoading returning true means the report handles the detail link itself
        // by starting HomeWorkDetialActivity; paperId becomes the int extra id, classId travels as
        // the string 1, and subjectName is empty.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, detailUrl));
        Intent detail = nextStarted();
        assertEquals(HomeWorkDetialActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(detailUrl, detail.getStringExtra("web_site"));
        assertEquals(212, detail.getIntExtra("id", 0));
        assertEquals("1", detail.getStringExtra("classId"));
        assertEquals("", detail.getStringExtra("subjectName"));
        HomeWorkDetialActivity detailScreen = follow(detail);
        assertEquals(detailUrl, shadowOf((WebView) detailScreen.findViewById(R.id.web_view)).getLastLoadedUrl());

        // the course picker marks the current course; another course brings its catalogues
        root.findViewById(R.id.layout_course_name).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView courses = popup.getContentView().findViewById(R.id.lv_course_list);
        assertEquals(2, rows(courses));
        // Only the row of the current course shows its arrow.
        assertEquals(View.VISIBLE, row(courses, 0).findViewById(R.id.iv_arrow).getVisibility());
        assertEquals(View.GONE, row(courses, 1).findViewById(R.id.iv_arrow).getVisibility());
        tapRow(courses, 1);
        assertTrue(!popup.isShowing());
        assertEquals("高中数学必修一", text(root, R.id.tv_course_name));
        // The ampersand in this catalogue name tests the encoding: getQueryParameter returns the
        // name whole, so it was not split as a query separator.
        waitFor("catalogues of 105", () -> rows(catalogs) == 1 && "第一章 集合&函数概念".equals(text(row(catalogs, 0), R.id.tv_catalog_name)));
        tapRow(catalogs, 0);
        Uri site = Uri.parse(nextStarted().getStringExtra("web_site"));
        assertEquals("第一章 集合&函数概念", site.getQueryParameter("pCatalogName"));
        assertEquals("105", site.getQueryParameter("bookId"));

        // the no-network overlay goes once a retry loads the courses
        network(false);
        // With the network off, pausing and resuming the home makes the tab fetch again and show
        // the overlay; tapping the overlay after the network returns retries the fetch.
        homeController.pause().resume();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_report_no_net).getVisibility());
        network(true);
        root.findViewById(R.id.rl_report_no_net).performClick();
        waitFor("overlay gone", () -> root.findViewById(R.id.rl_report_no_net).getVisibility() == View.GONE);
    }
}
