/*
 * Covers the my-centre tab: the user, class and version labels, the screen or intent each row
 * starts, the quit dialog's two buttons, and the avatar flow. The avatar flow runs from a popup
 * menu through gallery pick or camera, then crop, then display. Gallery, camera and crop results
 * are delivered to the home activity with receiveResult, and the next started intent is read from
 * the same shadow. MediaScanner is registered under the media store authority before the camera
 * step.
 */
package com.mirodor.classmate.zuoye.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.AboutAppActivity;
import com.mirodor.classmate.zuoye.activity.CommonQuestions;
import com.mirodor.classmate.zuoye.activity.LoginActivity;
import com.mirodor.classmate.zuoye.activity.MyOrderActivity;
import com.mirodor.classmate.zuoye.activity.PersonInfoActivity;
import com.mirodor.classmate.zuoye.fragment.MyCenterPFragment;
import com.mirodor.classmate.zuoye.manager.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: my centre's labels and rows, quitting (cancel stays, confirm logs out), the avatar. */
public class MyCenterTest extends HomeTestBase {

    private View root;

    private void openCenter() {
        loginHome();
        root = openTab(R.id.rb_order, MyCenterPFragment.class).getView();
    }

    @Test
    public void showsUserAndVersionAndRowsOpenTheirScreens() throws Exception {
        openCenter();
        assertEquals("张小明", text(root, R.id.tv_user_name));
        assertEquals("01班", text(root, R.id.tv_class_name));
        assertEquals("1.0.0", text(root, R.id.tv_version));

        // startedByTap taps the row and returns the intent it started, so each row's target can be
        // checked in turn.
        assertEquals(PersonInfoActivity.class.getName(), startedByTap(root, R.id.rl_my_info).getComponent().getClassName());
        assertEquals(MyOrderActivity.class.getName(), startedByTap(root, R.id.rl_my_order).getComponent().getClassName());
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent dial = startedByTap(root, R.id.rl_contact_customer_service);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4008001234"), dial.getData());

        // The About and FAQ screens are built from their intents, so their header titles and
        // loaded pages can be checked.
        AboutAppActivity about = follow(startedByTap(root, R.id.rl_about_us));
        assertEquals("关于我们", text(about.getWindow().getDecorView(), R.id.txt_head_title));
        assertEquals("http://app.example/fheb_exerciseBook_app/WebContent/aboutUs.html?",
                shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl());
        CommonQuestions faq = follow(startedByTap(root, R.id.rl_question));
        assertEquals("常见问题", text(faq.getWindow().getDecorView(), R.id.txt_head_title));
        assertEquals("http://app.example/fheb_exerciseBook_app/WebContent/commonProblem.html",
                shadowOf((WebView) faq.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The header's left image closes the FAQ screen.
        faq.findViewById(R.id.img_head_left).performClick();
        assertTrue(faq.isFinishing());
    }

    @Test
    public void quitCancelStaysThenConfirmLogsOut() {
        openCenter();
        root.findViewById(R.id.rl_quit).performClick();
        Dialog quit = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog, keeps the stored user, and starts nothing.
        quit.findViewById(R.id.tv_quit_cancel).performClick();
        assertTrue(!quit.isShowing());
        assertNotNull(UserManager.getInstance().get());
        assertNull(nextStarted());

        root.findViewById(R.id.rl_quit).performClick();
        // Confirm clears the stored user, starts the login screen, and finishes the home.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_quit_confirm).performClick();
        assertNull(UserManager.getInstance().get());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    /** The avatar: gallery pick or camera, then crop, shown on the round image; the menu opens again after use. */
    @Test
    public void avatarFromGalleryIsCroppedAndShown() {
        openCenter();
        ImageView avatar = root.findViewById(R.id.img_header_icon);
        avatar.performClick();
        // The popup is fetched from the application shadow, which tracks the latest PopupWindow
        // shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // rl_select_phonto closes the menu and starts an ACTION_PICK gallery intent.
        menu.getContentView().findViewById(R.id.rl_select_phonto).performClick();
        assertTrue(!menu.isShowing());
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked image Uri must be passed on as the crop intent's data.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());

        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The crop result carries the bitmap in the data extra. assertSame requires the avatar to
        // show that very bitmap object, not a copy.
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertSame(cropped, ((BitmapDrawable) avatar.getDrawable()).getBitmap());

        // A second tap must show a popup again, proving the menu can be reused after one use.
        avatar.performClick();
        PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(again.isShowing());
        // The provider is registered before the camera option is tapped, so the media store
        // authority resolves to MediaScanner while the camera is prepared.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // rl_select_album starts an ACTION_IMAGE_CAPTURE intent.
        again.getContentView().findViewById(R.id.rl_select_album).performClick();
        Intent capture = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A camera result with no data intent must still lead to the next started intent, whose
        // data is a file Uri ending in image_temp.jpg.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        Uri photo = shadowOf(home).getNextStartedActivity().getData();
        assertEquals("file", photo.getScheme());
        assertTrue(photo.getPath().endsWith("image_temp.jpg"));
    }

    /** The device's media store as far as starting the camera needs: it names the output file by a content Uri. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers every method name with the same fixed content Uri under EXTRA_STREAM. The other
         * provider methods return null or 0, and onCreate returns true so the provider loads.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
