/*
 * Checks the teacher home against the stub server. It covers the storage-permission dialogs and
 * their outcomes, which bottom tabs show according to the app-bar menu table, and the user refresh
 * after login. It also covers an app-bar reply that lands while the home is in the background, and
 * two older screens launched with no extras. Server records and tables changed by a test are
 * restored in finally.
 */
package com.mirodor.classmate.zuoye.teacher;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.HomeTActivity;
import com.mirodor.classmate.zuoye.activity.PostNoticeActivity;
import com.mirodor.classmate.zuoye.activity.TeacherStudyReportDetailActivity;
import com.mirodor.classmate.zuoye.fragment.MyCenterTFragment;
import com.mirodor.classmate.zuoye.fragment.StudyReportTFragment;
import com.mirodor.classmate.zuoye.fragment.THomeworkMnagerFragment;
import com.mirodor.classmate.zuoye.manager.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the teacher home (storage dialogs, tabs from the app bar, the refreshed user); job 7: older screens. */
public class TeacherHomeTest extends TeacherTestBase {

    /**
     * Tab ids in the same order as the purviewList entries of the app-bar menu table, which
     * onlyEnabledTabsShowAndTheLowestOpens relies on index by index.
     */
    private static final int[] TABS = {R.id.rb_zuoye_manager, R.id.rb_study_report, R.id.rb_my_center};

    /**
     * Requires that the latest dialog is a showing AlertDialog with the given text somewhere in
     * its window, and returns it so a button can be pressed; the text also serves as the failure
     * message.
     */
    private static AlertDialog dialogShowing(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AlertDialog && d.isShowing());
        assertNotNull(title, withText(d.getWindow().getDecorView(), title));
        return (AlertDialog) d;
    }

    @Test
    public void storageDialogsThenTheEnabledTabsAndTheRefreshedUser() {
        Intent started = logInAs("teacher1", HomeTActivity.class);
        // The record is changed after logInAs, so only the home's own refresh can bring the new
        // name into UserManager.
        user(100).addProperty("userRealName", "李明老师"); // changed on the server after the log-in
        try {
            home = launch(HomeTActivity.class, started);

            // grant → the system asks; refused for good → the settings dialog → settings → granted
            dialogShowing("存储权限不可用").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // The positive button makes the home request storage with code 321; the denial is then
            // fed in by hand, and with no rationale to show it counts as refused for good, leading
            // to the settings dialog.
            assertEquals(321, shadowOf(home).getLastRequestedPermission().requestCode);
            home.onRequestPermissionsResult(321, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_DENIED});
            dialogShowing("请在-应用设置-权限-中，允许作业本使用存储权限来保存用户数据")
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            Intent settings = nextStarted();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Once the permission is granted, returning from settings with any result code is
            // enough for the home to toast 权限获取成功.
            shadowOf(home).receiveResult(settings, 0, null);
            assertEquals("权限获取成功", toast());

            waitFor("homework tab", () -> tab(THomeworkMnagerFragment.class) != null);
            for (int id : TABS) assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
            assertTrue(((RadioButton) home.findViewById(R.id.rb_zuoye_manager)).isChecked());
            // All three tabs show, the homework tab opens checked, and the shared header stays
            // hidden.
            assertEquals(View.GONE, home.findViewById(R.id.view_head).getVisibility());
            waitFor("user refreshed", () -> "李明老师".equals(UserManager.getInstance().get().getUserRealName()));

            openTab(R.id.rb_study_report, StudyReportTFragment.class);
            // Once another tab is open, tab finds no homework fragment any more.
            assertTrue(tab(THomeworkMnagerFragment.class) == null);
            openTab(R.id.rb_my_center, MyCenterTFragment.class);
            openTab(R.id.rb_zuoye_manager, THomeworkMnagerFragment.class);
        } finally {
            user(100).addProperty("userRealName", "李老师");
        }
    }

    /** Tabs the app bar leaves off stay hidden; the lowest enabled one opens. */
    @Test
    public void onlyEnabledTabsShowAndTheLowestOpens() {
        // A menu table whose first entry is off and whose other two are on.
        JsonArray menus = JsonParser.parseString("[{\"role\":\"teacher\",\"purviewList\":[{\"state\":0},"
                + "{\"state\":1},{\"state\":1}]}]").getAsJsonArray();
        JsonArray old = swapTable("appMenus", menus);
        try {
            loginHome("teacher1", StudyReportTFragment.class);
        } finally {
            swapTable("appMenus", old);
        }
        int[] shown = {View.GONE, View.VISIBLE, View.VISIBLE};
        // Each tab's visibility follows the state at its index; with the homework tab off, study
        // report is the lowest enabled tab and opens checked.
        for (int i = 0; i < TABS.length; i++) assertEquals(shown[i], home.findViewById(TABS[i]).getVisibility());
        assertTrue(((RadioButton) home.findViewById(R.id.rb_study_report)).isChecked());
    }

    @Test
    public void refusingStorageClosesTheHome() {
        openHome("teacher1", false);
        // Choosing the negative button on the first storage dialog closes the home.
        dialogShowing("存储权限不可用").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(home.isFinishing());

        openHome("teacher1", false); // refused once, not for good
        dialogShowing("存储权限不可用").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        // Empty arrays stand for an interrupted request, and the home stays open.
        home.onRequestPermissionsResult(321, new String[0], new int[0]); // an interrupted request
        assertFalse(home.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        home.onRequestPermissionsResult(321, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(home.isFinishing());
    }

    /** The app-bar reply lands after the home went to the background; the tab is there on return. */
    @Test
    public void appBarReplyAfterTheHomeWentToTheBackground() {
        // Granting storage up front skips the dialogs, so the home goes straight to its app-bar
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent started = logInAs("teacher1", HomeTActivity.class);
        // The home is built and sent to the background while this thread holds the stub server's
        // monitor, so the app-bar reply lands after saveInstanceState.
        synchronized (StubServer.get()) {
            homeController = Robolectric.buildActivity(HomeTActivity.class, started).setup();
            homeController.pause().stop().saveInstanceState(new Bundle());
        }
        home = homeController.get();
        waitFor("homework tab", () -> tab(THomeworkMnagerFragment.class) != null);
        // After restart and resume the homework tab is checked, so the reply that came while the
        // home was stopped still took effect.
        homeController.restart().resume();
        assertTrue(((RadioButton) home.findViewById(R.id.rb_zuoye_manager)).isChecked());
    }

    /** Job 7: the older screens nothing starts open (the report detail used to crash). */
    @Test
    public void olderScreensOpen() {
        PostNoticeActivity post = launch(PostNoticeActivity.class, new Intent());
        // Both older screens open without extras and show fixed content: five spinner items and
        // six class cells on the notice form.
        assertEquals(5, ((Spinner) post.findViewById(R.id.spinner)).getAdapter().getCount());
        assertEquals(6, ((GridView) post.findViewById(R.id.grid_class_name)).getAdapter().getCount());

        TeacherStudyReportDetailActivity detail = launch(TeacherStudyReportDetailActivity.class, new Intent());
        TabLayout tabs = detail.findViewById(R.id.tl_tabs);
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.vp_detail)).getAdapter().getCount());
        assertEquals("知识点", tabs.getTabAt(2).getText().toString());
        // The report detail has three pages with 知识点 as the third tab, and it stays open after
        // launch.
        assertFalse(detail.isFinishing());
    }
}
