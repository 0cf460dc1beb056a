/*
 * Drives each account flow through the real activities under Robolectric: two-step and one-screen
 * registration, password reset, the profile, changing password, phone, school and class, and
 * completing a profile the server asks for. Each test then checks both the screens and the user
 * rows the stub server stored. A test follows the intents the app starts, using nextStarted and
 * launch. It hands a finished screen's result back with deliver, so the parent receives it as
 * Android would. Server replies reach the main looper from other threads, so steps that wait on
 * them use waitFor or waitToast rather than a single idle.
 */
package com.mirodor.classmate.zuoye.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.ChangeSchoolActivity;
import com.mirodor.classmate.zuoye.activity.ForgetPasswordActivity;
import com.mirodor.classmate.zuoye.activity.HomePActivity;
import com.mirodor.classmate.zuoye.activity.LoginActivity;
import com.mirodor.classmate.zuoye.activity.ModifyPassWordActivity;
import com.mirodor.classmate.zuoye.activity.PersonInfoActivity;
import com.mirodor.classmate.zuoye.activity.PhoneActivity;
import com.mirodor.classmate.zuoye.activity.RegisterActivity;
import com.mirodor.classmate.zuoye.activity.UserInfoActivity;
import com.mirodor.classmate.zuoye.activity.register.AreaSetActivity;
import com.mirodor.classmate.zuoye.activity.register.Register1Activity;
import com.mirodor.classmate.zuoye.activity.register.Register2Activity;
import com.mirodor.classmate.zuoye.manager.ConfigManager;
import com.mirodor.classmate.zuoye.manager.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test per account job, each from the login screen, against the stand-in. */
public class AccountJobsTest extends AccountTestBase {

    /** Area row → AreaSetActivity: city and county picked (Jiangsu comes preselected), result handed back. */
    private static void pickArea(Activity parent, String city, String county) {
        tap(parent, R.id.layout_area);
        // nextStarted pops the intent the tap started. Checking its class first gives a clear
        // failure if the row opened some other screen.
        Intent started = nextStarted();
        assertEquals(AreaSetActivity.class.getName(), started.getComponent().getClassName());
        AreaSetActivity area = launch(AreaSetActivity.class, started);
        // A null city keeps the city already shown on the area screen and changes only the county.
        if (city != null) {
            pick(area, R.id.layout_city, city);
        }
        pick(area, R.id.layout_county, county);
        tap(area, R.id.btn_ok);
        // deliver asserts the area screen is finishing, so btn_ok must both set the result and
        // finish it.
        deliver(parent, started, area);
    }

    /** Asks for the SMS code of the phone typed on the screen and types in the code it got. */
    private static void getCode(Activity a, String phone, String sentToast) {
        tap(a, R.id.tv_get_verification_code);
        // Each screen shows its own success text, so the caller passes the toast to wait for.
        waitToast(sentToast);
        // Once a code is sent the button is no longer clickable, which this checks before the code
        // is used.
        assertFalse(a.findViewById(R.id.tv_get_verification_code).isClickable());
        // sms(phone) gives the code recorded for that number; it is read again to type it into the
        // code field.
        assertNotNull(sms(phone));
        type(a, R.id.edt_verification_code, sms(phone));
    }

    @Test
    public void registerInTwoStepsThenLogIn() throws Exception {
        // The login screen stays open throughout, so the final logIn reuses it after both register
        // steps have finished.
        LoginActivity login = loginScreen();
        tap(login, R.id.iv_regist);
        Register1Activity step1 = launch(Register1Activity.class, nextStarted());
        type(step1, R.id.et_name, "王小红");
        pickArea(step1, "南京市", "玄武区");
        // The area text joins province, city and county with single spaces.
        assertEquals("江苏省 南京市 玄武区", text(step1, R.id.tv_area));
        searchSchool(step1, "第一", "南京市第一中学");
        assertEquals("南京市第一中学", text(step1, R.id.tv_school));
        pick(step1, R.id.layout_grade, "七年级");
        pick(step1, R.id.layout_class, "02班");
        assertEquals(View.GONE, step1.findViewById(R.id.tv_class_tip).getVisibility());
        tap(step1, R.id.btn_next);

        Intent started = nextStarted();
        assertEquals(Register2Activity.class.getName(), started.getComponent().getClassName());
        Register2Activity step2 = launch(Register2Activity.class, started);
        slide(step2);
        type(step2, R.id.edt_phone_num, "13800000091");
        getCode(step2, "13800000091", "验证码已发送");
        type(step2, R.id.edt_password, "abc123");
        type(step2, R.id.et_password_confirm, "abc123");
        tap(step2, R.id.tv_regist);
        // The register reply arrives off the main thread, so the popup is polled for rather than
        // checked after one idle.
        waitFor("success popup", () -> popup() != null && popup().isShowing());
        // Advancing the clock 2 s runs the delayed work after the popup. That work sets
        // REGISTER2_RESULT and finishes step 2, and without it the result code would not yet be
        // set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Register2Activity.REGISTER2_RESULT, shadowOf(step2).getResultCode());
        // Handing REGISTER2_RESULT back makes step 1 finish as well, leaving only the login
        // screen.
        deliver(step1, started, step2);
        assertTrue(step1.isFinishing());

        // The expected ids follow the picks: 玄武区 is org 320102, 南京市第一中学 school 1, 七年级 grade 7 and
        // 02班 class 2.
        JsonObject made = user("phone", "13800000091");
        assertEquals("王小红", made.get("userRealName").getAsString());
        assertEquals(320102, made.get("orgId").getAsInt());
        assertEquals(1, made.get("schoolId").getAsInt());
        assertEquals(7, made.getAsJsonArray("gradeList").get(0).getAsJsonObject().get("gradeId").getAsInt());
        assertEquals(2, made.getAsJsonArray("userClassroomVo").get(0).getAsJsonObject().get("classId").getAsInt());

        // Logging in with the new phone opens HomePActivity and caches the registered user's name.
        Intent home = logIn(login, "13800000091", "abc123");
        assertEquals(HomePActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("王小红", UserManager.getInstance().get().getUserRealName());
    }

    @Test
    public void resetForgottenPasswordBySmsCode() {
        LoginActivity login = loginScreen();
        tap(login, R.id.tv_forget_password);
        ForgetPasswordActivity forget = launch(ForgetPasswordActivity.class, nextStarted());
        assertEquals("忘记密码", text(forget, R.id.txt_head_title));
        slide(forget);
        type(forget, R.id.edt_phone_num, "13800000022");
        // This screen's success toast differs from the 验证码已发送 shown on the others.
        getCode(forget, "13800000022", "获取验证码成功");
        type(forget, R.id.edt_password, "new456");
        type(forget, R.id.edt_config_password, "new456");
        tap(forget, R.id.tv_reset_pw);
        waitFor("success popup", () -> popup() != null && popup().isShowing());
        // Closing the popup is what finishes the screen, so the next assertion depends on this
        // tap.
        popup().getContentView().findViewById(R.id.iv_close).performClick();
        assertTrue(forget.isFinishing());

        // A login on the same login screen succeeds only if the server stored new456.
        assertEquals(HomePActivity.class.getName(), logIn(login, "13800000022", "new456").getComponent().getClassName());
    }

    @Test
    public void profileShowsTheCachedUser() {
        PersonInfoActivity info = personInfo("stu21");
        assertEquals("stu21", text(info, R.id.tv_user_name));
        // The phone number is masked to its first three and last four digits, with four stars
        // between.
        assertEquals("138****0021", text(info, R.id.tv_phono_num));
        assertEquals("南京市第一中学", text(info, R.id.tv_school_name));
        assertEquals("01班", text(info, R.id.tv_class_name));
        assertEquals(View.GONE, info.findViewById(R.id.rl_discipline).getVisibility());
    }

    @Test
    public void changePasswordThenTheLoginScreenOffersTheNewOne() {
        // Remember-me is switched on before personInfo logs in, so the config keeps the password
        // that the later login screen fills in.
        ConfigManager.getInstance().get().setSaveSignInfo(true);
        PersonInfoActivity info = personInfo("stu26");
        tap(info, R.id.rl_password);
        ModifyPassWordActivity modify = launch(ModifyPassWordActivity.class, nextStarted());
        type(modify, R.id.edt_pwd, "abc123");
        type(modify, R.id.edt_new_pwd, "pwd789");
        type(modify, R.id.edt_confirm_pwd, "pwd789");
        tap(modify, R.id.bt_modify_confirm);
        waitToast("密码修改成功");
        assertTrue(popup().isShowing());
        // The server row already holds the new password by the time the success toast shows.
        assertEquals("pwd789", user("userId", 26).get("password").getAsString());
        popup().getContentView().findViewById(R.id.iv_close).performClick();
        assertTrue(modify.isFinishing());

        // Remember-me: the login screen fills in the new password, which logs in.
        LoginActivity login = loginScreen();
        // The field shows pwd789, so the change also updated the remembered password, and tapping
        // login alone signs in.
        assertEquals("pwd789", text(login, R.id.edt_password));
        tap(login, R.id.tv_login);
        Intent[] home = new Intent[1];
        waitFor("login", () -> (home[0] = nextStarted()) != null);
        assertEquals(HomePActivity.class.getName(), home[0].getComponent().getClassName());
    }

    @Test
    public void changePhoneNumberBySmsCode() {
        PersonInfoActivity info = personInfo("stu23");
        tap(info, R.id.change_phono_num);
        Intent started = nextStarted();
        PhoneActivity phone = launch(PhoneActivity.class, started);
        assertEquals("修改手机号", text(phone, R.id.txt_head_title));
        type(phone, R.id.old_phone_num, "13800000023");
        type(phone, R.id.new_phone_num, "13800000093");
        // The code is requested for the new number, not the old one.
        getCode(phone, "13800000093", "验证码已发送");
        tap(phone, R.id.tv_regist);
        waitFor("success popup", () -> popup() != null && popup().isShowing());
        assertNotNull(withText(popup().getContentView(), "手机号修改成功"));
        assertEquals("13800000093", user("userId", 23).get("phone").getAsString());

        // deliver requires a finishing child, and the popup does not finish this screen, so it is
        // finished by hand.
        phone.finish();
        deliver(info, started, phone);
        // The profile masks the number, so only its last four digits are compared.
        assertTrue(text(info, R.id.tv_phono_num).endsWith("0093"));
    }

    @Test
    public void changeSchoolAndClass() {
        PersonInfoActivity info = personInfo("stu24");
        tap(info, R.id.btn_class);
        Intent[] started = new Intent[1];
        // The class button waits for a server reply before starting the change screen, so the
        // intent is polled for.
        waitFor("school change allowed", () -> (started[0] = nextStarted()) != null);
        ChangeSchoolActivity change = launch(ChangeSchoolActivity.class, started[0]);
        // The stored county and grade load asynchronously; waiting for both avoids reading a
        // half-filled form.
        waitFor("stored choices", () -> "玄武区".equals(text(change, R.id.tv_county))
                && "七年级".equals(text(change, R.id.tv_grade)));
        assertEquals("01班", text(change, R.id.tv_class));

        // Picking another county clears the chosen school, and saving without one is refused with
        // a toast while the screen stays open.
        pick(change, R.id.layout_county, "鼓楼区");
        assertEquals("", text(change, R.id.tv_school));
        tap(change, R.id.tv_head_right);
        assertEquals("请先选择学校", toast());
        assertFalse(change.isFinishing());

        searchSchool(change, "二中", "鼓楼区第二中学");
        pick(change, R.id.layout_class, "03班");
        tap(change, R.id.tv_head_right);
        waitFor("saved", change::isFinishing);
        assertEquals("鼓楼区第二中学", UserManager.getInstance().get().getSchoolName());
        // The org follows the county picked: 鼓楼区 gives 320106.
        assertEquals(320106, user("userId", 24).get("orgId").getAsInt());
        assertEquals(2, user("userId", 24).get("changeSchoolCount").getAsInt());
        deliver(info, started[0], change);
        assertEquals("鼓楼区第二中学", text(info, R.id.tv_school_name));
        assertEquals("03班", text(info, R.id.tv_class_name));
    }

    @Test
    public void completeProfileWhenTheServerAsks() {
        // Logging in as stu25 brings up a dialog with a PerfectBtn, which leads to the profile
        // form.
        HomePActivity home = studentHome("stu25");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing() && ask.findViewById(R.id.PerfectBtn) != null);
        ask.findViewById(R.id.PerfectBtn).performClick();
        Intent started = nextStarted();
        UserInfoActivity form = launch(UserInfoActivity.class, started);
        // The code row is visible on this form, so completing it needs an SMS code for the phone.
        assertEquals(View.VISIBLE, form.findViewById(R.id.rl_yan_zheng_num).getVisibility());
        type(form, R.id.et_name, "赵小五");
        type(form, R.id.edt_phone_num, "13800000095");
        getCode(form, "13800000095", "验证码已发送");

        // Another county, then the stored one again: the school search follows the last pick.
        pickArea(form, "南京市", "鼓楼区");
        pickArea(form, null, "玄武区");
        Intent search = searchSchool(form, "实验", "玄武区实验小学");
        // The search opens with the org of the last county picked, 320102 for 玄武区, not 320106 for
        // the earlier 鼓楼区.
        assertEquals(320102, search.getIntExtra("orgId", 0));
        // The grade is filled in asynchronously, so saving waits until it shows 七年级.
        waitFor("grade", () -> "七年级".equals(text(form, R.id.tv_grade_name)));
        tap(form, R.id.tv_head_right);
        waitFor("saved", form::isFinishing);
        assertEquals("修改成功", toast());
        deliver(home, started, form);
        // Handing the form's result back to the home closes the dialog that asked.
        assertFalse(ask.isShowing());

        JsonObject done = user("userId", 25);
        assertEquals("赵小五", done.get("userRealName").getAsString());
        assertEquals("13800000095", done.get("phone").getAsString());
        assertEquals(2, done.get("schoolId").getAsInt());
        assertEquals(320102, done.get("orgId").getAsInt());
        // After the save the server row no longer flags the user as needing more info.
        assertEquals(0, done.get("needPerfectInfo").getAsInt());
    }

    @Test
    public void oldOneScreenRegistrationRegisters() {
        // This screen is launched directly with an empty intent rather than from the login screen.
        RegisterActivity register = launch(RegisterActivity.class, new Intent());
        slide(register);
        type(register, R.id.edt_phone_num, "13800000098");
        getCode(register, "13800000098", "验证码已发送");
        type(register, R.id.edt_password, "abc123");
        tap(register, R.id.tv_regist);
        waitFor("success popup", () -> popup() != null && popup().isShowing());
        // Only the stored password is checked here, since this screen has no confirm field to
        // type.
        assertEquals("abc123", user("phone", "13800000098").get("password").getAsString());
    }
}
