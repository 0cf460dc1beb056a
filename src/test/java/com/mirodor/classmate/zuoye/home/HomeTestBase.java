package com.mirodor.classmate.zuoye.home;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.mirodor.classmate.zuoye.AppTestBase;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.HomePActivity;
import com.mirodor.classmate.zuoye.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** Logs in as student1 through LoginActivity and opens the student home it starts. */
abstract class HomeTestBase extends AppTestBase {

    protected ActivityController<HomePActivity> homeController;
    protected HomePActivity home;

    protected HomePActivity loginHome() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edt_name)).setText("student1");
        ((EditText) login.findViewById(R.id.edt_password)).setText("abc123");
        login.findViewById(R.id.tv_login).performClick();
        Intent[] started = new Intent[1];
        waitFor("login", () -> (started[0] = nextStarted()) != null);
        assertEquals(HomePActivity.class.getName(), started[0].getComponent().getClassName());
        homeController = Robolectric.buildActivity(HomePActivity.class, started[0]).setup();
        home = homeController.get();
        waitFor("first tab", () -> tab() != null && tab().getView() != null);
        return home;
    }

    /** The fragment in fl_treasure. */
    protected Fragment tab() {
        return home.getFragmentManager().findFragmentById(R.id.fl_treasure);
    }

    /** Taps a bottom tab and waits for its fragment's view. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T openTab(int buttonId, Class<T> type) {
        home.findViewById(buttonId).performClick();
        waitFor(type.getSimpleName(), () -> type.isInstance(tab()) && tab().getView() != null);
        return (T) tab();
    }

    protected static void tapRow(ListView list, int position) {
        list.performItemClick(null, position, 0);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view under root showing the text. */
    protected static View withText(View root, String text) {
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

    /** The first view of the type under root. */
    protected static <T extends View> T find(View root, Class<T> type) {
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

    /** Swaps a stand-in table for the test, returning the rows it held (put them back after). */
    protected static JsonArray swapTable(String name, JsonArray rows) {
        JsonArray old = StubServer.get().db.getAsJsonArray(name);
        synchronized (StubServer.get()) {
            StubServer.get().db.add(name, rows);
        }
        return old;
    }

    protected static JsonArray without(String table, String field, int value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : StubServer.get().db.getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(field).getAsInt() != value) out.add(e);
        }
        return out;
    }
}
