/*
 * Base for the account tests: a @Before logs out so every test starts with no user. Its static
 * helpers drive pickers, the slider check, school search and the way into the profile screen.
 * Reads of StubServer's in-memory db are made while synchronized on the StubServer instance, and
 * user() hands back a deep copy, so tests can change rows they read without touching server data.
 */
package com.mirodor.classmate.zuoye.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirodor.classmate.zuoye.AppTestBase;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.HomePActivity;
import com.mirodor.classmate.zuoye.activity.PersonInfoActivity;
import com.mirodor.classmate.zuoye.activity.SearchActivity;
import com.mirodor.classmate.zuoye.fragment.MyCenterPFragment;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Drives the account screens as a user does, against the stand-in (users stu21..stu28 of account.json). */
abstract class AccountTestBase extends AppTestBase {

    @Before
    public void loggedOut() {
        logOut();
    }

    /** Taps the button until its picker shows the item (its list may still be on the way), then picks it. */
    static void pick(Activity a, int button, String item) {
        // A one-element array lets the lambda hand the found picker back to the enclosing method.
        NumberPicker[] wheel = new NumberPicker[1];
        waitFor("picker of " + item, () -> {
            // Each attempt taps again. If the wheel lacks the item because its list is still
            // loading, the dialog is dismissed so the next tap opens a fresh one with newer data.
            a.findViewById(button).performClick();
            idle();
            Dialog d = ShadowDialog.getLatestDialog();
            wheel[0] = d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), NumberPicker.class);
            if (wheel[0] == null) {
                return false;
            }
            if (Arrays.asList(wheel[0].getDisplayedValues()).contains(item)) {
                return true;
            }
            d.dismiss();
            return false;
        });
        // The wheel holding the item is now showing, and pickOnWheel selects it and confirms.
        pickOnWheel(item, "确定");
    }

    /** Drags the slider check to the end and lets go. */
    static void slide(Activity a) {
        SeekBar bar = a.findViewById(R.id.sb);
        // Progress is set to the maximum before release, since the listener judges the position on
        // onStopTrackingTouch and a half-way release fails.
        bar.setProgress(bar.getMax());
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** The SMS code the stand-in sent to the phone, or null. */
    static String sms(String phone) {
        synchronized (StubServer.get()) {
            JsonElement codes = StubServer.get().db.get("smsCodes");
            // This returns null when the db has no "smsCodes" table or no code for that phone.
            JsonElement code = codes == null ? null : codes.getAsJsonObject().get(phone);
            return code == null ? null : code.getAsString();
        }
    }

    /**
     * Returns the row of "users" that StubServer.find matches on the field and value, as a deep
     * copy, or null when none matches.
     */
    static JsonObject user(String field, Object value) {
        synchronized (StubServer.get()) {
            JsonObject row = StubServer.get().find("users", field, value);
            return row == null ? null : row.deepCopy();
        }
    }

    /** Taps the school row, searches the text on SearchActivity, picks the school and hands the result back. */
    static Intent searchSchool(Activity parent, String text, String school) {
        tap(parent, R.id.layout_school);
        Intent started = nextStarted();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        SearchActivity search = launch(SearchActivity.class, started);
        ListView list = search.findViewById(R.id.lv_search);
        // The unfiltered school list must load before the search text is typed; after typing,
        // exactly one school must remain.
        waitFor("schools", () -> list.getAdapter().getCount() > 0);
        type(search, R.id.et_search, text);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(school, list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        // deliver hands the search screen's result back to the parent for the intent it started.
        deliver(parent, started, search);
        return started;
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static HomePActivity studentHome(String name) {
        return launch(HomePActivity.class, logInAs(name, HomePActivity.class));
    }

    /** Student home → "我的" tab → rl_my_info. */
    static PersonInfoActivity personInfo(String name) {
        HomePActivity home = studentHome(name);
        Fragment[] my = new Fragment[1];
        waitFor("my centre", () -> {
            // The tab is clicked on every attempt until the fragment in fl_treasure is a
            // MyCenterPFragment with its view created.
            home.findViewById(R.id.rb_order).performClick();
            idle();
            my[0] = home.getFragmentManager().findFragmentById(R.id.fl_treasure);
            return my[0] instanceof MyCenterPFragment && my[0].getView() != null;
        });
        my[0].getView().findViewById(R.id.rl_my_info).performClick();
        Intent started = nextStarted();
        assertEquals(PersonInfoActivity.class.getName(), started.getComponent().getClassName());
        return launch(PersonInfoActivity.class, started);
    }
}
