/*
 * Base class for the lesson tests. Before each test it logs in as student1 through Actions, waits
 * for the reply, then clears toasts and started intents. course looks up a Book by asking the
 * course list for every stage in the StubServer database and matching bookId. openCourse passes
 * that Book to LessonDetialNewActivity and waits for the tree. The other helpers read tree rows by
 * text, fetch the latest popup, and read StubServer table rows.
 */
package com.mirodor.classmate.zuoye.lessons;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirodor.classmate.zuoye.AppTestBase;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.LessonDetialNewActivity;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.Book;
import com.mirodor.classmate.zuoye.model.CourseListBean;
import com.mirodor.classmate.zuoye.model.LessonNewBean;
import com.mirodor.classmate.zuoye.model.LoginBean;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Logs in as student1 through the app's login request; opens courses as the course list gives them. */
abstract class LessonsTestBase extends AppTestBase {
    /**
     * Base URL of the web pages.
     */
    static final String H5 = "http://study.example/fheb_exerciseBook_app/WebContent/";

    @Before
    public void loginStudent() {
        // Clears the user so each test logs in anew.
        UserManager.getInstance().clear();
        final LoginBean[] reply = new LoginBean[1];
        Actions.getInstance().LogIn("student1", "abc123", new IRequestListener<LoginBean>() {
            // An error leaves reply empty, so the wait below never sees a reply.
            public void onError(int code, String msg) {
            }

            public void onReceive(LoginBean response) {
                reply[0] = response;
            }
        });
        waitFor("login", () -> reply[0] != null);
        // Drops the toasts and intents left by login, so each test's first toast() and
        // nextStarted() come from the test itself.
        ShadowToast.reset();
        while (nextStarted() != null) ;
    }

    /** The course as the course list serves it to student1 (any stage). */
    static Book course(int bookId) {
        final List<Book> books = new ArrayList<>();
        // Counts outstanding course-list requests; each reply or error takes one off.
        final int[] pending = {0};
        // Asks for each stage listed in the StubServer database, so a course is found whatever its
        // stage.
        for (JsonElement stage : StubServer.get().db.getAsJsonArray("stages")) {
            pending[0]++;
            Actions.getInstance().getCourseListBySeg(1, stage.getAsJsonObject().get("cataDdvId").getAsInt(),
                    new IRequestListener<CourseListBean>() {
                        public void onError(int code, String msg) {
                            pending[0]--;
                        }

                        public void onReceive(CourseListBean response) {
                            books.addAll(response.getData());
                            pending[0]--;
                        }
                    });
        }
        waitFor("course list", () -> pending[0] == 0);
        for (Book b : books) {
            // Returns the first match across all stages; no match fails the test.
            if (b.getBookId() == bookId) return b;
        }
        throw new AssertionError("no course " + bookId);
    }

    /** LessonDetialNewActivity opened from the course list row, with its tree loaded. */
    static LessonDetialNewActivity openCourse(int bookId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonDetialNewActivity.class);
        intent.putExtra("book", course(bookId));
        LessonDetialNewActivity a = launch(LessonDetialNewActivity.class, intent);
        // The tree has loaded once the list has at least one row.
        waitFor("lesson tree", () -> lsv(a).getCount() > 0);
        return a;
    }

    static ListView lsv(LessonDetialNewActivity a) {
        return (ListView) a.findViewById(R.id.lsv);
    }

    /** Taps the tree row with this text. */
    static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (text.equals(rowText(item))) {
                // Uses i as both position and id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) out.add(rowText(list.getAdapter().getItem(i)));
        return out;
    }

    private static String rowText(Object item) {
        // Every adapter item must be a ChildrenBean, or this cast throws.
        return ((LessonNewBean.DataBean.ChildrenBean) item).getText();
    }

    static View popup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", w);
        return w.getContentView();
    }

    /** Rows of a stand-in table matching field=value (as text). */
    static List<JsonObject> rowsOf(String table, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (StubServer.get()) {
            for (JsonElement e : StubServer.get().table(table)) {
                JsonObject r = e.getAsJsonObject();
                // Compares as text, so an int 11111 matches a stored "11111" and the reverse; rows
                // without the field are skipped.
                if (r.has(field) && String.valueOf(value).equals(r.get(field).getAsString())) out.add(r);
            }
        }
        return out;
    }
}
