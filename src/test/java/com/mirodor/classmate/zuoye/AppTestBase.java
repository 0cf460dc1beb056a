package com.mirodor.classmate.zuoye;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.mirodor.classmate.zuoye.activity.LoginActivity;
import com.mirodor.classmate.zuoye.application.MyApplication;
import com.mirodor.classmate.zuoye.manager.ConfigManager;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.Config;
import com.mirodor.classmate.zuoye.view.AutoListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app in Robolectric against the stand-in server of stubs/server, with the helpers the area tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** Lets replies still on the way land in the test that asked for them, not in the next one. */
    @After
    public void settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 5000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 200) {
            idle();
            if (StubServer.get().busy()) {
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** No user, no remembered sign-in, and the update check counts as done (for a @Before). */
    public static void logOut() {
        MyApplication.setCheckedUpdate(true);
        UserManager.getInstance().clear();
        UserManager.getInstance().save();
        Config config = ConfigManager.getInstance().get();
        config.setSaveSignInfo(false);
        config.setLoginName("");
        config.setPassword("");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network replies arrive from pool threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts an activity as Android would (create, start, resume, visible). */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }

    /** The intent of the next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity the app asked for with the given intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Intent started) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(started.getComponent().getClassName());
        return launch(type, started);
    }

    /** Hands the finished child's result to whatever started it (activity or fragment). */
    public static void deliver(Activity parent, Intent started, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitToast(String text) {
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Taps the view under root and returns the intent of the activity it started, or null. */
    public static Intent startedByTap(View root, int id) {
        root.findViewById(id).performClick();
        return nextStarted();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static LoginActivity loginScreen() {
        return launch(LoginActivity.class, new Intent());
    }

    /** Logs in on the login screen and returns the intent of the home it opens. */
    public static Intent logIn(LoginActivity login, String name, String password) {
        type(login, R.id.edt_name, name);
        type(login, R.id.edt_password, password);
        tap(login, R.id.tv_login);
        Intent[] started = new Intent[1];
        waitFor("login of " + name, () -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    /** Logs in with password abc123 on a new login screen and returns the intent of the home it starts, of that type. */
    public static Intent logInAs(String name, Class<? extends Activity> home) {
        Intent started = logIn(loginScreen(), name, "abc123");
        assertEquals(home.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The first view of the type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The first view under root showing the text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Picks the item on the wheel of the latest dialog and taps its confirm button. */
    public static void pickOnWheel(String item, String confirm) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        NumberPicker wheel = find(dialog.getWindow().getDecorView(), NumberPicker.class);
        int index = Arrays.asList(wheel.getDisplayedValues()).indexOf(item);
        assertTrue(item + " in " + Arrays.toString(wheel.getDisplayedValues()), index >= 0);
        wheel.setValue(index);
        withText(dialog.getWindow().getDecorView(), confirm).performClick();
        idle();
    }

    public static String[] wheelItems() {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class).getDisplayedValues();
    }

    /** Taps data row i of a list (rows after the header of a pull-to-refresh list count from 0). */
    public static void tapRow(ListView list, int row) {
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
    }

    /** The number of data rows of a list (header and footer left out). */
    public static int rows(ListView list) {
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : list.getAdapter().getCount();
    }

    /** Row i of a list as the adapter draws it. */
    public static View row(ListView list, int i) {
        return (list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter()).getView(i, null, list);
    }

    /** The list of a homework manager tab's page 0 (homework) or 1 (notices). */
    public static AutoListView page(View managerRoot, int index) {
        return ((ViewPager) managerRoot.findViewById(R.id.viewpager)).getChildAt(index).findViewById(R.id.lsv_content);
    }

    /** Lays the list out tall enough to show every row and the footer, and lets it come to rest (load more). */
    public static void scrollToEnd(AutoListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Pulls the list down from the top and lets go (pull to refresh). */
    public static void pullDown(AutoListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    /** Takes the network away, or gives it back as wifi. */
    public static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Replaces a stand-in table, returning the rows it held (put them back after). */
    public static JsonArray swapTable(String name, JsonArray rows) {
        synchronized (StubServer.get()) {
            JsonArray old = StubServer.get().table(name);
            StubServer.get().db.add(name, rows);
            return old;
        }
    }

    /** A file of that size (bytes of a pattern) in the app's cache directory. */
    public static File file(String name, int size) {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) data[i] = (byte) (i * 7);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return f;
    }
}
