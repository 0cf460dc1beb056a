/*
 * Checks the student home that opens after login: which bottom tabs the stub server's appMenus
 * reply makes visible, which fragment fills fl_treasure first, and that each tab tap swaps in its
 * own fragment. It also checks that a home which is stopped and then recreated still handles a
 * profile-screen result without finishing. Each test starts from loginHome in HomeTestBase, which
 * sets home and homeController. Tests that change stub tables or users put the old values back in
 * finally, so later tests see the stock data.
 */
package com.mirodor.classmate.zuoye.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.HomePActivity;
import com.mirodor.classmate.zuoye.activity.UserInfoActivity;
import com.mirodor.classmate.zuoye.fragment.LessonFragment;
import com.mirodor.classmate.zuoye.fragment.LiveFragment;
import com.mirodor.classmate.zuoye.fragment.MyCenterPFragment;
import com.mirodor.classmate.zuoye.fragment.StudyReportPFragment;
import com.mirodor.classmate.zuoye.fragment.TaskManagerFragment;
import com.mirodor.classmate.zuoye.manager.SubjectManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the home shows the tabs the app-bar reply enables, opens the lowest, switches on tap. */
public class HomeTabsTest extends HomeTestBase {

    /**
     * These are the five bottom radio buttons in screen order. The shown array in the second test
     * is indexed in this same order, so the two must stay aligned.
     */
    private static final int[] TABS = {R.id.rb_live, R.id.rb_lesson, R.id.rb_manager, R.id.rb_study, R.id.rb_order};

    @Test
    public void opensLowestEnabledTabAndSwitchesOnTap() {
        loginHome();
        for (int id : TABS) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        // With every tab enabled, the live tab is the lowest one, so its fragment fills
        // fl_treasure and its radio button is checked.
        assertTrue(tab() instanceof LiveFragment);
        assertTrue(((RadioButton) home.findViewById(R.id.rb_live)).isChecked());
        // Subjects are stored some time after login, so the test polls until all four are present
        // instead of reading them at once.
        waitFor("subjects stored", () -> SubjectManager.getInstance().get() != null
                && SubjectManager.getInstance().get().getSubs().size() == 4);
        assertEquals("语文", SubjectManager.getInstance().get().getSubs().get(0).getFieldValue());

        openTab(R.id.rb_lesson, LessonFragment.class);
        openTab(R.id.rb_manager, TaskManagerFragment.class);
        openTab(R.id.rb_study, StudyReportPFragment.class);
        openTab(R.id.rb_order, MyCenterPFragment.class);
        // Ending back on the live tab shows that switching works back to the first tab, not only
        // away from it.
        openTab(R.id.rb_live, LiveFragment.class);
    }

    /** Only the tabs with state 1 show; homework as the first tab opens visible (not hidden). */
    @Test
    public void onlyEnabledTabsShowAndHomeworkFirstIsNotBlank() {
        // The student's purview states are 0,0,1,0,1, which enable only the third and fifth tabs.
        // The teacher entry has an empty list, so only the student role decides.
        JsonArray menus = JsonParser.parseString("[{\"role\":\"student\",\"purviewList\":[{\"state\":0},{\"state\":0},"
                + "{\"state\":1},{\"state\":0},{\"state\":1}]},{\"role\":\"teacher\",\"purviewList\":[]}]").getAsJsonArray();
        // The swap must happen before loginHome because the menu reply is read while the home is
        // set up. Restoring in finally keeps the change out of other tests even if login fails.
        JsonArray old = swapTable("appMenus", menus);
        try {
            loginHome();
        } finally {
            swapTable("appMenus", old);
        }
        int[] shown = {View.GONE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < TABS.length; i++) {
            assertEquals("tab " + i, shown[i], home.findViewById(TABS[i]).getVisibility());
        }
        // The lowest enabled index is 2, the manager tab, so TaskManagerFragment opens. The next
        // two checks catch a fragment that was added but left hidden or with an invisible view.
        assertTrue(tab() instanceof TaskManagerFragment);
        assertFalse(tab().isHidden());
        assertEquals(View.VISIBLE, tab().getView().getVisibility());
    }

    /** The app-bar reply lands while the home is in the background; the profile screen answers a home made again. */
    @Test
    public void homeInTheBackgroundAndMadeAgainWhileTheProfileScreenIsOpen() {
        // Setting needPerfectInfo to 1 makes the home raise the dialog with PerfectBtn. It is
        // reset in finally right after login, so only this test's home sees it.
        JsonObject me = StubServer.get().find("users", "userId", 1);
        me.addProperty("needPerfectInfo", 1);
        Intent started;
        try {
            started = logInAs("student1", HomePActivity.class);
        } finally {
            me.addProperty("needPerfectInfo", 0);
        }
        // Setup, the dialog tap and stopping all run while holding the StubServer instance's
        // monitor. Any server code synchronized on that same object therefore waits until the home
        // is paused, stopped and saved.
        synchronized (StubServer.get()) {
            homeController = Robolectric.buildActivity(HomePActivity.class, started).setup();
            home = homeController.get();
            ShadowDialog.getLatestDialog().findViewById(R.id.PerfectBtn).performClick();
            homeController.pause().stop().saveInstanceState(new Bundle());
        }
        // The first tab must still appear even though the activity is stopped when the reply
        // arrives.
        waitFor("first tab", () -> tab() instanceof LiveFragment);
        // The PerfectBtn tap started the profile screen. Its intent is kept so the result can be
        // delivered against it later.
        Intent profile = nextStarted();
        // recreate replaces the activity instance. The result goes to the new instance, which must
        // not finish because of it.
        homeController.recreate();
        shadowOf(homeController.get()).receiveResult(profile, UserInfoActivity.CHANGE_USERINFO_RESULT, null);
        assertFalse(homeController.get().isFinishing());
    }
}
