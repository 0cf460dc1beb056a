/*
 * Tests the update check the login screen runs once per process, using MyApplication's flag reset
 * before each launch. The first test follows the optional offer from StubServer's versions table
 * through the download to the signature check, which deletes the file and installs nothing. The
 * second swaps in a mandatory version whose file the server lacks, and expects the progress dialog
 * to close with a toast. The swapped table is restored in a finally block so later tests see the
 * normal versions.
 */
package com.mirodor.classmate.zuoye.core;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.mirodor.classmate.zuoye.AppTestBase;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.LoginActivity;
import com.mirodor.classmate.zuoye.application.MyApplication;
import com.mirodor.classmate.zuoye.constants.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the login screen offers the stand-in's newer version, downloads it, and installs only a matching signature. */
public class UpdateTest extends AppTestBase {

    @Test
    public void newerVersionIsOfferedDownloadedAndRefusedForItsSignature() {
        // Clearing the flag makes this launch run the check, and the flag is set again within a
        // second.
        MyApplication.setCheckedUpdate(false);
        LoginActivity login = launch(LoginActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(MyApplication.isCheckedUpdate());
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null);

        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("1. 新增课程同步学习\n2. 修复已知问题", ((TextView) offer.findViewById(R.id.tip)).getText().toString());
        // A visible close button marks the offer as optional.
        assertEquals(View.VISIBLE, offer.findViewById(R.id.closeBtn).getVisibility());

        File apk = new File(Constants.APK_SAVE_FILE_PATH);
        // Deleting any earlier file means its later absence reflects this download being refused,
        // not a leftover.
        apk.delete();
        offer.findViewById(R.id.upgradeBtn).performClick();
        assertFalse(offer.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        final TextView percent = progress.findViewById(R.id.tvDownloadProcess);
        assertNotNull(percent);

        // "100/100%" is the progress text once the whole file has arrived.
        waitFor("download to end", () -> "100/100%".equals(percent.getText().toString()));
        shadowOf(Looper.getMainLooper()).idle();
        // the stand-in's file is signed by no one, so it is deleted and nothing is installed
        waitFor("refused file removed", () -> !apk.exists());
        assertNull(nextStarted());
    }

    /** A mandatory update whose file the server lacks: the progress closes with a message. */
    @Test
    public void failedDownloadClosesTheProgressWithAMessage() {
        // swapTable returns the previous table, which the finally block puts back. "isNust" "1"
        // makes the update mandatory, so the close button is hidden.
        JsonArray versions = swapTable("versions", JsonParser.parseString(
                "[{\"deviceType\": 1, \"verNumb\": \"1.2.0\", \"isNust\": \"1\", \"content\": \"必须更新\"}]").getAsJsonArray());
        try {
            MyApplication.setCheckedUpdate(false);
            launch(LoginActivity.class, new Intent());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null);
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals(View.GONE, offer.findViewById(R.id.closeBtn).getVisibility());
            offer.findViewById(R.id.upgradeBtn).performClick();
            // The download of the missing file fails, and the progress dialog is closed along with
            // the toast.
            waitToast("下载失败,请稍后重试");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            swapTable("versions", versions);
        }
    }
}
