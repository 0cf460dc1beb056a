/*
 * Feeds QR code strings to the scan screen and checks which screens it starts, what those screens
 * carry and whether the scanner closes. Each scan launches a fresh QcodeScanActivity and passes
 * the text to its ZBarView; codes made by code() point at one book and one catalogue item. A
 * successful item scan starts two screens: the lesson tree holding the book, and the item's own
 * screen above it. Refused, unknown and non-book codes leave the scanner open, with either a toast
 * or nothing started. A correction item asks for confirmation in a dialog, and a chapter item
 * opens the browser.
 */
package com.mirodor.classmate.zuoye.lessons;

import android.app.Dialog;
import android.content.Intent;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.AboutAppActivity;
import com.mirodor.classmate.zuoye.activity.DoHomeWorkActivity_P;
import com.mirodor.classmate.zuoye.activity.HomeWoekToStudyReport_P;
import com.mirodor.classmate.zuoye.activity.HomeWorkCorrectActivity_P;
import com.mirodor.classmate.zuoye.activity.LessonDetialNewActivity;
import com.mirodor.classmate.zuoye.activity.VideoPlayH5Activity;
import com.mirodor.classmate.zuoye.activity.qcode.QcodeScanActivity;
import com.mirodor.classmate.zuoye.model.Book;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 11: scanning a book's QR code opens the lesson tree with the target on top, by resourceType. */
public class QrScanTest extends LessonsTestBase {
    /**
     * Holds the most recent scanner, so that tests can check whether scanning finished it.
     */
    private QcodeScanActivity scanner;

    private void scan(String code) {
        scanner = launch(QcodeScanActivity.class, new Intent());
        ((ZBarView) scanner.findViewById(R.id.zbarview)).handleResult(code);
    }

    private static String code(int bookId, String catalogId) {
        return "http://qr.example/code?bookId=" + bookId + "&catalogId=" + catalogId + "&sysCode=fheb";
    }

    /** Scans a code of book 103; the lesson tree and then the target start. */
    private Intent target(String catalogId, Class<?> screen) {
        // The scanner finishing is the signal that both screens have been started.
        scan(code(103, catalogId));
        waitFor("scan " + catalogId, () -> scanner.isFinishing());
        Intent[] stack = stack();
        assertEquals(103, ((Book) stack[0].getSerializableExtra("book")).getBookId());
        // A pay status of 1 marks course 103 as bought, which is how these targets open without
        // being refused.
        assertEquals(1, ((Book) stack[0].getSerializableExtra("book")).getPayStatus());
        assertEquals(screen.getName(), stack[1].getComponent().getClassName());
        return stack[1];
    }

    /** The two screens started together: the lesson tree and the one above it. */
    private static Intent[] stack() {
        // Reads the next two started intents; stack() puts the lesson tree first, whichever order
        // nextStarted returns them in.
        Intent a = nextStarted(), b = nextStarted();
        Intent[] stack = LessonDetialNewActivity.class.getName().equals(a.getComponent().getClassName()) ? new Intent[]{a, b} : new Intent[]{b, a};
        assertEquals(LessonDetialNewActivity.class.getName(), stack[0].getComponent().getClassName());
        return stack;
    }

    @Test
    public void eachResourceTypeOpensItsScreen() {
        // The video address is built from the user, book, item, parent catalogue and resource ids,
        // with isFree=1 and videoSource=0.
        assertEquals(H5 + "videoPlay.html?userId=1&bookId=103&catalogId=103010101&pCatalogId=10301&resourceId=3101&isFree=1&videoSource=0",
                target("103010101", VideoPlayH5Activity.class).getStringExtra("web_site"));
        // Set to 2 beforehand, so that the later check can show that the homework scan itself
        // wrote fromFlag 1.
        SharedPrefManager.getInstance().putInt("fromFlag", 2);
        Intent work = target("103010102", DoHomeWorkActivity_P.class);
        // The homework address ends with the paper, its kind and check kind, the sequence and the
        // answer id (paper 212, answer 5212).
        assertTrue(work.getStringExtra("web_site").endsWith("paperId=212&paperKindCode=1&paperCheckKindId=1&nowSeq=1&paperAnsId=5212"));
        assertEquals("练习：有理数", work.getStringExtra("title"));
        // what the photo upload reloads the homework with
        assertEquals(1, SharedPrefManager.getInstance().getInt("fromFlag", 0));
        assertEquals(212, SharedPrefManager.getInstance().getInt("paperId", 0));
        assertEquals(5212, SharedPrefManager.getInstance().getInt("paperAnsId", 0));
        assertEquals("练习：有理数", SharedPrefManager.getInstance().getString("paperName", ""));
        // Each of the remaining types opens its own screen; the check reads only the end of each
        // address.
        assertTrue(target("1030103", HomeWorkCorrectActivity_P.class).getStringExtra("web_site").endsWith("paperId=3104&paperAnsId=6104"));
        assertTrue(target("103020101", HomeWoekToStudyReport_P.class).getStringExtra("web_site").endsWith("paperId=211&paperAnsId=5211&classId=1"));
        Intent doc = target("103010202", AboutAppActivity.class);
        assertEquals("讲义：有理数", doc.getStringExtra("title"));
        // A handout opens AboutAppActivity with the handout's title and its own document address,
        // not an H5 page.
        assertEquals("http://docs.example/lesson/3103.html", doc.getStringExtra("web_site"));
    }

    @Test
    public void correctionCodeAsksFirstAndOtherTypesOpenTheBrowser() {
        scan(code(103, "1030201"));
        // The latest dialog can be null before the scan reaches it, so that is checked before
        // isShowing.
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_ok).performClick();
        Intent correct = nextStarted();
        assertEquals(HomeWorkCorrectActivity_P.class.getName(), correct.getComponent().getClassName());
        assertEquals(H5 + "stuHomeworkCorrect.html?userId=1&paperId=211&paperAnsId=5211", correct.getStringExtra("web_site"));
        // Confirming starts only the correction screen, with no lesson tree below it, and the
        // scanner finishes.
        assertNull(nextStarted());
        assertTrue(scanner.isFinishing());

        scan(code(103, "10302"));
        waitFor("browser", () -> scanner.isFinishing());
        Intent page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Item 10302 is not opened in the app; it becomes an ACTION_VIEW intent on the item's
        // chapter page.
        assertEquals("http://www.example.com/math/chapter2.html", page.getDataString());

        // A plain web address that is not a book code is also handed to ACTION_VIEW unchanged.
        scan("https://www.example.org/a?b=1");
        assertEquals("https://www.example.org/a?b=1", nextStarted().getDataString());
        scan("WIFI:T:WPA;S:home;;");
        // Text that is not a web address starts nothing, and the scanner stays open for another
        // scan.
        assertNull(nextStarted());
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void refusedCodesToastTheServersMessage() {
        scan(code(104, "1040102"));
        // The refusal toast is the server's message; the scanner stays open and starts nothing.
        waitFor("refused", () -> "对不起，您还未购买该课程".equals(toast()));
        assertFalse(scanner.isFinishing());
        assertNull(nextStarted());
        scan(code(103, "999"));
        waitFor("unknown", () -> "二维码已失效".equals(toast()));
        assertFalse(scanner.isFinishing());
        // a free item of an unbought course opens
        scan(code(104, "1040101"));
        waitFor("free item", () -> scanner.isFinishing());
        Intent[] stack = stack();
        // The free item opens even though the book's pay status is 0.
        assertEquals(0, ((Book) stack[0].getSerializableExtra("book")).getPayStatus());
        assertEquals(VideoPlayH5Activity.class.getName(), stack[1].getComponent().getClassName());
    }
}
