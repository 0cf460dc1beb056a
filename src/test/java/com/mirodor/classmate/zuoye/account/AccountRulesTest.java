/*
 * Robolectric tests that walk the sign-up, password reset, password change, phone change and
 * profile screens field by field. They assert that each missing or malformed input gives its own
 * toast, and that refusals from StubServer leave its user rows unchanged. Most steps go through
 * expect, which taps a button and waits for a new toast, so checks made on the device and checks
 * answered by the server are tested the same way. cacheUser must run before launching a screen
 * that works on the current user. Within a test the typing order matters: each expect relies on
 * every earlier field already being valid, so the next rule in the screen's sequence is the one
 * that fires.
 */
package com.mirodor.classmate.zuoye.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.ChangeSchoolActivity;
import com.mirodor.classmate.zuoye.activity.ForgetPasswordActivity;
import com.mirodor.classmate.zuoye.activity.LoginActivity;
import com.mirodor.classmate.zuoye.activity.ModifyPassWordActivity;
import com.mirodor.classmate.zuoye.activity.PersonInfoActivity;
import com.mirodor.classmate.zuoye.activity.PhoneActivity;
import com.mirodor.classmate.zuoye.activity.UserInfoActivity;
import com.mirodor.classmate.zuoye.activity.register.Register1Activity;
import com.mirodor.classmate.zuoye.activity.register.Register2Activity;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.UserInfo;
import com.mirodor.classmate.zuoye.model.register.AreaModel;
import com.mirodor.classmate.zuoye.utils.JSONUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checks the account screens make, each shown by its toast, and the server's refusals. */
public class AccountRulesTest extends AccountTestBase {

    /** Taps the button and checks the toast it gives (waiting when the answer comes from the server). */
    private static void expect(Activity a, int button, String toast) {
        // The wait counts toasts instead of reading the latest one, so it can tell a new toast
        // from an identical earlier one. In the password-change test, the same refusal text
        // appears twice, once from the device check and once from the server.
        int before = ShadowToast.shownToastCount();
        tap(a, button);
        // The expected text doubles as the wait's label, so a timeout names the check that never
        // answered.
        waitFor(toast, () -> ShadowToast.shownToastCount() > before);
        assertEquals(toast, toast());
    }

    /** Caches the stand-in's user as the logged-in one, optionally without some fields. */
    private static void cacheUser(int userId, String... drop) {
        // user() returns a deep copy of the server row, so removing fields below never alters the
        // server's data.
        JsonObject row = user("userId", userId);
        for (String field : drop) {
            // Dropping fields gives a cached user whose profile lacks them, e.g. "phone" and
            // "phoneWithStar" for the profile-completion test.
            row.remove(field);
        }
        // Gson maps the JSON row onto UserInfo, and any dropped fields are simply left unset on
        // the result.
        UserManager.getInstance().set(JSONUtil.gson.fromJson(row, UserInfo.class));
        // "abc123" is the password the server rows hold for these users, as the unchanged-password
        // assertions below confirm; one test overrides it afterwards.
        LoginActivity.passWord = "abc123";
    }

    /**
     * Tapping the area row starts another activity, and the test answers it with request code 18
     * and a FullArea under "saveArea"; that code and key must be the ones the screen expects, or
     * the result is ignored.
     */
    private static void setArea(Register1Activity step1, AreaModel province, AreaModel city, AreaModel county) {
        tap(step1, R.id.layout_area);
        AreaModel.FullArea area = new AreaModel.FullArea();
        area.setProvince(province);
        area.setCity(city);
        area.setCounty(county);
        // nextStarted() consumes the intent the tap started, so a later nextStarted() only sees
        // what the step-one screen starts after this.
        shadowOf(step1).receiveResult(nextStarted(), 18, new Intent().putExtra("saveArea", area));
        // Running the main looper applies the result's UI updates before the next assertion reads
        // the views.
        idle();
    }

    @Test
    public void signUpStepOneNeedsNameAreaGradeClassAndSchool() {
        Register1Activity step1 = launch(Register1Activity.class, new Intent());
        expect(step1, R.id.btn_next, "请输入姓名");
        type(step1, R.id.et_name, "Li3");
        // "Li3" is refused by the name rule, while " Li Lei " is accepted and reaches step two
        // trimmed, as asserted below.
        expect(step1, R.id.btn_next, "真实姓名为中文汉字！");
        type(step1, R.id.et_name, " Li Lei ");
        expect(step1, R.id.btn_next, "请设置地区");
        // The school row refuses to open until an area has been set.
        expect(step1, R.id.layout_school, "请先选择地区");

        setArea(step1, new AreaModel("江苏省", 320000), new AreaModel("南京市", 320100), new AreaModel("玄武区", 320102));
        expect(step1, R.id.btn_next, "请选择年级");
        pick(step1, R.id.layout_grade, "八年级");
        expect(step1, R.id.btn_next, "请选择班级");
        pick(step1, R.id.layout_class, "05班");
        expect(step1, R.id.btn_next, "请选择学校");
        // None of the refusals above started step two.
        assertNull(nextStarted());

        // Outside Jiangsu there is no school, grade or class to give.
        setArea(step1, new AreaModel("北京市", 110000), new AreaModel("北京市", 110100), new AreaModel("东城区", 110101));
        // After switching to a Beijing area, the school and grade rows are hidden, and "next"
        // succeeds with no grade, class or school.
        assertEquals(View.GONE, step1.findViewById(R.id.layout_school).getVisibility());
        assertEquals(View.GONE, step1.findViewById(R.id.layout_grade).getVisibility());
        tap(step1, R.id.btn_next);
        Intent step2 = nextStarted();
        assertEquals(Register2Activity.class.getName(), step2.getComponent().getClassName());
        assertEquals("Li Lei", step2.getStringExtra("name"));
        // Step two receives no school extra for an area outside Jiangsu.
        assertNull(step2.getSerializableExtra("school"));
    }

    @Test
    public void signUpStepTwoChecksPhoneSliderPasswordsAndCode() {
        Register2Activity step2 = launch(Register2Activity.class, new Intent());
        // The code button checks the phone field first and the slider second.
        expect(step2, R.id.tv_get_verification_code, "请输入手机号");
        type(step2, R.id.edt_phone_num, "13800000092");
        expect(step2, R.id.tv_get_verification_code, "请将上方的滑块拖动到右侧");
        SeekBar bar = step2.findViewById(R.id.sb);
        // Releasing the slider half-way fails the check and snaps progress back to 0.
        bar.setProgress(bar.getMax() / 2);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("验证失败", toast());
        assertEquals(0, bar.getProgress());
        slide(step2);
        // A seven-digit number fails the format check once the slider has passed.
        type(step2, R.id.edt_phone_num, "1380000");
        expect(step2, R.id.tv_get_verification_code, "请输入正确的手机号码");
        type(step2, R.id.edt_phone_num, "13800000001");
        // 13800000001 already belongs to a server user, so no SMS code is stored and the button
        // stays clickable.
        expect(step2, R.id.tv_get_verification_code, "该手机号已注册");
        assertNull(sms("13800000001"));
        assertTrue(step2.findViewById(R.id.tv_get_verification_code).isClickable());

        type(step2, R.id.edt_phone_num, "13800000092");
        // The password rules are checked in order: empty, fewer than 6 characters ("abc12" has 5),
        // more than 16 ("abc1234567890abcd" has 17), letters only ("abcdef"); "abc123" passes.
        expect(step2, R.id.tv_regist, "密码不能为空");
        type(step2, R.id.edt_password, "abc12");
        expect(step2, R.id.tv_regist, "密码不能小于6位");
        type(step2, R.id.edt_password, "abc1234567890abcd");
        expect(step2, R.id.tv_regist, "密码不能大于16位");
        type(step2, R.id.edt_password, "abcdef");
        expect(step2, R.id.tv_regist, "密码由字母、数字组成");
        type(step2, R.id.edt_password, "abc123");
        expect(step2, R.id.tv_regist, "确认密码不能为空");
        type(step2, R.id.et_password_confirm, "abc124");
        expect(step2, R.id.tv_regist, "密码与确认密码不一致，请检查");
        type(step2, R.id.et_password_confirm, "abc123");
        // The code check comes after the passwords, so the send below happens with every other
        // field valid.
        expect(step2, R.id.tv_regist, "请输入验证码");
        expect(step2, R.id.tv_get_verification_code, "验证码已发送");
        // Whatever six-digit code the server stored, a different one is typed, so the mismatch is
        // certain. This relies on the send just before having stored a code, otherwise sms()
        // returns null.
        type(step2, R.id.edt_verification_code, sms("13800000092").equals("111111") ? "222222" : "111111");
        expect(step2, R.id.tv_regist, "验证码错误");
        // A refused registration creates no user row for the phone.
        assertNull(user("phone", "13800000092"));

        // The agreement page dims the screen until closed; unticking the agreement disables the register button.
        tap(step2, R.id.iv_regist_argment);
        PopupWindow agreement = popup();
        assertTrue(agreement.isShowing());
        // While the agreement popup shows, the window alpha is halved, and closing it restores 1.
        assertEquals(0.5f, step2.getWindow().getAttributes().alpha, 0.01f);
        WebView page = agreement.getContentView().findViewById(R.id.web_view);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/WebContent/registration.html?"));
        agreement.getContentView().findViewById(R.id.iv_close_argment).performClick();
        assertFalse(agreement.isShowing());
        assertEquals(1f, step2.getWindow().getAttributes().alpha, 0.01f);
        tap(step2, R.id.cbx_read);
        // The agreement box starts ticked, so one tap unticks it and the register button stops
        // being clickable.
        assertFalse(step2.findViewById(R.id.tv_regist).isClickable());
    }

    @Test
    public void forgottenPasswordNeedsARegisteredPhoneAndTheRightCode() {
        ForgetPasswordActivity forget = launch(ForgetPasswordActivity.class, new Intent());
        slide(forget);
        // "12345" fails the format check before any server lookup.
        type(forget, R.id.edt_phone_num, "12345");
        expect(forget, R.id.tv_get_verification_code, "手机号输入错误，请重新输入");
        type(forget, R.id.edt_phone_num, "13800000099");
        // No server user has 13800000099, so the reset refuses it and no code is stored.
        expect(forget, R.id.tv_get_verification_code, "该手机号未注册");
        assertNull(sms("13800000099"));

        type(forget, R.id.edt_phone_num, "13800000028");
        // 13800000028 is user 28's number. The reset button then checks code, new password and
        // confirmation in that order.
        expect(forget, R.id.tv_reset_pw, "请输入验证码");
        type(forget, R.id.edt_verification_code, "123456");
        expect(forget, R.id.tv_reset_pw, "新密码不可为空");
        type(forget, R.id.edt_password, "abc456");
        type(forget, R.id.edt_config_password, "abc457");
        expect(forget, R.id.tv_reset_pw, "两次密输入不相同，请重新输入");
        type(forget, R.id.edt_config_password, "abc456");
        // No code was ever sent to this number in this test, so the server refuses "123456" and
        // user 28 keeps "abc123".
        expect(forget, R.id.tv_reset_pw, "验证码错误");
        assertEquals("abc123", user("userId", 28).get("password").getAsString());
    }

    @Test
    public void changingPasswordChecksTheOldOneAndTheNewOnes() {
        cacheUser(28);
        ModifyPassWordActivity modify = launch(ModifyPassWordActivity.class, new Intent());
        expect(modify, R.id.bt_modify_confirm, "旧密码不可为空");
        type(modify, R.id.edt_pwd, "zzz999");
        // The old password is compared on the device against LoginActivity.passWord, which
        // cacheUser set to "abc123".
        expect(modify, R.id.bt_modify_confirm, "原密码不正确");
        type(modify, R.id.edt_pwd, "abc123");
        type(modify, R.id.edt_new_pwd, "a1");
        // "a1" is under 6 characters, and "abcdefg" is refused below as letters only.
        expect(modify, R.id.bt_modify_confirm, "新密码不能小于6位");
        type(modify, R.id.edt_new_pwd, "abcdefg");
        expect(modify, R.id.bt_modify_confirm, "新密码由字母、数字组成");
        type(modify, R.id.edt_new_pwd, "abc789");
        type(modify, R.id.edt_confirm_pwd, "abc788");
        expect(modify, R.id.bt_modify_confirm, "两次密码输入不一致");

        // The server checks the old password itself.
        LoginActivity.passWord = "zzz999";
        type(modify, R.id.edt_pwd, "zzz999");
        type(modify, R.id.edt_confirm_pwd, "abc789");
        expect(modify, R.id.bt_modify_confirm, "原密码不正确");
        assertEquals("abc123", user("userId", 28).get("password").getAsString());
    }

    @Test
    public void changingPhoneChecksOldAndNewNumbers() {
        cacheUser(28);
        PhoneActivity phone = launch(PhoneActivity.class, new Intent());
        // The old number is checked first: empty, then not matching user 28's stored phone.
        expect(phone, R.id.tv_get_verification_code, "请输入原手机号");
        type(phone, R.id.old_phone_num, "13800000029");
        expect(phone, R.id.tv_get_verification_code, "原手机号错误，请重新输入");
        type(phone, R.id.old_phone_num, "13800000028");
        expect(phone, R.id.tv_get_verification_code, "请输入新手机号");
        type(phone, R.id.new_phone_num, "13800000028");
        // The new number may not equal the old one.
        expect(phone, R.id.tv_get_verification_code, "输入的新手机号与原手机号一致!");
        type(phone, R.id.new_phone_num, "2380000002");
        // "2380000002" has ten digits and a leading 2, and fails the format check.
        expect(phone, R.id.tv_get_verification_code, "请输入正确的手机号码");
        type(phone, R.id.new_phone_num, "13800000001");
        expect(phone, R.id.tv_get_verification_code, "该手机号已注册");
        type(phone, R.id.new_phone_num, "13800000096");
        expect(phone, R.id.tv_regist, "请输入验证码");
        // No code was requested for 13800000096, so the server refuses "123456" and user 28 keeps
        // its phone.
        type(phone, R.id.edt_verification_code, "123456");
        expect(phone, R.id.tv_regist, "验证码错误");
        assertEquals("13800000028", user("userId", 28).get("phone").getAsString());
    }

    @Test
    public void addingAPhoneWhenNoneIsBound() {
        // User 29 is expected to have no bound phone, so the screen shows the "add" title and
        // hides the old-number row.
        cacheUser(29);
        PhoneActivity phone = launch(PhoneActivity.class, new Intent());
        assertEquals("添加手机号", text(phone, R.id.txt_head_title));
        assertEquals(View.GONE, phone.findViewById(R.id.have_oldphone).getVisibility());
        type(phone, R.id.new_phone_num, "13800000097");
        expect(phone, R.id.tv_get_verification_code, "验证码已发送");
        // The real code the server stored for this number is typed in, so the bind succeeds.
        type(phone, R.id.edt_verification_code, sms("13800000097"));
        tap(phone, R.id.tv_regist);
        // Success appears as a popup window, not a toast, so the wait polls for it instead of
        // using expect.
        waitFor("success popup", () -> popup() != null && popup().isShowing());
        assertTrue(withText(popup().getContentView(), "手机号添加成功") != null);
        assertEquals("13800000097", user("userId", 29).get("phone").getAsString());
        // A fresh launch shows the "change" title, so the new phone reached whatever the screen
        // reads at launch.
        assertEquals("修改手机号", text(launch(PhoneActivity.class, new Intent()), R.id.txt_head_title));
    }

    @Test
    public void headBarTextSitsAtTheRightClearOfTheBack() {
        cacheUser(21);
        ChangeSchoolActivity change = launch(ChangeSchoolActivity.class, new Intent());
        View save = change.findViewById(R.id.tv_head_right);
        // The save text's right edge meets the header's right edge, and its left edge lies past
        // the back icon, so they do not overlap.
        assertEquals(change.findViewById(R.id.view_head).getWidth(), save.getRight());
        assertTrue(save.getLeft() > change.findViewById(R.id.img_head_left).getRight());
    }

    @Test
    public void goingBackToTheStoredCountyClearsTheSchoolOfAnother() {
        cacheUser(21);
        ChangeSchoolActivity change = launch(ChangeSchoolActivity.class, new Intent());
        // User 21's stored county loads after launch, so the test waits for it before changing
        // counties.
        waitFor("stored county", () -> "玄武区".equals(text(change, R.id.tv_county)));
        pick(change, R.id.layout_county, "鼓楼区");
        searchSchool(change, "二中", "鼓楼区第二中学");
        pick(change, R.id.layout_county, "玄武区");
        // Returning to the stored county clears a school picked in another county, and saving then
        // asks for a school.
        assertEquals("", text(change, R.id.tv_school));
        expect(change, R.id.tv_head_right, "请先选择学校");
    }

    @Test
    public void schoolChangeNeedsChangesLeft() {
        cacheUser(27);
        PersonInfoActivity info = launch(PersonInfoActivity.class, new Intent());
        // User 27 has no school changes left, so the class button only toasts and starts nothing.
        expect(info, R.id.btn_class, "修改次数已用完，请联系老师");
        assertNull(nextStarted());
    }

    @Test
    public void completingTheProfileNeedsNamePhoneAndCode() {
        // Without both phone fields the cached user looks unbound, so the form asks for a phone
        // and a code.
        cacheUser(29, "phone", "phoneWithStar");
        UserInfoActivity form = launch(UserInfoActivity.class, new Intent());
        expect(form, R.id.tv_head_right, "请输入姓名");
        type(form, R.id.et_name, "孙小九");
        expect(form, R.id.tv_head_right, "请输入手机号");
        type(form, R.id.edt_phone_num, "13800000001");
        expect(form, R.id.tv_get_verification_code, "该手机号已注册");
        type(form, R.id.edt_phone_num, "13800000094");
        expect(form, R.id.tv_head_right, "请输入验证码");
        type(form, R.id.edt_verification_code, "123456");
        // Waiting for the grade name means the form has finished loading before the final submit.
        waitFor("grade", () -> "七年级".equals(text(form, R.id.tv_grade_name)));
        expect(form, R.id.tv_head_right, "验证码错误");
        // A wrong code keeps the form open.
        assertFalse(form.isFinishing());
    }
}
