/*
 * Drives the lessons tab. openLessons logs in, opens LessonFragment and keeps its root view and
 * course list. The tests then check which stage tab is underlined, how bought and unbought rows
 * render, what tapping a row or the scan button starts, and the cases of an empty stage, a
 * two-stage server and a short expiry. The books, stages and purchases stub tables are swapped per
 * test and restored in finally.
 */
package com.mirodor.classmate.zuoye.home;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.LessonDetialNewActivity;
import com.mirodor.classmate.zuoye.activity.qcode.QcodeScanActivity;
import com.mirodor.classmate.zuoye.fragment.LessonFragment;
import com.mirodor.classmate.zuoye.model.Book;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 2: courses by school stage, bought rows with expiry, others with price; open, expired, scan. */
public class LessonTabTest extends HomeTestBase {

    /**
     * Both are filled by openLessons, which each test must call before touching them.
     */
    private View root;
    private ListView list;

    private void openLessons() {
        loginHome();
        root = openTab(R.id.rb_lesson, LessonFragment.class).getView();
        list = root.findViewById(R.id.lsv_lesson);
    }

    @Test
    public void listsTheStudentsStageAndOpensACourse() {
        openLessons();
        // Courses load asynchronously. Two rows is the stock count for the student's stage.
        waitFor("courses", () -> list.getAdapter().getCount() == 2);
        // student1 is in grade 7: the server's stage (初中) is the tab picked on the first load
        assertEquals(View.VISIBLE, root.findViewById(R.id.v_junior_line).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.v_primary_line).getVisibility());

        // Row 0 is a bought course, so it shows the paid mark and an expiry date. Row 1 is not
        // bought and shows its price instead.
        View bought = row(list, 0);
        assertEquals("初中数学七年级上", text(bought, R.id.tv_lesson_name));
        assertEquals(View.VISIBLE, bought.findViewById(R.id.iv_payed).getVisibility());
        assertEquals("到期时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(4102444800000L)),
                text(bought, R.id.tv_over_time));
        View unbought = row(list, 1);
        assertEquals(View.INVISIBLE, unbought.findViewById(R.id.iv_payed).getVisibility());
        assertEquals("¥45.00元", text(unbought, R.id.tv_book_price));

        // Tapping the bought course starts the detail screen with the Book as a Serializable
        // extra. bookId 103 identifies the stub course.
        tapRow(list, 0);
        Intent detail = nextStarted();
        assertEquals(LessonDetialNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(103, ((Book) detail.getSerializableExtra("book")).getBookId());

        root.findViewById(R.id.btn_qcode_scan).performClick();
        assertEquals(QcodeScanActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Another stage's tab loads its courses; an expired course is refused; a stage with none is empty. */
    @Test
    public void stageTabsExpiredCourseAndEmptyStage() {
        openLessons();
        waitFor("courses", () -> list.getAdapter().getCount() == 2);
        root.findViewById(R.id.btn_primary).performClick();
        // The wait checks the first row's name, not the count, because a count would not show the
        // new stage's rows replacing the old ones if both stages had the same number.
        waitFor("primary courses", () -> "小学语文一年级上".equals(text(row(list, 0), R.id.tv_lesson_name)));
        assertEquals(View.VISIBLE, root.findViewById(R.id.v_primary_line).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.v_junior_line).getVisibility());
        // This course has expired, so the tap only toasts and starts nothing.
        tapRow(list, 0);
        assertEquals("该课程已过期", toast());
        assertNull(nextStarted());

        // Keeping only 初中 and 小学 books leaves the senior stage with no courses.
        JsonArray old = swapTable("books", keepStage(StubServer.get().db.getAsJsonArray("books"), "初中", "小学"));
        try {
            root.findViewById(R.id.btn_senior).performClick();
            // The empty view must appear and the adapter must be emptied, not left holding the
            // previous stage's rows.
            waitFor("empty state", () -> root.findViewById(R.id.rl_no_lesson).getVisibility() == View.VISIBLE);
            assertEquals(0, list.getAdapter().getCount());
        } finally {
            swapTable("books", old);
        }
    }

    /** A server with only two stages still lists the student's courses; a bought course with a short expiry shows no date. */
    @Test
    public void twoStagesAndAShortExpiryStillList() {
        // With only two stages served, the student's stage 初中 must still be found and underlined.
        JsonArray stages = swapTable("stages", JsonParser.parseString("[{\"cataDdvId\": 2, \"cataDdvCode\": 2, \"fieldValue\": \"初中\"},"
                + " {\"cataDdvId\": 3, \"cataDdvCode\": 3, \"fieldValue\": \"高中\"}]").getAsJsonArray());
        // expiryTime "99999" is a short value. The bought row must still list, with nothing after
        // the expiry label.
        JsonArray purchases = swapTable("purchases", JsonParser.parseString(
                "[{\"userId\": 1, \"bookId\": 103, \"payStatus\": 1, \"expiryTime\": \"99999\"}]").getAsJsonArray());
        try {
            openLessons();
            waitFor("courses", () -> list.getAdapter().getCount() == 2);
            assertEquals(View.VISIBLE, root.findViewById(R.id.v_junior_line).getVisibility());
            assertEquals("到期时间：", text(row(list, 0), R.id.tv_over_time));
        } finally {
            swapTable("stages", stages);
            swapTable("purchases", purchases);
        }
    }

    /**
     * Keeps each book whose stage string equals one of the given stages. A book is added once per
     * matching argument, so a repeated stage argument would add duplicate rows. A book with no
     * stage field makes get return null and throws.
     */
    private static JsonArray keepStage(JsonArray books, String... stages) {
        JsonArray out = new JsonArray();
        books.forEach(b -> {
            for (String s : stages) {
                if (s.equals(b.getAsJsonObject().get("stage").getAsString())) out.add(b);
            }
        });
        return out;
    }
}
