/*
 * Posts notices through ReleaseNotifyActivity against the stub server and checks each way the form
 * refuses. The helpers all work on the shared field form, which each test assigns by launching the
 * screen. waitLoaded must run before the grids are touched, because the class grid and the subject
 * label are filled asynchronously. The first test follows a notice from the form to the stored
 * record, the manager's list and a student's fetch. The second walks the input filters and checks
 * in turn, ending with a failed photo upload. The third taps the subject row before subjects
 * arrive, then loads with an empty subjects table.
 */
package com.mirodor.classmate.zuoye.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.HomeTActivity;
import com.mirodor.classmate.zuoye.activity.ReleaseNotifyActivity;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.fragment.THomeworkMnagerFragment;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.model.NoticeBean;
import com.mirodor.classmate.zuoye.view.AutoListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: a plain teacher posts a notice (subject, grade and classes, photos); every check that refuses. */
public class ReleaseNotifyTest extends TeacherTestBase {

    /**
     * The screen under test; every helper below reads it, so it must be assigned by launch before
     * any of them is called.
     */
    private ReleaseNotifyActivity form;

    private void waitLoaded() {
        GridView classes = form.findViewById(R.id.gv_class);
        // The form counts as loaded once the class grid has two cells and the subject label shows
        // 数学; both are polled because both come from server replies.
        waitFor("classes and subjects", () -> classes.getAdapter() != null && classes.getAdapter().getCount() == 2
                && "数学".equals(text(form, R.id.tv_discipline)));
    }

    /**
     * Taps the send button and then drains the main looper, so any toast or dialog raised by the
     * tap is visible to the next assertion.
     */
    private void release() {
        form.findViewById(R.id.bt_release).performClick();
        idle();
    }

    /**
     * Inserting at the end, rather than calling setText, makes the field's input filters see new
     * text appended to existing content, the path a typed emoji takes.
     */
    private static void typeAtEnd(EditText et, String text) {
        et.setSelection(et.length());
        et.getText().insert(et.length(), text);
    }

    /** Taps the add cell of the photo grid and returns the picker intent it starts. */
    private Intent tapAddPhoto() {
        GridView pics = form.findViewById(R.id.gv_pic);
        // Position 0 of the photo grid is taken as the add cell; getView builds a fresh copy of it
        // and its image is clicked directly.
        pics.getAdapter().getView(0, null, pics).findViewById(R.id.iv_pic).performClick();
        return nextStarted();
    }

    private void pickPhotos(String... paths) {
        Intent picker = tapAddPhoto();
        // The picker is capped at five photos; receiveResult then delivers the given paths under
        // select_result as if the picker had finished with RESULT_OK.
        assertEquals(5, picker.getIntExtra("max_select_count", 0));
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(paths))));
    }

    @Test
    public void plainTeacherPostsANoticeThatTheManagerAndTheClassSee() throws Exception {
        // A deep copy of the notices table is kept and swapped back in finally, so the notice
        // posted here does not stay on the server.
        JsonArray notices = StubServer.get().table("notices").deepCopy();
        try {
            View root = loginHome("tplain", THomeworkMnagerFragment.class).getView();
            root.findViewById(R.id.rl_notic).performClick();
            root.findViewById(R.id.iv_goto_release).performClick();
            Intent started = nextStarted();
            assertEquals(ReleaseNotifyActivity.class.getName(), started.getComponent().getClassName());
            // The home is paused while the form is open and resumed at the end, as on a return
            // from the form, before its notice list is checked.
            homeController.pause();
            form = launch(ReleaseNotifyActivity.class, started);
            assertEquals("发布通知", text(form, R.id.txt_head_title));
            waitLoaded();

            form.findViewById(R.id.rl_discipline).performClick();
            pickOnWheel("英语", "完成");
            assertEquals("英语", text(form, R.id.tv_discipline));

            GridView grades = form.findViewById(R.id.gv_grade);
            GridView classes = form.findViewById(R.id.gv_class);
            // performItemClick takes view, position and id; position 1 is 八年级, whose class grid
            // drops to one cell, and going back to 七年级 restores two cells with 02班 already
            // selected.
            grades.performItemClick(null, 1, 1); // 八年级: its one class of this teacher
            waitFor("八年级 classes", () -> classes.getAdapter().getCount() == 1);
            grades.performItemClick(null, 0, 0);
            waitFor("七年级 classes", () -> classes.getAdapter().getCount() == 2);
            assertTrue(classes.getAdapter().getView(1, null, classes).findViewById(R.id.tv_grid_name).isSelected());
            classes.performItemClick(null, 1, 1); // 02班 off, 01班 stays
            assertFalse(classes.getAdapter().getView(1, null, classes).findViewById(R.id.tv_grid_name).isSelected());

            ((EditText) form.findViewById(R.id.et_title)).setText("期中考试安排");
            ((EditText) form.findViewById(R.id.et_context)).setText("下周三期中考试，请做好准备。");
            String photo = file("p1.jpg", 64).getAbsolutePath();
            pickPhotos(photo);
            // The grid counts the chosen photo plus the add cell, giving 2; the label reports 1
            // uploaded and 5 − 1 = 4 still allowed.
            assertEquals(2, ((GridView) form.findViewById(R.id.gv_pic)).getAdapter().getCount());
            assertEquals("您已上传1张图片，还可以上传4张。", text(form, R.id.tv_pic_number));
            // the picker is handed the chosen photo only, not the add cell
            assertEquals(Arrays.asList(photo), tapAddPhoto().getStringArrayListExtra("default_result"));

            release();
            // Success is shown as a dialog whose window contains 发布成功, so the latest dialog is
            // polled until that text appears.
            waitFor("posted", () -> ShadowDialog.getLatestDialog() != null
                    && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发布成功") != null);
            // The new notice is the last row of the table; with only 01班 left selected there is
            // one class id, the subject code is stored as a string and the grade code as a number,
            // and there is one resource url for the one photo.
            JsonObject stored = StubServer.get().table("notices").get(StubServer.get().table("notices").size() - 1).getAsJsonObject();
            assertEquals("期中考试安排", stored.get("noticeName").getAsString());
            assertEquals("[1]", stored.get("classIds").toString());
            assertEquals("3", stored.get("subjectCode").getAsString());
            assertEquals(7, stored.get("gradeCode").getAsInt());
            assertEquals(1, stored.getAsJsonArray("resourceUrls").size());
            // Advancing the main looper by four seconds is enough for the form to finish after the
            // success dialog.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertTrue(form.isFinishing());

            homeController.resume();
            AutoListView list = page(root, 1);
            // After the resume, the manager's notice page must list exactly the new notice, typed
            // with the subject picked on the wheel.
            waitFor("manager's notices", () -> rows(list) == 1);
            assertEquals("期中考试安排", text(row(list, 0), R.id.tv_task_name));
            assertEquals("英语", text(row(list, 0), R.id.tv_task_type));

            NoticeBean[] student = new NoticeBean[1];
            // The student side is checked by calling Actions directly; the reply is stored in a
            // one-element array so the anonymous listener can write it, and onError leaves it null
            // so the wait fails.
            Actions.getInstance().getNoticList(21, 1, new IRequestListener<NoticeBean>() {
                @Override
                public void onReceive(NoticeBean response) {
                    student[0] = response;
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                }
            });
            waitFor("student's notices", () -> student[0] != null);
            assertEquals("期中考试安排", student[0].getNtList().get(0).getNoticeName());
        } finally {
            swapTable("notices", notices);
        }
    }

    @Test
    public void eachCheckRefusesWithItsToast() throws Exception {
        JsonObject teacher = user(114);
        JsonArray grades = teacher.getAsJsonArray("gradeList");
        // gradeList is emptied only around logInAs, so the logged-in user has no grades while the
        // server record is restored at once.
        teacher.add("gradeList", new JsonArray());
        try {
            logInAs("tplain", HomeTActivity.class); // a teacher with no grade
        } finally {
            teacher.add("gradeList", grades);
        }
        form = launch(ReleaseNotifyActivity.class, new Intent());
        waitFor("subjects", () -> "数学".equals(text(form, R.id.tv_discipline)));
        ((EditText) form.findViewById(R.id.et_title)).setText("通知");
        ((EditText) form.findViewById(R.id.et_context)).setText("内容");
        release();
        // Without a grade, the form refuses at release with 发布信息异常 even though the title and the
        // content are filled.
        assertEquals("发布信息异常", toast());

        // Logging in again with the grades back gives a form that loads; releasing with both
        // fields empty reports the missing title first.
        logInAs("tplain", HomeTActivity.class);
        form = launch(ReleaseNotifyActivity.class, new Intent());
        waitLoaded();
        EditText title = form.findViewById(R.id.et_title);
        EditText content = form.findViewById(R.id.et_context);
        release();
        assertEquals("通知标题不能为空", toast());

        title.setText("期中 考试"); // no spaces in a title
        // The title filter rejects the whole change, leaving the field empty, and toasts which
        // characters are allowed.
        assertEquals("只能输入汉字,英文,数字", toast());
        assertEquals("", title.getText().toString());
        // Ten plus ten plus three gives 23 characters, cut to the 20-character limit with a toast.
        title.setText("一二三四五六七八九十一二三四五六七八九十一二三");
        assertEquals(20, title.length());
        assertEquals("最多只能输入20个字符", toast());
        title.setText("通知");
        typeAtEnd(title, "\uD83D\uDE00"); // an emoji is taken out again
        assertEquals("通知", title.getText().toString());
        assertEquals("只能输入汉字,英文,数字", toast());
        // With a valid title, the next refusal concerns the empty content.
        release();
        assertEquals("通知内容不能为空", toast());

        // Content accepts spaces, unlike the title, but still drops an appended emoji.
        content.setText("明天 放假");
        typeAtEnd(content, "\uD83D\uDE00");
        assertEquals("明天 放假", content.getText().toString());
        GridView classes = form.findViewById(R.id.gv_class);
        // Both class cells start selected here, so clicking each one leaves none and release asks
        // for a class; 01班 is then selected again.
        classes.performItemClick(null, 0, 0);
        classes.performItemClick(null, 1, 1);
        release();
        assertEquals("请勾选要发布的班级", toast());
        classes.performItemClick(null, 0, 0);

        // the server refuses the upload of an empty photo: the attempt ends, the form can be sent again
        int before = StubServer.get().table("notices").size();
        pickPhotos(file("empty.jpg", 0).getAbsolutePath());
        release();
        waitToast("没有上传文件");
        Dialog waiting = ShadowDialog.getLatestDialog();
        // The latest dialog is the upload's progress dialog; it must be dismissed, the send button
        // enabled again, and the notices table left at its earlier size.
        assertTrue(waiting instanceof ProgressDialog);
        assertFalse(waiting.isShowing());
        assertTrue(form.findViewById(R.id.bt_release).isEnabled());
        assertEquals(before, StubServer.get().table("notices").size());
    }

    /** The subject row tapped before the subjects arrive, then a dictionary with no subjects. */
    @Test
    public void subjectRowBeforeTheSubjectsAndNoSubjects() {
        logInAs("tplain", HomeTActivity.class);
        // The tap is made while holding the stub server's monitor, which is how this test lands it
        // before the subjects reply; the test passes as long as nothing throws.
        synchronized (StubServer.get()) {
            form = launch(ReleaseNotifyActivity.class, new Intent());
            tap(form, R.id.rl_discipline);
        }
        waitLoaded();
        tap(form, R.id.rl_discipline);
        pickOnWheel("英语", "完成");

        // With an empty subjects table the form must still load; waitLoaded still expects 数学 in
        // the subject label.
        JsonArray subjects = swapTable("subjects", new JsonArray());
        try {
            form = launch(ReleaseNotifyActivity.class, new Intent());
            waitLoaded();
        } finally {
            swapTable("subjects", subjects);
        }
    }
}
