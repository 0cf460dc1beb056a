/*
 * Tests of a course's lesson tree in LessonDetialNewActivity, each opening a course by bookId as
 * the course list serves it. Tapping a tree row is expected to start a screen chosen by the item's
 * kind: video player, homework, correction, report, or document. Some rows instead give a toast or
 * a dialog. The tests also check what an unbought course does: its buy bar, pay options and
 * popups, and a paid order found on resume that hides the bar. Two tests cover the older
 * LessonDetialActivity with its expandable list.
 */
package com.mirodor.classmate.zuoye.lessons;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.AboutAppActivity;
import com.mirodor.classmate.zuoye.activity.DoHomeWorkActivity_P;
import com.mirodor.classmate.zuoye.activity.HomeWoekToStudyReport_P;
import com.mirodor.classmate.zuoye.activity.HomeWorkCorrectActivity_P;
import com.mirodor.classmate.zuoye.activity.LessonDetialActivity;
import com.mirodor.classmate.zuoye.activity.LessonDetialNewActivity;
import com.mirodor.classmate.zuoye.activity.VideoPlayH5Activity;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 1, 2 and 12: a course's lesson tree, its items by kind behind the purchase check, the older screen. */
public class LessonTreeTest extends LessonsTestBase {

    /**
     * Taps the row by its text and asserts the started screen, using the row text as the message.
     * A null intent fails the assertion, so callers always get an intent back.
     */
    private static Intent opened(String row, LessonDetialNewActivity a, Class<?> screen) {
        tapRow(lsv(a), row);
        Intent i = nextStarted();
        assertEquals(row, screen.getName(), i == null ? null : i.getComponent().getClassName());
        return i;
    }

    @Test
    public void boughtCourseShowsTreeThatCollapsesAndOpensEachKind() {
        LessonDetialNewActivity a = openCourse(103);
        ListView list = lsv(a);
        assertEquals(View.GONE, a.findViewById(R.id.rl_lesson_buy).getVisibility());
        // The tree is flattened: chapters, sections and items in display order, with the level-2
        // outside video in section 1.2.
        assertEquals(Arrays.asList("第一章 有理数", "1.1 正数和负数", "视频：正数和负数", "练习：有理数", "1.2 有理数",
                "外部视频：数轴", "讲义：有理数", "拓展阅读", "第一章 单元测验", "第二章 整式的加减", "2.1 整式",
                "练习：整式的加减", "视频：合并同类项"), rowTexts(list));
        View videoRow = list.getAdapter().getView(2, null, list);
        assertEquals("60%", text(videoRow, R.id.img_complationRate_id));
        // Tapping a section row twice hides, then shows, its item rows again.
        tapRow(list, "1.1 正数和负数");
        assertFalse(rowTexts(list).contains("视频：正数和负数"));
        tapRow(list, "1.1 正数和负数");
        assertTrue(rowTexts(list).contains("视频：正数和负数"));

        String video = opened("视频：正数和负数", a, VideoPlayH5Activity.class).getStringExtra("web_site");
        assertTrue(video, video.contains("bookId=103&catalogId=103010101&pCatalogId=10301&resourceId=3101"));
        // The media URL's query separator is escaped as %5E inside the purView parameter.
        assertTrue(video, video.endsWith("&purView=http://media.example/video/3101.mp4?token=t3101%5Edef=hd"));
        // Opening a video also writes a read record and a video record, whose row must carry
        // pCatalogId.
        waitFor("video record", () -> !rowsOf("bookReads", "catalogId", "103010101").isEmpty()
                && rowsOf("videoRecords", "catalogId", "103010101").get(0).has("pCatalogId"));

        String work = opened("练习：有理数", a, DoHomeWorkActivity_P.class).getStringExtra("web_site");
        assertTrue(work, work.endsWith("doHomework.html?userId=1&paperId=212&paperKindCode=1&paperCheckKindId=1&nowSeq=1&paperAnsId=5212"));
        // Opening an exercise stores its paperAnsId and fromFlag 1 for the homework screens to
        // read.
        assertEquals(5212, SharedPrefManager.getInstance().getInt("paperAnsId", 0));
        assertEquals(1, SharedPrefManager.getInstance().getInt("fromFlag", 0));

        Intent correct = opened("第一章 单元测验", a, HomeWorkCorrectActivity_P.class);
        assertTrue(correct.getStringExtra("web_site").endsWith("stuHomeworkCorrect.html?userId=1&paperId=3104&paperAnsId=6104"));
        String report = opened("练习：整式的加减", a, HomeWoekToStudyReport_P.class).getStringExtra("web_site");
        assertTrue(report, report.endsWith("stuhomeworkReport.html?userId=1&paperId=211&paperAnsId=5211&classId=1"));
        // Opening the report also stores the course's subjectId.
        assertEquals("2", SharedPrefManager.getInstance().getString("subjectId", ""));
        Intent doc = opened("讲义：有理数", a, AboutAppActivity.class);
        assertEquals("http://docs.example/lesson/3103.html", doc.getStringExtra("web_site"));
        // an outside video at level 2 goes with its first-level catalogue, as every other branch
        String outside = opened("外部视频：数轴", a, VideoPlayH5Activity.class).getStringExtra("web_site");
        assertTrue(outside, outside.contains("catalogId=103010201&pCatalogId=10301&"));
        assertTrue(outside, outside.endsWith("&purView=http://v.example/play?vid=3102%5Esrc=web"));

        tapRow(list, "拓展阅读");
        // An item with no resource shows a toast and starts nothing.
        assertEquals("暂无此资源", toast());
        assertNull(nextStarted());
    }

    @Test
    public void purchaseCheckOfAnUnboughtCourseAsWritten() {
        LessonDetialNewActivity a = openCourse(104);
        tapRow(lsv(a), "视频：Unit 1 单词");
        assertEquals("对不起，您还未购买", toast());
        assertNull(nextStarted());
        // A refused video must not write a video record either.
        assertTrue(rowsOf("videoRecords", "catalogId", "1040101").isEmpty());
        tapRow(lsv(a), "听力材料");
        assertEquals("暂无此资源", toast());
        assertNull(nextStarted());
        // an item that is not free passes the check as the code writes it
        opened("练习：Unit 1", a, DoHomeWorkActivity_P.class);
    }

    @Test
    public void correctUrlOfTheCatalogueAsksFirst() {
        LessonDetialNewActivity a = openCourse(105);
        // This catalogue item has a correction URL, so a confirm dialog is shown first and nothing
        // starts until OK is clicked.
        tapRow(lsv(a), "练习：集合");
        assertNull(nextStarted());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.btn_ok).performClick();
        Intent i = nextStarted();
        assertEquals(HomeWorkCorrectActivity_P.class.getName(), i.getComponent().getClassName());
        // The URL built here carries bookId and paperId instead of userId and paperAnsId.
        assertTrue(i.getStringExtra("web_site").endsWith("stuHomeworkCorrect.html?bookId=105&paperId=3702"));
        assertFalse(d.isShowing());
    }

    @Test
    public void buyBarFollowsPayStateAndMethod() {
        LessonDetialNewActivity a = openCourse(104);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_lesson_buy).getVisibility());
        // Course 104 pays by money only, 102 by both ways (layout_buy2), and 105 by code only.
        assertEquals("¥45.00元", text(a.findViewById(android.R.id.content), R.id.tv_book_price));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_buy_with_money1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_buy_with_code1).getVisibility());
        a.findViewById(R.id.tv_descrip).performClick();
        View des = popup();
        assertEquals("课程有效期：365天", text(des, R.id.tv_menu_days));
        des.findViewById(R.id.tv_menu_buy).performClick();
        assertEquals("¥45.00", text(popup(), R.id.tv_pay_price));

        LessonDetialNewActivity both = openCourse(102);
        assertEquals(View.VISIBLE, both.findViewById(R.id.layout_buy2).getVisibility());
        assertEquals(View.GONE, both.findViewById(R.id.tv_buy_with_money1).getVisibility());
        LessonDetialNewActivity code = openCourse(105);
        assertEquals(View.VISIBLE, code.findViewById(R.id.tv_buy_with_code1).getVisibility());
        assertEquals(View.GONE, code.findViewById(R.id.tv_buy_with_money1).getVisibility());

        LessonDetialNewActivity bought = openCourse(103);
        bought.findViewById(R.id.iv_jianjie).performClick();
        // For a bought course the intro popup shows the expiry date and hides the buy button.
        assertEquals("课程到期时间：2100-01-01", text(popup(), R.id.tv_menu_days));
        assertEquals(View.GONE, popup().findViewById(R.id.tv_menu_buy).getVisibility());
    }

    @Test
    public void paidOrderFoundOnResumeHidesTheBuyBar() {
        JsonObject order = new JsonObject();
        order.addProperty("orderId", 990);
        order.addProperty("userId", 1);
        order.addProperty("bookId", 106);
        order.addProperty("orderState", "10C");
        // Course 106 starts without a paid order; adding one for userId 1 in state "10C" lets the
        // resume-time order query hide the buy bar.
        synchronized (StubServer.get()) {
            StubServer.get().table("orders").add(order);
        }
        try {
            LessonDetialNewActivity a = openCourse(106);
            waitFor("order query", () -> a.findViewById(R.id.rl_lesson_buy).getVisibility() == View.GONE);
            tapRow(lsv(a), "视频：质点");
            assertEquals(VideoPlayH5Activity.class.getName(), nextStarted().getComponent().getClassName());
        } finally {
            // Removed in finally, so later tests see course 106 unbought again even when this one
            // fails.
            synchronized (StubServer.get()) {
                StubServer.get().table("orders").remove(order);
            }
        }
    }

    @Test
    public void olderLessonScreenOpensWithABook() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonDetialActivity.class);
        intent.putExtra("book", course(103));
        LessonDetialActivity a = launch(LessonDetialActivity.class, intent);
        android.widget.ExpandableListView elv = (android.widget.ExpandableListView) a.findViewById(R.id.elv_select_notice_people);
        waitFor("chapters", () -> elv.getExpandableListAdapter().getGroupCount() == 2);
        // Group 1 is expanded when the list first shows.
        assertTrue(elv.isGroupExpanded(1));
        assertEquals("第一章 有理数", text(elv.getExpandableListAdapter().getGroupView(0, true, null, elv), R.id.tv_parent_name));
        View child = elv.getExpandableListAdapter().getChildView(0, 2, false, null, elv);
        // Child 2 of the first chapter is the unit test, which opens the correction screen.
        child.findViewById(R.id.tv_child_name).performClick();
        Intent i = nextStarted();
        assertEquals(HomeWorkCorrectActivity_P.class.getName(), i.getComponent().getClassName());
    }

    /** Back on the older screen, its list lays out while the catalogue reloads. */
    @Test
    public void olderLessonScreenLaysOutWhileItReloads() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonDetialActivity.class);
        intent.putExtra("book", course(103));
        ActivityController<LessonDetialActivity> c = Robolectric.buildActivity(LessonDetialActivity.class, intent).setup();
        ExpandableListView elv = (ExpandableListView) c.get().findViewById(R.id.elv_select_notice_people);
        waitFor("chapters", () -> elv.getExpandableListAdapter().getGroupCount() == 2);
        synchronized (StubServer.get()) {
            // Pause and resume start a reload of the catalogue; laying the list out at 480 by 800
            // in the same block, with the StubServer monitor held, makes the layout happen while
            // that reload is pending.
            c.pause().resume();
            elv.layout(0, 0, 480, 800);
        }
        waitFor("chapters again", () -> elv.getExpandableListAdapter().getGroupCount() == 2);
    }
}
