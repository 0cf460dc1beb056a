/*
 * Logs in teachers of different roles, shows the homework manager fragment and checks its homework
 * and notice lists, its tips, its paging and its filter. open() keeps the fragment's root view in
 * a field that the helpers and later steps read. Filtering goes through openFilter and then back,
 * in that order. openFilter records the intent the filter screen was started with and pauses the
 * home; back passes the filter's result to the home under that intent and resumes it. Server data
 * is changed with swapTable or direct table edits, and each change is put back in a finally block.
 */
package com.mirodor.classmate.zuoye.teacher;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.HomeWorkDetialActivity;
import com.mirodor.classmate.zuoye.activity.HomeWorkOverviewActivity;
import com.mirodor.classmate.zuoye.activity.NoticeDetialActivity;
import com.mirodor.classmate.zuoye.activity.TchZuoyeFilterSetActivity;
import com.mirodor.classmate.zuoye.activity.WebViewActivityFill;
import com.mirodor.classmate.zuoye.fragment.THomeworkMnagerFragment;
import com.mirodor.classmate.zuoye.utils.TimeTools;
import com.mirodor.classmate.zuoye.view.AutoListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 and 3: the homework manager tab's lists, its states and paging, and the masters' filter. */
public class HomeworkManagerTest extends TeacherTestBase {

    /**
     * Replaced on every open(), so a test that logs in several teachers always reads the latest
     * fragment's view.
     */
    private View root;

    private View open(String teacher) {
        root = loginHome(teacher, THomeworkMnagerFragment.class).getView();
        return root;
    }

    /**
     * Kept between openFilter and back, because the result is delivered against the intent that
     * started the filter.
     */
    private Intent filterStarted;

    /** Taps the filter bar and opens the filter screen it starts (the home goes to the background). */
    private TchZuoyeFilterSetActivity openFilter() {
        root.findViewById(R.id.btn_filter).performClick();
        filterStarted = nextStarted();
        assertEquals(TchZuoyeFilterSetActivity.class.getName(), filterStarted.getComponent().getClassName());
        // The home is paused before the filter launches, the same order the app would follow;
        // back() resumes it after the result is delivered.
        homeController.pause();
        return launch(TchZuoyeFilterSetActivity.class, filterStarted);
    }

    /** The head arrow or Back hands the filter to the home, which comes to the front again. */
    private void back(TchZuoyeFilterSetActivity filter, boolean arrow) {
        if (arrow) filter.findViewById(R.id.img_head_left).performClick();
        else filter.onBackPressed();
        // deliver gets the home, the intent the filter was started with, and the finished filter
        // screen.
        deliver(home, filterStarted, filter);
        homeController.resume();
    }

    private static String names(AutoListView list) {
        StringBuilder sb = new StringBuilder();
        // Joins the rows' homework names with commas, so a list's content and order can be checked
        // as one string, e.g. "Unit 4 写作,Unit 3 阅读".
        for (int i = 0; i < rows(list); i++) sb.append(i > 0 ? "," : "").append(text(row(list, i), R.id.tv_homework_name));
        return sb.toString();
    }

    @Test
    public void homeworkWithCountsOpensItsReportAndDetailAndNoticesOpenTheirPage() throws Exception {
        open("teacher1");
        // An ordinary teacher gets the no-filter label and no filter button.
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_no_filter).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.btn_filter).getVisibility());
        AutoListView work = page(root, 0);
        waitFor("homework", () -> rows(work) == 10);
        assertEquals("有理数练习", text(row(work, 0), R.id.tv_homework_name));
        assertEquals("数学", text(row(work, 0), R.id.tv_homework_type));
        assertEquals("提交：0/1", text(row(work, 0), R.id.tv_homework_submit_date));
        // "提交：1/1" with "待批改：1" shows that handed-in and marked are counted separately.
        assertEquals("提交：1/1", text(row(work, 2), R.id.tv_homework_submit_date)); // 作文 handed in, not marked
        assertEquals("待批改：1", text(row(work, 2), R.id.tv_homework_check_date));
        assertEquals("待批改：0", text(row(work, 1), R.id.tv_homework_check_date));

        tapRow(work, 0);
        Intent report = nextStarted();
        assertEquals(HomeWorkOverviewActivity.class.getName(), report.getComponent().getClassName());
        // The overview address carries the paper, the teacher and the subject name of the tapped
        // row.
        assertTrue(report.getStringExtra("web_site").endsWith("tehHomeworkReport.html?paperId=212&userId=100&subjectName=数学"));
        HomeWorkOverviewActivity overview = follow(report);
        WebView web = overview.findViewById(R.id.web_view);
        assertEquals(report.getStringExtra("web_site"), shadowOf(web).getLastLoadedUrl());
        // the report page asks for one question's detail
        ((WebViewActivityFill.ReportJs) shadowOf(web).getJavascriptInterface("jsInterface"))
                .invokeMethods("{\"url\":\"http://school.example/detail.html?q=9\",\"classId\":\"1\",\"quesId\":\"9\"}");
        // idle() runs between the bridge call and nextStarted, so the detail intent is read only
        // after that step.
        idle();
        Intent detail = nextStarted();
        assertEquals(HomeWorkDetialActivity.class.getName(), detail.getComponent().getClassName());
        // The id comes from the tapped paper (212), not from the JSON, while classId "1" comes
        // from the JSON.
        assertEquals(212, detail.getIntExtra("id", 0));
        assertEquals("数学", detail.getStringExtra("subjectName"));
        assertEquals("1", detail.getStringExtra("classId"));
        HomeWorkDetialActivity detailScreen = follow(detail);
        assertEquals("作业详情", text(detailScreen, R.id.txt_head_title));
        assertEquals("http://school.example/detail.html?q=9",
                shadowOf((WebView) detailScreen.findViewById(R.id.web_view)).getLastLoadedUrl());

        root.findViewById(R.id.rl_notic).performClick();
        AutoListView notices = page(root, 1);
        waitFor("notices", () -> rows(notices) == 3);
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_goto_release).getVisibility());
        View first = row(notices, 0);
        assertEquals("家长会通知", text(first, R.id.tv_task_name));
        // The post time is formatted with TimeTools.dateToStrLong from the notice's epoch
        // milliseconds.
        assertEquals("发布时间：" + TimeTools.dateToStrLong(1727000000000L), text(first, R.id.tv_task_posttime));
        assertEquals(View.GONE, first.findViewById(R.id.tv_is_read).getVisibility());
        tapRow(notices, 0);
        Intent notice = nextStarted();
        assertEquals(NoticeDetialActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("通知详情", notice.getStringExtra("title"));
        assertTrue(notice.getStringExtra("web_site").endsWith("tehNoticeDetail.html?userId=100&noticeId=303"));
    }

    @Test
    public void emptyListsAndNoNetworkShowTheirTipsAndTheTipReloads() {
        // swapTable returns the table it replaces, which is restored in finally.
        JsonArray papers = swapTable("papers", new JsonArray());
        try {
            open("teacher1");
            // An empty paper table shows the 暂无作业 tip in ll_empty_tips and hides the pager.
            waitFor("no homework", () -> "暂无作业".equals(text(root, R.id.tv_tips)));
            assertEquals(View.VISIBLE, root.findViewById(R.id.ll_empty_tips).getVisibility());
            assertEquals(View.GONE, root.findViewById(R.id.viewpager).getVisibility());

            network(false);
            // Pausing and resuming the home with the network off is enough to replace the tip with
            // the network message.
            homeController.pause().resume();
            assertEquals("网络不给力，请检查网络设置", text(root, R.id.tv_tips));
        } finally {
            swapTable("papers", papers);
        }
        network(true);
        // Tapping the tip reloads once the network is back and the papers are restored, bringing
        // back 10 rows and the pager.
        root.findViewById(R.id.ll_empty_tips).performClick();
        AutoListView work = page(root, 0);
        waitFor("homework after retry", () -> rows(work) == 10);
        assertEquals(View.VISIBLE, root.findViewById(R.id.viewpager).getVisibility());
    }

    /** Load-more asks for the next page each time (not the last page); pulling down restarts at page 1. */
    @Test
    public void pagingStepsThroughEveryPageAndRefreshRestarts() {
        JsonArray many = new JsonArray();
        for (int id = 1; id <= 35; id++) {
            JsonObject p = JsonParser.parseString("{\"classIds\":[1],\"gradeId\":7,\"subjectCode\":\"2\",\"subjectName\":\"数学\","
                    + "\"notes\":\"subject-math\",\"endTime\":\"2030-06-30 18:00:00\",\"createUser\":100}").getAsJsonObject();
            // Ids run from 1001 to 1035, with names from 练习1 to 练习35.
            p.addProperty("paperId", 1000 + id);
            p.addProperty("paperName", "练习" + id);
            many.add(p);
        }
        JsonArray papers = swapTable("papers", many);
        try {
            open("teacher1");
            AutoListView work = page(root, 0);
            waitFor("page 1", () -> rows(work) == 10);
            scrollToEnd(work);
            waitFor("page 2", () -> rows(work) == 20);
            scrollToEnd(work);
            // Waits for any count of 25 or more. If the app asked for the last page instead of
            // page 3, it would add 5 rows to 20 and stop at 25; the exact check of 30 then fails
            // rather than the wait timing out.
            waitFor("page 3", () -> rows(work) >= 25);
            assertEquals(30, rows(work));
            // Papers are listed newest first, so row 0 is 练习35 and row 29 is 练习(35 − 29) = 练习6.
            assertEquals("练习6", text(row(work, 29), R.id.tv_homework_name));
            scrollToEnd(work);
            // The fourth page holds the remaining 5 papers, giving 35 in all.
            waitFor("page 4", () -> rows(work) == 35);

            pullDown(work);
            // Checked right after the pull, before the reload: the adapter and the list agree on
            // the row count.
            assertEquals(work.getAdapter().getCount(), work.getCount()); // the list was told of the emptied rows
            waitFor("refreshed", () -> rows(work) == 10);
            // The refresh starts again at page 1, so the newest paper is back on top with only 10
            // rows.
            assertEquals("练习35", text(row(work, 0), R.id.tv_homework_name));
        } finally {
            swapTable("papers", papers);
        }
    }

    /** Job 3: a class master sets class and subject on the filter screen; the lists reload with it. */
    @Test
    public void classMasterSetsTheFilterAndTheListReloadsWithIt() throws Exception {
        open("tclass");
        assertEquals(View.GONE, root.findViewById(R.id.tv_no_filter).getVisibility());
        // A class master starts filtered to a class (01班) and a subject (数学), which gives 7
        // papers.
        assertEquals("01班", text(root, R.id.tv_filter_grade_or_class));
        assertEquals("数学", text(root, R.id.tv_filter_subject));
        AutoListView work = page(root, 0);
        waitFor("class 1 math", () -> rows(work) == 7);

        TchZuoyeFilterSetActivity filter = openFilter();
        assertEquals("班级", text(filter, R.id.tv_grade_or_class_title));
        assertEquals("01班", text(filter, R.id.tv_grade_or_class));
        waitFor("subjects", () -> "数学".equals(text(filter, R.id.tv_subject)));
        ((TextView) filter.findViewById(R.id.tv_subject)).setText(""); // marks the reload
        filter.findViewById(R.id.btn_grade_or_class).performClick();
        pickOnWheel("02班", "确定");
        waitFor("subjects of 02班", () -> "数学".equals(text(filter, R.id.tv_subject)));
        filter.findViewById(R.id.btn_subject).performClick();
        // The subject wheel for 02班 offers exactly 数学 and 英语, in that order.
        assertEquals(Arrays.asList("数学", "英语"), Arrays.asList(wheelItems()));
        pickOnWheel("英语", "确定");
        back(filter, true);
        assertEquals("02班", text(root, R.id.tv_filter_grade_or_class));
        assertEquals("英语", text(root, R.id.tv_filter_subject));
        // The list reloads with the new class and subject and shows that class's two English
        // papers.
        waitFor("class 2 english", () -> "Unit 4 写作,Unit 3 阅读".equals(names(work)));
    }

    /** Grade, school and subject masters filter by grade and subject; plain teachers see their own papers. */
    @Test
    public void mastersFilterByGradeAndSubjectAndPlainTeachersByAuthor() {
        // Each case gives the teacher login, the grade and subject the bar should show, and the
        // expected number of rows.
        String[][] cases = {
                {"tgrade", "七年级", "数学", "7"},
                {"tschool", "七年级", "语文", "3"},
                {"tsubject", "七年级", "英语", "4"},
        };
        for (String[] c : cases) {
            open(c[0]);
            assertEquals(c[0], c[1], text(root, R.id.tv_filter_grade_or_class));
            assertEquals(c[0], c[2], text(root, R.id.tv_filter_subject));
            AutoListView work = page(root, 0);
            waitFor(c[0], () -> rows(work) == Integer.parseInt(c[3]));
        }
        open("tplain");
        // A plain teacher gets no filter and sees only the papers they created.
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_no_filter).getVisibility());
        AutoListView work = page(root, 0);
        waitFor("own papers", () -> "勾股定理,一次函数".equals(names(work)));
    }

    /** A grade master's other grade: the subjects are asked for again and the wheel shows the new list. */
    @Test
    public void gradeMasterPicksAnotherGradeAndTheSubjectWheelFollows() throws Exception {
        open("tgrade");
        TchZuoyeFilterSetActivity filter = openFilter();
        // For a grade master the filter's first choice is titled 年级 instead of 班级.
        assertEquals("年级", text(filter, R.id.tv_grade_or_class_title));
        waitFor("subjects", () -> "数学".equals(text(filter, R.id.tv_subject)));
        filter.findViewById(R.id.btn_subject).performClick();
        assertEquals(Arrays.asList("数学", "英语"), Arrays.asList(wheelItems()));
        // Closes the wheel with 取消, leaving the subject unchanged.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();

        // a teacher of 八年级 alone teaches 物理: the subjects of 八年级 differ from those of 七年级
        JsonObject physics = JsonParser.parseString("{\"userId\":199,\"roleId\":2,\"gradeList\":[{\"gradeId\":8}],"
                + "\"subjectList\":[{\"subjectId\":7,\"subjectName\":\"物理\"}]}").getAsJsonObject();
        // The added user exists only inside the try; removing it in finally keeps the users table
        // as other tests expect.
        StubServer.get().table("users").add(physics);
        try {
            filter.findViewById(R.id.btn_grade_or_class).performClick();
            pickOnWheel("八年级", "确定");
            waitFor("subjects of 八年级", () -> {
                // The wheel is reopened on every check, because the list it shows is the one
                // loaded when it opens; the wait ends once 物理 appears.
                filter.findViewById(R.id.btn_subject).performClick();
                return Arrays.asList(wheelItems()).contains("物理");
            });
            pickOnWheel("数学", "确定");
        } finally {
            StubServer.get().table("users").remove(physics);
        }
        // This time the filter is left with the Back key instead of the head arrow.
        back(filter, false);
        assertEquals("八年级", text(root, R.id.tv_filter_grade_or_class));
        AutoListView work = page(root, 0);
        waitFor("grade 8 math", () -> "勾股定理,一次函数".equals(names(work)));

        // a grade whose teachers have no subject: its empty list is taken without a crash, nothing is selected from it
        JsonArray noSubjects = StubServer.get().table("users").deepCopy();
        // Every user loses subjectList, so whichever grade is picked, its subject list comes back
        // empty.
        noSubjects.forEach(u -> u.getAsJsonObject().remove("subjectList"));
        JsonArray users = swapTable("users", noSubjects);
        try {
            TchZuoyeFilterSetActivity again = openFilter();
            again.findViewById(R.id.btn_grade_or_class).performClick();
            pickOnWheel("七年级", "确定");
            settle();
            // Picking a grade with no subjects leaves the filter screen open.
            assertFalse(again.isFinishing());
        } finally {
            swapTable("users", users);
        }
    }
}
