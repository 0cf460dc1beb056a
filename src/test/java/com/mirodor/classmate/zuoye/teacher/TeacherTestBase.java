package com.mirodor.classmate.zuoye.teacher;

import android.Manifest;
import android.app.Fragment;

import com.google.gson.JsonObject;
import com.mirodor.classmate.zuoye.AppTestBase;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.HomeTActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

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
        logOut();
    }

    /** Logs in and opens the teacher home with storage granted (or not), without waiting for tabs. */
    protected HomeTActivity openHome(String name, boolean grantStorage) {
        if (grantStorage) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        homeController = Robolectric.buildActivity(HomeTActivity.class, logInAs(name, HomeTActivity.class)).setup();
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

    static JsonObject user(int userId) {
        synchronized (StubServer.get()) {
            return StubServer.get().find("users", "userId", userId);
        }
    }
}
