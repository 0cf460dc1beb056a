/*
 * Robolectric tests of the task tab. openTasks logs in with loginHome, opens the tab behind
 * rb_manager, and keeps its root view in a shared field, so each test must call it first. The
 * first test checks the homework list on pager page 0: its counts and status texts, and which
 * screen or toast each row's status leads to. It also follows the started intents into the
 * homework web screen and the notice detail screen. The second test checks paging of the homework
 * list and how pull-to-refresh resets it.
 */
package com.mirodor.classmate.zuoye.home;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.DoHomeWorkActivity_P;
import com.mirodor.classmate.zuoye.activity.HomeWoekToStudyReport_P;
import com.mirodor.classmate.zuoye.activity.NoticeDetialActivity;
import com.mirodor.classmate.zuoye.fragment.TaskManagerFragment;
import com.mirodor.classmate.zuoye.view.AutoListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: homework pages with the undone count and statuses, opened by ansType; notices. */
public class TaskTabTest extends HomeTestBase {

    /**
     * Root view of the TaskManagerFragment, set by openTasks and read by every helper call in the
     * tests.
     */
    private View root;

    private void openTasks() {
        loginHome();
        root = openTab(R.id.rb_manager, TaskManagerFragment.class).getView();
        // Returns only once page 0 has at least one row, so the row assertions that follow never
        // see a list that is still loading.
        waitFor("homework", () -> rows(page(root, 0)) > 0);
    }

    @Test
    public void homeworkOpensByItsStateAndNoticesOpenTheirPage() throws Exception {
        openTasks();
        AutoListView work = page(root, 0);
        // The badge shows 4 while the list shows 9 rows, so the badge count and the row count are
        // checked apart.
        assertEquals(9, rows(work)); // page 1 holds 10, one not begun (ansType 3) is left out
        assertEquals("4", text(root, R.id.tv_word_num));
        View first = row(work, 0);
        assertEquals("有理数练习", text(first, R.id.tv_task_name));
        assertEquals("未完成", text(first, R.id.tv_task_finish));
        assertEquals("截止时间：2030-06-30 18:00:00", text(first, R.id.tv_task_date));
        assertEquals("已完成", text(row(work, 1), R.id.tv_task_finish));
        assertEquals("已过期", text(row(work, 3), R.id.tv_task_finish));

        tapRow(work, 0); // the first row: tapRow counts after the pull-to-refresh header
        Intent doIt = nextStarted();
        assertEquals(DoHomeWorkActivity_P.class.getName(), doIt.getComponent().getClassName());
        // The URL is matched only by its end, which carries paperId, paperAnsId and nowSeq, so the
        // host can differ.
        assertTrue(doIt.getStringExtra("web_site").endsWith("doHomework.html?userId=1&paperId=212&paperAnsId=5212"
                + "&paperKindCode=1&paperCheckKindId=1&nowSeq=1"));
        DoHomeWorkActivity_P doScreen = follow(doIt);
        assertEquals("有理数练习", text(doScreen.getWindow().getDecorView(), R.id.txt_head_title));
        WebView web = doScreen.findViewById(R.id.web_view);
        // The screen must load exactly the URL it was given in the intent extra.
        assertEquals(doIt.getStringExtra("web_site"), shadowOf(web).getLastLoadedUrl());
        // The page talks back to the app through the interface named "jsInterface", so it must be
        // registered under that name.
        assertNotNull(shadowOf(web).getJavascriptInterface("jsInterface"));

        tapRow(work, 1);
        Intent report = nextStarted();
        assertEquals(HomeWoekToStudyReport_P.class.getName(), report.getComponent().getClassName());
        // A finished homework opens the study report, whose URL has classId instead of paperAnsId.
        assertTrue(report.getStringExtra("web_site").contains("stuhomeworkReport.html?userId=1&paperId=211&classId=1"));

        // handed in but not marked, then past its deadline
        tapRow(work, 2);
        assertEquals("未批改", toast());
        tapRow(work, 3);
        assertEquals("已过期", toast());
        // Neither status toast starts a screen, so nothing may be waiting here.
        assertNull(nextStarted());

        root.findViewById(R.id.rl_notic).performClick();
        // Clicking rl_notic moves the view pager to the notice page, index 1.
        assertEquals(1, ((ViewPager) root.findViewById(R.id.viewpager)).getCurrentItem());
        AutoListView notices = page(root, 1);
        assertEquals(3, rows(notices));
        assertEquals("2", text(root, R.id.tv_notice_num));
        TextView read = row(notices, 2).findViewById(R.id.tv_task_name);
        assertEquals("开学通知", read.getText().toString());
        // Row 2 is a notice already read and uses notice_readed, while the unread row 0 uses
        // yzy_text_black.
        assertEquals(home.getResources().getColor(R.color.notice_readed), read.getCurrentTextColor());
        assertEquals(home.getResources().getColor(R.color.yzy_text_black),
                ((TextView) row(notices, 0).findViewById(R.id.tv_task_name)).getCurrentTextColor());

        tapRow(notices, 0);
        Intent notice = nextStarted();
        assertEquals(NoticeDetialActivity.class.getName(), notice.getComponent().getClassName());
        NoticeDetialActivity detail = follow(notice);
        assertEquals("通知详情", text(detail.getWindow().getDecorView(), R.id.txt_head_title));
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl()
                .endsWith("stuNoticeDetail.html?userId=1&noticeId=303"));
    }

    /** Load-more appends the next page once and stops at the last; pulling down reloads page 1. */
    @Test
    public void pagingLoadsMoreUntilTheLastPageAndRefreshRestarts() {
        openTasks();
        AutoListView work = page(root, 0);
        // Scrolling to the end of the list asks for the next page, which adds 2 rows to the 9.
        scrollToEnd(work);
        waitFor("page 2", () -> rows(work) == 11);
        assertEquals("数轴", text(row(work, 9), R.id.tv_task_name));
        assertEquals("正数和负数", text(row(work, 10), R.id.tv_task_name));
        scrollToEnd(work); // all loaded: nothing more is asked for
        // Gives any stray second load time to arrive and be handled on the main looper, so the
        // count of 11 proves nothing more was fetched.
        SystemClock.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(11, rows(work));

        pullDown(work);
        // Right after the pull, the ListView's count must match its adapter's, which shows the
        // adapter reported the cleared rows before the reload.
        assertEquals(work.getAdapter().getCount(), work.getCount()); // the list was told of the emptied rows
        // The reload brings back page 1 alone, so scrolling to the end again must fetch page 2
        // once more.
        waitFor("refreshed to page 1", () -> rows(work) == 9);
        scrollToEnd(work);
        waitFor("page 2 again", () -> rows(work) == 11);
    }
}
