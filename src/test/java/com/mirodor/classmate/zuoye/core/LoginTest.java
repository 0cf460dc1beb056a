/*
 * Tests the login screen against StubServer with one LoginActivity launched fresh after logging
 * out. logIn types both fields, taps login and waits until the screen finishes or any toast
 * appears, then returns the started intent or null. The tests check which home opens for a student
 * and a teacher, what is persisted with and without "remember", the refusals made before any
 * request, the password toggle and clear button, the subscription dialog, and how a failed
 * connection reaches onError.
 */
package com.mirodor.classmate.zuoye.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mirodor.classmate.zuoye.AppTestBase;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.HomePActivity;
import com.mirodor.classmate.zuoye.activity.HomeTActivity;
import com.mirodor.classmate.zuoye.activity.LoginActivity;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.ConfigManager;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.LoginBean;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 and 3 on the login screen, and the rules they rest on. */
public class LoginTest extends AppTestBase {
    private LoginActivity login;

    @Before
    public void freshLogin() {
        logOut();
        login = launch(LoginActivity.class, new Intent());
    }

    /**
     * setText notifies any text watchers, so the icon visibility checks see the change just as
     * with typing.
     */
    private void type(String name, String password) {
        ((EditText) login.findViewById(R.id.edt_name)).setText(name);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
    }

    private Intent logIn(String name, String password) {
        type(name, password);
        login.findViewById(R.id.tv_login).performClick();
        // A success finishes the screen and a refusal shows a toast. Robolectric resets the toast
        // count per test, so any toast means the reply arrived.
        waitFor("login reply", () -> login.isFinishing() || ShadowToast.shownToastCount() > 0);
        return nextStarted();
    }

    @Test
    public void studentLogsInByNameAndOpensStudentHome() throws Exception {
        ((CheckBox) login.findViewById(R.id.cbx_remember)).setChecked(true);
        // With "remember" ticked, the login name is stored in the config, as asserted below.
        Intent home = logIn("student1", "abc123");
        assertEquals("登录成功", toast());
        assertEquals(HomePActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, UserManager.getInstance().get().getUserId());
        assertTrue(UserManager.getInstance().get().isStudent());
        // A login sets the splash preference to 1, which makes the splash screen skip the guide
        // from then on.
        assertEquals(1, SharedPrefManager.getInstance().getInt("isEnterFlash", 0));
        assertTrue(ConfigManager.getInstance().get().isSaveSignInfo());
        assertEquals("student1", ConfigManager.getInstance().get().getLoginName());
        Activity screen = follow(home);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void teacherLogsInByPhoneAndOpensTeacherHome() throws Exception {
        Intent home = logIn("13900000001", "abc123");
        assertEquals(HomeTActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(100, UserManager.getInstance().get().getUserId());
        assertTrue(UserManager.getInstance().get().isFaculty());
        // Without "remember", no login name is kept, and the password text appears nowhere in
        // "zuoye_pref".
        assertEquals("", ConfigManager.getInstance().get().getLoginName());
        assertFalse(login.getSharedPreferences("zuoye_pref", 0).getAll().containsValue("abc123"));
        Activity screen = follow(home);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        assertNull(logIn("student1", "wrong"));
        assertEquals("用户名或密码错误", toast());
        assertFalse(login.isFinishing());
        assertNull(UserManager.getInstance().get());
    }

    @Test
    public void emptyNameOrPasswordIsRefusedBeforeAnyRequest() {
        // A whitespace-only name is refused like an empty one.
        type("   ", "abc123");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("用户名不能为空", toast());
        type("student1", "  ");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("密码不能为空", toast());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
        // Exactly two toasts and no started intent mean neither tap sent a request.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void passwordToggleAndClearNameButton() {
        EditText password = login.findViewById(R.id.edt_password);
        View show = login.findViewById(R.id.iv_show_pw);
        View clear = login.findViewById(R.id.iv_delet_user_name);
        // The show-password icon stays hidden while the password is empty.
        assertEquals(View.GONE, show.getVisibility());
        type("student1", "abc123");
        assertEquals(View.VISIBLE, show.getVisibility());
        assertEquals(View.VISIBLE, clear.getVisibility());

        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        show.performClick();
        // The toggle switches between the visible-password input type and the TYPE_CLASS_TEXT |
        // TYPE_TEXT_VARIATION_PASSWORD pair, swapping the transformation with it.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        show.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // Clearing empties both fields and hides both icons.
        clear.performClick();
        assertEquals("", ((EditText) login.findViewById(R.id.edt_name)).getText().toString());
        assertEquals("", password.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals(View.GONE, show.getVisibility());
    }

    @Test
    public void weChatLinkOpensSubscriptionDialogAndItsButtonClosesIt() {
        login.findViewById(R.id.tv_concern).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.wxcodebtn).performClick();
        assertFalse(dialog.isShowing());
    }

    /** The HTTP layer hands a failed connection to onError with -4, on the main thread. */
    @Test
    public void noConnectionReachesOnErrorWithMinusFour() throws Exception {
        // The proxy port is saved so the finally block can restore it for the tests that follow.
        String port = System.getProperty("http.proxyPort");
        int dead;
        // Opening and closing a socket on port 0 yields a port that was free and now has no
        // listener. Requests sent through a proxy on that port fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(dead));
        try {
            // One-element arrays let the listener write results the test reads after the wait.
            final int[] code = {0};
            final boolean[] onMain = {false};
            Actions.getInstance().LogIn("student1", "abc123", new IRequestListener<LoginBean>() {
                @Override
                public void onReceive(LoginBean response) {
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    code[0] = errorCode;
                    onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                }
            });
            // 0 serves as "not yet called", since the expected code -4 is nonzero.
            waitFor("onError", () -> code[0] != 0);
            assertEquals(-4, code[0]);
            assertTrue(onMain[0]);

            // Through the screen, the same failure becomes a toast and the screen stays open.
            logIn("student1", "abc123");
            assertEquals("网络连接失败，请检查网络", toast());
            assertFalse(login.isFinishing());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
