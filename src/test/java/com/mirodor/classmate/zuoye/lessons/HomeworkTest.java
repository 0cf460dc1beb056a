/*
 * Tests for the homework web screen, the correction screen, and uploading answer photos. A Before
 * step puts the lesson context into SharedPrefManager, and the web pages' calls are made through
 * the JavaScriptMethods object registered on the WebView. Photos is a ContentProvider for the
 * media authority, filled with real files, so the photo picker and the camera path read and write
 * actual paths. One test runs the whole flow: pick photos, shoot one with the camera, preview,
 * remove, upload. It then checks the stored upload and the reload of the homework screen. The last
 * test checks that a failed upload keeps the screen and its photos.
 */
package com.mirodor.classmate.zuoye.lessons;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.DoHomeWorkActivity_P;
import com.mirodor.classmate.zuoye.activity.DoHomeWorkUploadPicActivity;
import com.mirodor.classmate.zuoye.activity.HomeWorkCorrectActivity_P;
import com.mirodor.classmate.zuoye.photopicker.PhotoPickerActivity;
import com.mirodor.classmate.zuoye.photopicker.PhotoPreviewActivity;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.JavaScriptMethods;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5, 6 and 7: doing homework in its page, uploading answer photos, correcting. */
public class HomeworkTest extends LessonsTestBase {
    /**
     * Homework page URL used as the web_site extra; the correction test derives its URL from this
     * one by swapping the page name.
     */
    static final String DO = "http://study.example/fheb_exerciseBook_app/WebContent/doHomework.html?userId=1&paperId=212&paperKindCode=1&paperCheckKindId=1&nowSeq=1&paperAnsId=5212";

    /** The device's photo library. */
    public static class Photos extends ContentProvider {
        /**
         * Static, so it is shared across tests; the photo-flow test clears it and fills it before
         * use.
         */
        static final List<String> paths = new ArrayList<>();

        public boolean onCreate() {
            return true;
        }

        /**
         * With "media" as the last path segment every photo is returned; a numeric segment returns
         * only the photo at that index. For example, ".../3" yields paths.get(3), and any other
         * segment yields an empty cursor.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            String id = uri.getLastPathSegment();
            for (int i = 0; i < paths.size(); i++) {
                if ("media".equals(id) || String.valueOf(i).equals(id)) c.addRow(new Object[]{paths.get(i)});
            }
            return c;
        }

        public Uri insert(Uri uri, ContentValues values) {
            // Each insert creates a new 30-byte file and appends it, so the returned Uri's last
            // segment is its index. With 3 photos already listed, the shot becomes index 3.
            paths.add(file("camera" + paths.size() + ".jpg", 30).getPath());
            return Uri.withAppendedPath(uri, String.valueOf(paths.size() - 1));
        }

        public String getType(Uri uri) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void openedFromTheLesson() {
        // Values the homework screens read as if opened from a lesson: paper ids, paper name and
        // the photo limit total_pic.
        SharedPrefManager p = SharedPrefManager.getInstance();
        p.putInt("fromFlag", 1);
        p.putInt("paperId", 212);
        p.putInt("paperAnsId", 5212);
        p.putString("paperName", "练习：有理数");
        p.putInt("total_pic", 5);
    }

    private static JavaScriptMethods page(Activity a) {
        // The JavaScriptMethods instance the screen registered; calling invokeMethods on it plays
        // the page's side of the bridge.
        return (JavaScriptMethods) shadowOf((WebView) a.findViewById(R.id.web_view)).getJavascriptInterface("jsInterface");
    }

    private static String loaded(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void homeworkPageAnswerCardAndMessages() {
        DoHomeWorkActivity_P a = launch(DoHomeWorkActivity_P.class,
                new Intent(RuntimeEnvironment.getApplication(), DoHomeWorkActivity_P.class).putExtra("web_site", DO).putExtra("title", "练习：有理数"));
        assertEquals(DO, loaded(a));
        assertEquals("答题卡", ((TextView) a.findViewById(R.id.tv_head_right)).getText().toString());
        a.findViewById(R.id.tv_head_right).performClick();
        // The answer-card button calls the page's showMessage function through a javascript: URL,
        // so that URL becomes the last one loaded.
        assertEquals("javascript:showMessage()", loaded(a));
        // An "open" message with a total starts the upload screen and stores that total as
        // total_pic.
        page(a).invokeMethods("{\"open\":\"open\",\"total\":3,\"questionId\":\"q7\",\"nowSeq\":2}");
        assertEquals(DoHomeWorkUploadPicActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(3, SharedPrefManager.getInstance().getInt("total_pic", 0));
        page(a).invokeMethods("{\"open\":\"open\",\"total\":0}");
        assertEquals("最多只能上传5张", toast());
        page(a).invokeMethods("{\"offline\":\"offline\"}");
        assertEquals("网络异常", toast());
        // A "jump" message builds the correction URL from its paperId and paperAnsId and finishes
        // the homework screen.
        page(a).invokeMethods("{\"open\":\"jump\",\"paperAnsId\":5212,\"paperId\":212}");
        Intent correct = nextStarted();
        assertEquals(HomeWorkCorrectActivity_P.class.getName(), correct.getComponent().getClassName());
        assertTrue(correct.getStringExtra("web_site").endsWith("stuHomeworkCorrect.html?userId=1&paperId=212&paperAnsId=5212"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void correctionPageAnswerCardJumpAndPhotos() {
        HomeWorkCorrectActivity_P a = launch(HomeWorkCorrectActivity_P.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeWorkCorrectActivity_P.class).putExtra("web_site", DO.replace("doHomework", "stuHomeworkCorrect")).putExtra("title", "课程-作业详情-自评"));
        assertEquals("课程-作业详情-自评", ((TextView) a.findViewById(R.id.txt_head_title)).getText().toString());
        a.findViewById(R.id.tv_head_right).performClick();
        // The correction screen calls showMessage_1 instead of the homework screen's showMessage.
        assertEquals("javascript:showMessage_1()", loaded(a));
        page(a).invokeMethods("{\"open\":\"open\",\"total\":2}");
        assertEquals(DoHomeWorkUploadPicActivity.class.getName(), nextStarted().getComponent().getClassName());
        page(a).invokeMethods("{\"open\":\"jump\",\"paperAnsId\":6104,\"paperId\":3104}");
        Intent again = nextStarted();
        assertTrue(again.getStringExtra("web_site").endsWith("stuHomeworkCorrect.html?userId=1&paperId=3104&paperAnsId=6104"));
        assertTrue(a.isFinishing());
    }

    /** The upload screen with the photos the picker gave back. */
    private static DoHomeWorkUploadPicActivity uploadScreen(List<String> chosen) {
        DoHomeWorkUploadPicActivity up = launch(DoHomeWorkUploadPicActivity.class, new Intent());
        GridView grid = (GridView) up.findViewById(R.id.gv_pic);
        // Cell 0 of the grid is the add tile; clicking it starts the picker for a result.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_pic).performClick();
        Intent pick = shadowOf(up).getNextStartedActivityForResult().intent;
        // Answers that request straight away with the chosen paths, so the picker screen itself is
        // never run here.
        shadowOf(up).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(chosen)));
        return up;
    }

    @Test
    public void pickPhotosRemoveOneAndUploadThenTheHomeworkReloads() throws IOException {
        // Registers Photos under the "media" authority so MediaStore-style queries reach it.
        Robolectric.setupContentProvider(Photos.class, "media");
        Photos.paths.clear();
        for (int i = 0; i < 3; i++) Photos.paths.add(file("p" + i + ".jpg", 100 + i).getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The picker's limit comes from total_pic, so at most 2 photos may be chosen here.
        SharedPrefManager.getInstance().putInt("total_pic", 2);

        DoHomeWorkUploadPicActivity up = launch(DoHomeWorkUploadPicActivity.class, new Intent());
        GridView grid = (GridView) up.findViewById(R.id.gv_pic);
        up.findViewById(R.id.tv_up).performClick();
        assertEquals("请选择照片", toast());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_pic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(up).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());

        PhotoPickerActivity picker = launch(PhotoPickerActivity.class, pick.intent);
        GridView photos = (GridView) picker.findViewById(R.id.gv_photos);
        // 3 photos plus the camera tile in position 0, so position i shows paths.get(i - 1).
        assertEquals(4, photos.getCount());
        assertEquals(View.VISIBLE, photos.getAdapter().getView(0, null, photos).findViewById(R.id.tv_camera).getVisibility());
        // Selects paths 0 and 2, then a third pick is refused, then paths 2 is deselected, leaving
        // one of the 2 slots free.
        photos.performItemClick(null, 1, 1);
        photos.performItemClick(null, 3, 3);
        photos.performItemClick(null, 2, 2);
        assertEquals("最多只能选择2张照片", toast());
        photos.performItemClick(null, 3, 3);
        // the camera tile: the shot joins the selection
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The camera tile starts ACTION_IMAGE_CAPTURE only once an activity resolves for it, which
        // is why the ResolveInfo above is added.
        photos.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult shot = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The result carries no data; the shot is taken from the Uri the picker inserted into
        // Photos, which becomes paths.get(3) and the second selection.
        shadowOf(picker).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals("完成(2/2)", ((TextView) picker.findViewById(R.id.tv_head_right)).getText().toString());
        picker.findViewById(R.id.tv_head_right).performClick();
        assertTrue(picker.isFinishing());
        ArrayList<String> chosen = shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result");
        assertEquals(Arrays.asList(Photos.paths.get(0), Photos.paths.get(3)), chosen);

        shadowOf(up).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Two photos plus the add tile in cell 0, so the grid shows 3 cells.
        assertEquals(3, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_pic).performClick();
        Intent preview = nextStarted();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        PhotoPreviewActivity seen = launch(PhotoPreviewActivity.class, preview);
        assertEquals("1/1", ((TextView) seen.findViewById(R.id.txt_head_title)).getText().toString());
        // Removing cell 1 drops paths.get(0); only paths.get(3) remains, and that is the file
        // whose bytes are checked after upload.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_close).performClick();
        assertEquals(2, grid.getAdapter().getCount());

        // A homework screen opened before the upload, so the test can see it finish when the
        // upload reloads the homework.
        DoHomeWorkActivity_P older = launch(DoHomeWorkActivity_P.class,
                new Intent(RuntimeEnvironment.getApplication(), DoHomeWorkActivity_P.class).putExtra("web_site", DO));
        while (nextStarted() != null) ;
        // Counting stored uploads before the click lets the test demand exactly one new row,
        // whatever earlier tests left.
        int stored = rowsOf("uploads", "orderId", "11111").size();
        up.findViewById(R.id.tv_up).performClick();
        // One-element array so the lambda can store the intent it finds.
        Intent[] reload = new Intent[1];
        waitFor("upload", () -> (reload[0] = nextStarted()) != null);
        assertEquals(DoHomeWorkActivity_P.class.getName(), reload[0].getComponent().getClassName());
        String site = reload[0].getStringExtra("web_site");
        assertTrue(site, site.startsWith("http://homework.example/fheb_exerciseBook_app/WebContent/doHomework.html?userId=1&paperAnsId=5212&open=open&paperId=212&"));
        assertTrue(site, site.contains("&images=http://homework.example/fheb_exerciseBook_interface/file/uploadImage?name="));
        assertEquals("练习：有理数", reload[0].getStringExtra("title"));
        assertTrue(up.isFinishing());
        assertTrue(older.isFinishing());
        List<JsonObject> uploads = rowsOf("uploads", "orderId", "11111");
        assertEquals(stored + 1, uploads.size());
        JsonObject file = uploads.get(uploads.size() - 1);
        // The images URL ends with the stored file name, which ties the reload URL to this exact
        // upload.
        assertTrue(site.endsWith(file.get("name").getAsString()));
        // The uploaded data is Base64 of the file's bytes, so decoding it must give back the
        // remaining photo exactly.
        assertArrayEquals(Files.readAllBytes(new File(Photos.paths.get(3)).toPath()), Base64.getDecoder().decode(file.get("data").getAsString()));
    }

    @Test
    public void failedUploadKeepsThePhotosForARetry() {
        // A zero-byte file is refused with a toast; the loop tries twice to show that a retry
        // meets the same state.
        DoHomeWorkUploadPicActivity up = uploadScreen(Arrays.asList(file("empty.jpg", 0).getPath()));
        GridView grid = (GridView) up.findViewById(R.id.gv_pic);
        for (int attempt = 0; attempt < 2; attempt++) {
            // Clears earlier toasts so the wait sees the toast from this attempt, not the previous
            // one.
            ShadowToast.reset();
            up.findViewById(R.id.tv_up).performClick();
            waitFor("refused", () -> "没有上传文件".equals(toast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // One photo plus the add tile: the photo survives the failed attempt.
            assertEquals(2, grid.getAdapter().getCount());
        }
        // A path with no file behind it gets a different toast, and the screen stays open with its
        // photo.
        DoHomeWorkUploadPicActivity missing = uploadScreen(Arrays.asList("/no/such/photo.jpg"));
        missing.findViewById(R.id.tv_up).performClick();
        waitFor("missing", () -> "文件不存在".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, ((GridView) missing.findViewById(R.id.gv_pic)).getAdapter().getCount());
        assertFalse(missing.isFinishing());
    }
}
