/*
 * Drives the teacher home's my-centre tab against the stub server. The first test adds a real name
 * and checks that both the name view and the server record change. It then opens the profile and
 * each menu row by the intent it starts, and signs out. The second test switches a class master to
 * 任课教师 and checks that the profile rows and the homework tab's filter follow. The third empties
 * the users table so the home's user refresh is refused, and checks that the signed-in user
 * survives. Each test that edits a shared server record or table puts it back in a finally block.
 */
package com.mirodor.classmate.zuoye.teacher;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.AboutAppActivity;
import com.mirodor.classmate.zuoye.activity.CommonQuestions;
import com.mirodor.classmate.zuoye.activity.HomeTActivity;
import com.mirodor.classmate.zuoye.activity.LoginActivity;
import com.mirodor.classmate.zuoye.activity.ModifyPassWordActivity;
import com.mirodor.classmate.zuoye.activity.PhoneActivity;
import com.mirodor.classmate.zuoye.activity.TchSetNameActivity;
import com.mirodor.classmate.zuoye.activity.TchUserInfoActivity;
import com.mirodor.classmate.zuoye.fragment.MyCenterTFragment;
import com.mirodor.classmate.zuoye.fragment.StudyReportTFragment;
import com.mirodor.classmate.zuoye.fragment.THomeworkMnagerFragment;
import com.mirodor.classmate.zuoye.manager.UserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: my centre (real name, profile, about, FAQ, customer service, quit) and the role switch. */
public class MyCenterTTest extends TeacherTestBase {

    @Test
    public void addsTheRealNameAndOpensProfileAboutQuestionsServiceAndQuits() throws Exception {
        try {
            loginHome("tplain", THomeworkMnagerFragment.class);
            View root = openTab(R.id.rb_my_center, MyCenterTFragment.class).getView();
            TextView name = root.findViewById(R.id.tv_user_name);
            assertEquals("添加姓名", name.getText().toString());
            // An unnamed teacher sees the add-name prompt underlined like a link; the bitwise AND
            // with UNDERLINE_TEXT_FLAG is non-zero only when that flag is set on the paint.
            assertTrue((name.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);

            Intent started = startedByTap(root, R.id.tv_user_name);
            assertEquals(TchSetNameActivity.class.getName(), started.getComponent().getClassName());
            TchSetNameActivity setName = launch(TchSetNameActivity.class, started);
            assertEquals("添加姓名", text(setName, R.id.txt_head_title));
            ((EditText) setName.findViewById(R.id.et_name)).setText("王芳");
            setName.findViewById(R.id.tv_head_right).performClick();
            // Saving goes to the stub server asynchronously, so the test polls until the name
            // screen finishes instead of checking straight after the click.
            waitFor("saved", setName::isFinishing);
            // Record 114 is the one that must now hold the typed name.
            assertEquals("王芳", user(114).get("userRealName").getAsString());
            // Only after deliver hands the finished screen's result back to the home does the
            // centre's name view change; once a name is set, the view stops being tappable.
            deliver(home, started, setName);
            assertEquals("王芳", name.getText().toString());
            assertFalse(name.hasOnClickListeners());

            Intent profile = startedByTap(root, R.id.rl_my_info);
            TchUserInfoActivity info = launch(TchUserInfoActivity.class, profile);
            assertEquals("个人信息", text(info, R.id.txt_head_title));
            // The phone number comes back masked, showing only its first three and last four
            // digits.
            assertEquals("139****0114", text(info, R.id.tv_phono_num));
            assertEquals("南京市第一中学", text(info, R.id.tv_school_name));
            // The role text is filled in by a later reply and so is polled; for a 任课教师 the grade
            // row is hidden.
            waitFor("role", () -> "任课教师".equals(text(info, R.id.tv_role)));
            assertEquals(View.GONE, info.findViewById(R.id.layout_grade).getVisibility());
            // The class list is shown as one comma-joined string, and a repeated class name
            // appears each time it occurs.
            assertEquals("01班,02班,01班", text(info, R.id.tv_class_name));
            assertEquals("数学", text(info, R.id.tv_subject));
            info.findViewById(R.id.change_phono_num).performClick();
            assertEquals(PhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
            info.findViewById(R.id.rl_password).performClick();
            assertEquals(ModifyPassWordActivity.class.getName(), nextStarted().getComponent().getClassName());

            Intent about = startedByTap(root, R.id.rl_about_us);
            assertEquals(AboutAppActivity.class.getName(), about.getComponent().getClassName());
            assertEquals("关于我们", about.getStringExtra("title"));
            Intent faq = startedByTap(root, R.id.rl_question);
            assertEquals(CommonQuestions.class.getName(), faq.getComponent().getClassName());
            assertTrue(faq.getStringExtra("web_site").endsWith("commonProblem.html"));
            Intent dial = startedByTap(root, R.id.rl_contact_customer_service);
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals(Uri.parse("tel:4008001234"), dial.getData());

            root.findViewById(R.id.rl_quit).performClick();
            // Quitting asks for confirmation in a dialog; confirming clears the user held by
            // UserManager and starts the login screen.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_quit_confirm).performClick();
            assertNull(UserManager.getInstance().get());
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        } finally {
            // Empties the real name again so the add-name state holds the next time this runs.
            user(114).addProperty("userRealName", "");
        }
    }

    /** A class master switches to 任课教师: the profile rows follow and the home's tabs hear of it. */
    @Test
    public void roleSwitchReachesTheProfileAndTheTabs() {
        try {
            // The class master's homework tab starts with its filter button visible, the state the
            // role switch must later undo.
            View manager = loginHome("tclass", THomeworkMnagerFragment.class).getView();
            assertEquals(View.VISIBLE, manager.findViewById(R.id.btn_filter).getVisibility());
            // The study-report tab is opened before the switch, so more than one tab exists when
            // the role changes.
            openTab(R.id.rb_study_report, StudyReportTFragment.class);
            View root = openTab(R.id.rb_my_center, MyCenterTFragment.class).getView();

            TchUserInfoActivity info = launch(TchUserInfoActivity.class, startedByTap(root, R.id.rl_my_info));
            waitFor("role", () -> "班主任".equals(text(info, R.id.tv_role)));
            assertEquals(View.VISIBLE, info.findViewById(R.id.layout_class).getVisibility());
            assertEquals(View.GONE, info.findViewById(R.id.layout_subject).getVisibility());

            // The role is changed through a wheel picker confirmed with 确定; afterwards the server
            // record holds roleId 2 and the stored user reports isTeacher.
            info.findViewById(R.id.btn_role).performClick();
            pickOnWheel("任课教师", "确定");
            waitFor("switched", () -> "任课教师".equals(text(info, R.id.tv_role)));
            assertEquals(2, user(110).get("roleId").getAsInt());
            assertTrue(UserManager.getInstance().get().isTeacher());
            assertEquals(View.VISIBLE, info.findViewById(R.id.layout_subject).getVisibility());
            // As a 任课教师 the profile shows the subject row with every subject of this teacher.
            assertEquals("数学,英语", text(info, R.id.tv_subject));

            // idle drains queued main-looper work; after it, the homework tab has replaced its
            // filter button with the no-filter label, and the centre keeps the user's name.
            idle();
            assertEquals(View.VISIBLE, manager.findViewById(R.id.tv_no_filter).getVisibility());
            assertEquals(View.GONE, manager.findViewById(R.id.btn_filter).getVisibility());
            assertEquals("赵老师", text(root, R.id.tv_user_name));
        } finally {
            // Puts roleId back to 3 on the shared record, since the switch above wrote 2 into it.
            user(110).addProperty("roleId", 3);
        }
    }

    /** The home's user refresh is refused (the user is gone from the server): the signed-in teacher stays. */
    @Test
    public void refusedUserRefreshKeepsTheTeacher() {
        Intent started = logInAs("teacher1", HomeTActivity.class);
        // swapTable returns the table it replaced, kept here so finally can restore it; with an
        // empty users table the server no longer knows any user.
        JsonArray users = swapTable("users", new JsonArray());
        try {
            launch(HomeTActivity.class, started);
            // the refresh's refusal is the home's one long toast
            waitFor("refusal", () -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                    .anyMatch(t -> t.getDuration() == Toast.LENGTH_LONG));
            // The stored user id is still 100 although the refresh was refused.
            assertEquals(100, UserManager.getInstance().get().getUserId());
        } finally {
            swapTable("users", users);
        }
    }
}
