/*
 * Lets the user pick one or several photos from the device's MediaStore images, optionally taking
 * a new one with the camera. initView reads the intent extras and builds the grid adapter,
 * initData loads photos once storage permission is held, and item clicks go either to the camera
 * flow or to choose, which updates the selected list. The adapter renders two lists: photos for
 * the grid cells and selected for the check marks. In single mode the first pick finishes the
 * activity; in multi mode the header button calls done. Permission and camera results come back
 * through callbacks keyed by the request-code constants.
 */
package com.mirodor.classmate.zuoye.photopicker;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.BaseActivity;
import com.mirodor.classmate.zuoye.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 图片选择器：列出手机相册里的照片（MediaStore），单选或多选（最多 "max_select_count" 张），
 * "show_camera" 时第一格是拍照。"default_result" 为已选中的照片；选好后以 RESULT_OK 返回，
 * "select_result" 是全部选中的照片路径。
 */
public class PhotoPickerActivity extends BaseActivity {
    public static final String TAG = PhotoPickerActivity.class.getSimpleName();

    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_result";
    public static final String EXTRA_RESULT = "select_result";

    /**
     * Any other select-mode value means multi-select; only 0 is single.
     */
    private static final int MODE_SINGLE = 0;
    /**
     * Request codes for the camera activity and the two permission prompts, matched in
     * onActivityResult and onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_STORAGE_PERMISSION = 2;
    private static final int REQUEST_CAMERA_PERMISSION = 3;

    private boolean showCamera;
    private int maxCount;
    private int mode;
    /** 相册里的照片，最新的在前 */
    private final ArrayList<String> photos = new ArrayList<>();
    /**
     * Paths seeded from the caller's default list; done puts this list into the result intent.
     */
    private ArrayList<String> selected;
    /**
     * Media entry created for the pending camera shot; it is non-null only between openCamera and
     * the matching onActivityResult.
     */
    private Uri cameraUri;
    private GridView gv_photos;
    private PhotoAdapter adapter;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_photo_picker;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_SINGLE);
        // A missing default list becomes empty, so selected is never null after this point.
        selected = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (selected == null) {
            selected = new ArrayList<>();
        }
        setTitle("选择图片");
        gv_photos = (GridView) viewFinder.findViewById(R.id.gv_photos);
        adapter = new PhotoAdapter();
        gv_photos.setAdapter(adapter);
        // The done button is shown only for multi-select; single mode finishes from choose
        // instead.
        tv_head_right.setVisibility(mode == MODE_SINGLE ? View.GONE : View.VISIBLE);
        showCount();
    }

    @Override
    protected void initData() {
        // Read and write storage are requested together; loadPhotos relies on the adapter created
        // in initView.
        if (lacks(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        } else {
            loadPhotos();
        }
    }

    @Override
    protected void initListener() {
        gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the camera cell only when showCamera is set; otherwise it is the
                // first photo.
                if (showCamera && position == 0) {
                    if (lacks(Manifest.permission.CAMERA)) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                    } else {
                        openCamera();
                    }
                } else {
                    // getItem already subtracts the camera offset, so this is the photo path for
                    // the clicked cell.
                    choose((String) adapter.getItem(position));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick is still called for every view; only tv_head_right ends selection here.
        if (v == tv_head_right) {
            done();
        }
    }

    private boolean lacks(String permission) {
        // Below Android 6.0 permissions are granted at install time, so this is always false
        // there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result counts; for the storage request that is the read permission.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (granted) {
                loadPhotos();
            } else {
                ToastUtil.showShort("没有读取相册的权限");
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (granted) {
                openCamera();
            } else {
                ToastUtil.showShort("没有使用相机的权限");
            }
        }
    }

    /** 读出相册里的照片；已选中却不在相册里的照片放在最前面 */
    private void loadPhotos() {
        // Clearing first keeps a repeated load from duplicating entries.
        photos.clear();
        // Selects only images with a size above 0, newest first, reading just the file path
        // column; rows with a null path are skipped.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.SIZE + ">0", null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    photos.add(path);
                }
            }
            cursor.close();
        }
        // Walking selected backwards while inserting at index 0 keeps its order: missing [a, b]
        // inserts b, then a, leaving [a, b, ...rest].
        for (int i = selected.size() - 1; i >= 0; i--) {
            if (!photos.contains(selected.get(i))) {
                photos.add(0, selected.get(i));
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void openCamera() {
        // In multi mode a full selection blocks the camera before a shot is wasted; single mode
        // can always shoot because choose replaces the pick.
        if (mode != MODE_SINGLE && selected.size() >= maxCount) {
            ToastUtil.showShort("最多只能选择" + maxCount + "张照片");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            ToastUtil.showShort("没有可用的相机");
            return;
        }
        // 照片存进相册，拍完后从相册读出它的路径
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        // A null uri means the media store created no entry, so the camera is not launched.
        if (cameraUri == null) {
            ToastUtil.showShort("无法保存照片");
            return;
        }
        // The camera writes the picture into that entry, so onActivityResult reads its path back
        // from cameraUri rather than from the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and any result that arrives with no pending entry.
        if (requestCode != REQUEST_CAMERA || cameraUri == null) {
            return;
        }
        String path = null;
        if (resultCode == RESULT_OK) {
            Cursor cursor = getContentResolver().query(cameraUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        // On cancel, or when the path cannot be read, the empty entry inserted in openCamera is
        // deleted so no blank image stays in the gallery.
        if (path == null) {
            getContentResolver().delete(cameraUri, null, null);
        } else {
            // The new shot goes to the front, matching newest-first order, and is then picked like
            // a tapped photo.
            photos.add(0, path);
            choose(path);
        }
        // Cleared so a later unrelated result cannot reuse it.
        cameraUri = null;
    }

    /** 单选时选好即返回；多选时选中或取消，不超过最多张数 */
    private void choose(String path) {
        if (mode == MODE_SINGLE) {
            selected.clear();
            selected.add(path);
            done();
            return;
        }
        // Multi mode toggles: a selected path is removed, and a new one is added only under the
        // limit. With maxCount 9 and 9 already chosen, a tenth shows a toast and nothing changes.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            ToastUtil.showShort("最多只能选择" + maxCount + "张照片");
            return;
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        // Displays selected count over the maximum, for example 完成(2/9).
        tv_head_right.setText("完成(" + selected.size() + "/" + maxCount + ")");
    }

    private void done() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, selected);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Grid adapter over photos, shifted by one cell when showCamera puts the camera cell first.
     */
    private class PhotoAdapter extends BaseAdapter {
        private int offset() {
            return showCamera ? 1 : 0;
        }

        @Override
        public int getCount() {
            return photos.size() + offset();
        }

        @Override
        public Object getItem(int position) {
            // The camera cell maps to null, which getView uses to draw it; with showCamera set,
            // position 3 returns photos[2].
            return position < offset() ? null : photos.get(position - offset());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(PhotoPickerActivity.this).inflate(R.layout.item_photo_picker, parent, false);
            }
            ImageView iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            View tv_camera = convertView.findViewById(R.id.tv_camera);
            ImageView iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            String path = (String) getItem(position);
            if (path == null) {
                // A recycled view may still carry a photo load, so Glide is cleared before the
                // camera cell is shown.
                Glide.clear(iv_photo);
                iv_photo.setImageDrawable(null);
                tv_camera.setVisibility(View.VISIBLE);
                iv_check.setVisibility(View.GONE);
            } else {
                tv_camera.setVisibility(View.GONE);
                Glide.with(PhotoPickerActivity.this).load(path).placeholder(R.mipmap.default_error)
                        .error(R.mipmap.default_error).centerCrop().into(iv_photo);
                // Check marks appear only in multi mode; setSelected marks whether this path is in
                // selected.
                iv_check.setVisibility(mode == MODE_SINGLE ? View.GONE : View.VISIBLE);
                iv_check.setSelected(selected.contains(path));
            }
            return convertView;
        }
    }
}
