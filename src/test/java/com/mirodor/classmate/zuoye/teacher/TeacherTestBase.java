package com.mirodor.classmate.zuoye.teacher;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirodor.classmate.zuoye.AppTestBase;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.HomeTActivity;
import com.mirodor.classmate.zuoye.activity.LoginActivity;
import com.mirodor.classmate.zuoye.application.MyApplication;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.view.AutoListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logs in as a teacher through LoginActivity and opens the teacher home it starts, against the
 * stand-in. Teachers (teacher.json, core.json): teacher1 plain teacher of 01班 (数学, 12 papers),
 * tclass class master of 01班/02班 (also 任课教师), tgrade grade master of 七/八年级, tsubject subject
 * master, tschool school master, tplain plain teacher of 七/八年级 with no real name yet.
 */
abstract class TeacherTestBase extends AppTestBase {

    protected ActivityController<HomeTActivity> homeController;
    protected HomeTActivity home;

    @Before
    public void loggedOut() {
        MyApplication.setCheckedUpdate(true);
        UserManager.getInstance().clear();
        UserManager.getInstance().save();
    }

    /** Logs in on LoginActivity and returns the intent of the teacher home it starts. */
    static Intent login(String name) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edt_name)).setText(name);
        ((EditText) login.findViewById(R.id.edt_password)).setText("abc123");
        login.findViewById(R.id.tv_login).performClick();
        Intent[] started = new Intent[1];
        waitFor("login of " + name, () -> (started[0] = nextStarted()) != null);
        assertEquals(HomeTActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Logs in and opens the teacher home with storage granted (or not), without waiting for tabs. */
    protected HomeTActivity openHome(String name, boolean grantStorage) {
        if (grantStorage) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        homeController = Robolectric.buildActivity(HomeTActivity.class, login(name)).setup();
        home = homeController.get();
        return home;
    }

    /** Logs in and waits for the first tab the app bar opens. */
    protected <T extends Fragment> T loginHome(String name, Class<T> firstTab) {
        openHome(name, true);
        waitFor("first tab", () -> tab(firstTab) != null && tab(firstTab).getView() != null);
        return tab(firstTab);
    }

    /** The shown (not hidden) tab fragment of that type in fl_treasure, or null. */
    protected <T extends Fragment> T tab(Class<T> type) {
        for (Fragment f : home.getFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden() && f.getId() == R.id.fl_treasure) return type.cast(f);
        }
        return null;
    }

    protected <T extends Fragment> T openTab(int buttonId, Class<T> type) {
        home.findViewById(buttonId).performClick();
        waitFor(type.getSimpleName(), () -> tab(type) != null && tab(type).getView() != null);
        return tab(type);
    }

    /** The list of the manager tab's page 0 (homework) or 1 (notices). */
    static AutoListView page(View managerRoot, int index) {
        return ((ViewPager) managerRoot.findViewById(R.id.viewpager)).getChildAt(index).findViewById(R.id.lsv_content);
    }

    /** Lays the list out tall enough to show every row and the footer, and lets it come to rest (load more). */
    static void scrollToEnd(AutoListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Pulls the list down from the top and lets go (pull to refresh). */
    static void pullDown(AutoListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    static void tapRow(ListView list, int row) {
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int rows(ListView list) {
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : list.getAdapter().getCount();
    }

    /** Row i of a list as the adapter draws it. */
    static View row(ListView list, int i) {
        return (list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter()).getView(i, null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void waitToast(String text) {
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    /** Picks the item on the wheel of the latest dialog and taps its confirm button. */
    static void pickOnWheel(String item, String confirm) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        NumberPicker wheel = find(dialog.getWindow().getDecorView(), NumberPicker.class);
        int index = Arrays.asList(wheel.getDisplayedValues()).indexOf(item);
        assertTrue(item + " in " + Arrays.toString(wheel.getDisplayedValues()), index >= 0);
        wheel.setValue(index);
        withText(dialog.getWindow().getDecorView(), confirm).performClick();
        idle();
    }

    static String[] wheelItems() {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class).getDisplayedValues();
    }

    /** Hands the finished child's result to whatever started it (activity or fragment). */
    static void deliver(Activity parent, Intent started, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    static JsonObject user(int userId) {
        synchronized (StubServer.get()) {
            return StubServer.get().find("users", "userId", userId);
        }
    }

    /** Replaces a stand-in table, returning the rows it held (put them back after). */
    static JsonArray swapTable(String name, JsonArray rows) {
        synchronized (StubServer.get()) {
            JsonArray old = StubServer.get().table(name);
            StubServer.get().db.add(name, rows);
            return old;
        }
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
