/*
 * Lets a student pick up to a configurable number of photos for a homework answer, uploads them
 * one by one, and opens the homework web page with the returned image URLs. The pics list drives
 * the grid; its index 0 holds the "picimg" marker that draws the add tile, and the adapter shares
 * that same list object. A tap on tv_up strips the marker and queues one handler message per path,
 * and toUploadFile starts each upload. Upload results come back through the listener callbacks as
 * handler messages. When the count of returned URLs equals the number of photos, the URLs are
 * joined into the page address; any failure restores the add tile so the user can retry.
 */
package com.mirodor.classmate.zuoye.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.response.UploadImgBean;
import com.mirodor.classmate.zuoye.photopicker.PhotoPickerActivity;
import com.mirodor.classmate.zuoye.photopicker.SelectModel;
import com.mirodor.classmate.zuoye.photopicker.intent.PhotoPickerIntent;
import com.mirodor.classmate.zuoye.photopicker.intent.PhotoPreviewIntent;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.Debuger;
import com.mirodor.classmate.zuoye.utils.HeadbarUtils;
import com.mirodor.classmate.zuoye.utils.JSONUtil;
import com.mirodor.classmate.zuoye.utils.LogUtil;
import com.mirodor.classmate.zuoye.utils.StringUtil;
import com.mirodor.classmate.zuoye.utils.ToastUtil;
import com.mirodor.classmate.zuoye.utils.UploadImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the upload listener so that this activity receives upload results and progress and
 * turns each one into a handler message.
 */
public class DoHomeWorkUploadPicActivity extends BaseActivity implements UploadImageUtil.OnUploadProcessListener {
    public static final int TO_SELECT_PHOTO = 3;

    /**
     * Values for Message.what that handleMessage switches on; 4 and 5 below are sent too, but they
     * fall to the default branch.
     */
    protected static final int TO_UPLOAD_FILE = 1;
    protected static final int UPLOAD_FILE_DONE = 2; // 上传完成
    /**
     * Request code for the photo picker; onActivityResult reads results only for this code, so
     * preview results are ignored.
     */
    private static final int REQUEST_CAMERA_CODE = 10;
    private static final int REQUEST_PREVIEW_CODE = 20;
    private GridView gv_pic;
    private MyPicAdapter madapter;
    /**
     * Backing list of the grid, passed to the adapter by reference; holds local file paths plus
     * the "picimg" marker while a selection is being edited.
     */
    private ArrayList<String> pics = new ArrayList<>();
    private TextView tv_up;
    /**
     * Server URLs collected from successful upload replies in this attempt, in the order the
     * replies arrive.
     */
    private ArrayList<String> imgResourceUrls = new ArrayList<>();
    /**
     * Created in uploadPic and dismissed in handleMessage, so a reply must not arrive before an
     * upload attempt has started.
     */
    private ProgressDialog dialog;
    private static final int UPLOAD_INIT_PROCESS = 4;
    private static final int UPLOAD_IN_PROCESS = 5;

    @Override
    protected void initView() {
        // Set background color of system status bar
        HeadbarUtils.setColor(this, getResources().getColor(R.color.app_color));

        // The marker must sit at index 0 before the adapter is built, because getView and
        // removePic both look for it there.
        pics.add(0, "picimg"); // add默认第一张图片
        setTitle("上传图片");
        tv_up = (TextView) viewFinder.findViewById(R.id.tv_up);
        gv_pic = (GridView) viewFinder.findViewById(R.id.gv_pic);
        madapter = new MyPicAdapter(pics, this);
        gv_pic.setAdapter(madapter);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        tv_up.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing first keeps URLs from an earlier, failed attempt out of the size check
                // in handleMessage.
                imgResourceUrls.clear();
                uploadPic(pics);
            }
        });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_up_pic_dowork;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves pics unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:
                    // The picker returns the full current selection, not just the new photos, so
                    // pics is replaced rather than appended to.
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    pics.clear();
                    pics.addAll(list);
                    // Example: a selection of [a, b] becomes [picimg, a, b], with the add tile
                    // first.
                    pics.add(0, "picimg"); // 每次默认在第一位置0，1，2，3，4
                    madapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Renders the grid over the activity's pics list itself; any change to that list must be
     * followed by notifyDataSetChanged.
     */
    public class MyPicAdapter extends BaseAdapter {
        private ArrayList<String> listUrls;
        private LayoutInflater inflater;
        private Context context;

        public MyPicAdapter(ArrayList<String> imgs, Context mContext) {
            context = mContext;
            listUrls = imgs;
            // Caps the list at six entries by dropping index 6 when exactly seven are given;
            // because the list is shared, this also shortens the activity's pics.
            if (listUrls.size() == 7) {
                listUrls.remove(6);
            }
        }

        @Override
        public int getCount() {
            return listUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return listUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(DoHomeWorkUploadPicActivity.this).inflate(R.layout.item_gridview_picture, parent, false);
                holder.image = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.close = (ImageView) convertView.findViewById(R.id.iv_close);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The marker string picks the layout: the add icon with no close button for the
            // marker, and a Glide-loaded photo with a close button for anything else.
            final String path = listUrls.get(position);
            if (path.equals("picimg")) {
                holder.image.setImageResource(R.mipmap.add_pic);
                holder.close.setVisibility(View.GONE);
            } else {
                Glide.with(DoHomeWorkUploadPicActivity.this)
                        .load(path)
                        .placeholder(R.mipmap.default_error)
                        .error(R.mipmap.default_error)
                        .centerCrop()
                        .crossFade()
                        .into(holder.image);
                holder.close.setVisibility(View.VISIBLE);
            }
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The path is read again when the tap happens, using the position captured
                    // when the view was bound.
                    String imgPath = listUrls.get(position);
                    if ("picimg".equals(imgPath)) {
                        // Copies pics without the marker so the picker can show the photos already
                        // chosen as checked.
                        ArrayList<String> list = new ArrayList<String>(pics);
                        list.remove(0);
                        PhotoPickerIntent photoPickerIntent = new PhotoPickerIntent(DoHomeWorkUploadPicActivity.this);
                        photoPickerIntent.setSelectModel(SelectModel.MULTI);
                        photoPickerIntent.setShowCarema(true); // 是否显示拍照
                        // The limit comes from the "total_pic" preference and is 5 when that
                        // preference is unset.
                        photoPickerIntent.setMaxTotal(SharedPrefManager.getInstance().getInt("total_pic", 5)); // 最多选择照片数量
                        photoPickerIntent.setSelectedPaths(list); // 已选中的照片地址， 用于回显选中状态
                        startActivityForResult(photoPickerIntent, REQUEST_CAMERA_CODE);
                    } else {
                        // The preview gets a list holding only the tapped photo.
                        ArrayList<String> list = new ArrayList<String>();
                        PhotoPreviewIntent previewIntent = new PhotoPreviewIntent(DoHomeWorkUploadPicActivity.this);
                        previewIntent.setCurrentItem(position);
                        list.add(imgPath);
                        previewIntent.setPhotoPaths(list); // 当前预览的图片路径集合
                        startActivityForResult(previewIntent, REQUEST_PREVIEW_CODE);
                    }
                }
            });
            // Close is shown only on photo cells, so removal is reached only for real photos.
            holder.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removePic(position);
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView image;
            ImageView close;
        }
    }

    /**
     * Example: [picimg, a, b] with position 2 becomes [picimg, a]; the marker is put back at index
     * 0 if it is no longer there.
     */
    private void removePic(int position) {
        pics.remove(position);
        // add当你列表没有图片的时候加回“添加图片”占位
        String firstPath = pics.get(0);
        if (!"picimg".equals(firstPath)) {
            pics.add(0, "picimg");
        }
        madapter.notifyDataSetChanged();
    }

    // 上传照片
    private void uploadPic(ArrayList<String> listUrls) {
        // More than one entry is needed because index 0 is the marker. Removing it from the passed
        // list also removes it from pics, so pics.size() then equals the number of photos expected
        // back.
        if (listUrls != null && listUrls.size() > 1) {
            // 移除第一个 添加 图片
            listUrls.remove(0);

            final int listSize = listUrls.size();
            // Dismissed either when every file has a URL or on the first failed response.
            dialog = ProgressDialog.show(DoHomeWorkUploadPicActivity.this, "", "图片上传中，请稍后...");
            for (int i = 0; i < listSize; i++) {
                final String filepath = listUrls.get(i);

                if (filepath != null) {
                    // Uploads are started from handleMessage rather than here, one message per
                    // non-null path.
                    Message msg = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("filepath", filepath);
                    msg.setData(bundle);
                    msg.what = TO_UPLOAD_FILE; // msg.what就相当于一个标识：代表我这条信息要用来干嘛。
                    handler.sendMessage(msg);
                }
            }
        } else {
            ToastUtil.showShort("请选择照片");
        }
    }

    // 上传失败后把“添加图片”放回第一位，可以重新上传
    private void restoreAddTile() {
        // Puts the marker back only if the failed attempt had already removed it, so repeated
        // failures do not stack up markers.
        if (pics.isEmpty() || !"picimg".equals(pics.get(0))) {
            pics.add(0, "picimg");
            madapter.notifyDataSetChanged();
        }
    }

    //封装一个参数去跳转到新页面
    private void goToDoHomeWorkActivity(ArrayList<String> imgResourceUrls) {
        // Read from preferences; only the values 1 and 2 build a page address.
        int fromFlag = SharedPrefManager.getInstance().getInt("fromFlag", 0);
        // The shared buffer is emptied so this call's URLs are not appended to an earlier call's.
        picbuffer.delete(0, picbuffer.length());
        // Joins URLs with commas and no trailing separator: [u1, u2] gives "u1,u2".
        for (int i = 0; i < imgResourceUrls.size(); i++) {
            if (i == 0) {
                picbuffer.append(imgResourceUrls.get(0));
            } else {
                picbuffer.append("," + imgResourceUrls.get(i));
            }
        }
        Debuger.d("TAG_picbuffer=" + picbuffer.toString());
        String site = null;
        // Both branches build the same address; for any other fromFlag, site stays null and the
        // intent carries a null web_site.
        if (fromFlag == 1) {
        site = "http://homework.example/fheb_exerciseBook_app/WebContent/doHomework.html?" +
                "userId=" + UserManager.getInstance().get().getUserId()
                + "&paperAnsId=" + SharedPrefManager.getInstance().getInt("paperAnsId", 0)
                + "&open=open" +
                "&paperId=" + SharedPrefManager.getInstance().getInt("paperId", 0)
                + "&nowSeq=" + SharedPrefManager.getInstance().getInt("nowSeq", 0)
                + "&questionId=" + SharedPrefManager.getInstance().getString("questionId", "")
                + "&paperKindCode=" + SharedPrefManager.getInstance().getInt("paperKindCode", 0)
                + "&paperCheckKindId=" + SharedPrefManager.getInstance().getInt("paperCheckKindId", 0)
                + "&images=" + picbuffer.toString();
        } else if (fromFlag == 2) {
            site = "http://homework.example/fheb_exerciseBook_app/WebContent/doHomework.html?" +
                    "userId=" + UserManager.getInstance().get().getUserId()
                    + "&paperAnsId=" + SharedPrefManager.getInstance().getInt("paperAnsId", 0)
                    + "&open=open" +
                    "&paperId=" + SharedPrefManager.getInstance().getInt("paperId", 0)
                    + "&nowSeq=" + SharedPrefManager.getInstance().getInt("nowSeq", 0)
                    + "&questionId=" + SharedPrefManager.getInstance().getString("questionId", "")
                    + "&paperKindCode=" + SharedPrefManager.getInstance().getInt("paperKindCode", 0)
                    + "&paperCheckKindId=" + SharedPrefManager.getInstance().getInt("paperCheckKindId", 0)
                    + "&images=" + picbuffer.toString();
        }
        // Resets the "titleBar" preference to 0 before the page opens.
        SharedPrefManager.getInstance().putInt("titleBar", 0);
        Intent intent = new Intent(DoHomeWorkUploadPicActivity.this, DoHomeWorkActivity_P.class);
        intent.putExtra("web_site", site);
        intent.putExtra("title", SharedPrefManager.getInstance().getString("paperName", ""));
        intent.putExtra("tag", 1);
        DoHomeWorkUploadPicActivity.this.startActivity(intent);
        DoHomeWorkUploadPicActivity.this.finish();
        // Broadcast after finishing so that any receiver registered for this action can close its
        // own screen.
        Intent inten = new Intent("close_do_home_work_activity");
        sendBroadcast(inten);
    }

    /**
     * Created with the no-argument Handler constructor when the activity is constructed, so
     * messages run on the looper of the thread that built the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {// handle为处理者,逐个上传图片并处理上传结果
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case TO_UPLOAD_FILE:
                    String filepath = msg.getData().getString("filepath");
                    toUploadFile(filepath);
                    break;
                case UPLOAD_FILE_DONE:// 上传结果
                    // Text used only for the log line, built from the response code, the reply
                    // body and the time that UploadImageUtil reports.
                    String result = "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj + "\n耗时：" + UploadImageUtil.getRequestTime() + "秒";
                    LogUtil.d(PhotoPickerActivity.TAG, "TAG_UPLOAD_FILE_DONE -> " + result);
                    // Only response code 1 is parsed as JSON; any other code ends this attempt.
                    if (msg.arg1 == 1) {
                        Debuger.d("TAG_upload=" + msg.obj.toString());
                        // The reply body is parsed with Gson into UploadImgBean; a null result
                        // leaves the dialog showing and the attempt unfinished.
                        UploadImgBean imgBean = JSONUtil.gson.fromJson(msg.obj.toString(), UploadImgBean.class);
                        if (imgBean != null) {
                            // The state "S" marks success; any other state shows the server's
                            // message and ends the attempt.
                            if ("S".equals(imgBean.getState())) {
                                String imgUrl = imgBean.getUrl();
                                if (!StringUtil.isEmpty(imgUrl)) {
                                    imgResourceUrls.add(imgBean.getUrl());
                                    // Completion is judged by count alone. Example: two photos
                                    // give pics.size() 2, so the second stored URL triggers
                                    // navigation.
                                    if (imgResourceUrls.size() == pics.size()) {
                                        dialog.dismiss();
                                        goToDoHomeWorkActivity(imgResourceUrls);
                                    }
                                } else {
                                    // A reply without a URL ends this attempt like a failed one.
                                    dialog.dismiss();
                                    ToastUtil.showShort("上传失败");
                                    restoreAddTile();
                                }
                            } else {
                                dialog.dismiss();
                                ToastUtil.showShort(imgBean.getMsg());
                                restoreAddTile();
                            }
                        }
                    } else {
                        dialog.dismiss();
                        ToastUtil.showShort(msg.obj.toString());
                        restoreAddTile();
                    }
                    break;
                // UPLOAD_INIT_PROCESS and UPLOAD_IN_PROCESS messages land here and are not acted
                // on.
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Starts one upload of a single file, sent as the form field "file" with a fixed orderId
     * parameter.
     */
    private void toUploadFile(String filepath) {
        String fileKey = "file";
        // The utility is obtained through getInstance, and the listener is set again on every call
        // so that results reach this activity.
        UploadImageUtil uploadUtil = UploadImageUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态
        Map<String, String> params = new HashMap<String, String>();
        // 上传图片的标示符
        params.put("orderId", "11111");

        uploadUtil.uploadFile(filepath, fileKey, "http://homework.example/fheb_exerciseBook_interface/file/uploadImage", params);
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        // Forwards the result to the handler; arg1 carries the response code, which handleMessage
        // compares with 1, and obj carries the reply body.
        Message msg = Message.obtain();
        msg.what = UPLOAD_FILE_DONE; // 上传结束
        msg.arg1 = responseCode;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    @Override
    public void onUploadProcess(int uploadSize) {
        // Progress is forwarded as a message, but handleMessage does nothing with it.
        Message msg = Message.obtain();
        msg.what = UPLOAD_IN_PROCESS;
        msg.arg1 = uploadSize;
        handler.sendMessage(msg);
    }

    @Override
    public void initUpload(int fileSize) {
        Message msg = Message.obtain();
        msg.what = UPLOAD_INIT_PROCESS;
        msg.arg1 = fileSize;
        handler.sendMessage(msg);
    }

    /**
     * Reused across calls to goToDoHomeWorkActivity, which clears it before appending.
     */
    StringBuffer picbuffer = new StringBuffer();
}
