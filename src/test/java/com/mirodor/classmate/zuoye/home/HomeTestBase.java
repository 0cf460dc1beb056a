/*
 * Gives the home tests a shared starting point. loginHome logs student1 in through the inherited
 * login flow, builds HomePActivity from the intent that login started, and waits until fl_treasure
 * holds a fragment with a view. tab and openTab then read and drive that container. without builds
 * filtered copies of stub tables for tests to swap in.
 */
package com.mirodor.classmate.zuoye.home;

import android.app.Fragment;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.mirodor.classmate.zuoye.AppTestBase;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.HomePActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Logs in as student1 through LoginActivity and opens the student home it starts. */
abstract class HomeTestBase extends AppTestBase {

    /**
     * Both are set by loginHome, or directly by a test that builds its own home. Later lifecycle
     * calls and every tab() lookup go through them.
     */
    protected ActivityController<HomePActivity> homeController;
    protected HomePActivity home;

    protected HomePActivity loginHome() {
        Intent started = logInAs("student1", HomePActivity.class);
        homeController = Robolectric.buildActivity(HomePActivity.class, started).setup();
        home = homeController.get();
        // The wait covers the fragment's view, not just the fragment, because the first tab is
        // only picked once the menu reply has come in.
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
        // Waiting for both the type and the view lets callers search the returned fragment's view
        // straight away.
        waitFor(type.getSimpleName(), () -> type.isInstance(tab()) && tab().getView() != null);
        return (T) tab();
    }

    /**
     * Keeps every row whose integer field differs from value; for example, without("orders",
     * "userId", 1) keeps only other users' orders. Gson's add stores the same JsonObject
     * references, not copies. A row that lacks the field makes get return null and throws.
     */
    protected static JsonArray without(String table, String field, int value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : StubServer.get().db.getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(field).getAsInt() != value) out.add(e);
        }
        return out;
    }
}
