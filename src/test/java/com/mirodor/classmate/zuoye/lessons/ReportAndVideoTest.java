/*
 * Opens the report and video web screens directly with a web_site extra and checks the address
 * each WebView loads. For both report screens, detailsOf tests the two ways a page reaches the
 * homework detail: a link caught by the WebViewClient, and a call on the page's jsInterface
 * bridge. The bridge's target address is built from the paperId and subjectId the test first
 * stores in SharedPrefManager. The no-class case logs the student in with an empty class list, so
 * the detail address carries an empty classId.
 */
package com.mirodor.classmate.zuoye.lessons;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.HomeWoekToStudyReport_P;
import com.mirodor.classmate.zuoye.activity.HomeWorkDetialActivity_P;
import com.mirodor.classmate.zuoye.activity.StudyReportActivity_P;
import com.mirodor.classmate.zuoye.activity.VideoPlayH5Activity;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8, 9 and 10: a homework report, a catalogue's study report (each with its detail screen), a video page. */
public class ReportAndVideoTest extends LessonsTestBase {

    private static <T extends Activity> T open(Class<T> screen, String url) {
        // Every screen here reads its page address from the web_site extra.
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("web_site", url));
    }

    private static WebView web(Activity a) {
        return (WebView) a.findViewById(R.id.web_view);
    }

    /** The page's detail button (a link), then the page's own jump to the homework detail. */
    private static void detailsOf(Activity report, String expectedDetail) throws Exception {
        WebView page = web(report);
        String link = H5 + "smHomeworkInfo.html?userId=1&paperId=211&classId=1&subjectId=2&quesId=7";
        // Returning true means the screen handles the link itself, starting
        // HomeWorkDetialActivity_P instead of loading the link in the report's own WebView.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        Intent detail = nextStarted();
        assertEquals(HomeWorkDetialActivity_P.class.getName(), detail.getComponent().getClassName());
        Activity shown = follow(detail);
        // On this route the detail screen loads the link exactly as the page gave it.
        assertEquals(link, shadowOf(web(shown)).getLastLoadedUrl());

        Object bridge = shadowOf(page).getJavascriptInterface("jsInterface");
        // The bridge is called by reflection, through its invokeMethods(String) method, with the
        // JSON a page would send.
        bridge.getClass().getMethod("invokeMethods", String.class).invoke(bridge, "{\"url\":\"" + link + "\",\"classId\":1,\"quesId\":7}");
        Intent[] jumped = new Intent[1];
        // The one-element array lets the lambda keep the first non-null intent, which the asserts
        // then read.
        waitFor("detail jump", () -> (jumped[0] = nextStarted()) != null);
        assertEquals(HomeWorkDetialActivity_P.class.getName(), jumped[0].getComponent().getClassName());
        // On this route the address is not the link; it is built from stored preferences. With
        // paperId 212 stored, the study report asks for paperId=212 even though the link says 211,
        // and it drops quesId.
        assertEquals(expectedDetail, jumped[0].getStringExtra("web_site"));
    }

    @Test
    public void homeworkReportOpensItsDetail() throws Exception {
        SharedPrefManager.getInstance().putInt("paperId", 211);
        SharedPrefManager.getInstance().putString("subjectId", "2");
        String url = H5 + "stuhomeworkReport.html?userId=1&paperId=211&paperAnsId=5211&classId=1";
        HomeWoekToStudyReport_P report = open(HomeWoekToStudyReport_P.class, url);
        assertEquals(url, shadowOf(web(report)).getLastLoadedUrl());
        // The homework report builds its detail address on the web.example base, while the study
        // report's address below uses homework.example.
        detailsOf(report, "http://web.example/fheb_exerciseBook_app/WebContent/smHomeworkInfo.html?userId=1&paperId=211&classId=1&subjectId=2");
    }

    @Test
    public void studyReportOpensItsDetail() throws Exception {
        SharedPrefManager.getInstance().putInt("paperId", 212);
        SharedPrefManager.getInstance().putString("subjectId", "2");
        // Starts at 0, so the check after detailsOf shows that the study report itself wrote 1.
        SharedPrefManager.getInstance().putInt("StudyReportIsFinish", 0);
        String url = H5 + "stuCourseReport-2018.html?userId=1&pCatalogId=10301&classId=1&bookId=103&pCatalogName=x";
        StudyReportActivity_P report = open(StudyReportActivity_P.class, url);
        assertEquals(url, shadowOf(web(report)).getLastLoadedUrl());
        detailsOf(report, "http://homework.example/fheb_exerciseBook_app/WebContent/smHomeworkInfo.html?userId=1&paperId=212&classId=1&subjectId=2");
        assertEquals(1, SharedPrefManager.getInstance().getInt("StudyReportIsFinish", 0));
        report.finish();
    }

    /** A student in no class: the study report opens the detail, with no class in its address. */
    @Test
    public void studyReportOfAStudentInNoClassOpensItsDetail() throws Exception {
        JsonObject me = StubServer.get().find("users", "userId", 1);
        JsonElement classes = me.get("userClassroomVo");
        // The class list is emptied only while loginStudent runs and is restored in finally, so
        // the logged-in session has no class but the stored user keeps its classes for other
        // tests.
        me.add("userClassroomVo", new JsonArray());
        try {
            loginStudent();
        } finally {
            me.add("userClassroomVo", classes);
        }
        SharedPrefManager.getInstance().putInt("paperId", 212);
        SharedPrefManager.getInstance().putString("subjectId", "2");
        detailsOf(open(StudyReportActivity_P.class, H5 + "stuCourseReport-2018.html?userId=1"),
                "http://homework.example/fheb_exerciseBook_app/WebContent/smHomeworkInfo.html?userId=1&paperId=212&classId=&subjectId=2");
    }

    @Test
    public void videoPageIsLandscapeAndBackRemovesThePlayer() {
        String url = H5 + "videoPlay.html?userId=1&bookId=103&catalogId=103010101";
        VideoPlayH5Activity video = open(VideoPlayH5Activity.class, url);
        assertEquals(url, shadowOf(web(video)).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
        // onKeyDown returns true for Back, which means the screen handles it: it loads
        // removeMyframe() into the page and finishes.
        assertTrue(video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("javascript:removeMyframe()", shadowOf(web(video)).getLastLoadedUrl());
        assertTrue(video.isFinishing());
    }
}
