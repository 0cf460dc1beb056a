/*
 * Builds the screen where a user writes a notice (title, body, subject, grade, target classes and
 * up to five pictures) and publishes it. Setup turns the logged-in user's grades into a grid, asks
 * the server for subjects and for the classes of the selected grade, and puts input filters and
 * watchers on both text fields. Tapping release gathers the chosen picture paths and uploads them
 * one at a time through a main-thread Handler. Each successful upload lowers uploadPicCount and
 * keeps the returned URL, and when the count reaches zero release() checks the fields and sends
 * the request. A successful reply shows a dialog, and a timer then broadcasts a refresh and closes
 * the screen.
 */
package com.mirodor.classmate.zuoye.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bumptech.glide.Glide;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.adapter.ReleaseClassesAdapter;
import com.mirodor.classmate.zuoye.adapter.ReleaseGradeAdapter;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.constants.Constants;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.NoticesSubjectBean;
import com.mirodor.classmate.zuoye.model.PublicBean;
import com.mirodor.classmate.zuoye.model.ReleaseGradeClassesItem;
import com.mirodor.classmate.zuoye.model.UserInfo;
import com.mirodor.classmate.zuoye.model.request.ReleaseRequestBean;
import com.mirodor.classmate.zuoye.model.response.ClassRoomBean;
import com.mirodor.classmate.zuoye.model.response.UploadImgBean;
import com.mirodor.classmate.zuoye.photopicker.SelectModel;
import com.mirodor.classmate.zuoye.photopicker.intent.PhotoPickerIntent;
import com.mirodor.classmate.zuoye.photopicker.intent.PhotoPreviewIntent;
import com.mirodor.classmate.zuoye.utils.Debuger;
import com.mirodor.classmate.zuoye.utils.JSONUtil;
import com.mirodor.classmate.zuoye.utils.LogUtil;
import com.mirodor.classmate.zuoye.utils.StringUtil;
import com.mirodor.classmate.zuoye.utils.ToastUtil;
import com.mirodor.classmate.zuoye.utils.UploadImageUtil;
import com.mirodor.classmate.zuoye.view.MyEditText;
import com.vdurmont.emoji.EmojiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the listener for its own clicks, for the release reply (typed as PublicBean) and for
 * upload callbacks, so all three flows report back to the fields shared below.
 */
public class ReleaseNotifyActivity extends BaseActivity implements View.OnClickListener,IRequestListener<PublicBean>, UploadImageUtil.OnUploadProcessListener {

    private static final String TAG = ReleaseNotifyActivity.class.getSimpleName();
    private Context mContext;
    private RelativeLayout view_head;
    private RelativeLayout rl_discipline;
    private TextView txt_head_title, tv_pic_number,tv_discipline;
    private EditText et_title;
    private MyEditText et_context;
    private GridView gv_pic,gv_grade,gv_class;
    private Button bt_release;

    public static final int TO_SELECT_PHOTO=3;
    /**
     * Message codes that handleMessage switches on; the upload callbacks at the bottom turn into
     * messages with these codes.
     */
    protected static final int TO_UPLOAD_FILE=1;
    protected static final int UPLOAD_FILE_DONE=2;  //上传服务器响应
    private static final int UPLOAD_INIT_PROCESS = 4;
    private static final int UPLOAD_IN_PROCESS = 5;

    private OptionsPickerView optionsPickerView;

    //grade
    private List<ReleaseGradeClassesItem> gradeList;
    private ReleaseGradeAdapter gradeAdapter;
    /**
     * Grade id sent with the notice. It starts as the first grade in the user's list, changes when
     * a grade cell is tapped, and release refuses any value of zero or less.
     */
    private int grade;
    /**
     * Number of uploads still waiting for a successful reply during a release; uploadPic sets it
     * to the picture count, each success lowers it by one, and release runs when it reaches zero.
     */
    private int uploadPicCount;

    //classes
    private List<ReleaseGradeClassesItem> classesList;
    private ReleaseClassesAdapter classesAdapter;
    /**
     * Comma-joined ids of the selected classes, rebuilt by getReleaseClass each time release runs.
     */
    private String classes;

    /**
     * Grid contents: picture paths, plus a "paizhao" entry that the grid draws as the add cell and
     * that is left out of every upload list.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private GridAdapter gridAdapter;
    private ReleaseRequestBean bean;
    /**
     * Limit shown in the count label; the photo picker is capped at the same number through
     * setMaxTotal(5).
     */
    private int maxPicNumber=5;
    private int hasSelectPicNum=0;
    /**
     * URLs returned by successful uploads. The list is cleared at the start of each upload round
     * and passed as the notice's resource URLs.
     */
    private ArrayList<String> imgResourceUrls = new ArrayList<>();
    private String currentSelectedGradeName;

    //discipline 科目
    private ArrayList<String> disciplineList;
    private List<NoticesSubjectBean.SubjectListBean> subList = new ArrayList<>();
    /**
     * Subject code sent with the notice; it defaults to the first server subject, is replaced by
     * the user's first subject, and is then replaced by any picker choice.
     */
    private int discipline;

    private ProgressDialog waitingDialog;
    /**
     * Real picture paths gathered on each release tap; it is cleared first so repeated taps do not
     * pile up entries.
     */
    private ArrayList<String> imagesToUpload = new ArrayList<>();

    private String title;
    private String content;
    private int userID;
    private Dialog dialog;

    private static final int MAX_INPUT_CHAR=400;
    private static final int REQUEST_CAMERA_CODE=10;
    private static final int REQUEST_PREVIEW_CODE=20;

    /**
     * Cursor positions read before and after each edit; afterTextChanged deletes the range between
     * them to undo a rejected insertion.
     */
    private int titleSelectionStart, titleSelectionEnd, contentSelectionStart, contentSelectionEnd;
    /**
     * Shared by both watchers: onTextChanged sets it, and afterTextChanged acts on it and resets
     * it.
     */
    private boolean hasEmoji = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case REQUEST_CAMERA_CODE:
                    ArrayList<String> list=data.getStringArrayListExtra("select_result");
                    LogUtil.d(TAG, "数量：" + list.size());
                    loadAdpater(list);
                    break;
                default:
                    break;
            }
        }
    }

    //adapter
    private void loadAdpater(ArrayList<String> paths){
        // A null or empty selection returns early, so the grid keeps its current pictures.
        if (paths==null||paths.size()==0){
            return;
        }
        imagePaths.clear();
        // At five pictures, the maximum, no add cell is inserted; otherwise "paizhao" goes first.
        // Example: 3 paths give a 4-entry list with the add cell at index 0 and a label reading 3
        // uploaded, 2 remaining.
        if (paths.size()==5){
            imagePaths.addAll(paths);
        }else{
            imagePaths.addAll(paths);
            imagePaths.add(0,"paizhao");
        }
        tv_pic_number.setText("您已上传" + paths.size() + "张图片，还可以上传" + (maxPicNumber - paths.size()) + "张。");
        // initView always creates gridAdapter, so this usually takes the setData branch, which
        // redraws with the rebuilt list.
        if (gridAdapter==null){
            gridAdapter=new GridAdapter(imagePaths,mContext);
        }else{
            gridAdapter.setData(imagePaths);
        }
    }

    /**
     * Shows listUrls, which is the very imagePaths list object when passed from initView or
     * loadAdpater, so a change made through either reference shows up in both.
     */
    private class GridAdapter extends BaseAdapter{

        private Context context;
        private ArrayList<String> listUrls;
        private LayoutInflater inflater;

        public GridAdapter(ArrayList<String> listUrls, Context mContext){
            this.context=mContext;
            this.listUrls=listUrls;
            if (listUrls.size() == 7){
                listUrls.remove(listUrls.size() - 1);
            }
            inflater = LayoutInflater.from(ReleaseNotifyActivity.this);
        }

        @Override
        public int getCount() {
            return listUrls.size();
        }

        @Override
        public String getItem(int position) {
            return listUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Standard holder reuse: a recycled row keeps its two image views in the tag, so they
            // are not looked up again.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_gridview_picture, parent, false);
                holder.image = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.close=(ImageView)convertView.findViewById(R.id.iv_close);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final String path = listUrls.get(position);
            // The "paizhao" entry draws the add image with no close button; any other entry is
            // loaded as a path by Glide, with the same fallback image shown while loading and on
            // failure.
            boolean isAddPic=path.equals("paizhao")?true:false;
            if (isAddPic){
                holder.image.setImageResource(R.mipmap.add_pic);
                holder.close.setVisibility(View.GONE);
            } else {
                Glide.with(ReleaseNotifyActivity.this)
                        .load(path)
                        .placeholder(R.mipmap.default_error)
                        .error(R.mipmap.default_error)
                        .centerCrop()
                        .crossFade()
                        .into(holder.image);

                holder.close.setVisibility(View.VISIBLE);
            }
            // Listeners are set again on every bind and capture this position; they read listUrls
            // at click time, not at bind time.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String imgPath = listUrls.get(position);
                    if ("paizhao".equals(imgPath)) {
                        PhotoPickerIntent intent = new PhotoPickerIntent(ReleaseNotifyActivity.this);
                        intent.setSelectModel(SelectModel.MULTI);
                        intent.setShowCarema(true);
                        // Five matches maxPicNumber, so the picker cannot return more pictures
                        // than the label allows.
                        intent.setMaxTotal(5);
                        // The picker is given the chosen photos only, without the add cell.
                        ArrayList<String> selected = new ArrayList<>(imagePaths);
                        selected.remove("paizhao");
                        intent.setSelectedPaths(selected);
                        startActivityForResult(intent, REQUEST_CAMERA_CODE);
                    } else {
                        // The preview gets a one-element list that holds only the tapped picture's
                        // path.
                        ArrayList<String> list = new ArrayList<>();
                        PhotoPreviewIntent intent = new PhotoPreviewIntent(ReleaseNotifyActivity.this);
                        intent.setCurrentItem(position);
                        list.add(imgPath);
                        intent.setPhotoPaths(list);
                        startActivityForResult(intent, REQUEST_PREVIEW_CODE);
                    }
                }
            });
            // The close button only shows on real pictures, so removePic is reached only from
            // picture cells.
            holder.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removePic(position);
                }
            });
            return convertView;
        }

        /**
         * Removes the first equal path from imagePaths, then makes sure an add cell is present and
         * recounts. Because listUrls is normally the same list, the removal also shortens what the
         * grid shows.
         */
        private void removePic(int position) {
            String removePath = listUrls.get(position);
            //直接删除本地数据
            if ((!"paizhao".equals(removePath) || !StringUtil.isEmpty(removePath))
                    && imagePaths != null && imagePaths.size() > 0) {
                int pathCount = imagePaths.size();
                for (int i = 0; i < pathCount; i++) {
                    if (removePath.equals(imagePaths.get(i))) {
                        imagePaths.remove(i);
                        break;
                    }
                }
            }

            // count starts at the entry count and drops by one if an add cell is present, giving
            // the number of real pictures.
            int size = listUrls.size();
            int count = size;
            // An empty list gets only the add cell; the label and uploadPicCount are left
            // unchanged in this branch.
            if (size == 0) {
                listUrls.add(0, "paizhao");
            } else {
                if (size > 0) {
                    boolean hasContain = false;
                    for (int i = 0; i < size; i++) {
                        if (listUrls.get(i).contains("paizhao")) {
                            hasContain = true;
                            break;
                        }
                    }
                    if (hasContain) {
                        count--;
                    } else {
                        // Happens after removing one of five pictures, since five pictures have no
                        // add cell. Example: 4 entries remain, "paizhao" is inserted at 0, count
                        // stays 4, and the label reads 4 uploaded, 1 remaining.
                        listUrls.add(0, "paizhao");
                    }
                }

                // Holds the picture count here; uploadPic sets it again from the real upload list
                // before any upload starts.
                uploadPicCount = count;
                tv_pic_number.setText("您已上传" + count + "张图片，还可以上传" + (maxPicNumber - count) + "张。");
            }

            notifyDataSetChanged();
        }

        /**
         * Swaps the backing list and redraws; later edits to the passed list show up because it is
         * kept by reference.
         */
        public void setData(ArrayList<String> imagePaths) {
            this.listUrls=imagePaths;
            notifyDataSetChanged();
        }

        class ViewHolder {
            ImageView image,close;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String filepath;
            switch(msg.what){
                case TO_UPLOAD_FILE:
                    // The path arrives in the bundle under "filepath", as uploadPic put it.
                    filepath=msg.getData().getString("filepath");
                    toUploadFile(filepath);
                    break;
                case UPLOAD_FILE_DONE:
                    // This summary is only logged; the checks below read msg.obj directly.
                    String result="响应码："+msg.arg1+"\n响应信息："+ msg.obj + "\n耗时：" + UploadImageUtil.getRequestTime()+"秒";
                    LogUtil.d(TAG, "result -> " + result);
                    // A message containing the failure text ends this attempt: the toast shows,
                    // the waiting dialog closes and the release button works again.
                    if (msg.obj.toString().contains("上传失败")){
                        ToastUtil.showShort("网络异常，上传失败");
                        if (waitingDialog != null){
                            waitingDialog.dismiss();
                        }
                        bt_release.setEnabled(true);
                        return;
                    }

                    // A missing-file message is shown as is and ends the attempt the same way.
                    if ("文件不存在".equals(msg.obj.toString())){
                        ToastUtil.showShort(msg.obj.toString());
                        if (waitingDialog != null){
                            waitingDialog.dismiss();
                        }
                        bt_release.setEnabled(true);
                        return;
                    }

                    // Only responseCode 1 with state "S" counts the picture as uploaded; any other
                    // reply ends this attempt like the failures above, so the user can try again.
                    UploadImgBean bean = msg.arg1 == 1 ? JSONUtil.gson.fromJson(msg.obj.toString(), UploadImgBean.class) : null;
                    if (bean != null && "S".equals(bean.getState())) {
                        // An empty URL still counts as done but adds nothing to imgResourceUrls.
                        uploadPicCount--;
                        if (!StringUtil.isEmpty(bean.getUrl())) {
                            imgResourceUrls.add(bean.getUrl());
                        }
                    } else {
                        ToastUtil.showShort(bean != null && !StringUtil.isEmpty(bean.getMsg()) ? bean.getMsg() : msg.obj.toString());
                        if (waitingDialog != null){
                            waitingDialog.dismiss();
                        }
                        bt_release.setEnabled(true);
                        return;
                    }

                    //上传完毕后，才去请求发布
                    if (uploadPicCount == 0){
                        release();
                    }

                    break;
                // Progress messages are only logged or ignored; nothing on screen changes.
                case UPLOAD_INIT_PROCESS:  //4
                    Debuger.d("TAG_UPLOAD_UPLOAD_INIT_PROCESS");
                    break;
                case UPLOAD_IN_PROCESS:  //5
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * While a finger is down or moving on the body field, the parent is asked not to take the
     * gesture, so the field can scroll its own text inside a scrolling parent; the request is
     * lifted on ACTION_UP. Returning false lets the field handle the touch as usual.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if ((event.getAction() == MotionEvent.ACTION_UP)) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        }
    };

    @Override
    @TargetApi(17)
    protected void initView() {
        setTitle(getResources().getString(R.string.release_notify_title));
        view_head = (RelativeLayout)viewFinder.findViewById(R.id.view_head);
        txt_head_title = (TextView)viewFinder.findViewById(R.id.txt_head_title);
        rl_discipline = (RelativeLayout)findViewById(R.id.rl_discipline);
        tv_discipline = (TextView)findViewById(R.id.tv_discipline);
        et_title = (EditText)findViewById(R.id.et_title);
        gv_grade = (GridView)findViewById(R.id.gv_grade);
        gv_class = (GridView)findViewById(R.id.gv_class);
        et_context = (MyEditText)findViewById(R.id.et_context);
        gv_pic = (GridView)findViewById(R.id.gv_pic);
        tv_pic_number = (TextView)findViewById(R.id.tv_pic_number);
        bt_release = (Button)findViewById(R.id.bt_release);

        rl_discipline.setOnClickListener(this);

        // titleInputFilter runs first and drops insertions with disallowed characters; the
        // LengthFilter then caps the title at 20 characters.
        et_title.setFilters(new InputFilter[]{titleInputFilter, new InputFilter.LengthFilter(20)});
        et_title.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                titleSelectionStart = et_title.getSelectionStart();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = et_title.getText();
                // Fires when the title reaches the 20-character cap set by the LengthFilter.
                if (editable.length() == 20) {
                    ToastUtil.showLong("最多只能输入20个字符");
                }

                int len = s.toString().length();
                if (len > 0) {
                    // Stops at the first flagged character with hasEmoji true, and otherwise
                    // leaves it false. EmojiManager.isEmoji is given the whole string, not just
                    // character i.
                    for (int i = 0; i < len; i++) {
                        if (isEmojiCharacter(s.toString().charAt(i)) || EmojiManager.isEmoji(s.toString())) {
                            hasEmoji = true;
                            break;
                        } else {
                            hasEmoji = false;
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text with a space is not stored, so title keeps its previous value; release and
                // uploadPic also reject a title that contains a space.
                if (editable.toString().contains(" ")) {
                    ToastUtil.showLong("标题不能包含空格");
                } else {
                    title = editable.toString();
                }
                titleSelectionEnd = et_title.getSelectionEnd();
                if (!StringUtil.isEmpty(editable.toString())) {
                    if (hasEmoji) {
                        ToastUtil.showShort("只能输入汉字,英文,数字");
                        // Deletes from the cursor before the edit to the cursor after it, which is
                        // the text just inserted. Example: cursor at 3, two characters pasted,
                        // cursor now 5, so delete(3,5).
                        editable.delete(titleSelectionStart, titleSelectionEnd);
                        hasEmoji = false;
                    }

                    // If the helper flags the text, the latest insertion is removed by the same
                    // range.
                    if (StringUtil.isIllegalChar(editable.toString())) {
                        ToastUtil.showShort("只能输入汉字,英文,数字");
                        editable.delete(titleSelectionStart, titleSelectionEnd);
                    }
                }

            }
        });

        et_context.setOnTouchListener(touchListener);
        // The body filter also allows separators and line breaks; the LengthFilter caps the body
        // at MAX_INPUT_CHAR (400).
        et_context.setFilters(new InputFilter[]{contentInputFilter, new InputFilter.LengthFilter(MAX_INPUT_CHAR)});
        et_context.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.d(TAG, "et_context addTextChangedListener -> beforeTextChanged -> editable length ->" + s.length());
                // Start of the range afterTextChanged will delete if the new text is flagged.
                contentSelectionStart = et_context.getSelectionStart();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.d(TAG, "et_context addTextChangedListener -> onTextChanged -> editable -> " + et_context.getText().toString() + "|" + s.toString());
                int len = s.toString().length();
                LogUtil.d(TAG, "et_context addTextChangedListener -> onTextChanged -> length -> " + len);
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        if (isEmojiCharacter(s.toString().charAt(i))||EmojiManager.isEmoji(s.toString())){
                            hasEmoji = true;
                            break;
                        } else {
                            hasEmoji = false;
                        }
                    }
                }

                // Shown once the body reaches the 400-character cap.
                if (len == MAX_INPUT_CHAR) {
                    ToastUtil.showLong("最多只能输入" + MAX_INPUT_CHAR + "个字符");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                LogUtil.d(TAG, "et_context addTextChangedListener -> afterTextChanged -> editable ->" + editable.toString() + "|" + EmojiManager.isEmoji(editable.toString()));
                contentSelectionEnd = et_context.getSelectionEnd();
                if (!StringUtil.isEmpty(editable.toString())) {
                    if (hasEmoji) {
                        ToastUtil.showShort("只能输入汉字,英文,数字");
                        // Removes only the insertion that set hasEmoji, using the cursor positions
                        // saved before and after the edit.
                        editable.delete(contentSelectionStart, contentSelectionEnd);
                        hasEmoji = false;
                    }
                }
            }
        });

        bt_release.setOnClickListener(this);
        // The grid starts with only the add cell, so the label reads 0 uploaded, 5 remaining.
        imagePaths.add(0, "paizhao");
        gridAdapter=new GridAdapter(imagePaths,mContext);
        gv_pic.setAdapter(gridAdapter);
        tv_pic_number.setText("您已上传" + hasSelectPicNum + "张图片，还可以上传" + maxPicNumber + "张。");

        //修改平台色
        view_head.setBackgroundResource(R.color.xui_white);
        txt_head_title.setTextColor(getResources().getColor(R.color.xui_black));
        img_headLeft.setImageResource(R.mipmap.back);
    }

    /**
     * The pattern matches any character that is not punctuation, a symbol, an ASCII letter, a
     * digit, a CJK unified ideograph or an underscore. If one is found anywhere in the source, the
     * whole insertion is replaced with "". Returning null keeps it. A space is a separator, not in
     * this set, so typing one is dropped.
     */
    InputFilter titleInputFilter = new InputFilter() {

        Pattern pattern = Pattern.compile("[^\\p{P}\\p{S}a-zA-Z0-9\\u4E00-\\u9FA5_]");
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = pattern.matcher(source);
            if (!matcher.find()) {
                return null;
            } else {
                ToastUtil.showLong("只能输入汉字,英文,数字");
                return "";
            }
        }
    };
    /**
     * Same rule as the title filter, except separators (such as spaces) and CR/LF are allowed, so
     * the body can hold spaces and line breaks.
     */
    InputFilter contentInputFilter = new InputFilter() {

        Pattern pattern = Pattern.compile("[^\\p{P}\\p{S}\\p{Z}\\r\\na-zA-Z0-9\\u4E00-\\u9FA5_]");
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            LogUtil.d(TAG, "filter -> " + source.toString());
            Matcher matcher = pattern.matcher(source);
            if (!matcher.find()) {
                return null;
            } else {
                ToastUtil.showLong("只能输入汉字,英文,数字");
                return "";
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_head_left:
                finish();
                break;
            case R.id.rl_discipline:
                showChangeDisciplineDialog();
                break;
            case R.id.bt_release:
                imagesToUpload.clear();
                int size = imagePaths.size();
                for (int i = 0; i < size; i++) {
                    if (!"paizhao".equals(imagePaths.get(i))) {
                        imagesToUpload.add(imagePaths.get(i));
                    }
                }

                if (imagesToUpload.size() > 0) {
                    uploadPic(imagesToUpload);
                } else {
                    release();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks in a fixed order: ids, title present, no space in title, body present, classes
     * chosen, body length. Each failure shows a toast, closes the waiting dialog and enables the
     * button again. After all checks pass it fills the bean, disables the button and sends the
     * request with this activity as the listener.
     */
    private void release(){
        // One bean is reused across attempts; every field it sends is overwritten below.
        if (bean == null) {
            bean = new ReleaseRequestBean();
        }
        userID = UserManager.getInstance().get().getUserId();
        classes = getReleaseClass();
        content = et_context.getText().toString();

        // grade or discipline stays 0 when the user has no grades or the subject list has not
        // loaded, which blocks release here.
        if (userID <= 0 || grade <= 0 || discipline <= 0) {
            ToastUtil.showLong("发布信息异常");
            if (waitingDialog != null) {
                waitingDialog.dismiss();
            }
            bt_release.setEnabled(true);
            return;
        }

        if (StringUtil.isEmpty(title)){
            ToastUtil.showLong("通知标题不能为空");
            if (waitingDialog != null){
                waitingDialog.dismiss();
            }
            bt_release.setEnabled(true);
            return;
        }

        if (title != null && title.contains(" ")) {
            ToastUtil.showLong("标题不能包含空格");
            if (waitingDialog != null) {
                waitingDialog.dismiss();
            }
            bt_release.setEnabled(true);
            return;
        }

        if (StringUtil.isEmpty(content)){
            ToastUtil.showLong("通知内容不能为空");
            if (waitingDialog != null){
                waitingDialog.dismiss();
            }
            bt_release.setEnabled(true);
            return;
        }

        if (StringUtil.isEmpty(classes)){
            ToastUtil.showLong("请勾选要发布的班级");
            if (waitingDialog != null){
                waitingDialog.dismiss();
            }
            bt_release.setEnabled(true);
            return;
        } else if (content.length() > MAX_INPUT_CHAR) {
            ToastUtil.showLong("通知内容超出限制字数，无法发布。");
            if (waitingDialog != null){
                waitingDialog.dismiss();
            }
            bt_release.setEnabled(true);
            return;
        }

        bean.setCreateUser(userID);
        bean.setGradeCode(grade);
        bean.setNoticeContent(content);
        bean.setNoticeName(title);
        bean.setReleaseClass(classes);
        bean.setSubjectCode(discipline);
        // Empty when no pictures were uploaded; otherwise it holds the URLs collected by the
        // handler.
        bean.setResourceUrls(imgResourceUrls);

        showWaitingDialog();
        bt_release.setEnabled(false);
        Actions.getInstance().release(bean, this);
        Debuger.d("TAG_UPLOAD_imgResourceUrls.size()="+ imgResourceUrls.size());
    }

    /**
     * Joins the ids of selected classes with commas, in list order. It returns null when the list
     * is missing, empty or has nothing selected. Example: ids 12 and 15 selected give "12,15".
     */
    private String getReleaseClass() {
        String classes = null;
        if (classesList == null) {
            return classes;
        }
        int size = classesList.size();
        if (size == 0) {
            return classes;
        }
        for (int i = 0; i < size; i++) {
            if (classesList.get(i).isSelect()){
                if (StringUtil.isEmpty(classes)){
                    classes = classesList.get(i).getClassID() + "";
                }else{
                    classes = classes + "," + classesList.get(i).getClassID();
                }
            }
        }
        LogUtil.d(TAG, "getReleaseClass -> " + classes);
        return classes;
    }

    private void showChangeDisciplineDialog() {
        if (optionsPickerView != null) {
            optionsPickerView.show();
        }
    }

    @Override
    protected void initListener() {
        gv_grade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                gradeAdapter.selectItem(position);
                ReleaseGradeClassesItem item = gradeList.get(position);
                if (item != null) {
                    // getClassData clears classesList at once, so the earlier class choices are
                    // gone before the new reply arrives.
                    getClassData(item.getGradeId());
                    grade = item.getGradeId();
                }
            }
        });

        gv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                classesAdapter.selectItem(position);
                if (classesList == null) {
                    return;
                }
            }
        });
    }

    @Override
    protected void initData() {
        // mContext is set first because the adapters built in getGradeDatas and getClassData use
        // it.
        mContext = this;
        //grade
        getGradeDatas();
        getClassesDatas();

        //classes
        getClassData(grade);
    }

    /**
     * Replaces the class list with the classes of one grade from the server. The adapter is
     * created on the first reply and reset with the same list after that. On error the list stays
     * cleared.
     */
    private void getClassData(int grade) {
        if (grade <= 0) {
            return;
        }

        final int userID = UserManager.getInstance().get().getUserId();
        if (classesList == null) {
            classesList = new ArrayList<>();
        }
        classesList.clear();
        Actions.getInstance().getClassesByGrade(userID, grade, new IRequestListener<List<ClassRoomBean.EbClassroomListBean>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.showLong(errorMessage);
            }

            @Override
            public void onReceive(List<ClassRoomBean.EbClassroomListBean> response) {
                if (response != null && response.size() > 0) {
                    int size = response.size();
                    for (int i = 0; i < size; i++) {
                        ReleaseGradeClassesItem claases = new ReleaseGradeClassesItem();
                        // Every class starts selected, so releasing without touching the class
                        // grid sends all classes of the grade.
                        claases.setSelect(true);
                        claases.setClassID(response.get(i).getClassId());
                        claases.setValue(response.get(i).getClassName());
                        classesList.add(claases);
                    }
                }
                if (classesList != null) {
                    if (classesAdapter == null) {
                        classesAdapter = new ReleaseClassesAdapter(mContext, classesList);
                        gv_class.setAdapter(classesAdapter);
                    } else {
                        classesAdapter.reset(classesList);
                    }
                }
            }
        });
    }

    private void getClassesDatas() {
        // The subject picker is built only after this request succeeds; until then
        // showChangeDisciplineDialog shows nothing.
        Actions.getInstance().getNoticeSubJectData(0, new IRequestListener<List<NoticesSubjectBean.SubjectListBean>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.showShort(errorMessage);
            }

            @Override
            public void onReceive(List<NoticesSubjectBean.SubjectListBean> list) {
                // The subject list is replaced, then the picker names and the default subject are
                // rebuilt from it.
                subList.clear();
                subList.addAll(list);
                initDisciplineList();
                initCustomOptionPicker();
            }
        });
    }

    /**
     * Builds the grade cells from the stored user info, marking only the first as selected and
     * using its id as the starting grade. With no user info it returns before creating the
     * adapter.
     */
    private void getGradeDatas() {
        if (gradeList == null) {
            gradeList = new ArrayList<>();
        }
        UserInfo info = UserManager.getInstance().get();
        if (info == null) {
            return;
        }
        List<UserInfo.GradeInfo> userGrades = info.getGradeList();
        if (userGrades != null && userGrades.size() > 0) {
            int size = userGrades.size();
            for (int i = 0; i < size; i++) {
                ReleaseGradeClassesItem gradeItem = new ReleaseGradeClassesItem();
                if (i == 0) {
                    currentSelectedGradeName = userGrades.get(i).getGradeName();
                    gradeItem.setSelect(true);
                } else {
                    gradeItem.setSelect(false);
                }
                gradeItem.setGradeId(userGrades.get(i).getGradeId());
                gradeItem.setValue(userGrades.get(i).getGradeName());
                gradeList.add(gradeItem);
            }
            this.grade = gradeList.get(0).getGradeId();
        }
        if (gradeList != null) {
            gradeAdapter = new ReleaseGradeAdapter(mContext, gradeList);
            gv_grade.setAdapter(gradeAdapter);
        }
    }


    /**
     * Appends the picker names in server order and sets the default subject. The first server code
     * is used first, then replaced by the user's first subject id, whose name is shown in the
     * subject field.
     */
    private void initDisciplineList() {
        if (disciplineList == null) {
            disciplineList = new ArrayList<>();
        }

        if (subList != null && subList.size() > 0) {
            int size = subList.size();
            for (int i = 0; i < size; i++) {
                disciplineList.add(subList.get(i).getFieldValue());
            }
        }
        if (subList.size() > 0) {
            discipline = subList.get(0).getCataDdvCode();
        }

        UserInfo userInfo = UserManager.getInstance().get();
        if (userInfo.getSubjectList() != null && userInfo.getSubjectList().size() > 0) {
            discipline = userInfo.getSubjectList().get(0).getSubjectId();
            tv_discipline.setText(userInfo.getSubjectList().get(0).getSubjectName());
        }
    }

    /**
     * Maps the chosen name back to a code by matching fieldValue against every subject; with no
     * break, the last subject with that name wins.
     */
    private void initCustomOptionPicker() {//条件选择器初始化
        optionsPickerView = new OptionsPickerView.Builder(ReleaseNotifyActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String disciplineName = disciplineList.get(options1);

                tv_discipline.setText(disciplineName);
                if (subList != null) {
                    int size = subList.size();
                    for (int i = 0; i < size; i++) {
                        if (disciplineName.equals(subList.get(i).getFieldValue())) {
                            discipline = subList.get(i).getCataDdvCode();
                        }
                    }
                }
            }
        }).setLayoutRes(R.layout.pickerview_select_discipline, new CustomListener() {

            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);

                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData fires onOptionsSelect with the current wheel position before
                        // the picker closes.
                        optionsPickerView.returnData();
                        optionsPickerView.dismiss();
                    }
                });

                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionsPickerView.dismiss();
                    }
                });

            }
        })
                .isDialog(true)
                .build();

        optionsPickerView.setPicker(disciplineList);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_release_notify;
    }

    /**
     * Release request failure: the dialog closes, the message is shown and the button works again
     * for another try.
     */
    @Override
    public void onError(int errorCode, String errorMessage) {
        if (waitingDialog != null){
            waitingDialog.dismiss();
        }
        ToastUtil.showLong(errorMessage);
        bt_release.setEnabled(true);
    }

    @Override
    public void onReceive(PublicBean response) {
        if (waitingDialog != null){
            waitingDialog.dismiss();
        }

        bt_release.setEnabled(true);
        if ("S".equals(response.getState())){
            showReleaseSuccessDialog();
        }
    }

    /**
     * Puts the dialog near the top, a quarter of the screen down and 80% wide. Example: a 1080 by
     * 1920 display gives y = 480 and width = 864. It then starts the timer that leaves the screen.
     */
    private void showReleaseSuccessDialog(){
        dialog = new Dialog(mContext);
        View view = View.inflate(mContext, R.layout.dialog_modify_pw_complete, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
        imageView.setBackgroundResource(R.mipmap.chang_pw_sucess);
        ((TextView)view.findViewById(R.id.tv_complete)).setText("发布成功");
        view.findViewById(R.id.tv_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
            }
        });

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.dimAmount = 0.1f;
        p.y = (int) (d.getHeight() * 0.25);
        p.width = (int) (d.getWidth() * 0.8);
        dialogWindow.setAttributes(p);
        dialog.show();

        cdt.start();
    }

    /**
     * Runs once over 3000 ms with the interval equal to the total. onFinish broadcasts
     * REFRESH_HWM_LIST with refresh_type 2 and then finishes the activity.
     */
    CountDownTimer cdt = new CountDownTimer(3000, 3000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            LogUtil.d(TAG, "ReleaseNotifyActivity -> CountDownTimer -> onFinish -> " + System.currentTimeMillis());
            Intent intent = new Intent(Constants.REFRESH_HWM_LIST);
            intent.putExtra("refresh_type", 2);
            sendBroadcast(intent);
            finish();
        }
    };

    /**
     * Repeats the title and body checks from release so bad input is stopped before any network
     * work. It then sets the outstanding count, clears old URLs and queues one TO_UPLOAD_FILE
     * message per path.
     */
    private void uploadPic(ArrayList<String> imgs){
        if (StringUtil.isEmpty(title)){
            ToastUtil.showLong("通知标题不能为空");
            if (waitingDialog != null){
                waitingDialog.dismiss();
            }
            bt_release.setEnabled(true);
            return;
        }

        if (title != null && title.contains(" ")) {
            ToastUtil.showLong("标题不能包含空格");
            if (waitingDialog != null) {
                waitingDialog.dismiss();
            }
            bt_release.setEnabled(true);
            return;
        }

        if (StringUtil.isEmpty(et_context.getText().toString())){
            ToastUtil.showLong("通知内容不能为空");
            if (waitingDialog != null){
                waitingDialog.dismiss();
            }
            bt_release.setEnabled(true);
            return;
        }

        if (imgs != null && imgs.size() > 0){
            int imgSize = imgs.size();
            uploadPicCount = imgSize;
            if (imgResourceUrls != null) {
                imgResourceUrls.clear();
            }

            for (int i = 0; i < imgSize; i ++){
                String filepath = imgs.get(i);
                if (filepath == null || "paizhao".equals(filepath)){
                    continue;
                }
                Message msg = handler.obtainMessage();
                Bundle bundle=new Bundle();
                bundle.putString("filepath",filepath);
                msg.setData(bundle);
                msg.what=TO_UPLOAD_FILE;
                // The messages are handled in order on the main thread, and each one starts an
                // upload through toUploadFile.
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Uses the shared UploadImageUtil instance and registers this activity as its listener before
     * each upload, so results come back through onUploadDone. The file is sent under the form
     * field "file".
     */
    private void toUploadFile(String filepath){
        String fileKey = "file";
        UploadImageUtil uploadUtil = UploadImageUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this);  //设置监听器监听上传状态
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId","11111");
        // Shown again for each upload; showWaitingDialog reuses a single dialog, so only one is on
        // screen.
        showWaitingDialog();
        uploadUtil.uploadFile( filepath,fileKey, "http://files.example/fheb_exerciseBook_interface/file/uploadImage",params);
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        Message msg = Message.obtain();
        msg.what = UPLOAD_FILE_DONE;
        msg.arg1 = responseCode;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    @Override
    public void onUploadProcess(int uploadSize) {
        Debuger.d("TAG_onUploadProcess=" + uploadSize);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (waitingDialog != null){
            waitingDialog.dismiss();
        }
    }

    /**
     * Flags a char that is not punctuation, a symbol or a separator and that lies outside the
     * listed XML-valid ranges or inside E000 to FFFD. Example: 'a' (0x61) is within 0x20 to
     * 0xD7FF, so it is not flagged. Each half of an emoji surrogate pair lies in D800 to DFFF,
     * outside every listed range, so it is flagged.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        String reg = "[^\\p{P}\\p{S}\\p{Z}]";
        Pattern pattern = Pattern.compile(reg);
        LogUtil.d(TAG, "isEmojiCharacter -> " + codePoint);
        Matcher matcher = pattern.matcher(String.valueOf(codePoint));
        return matcher.find() && (!(codePoint == 0x0 || codePoint == 0x9 || codePoint == 0xA || codePoint == 0xD ||
                (codePoint >= 0x20 && codePoint <= 0xD7FF)) || (codePoint >= 0xE000 && codePoint <= 0xFFFD) || (codePoint >= 0x10000 && codePoint <= 0x10FFFF));
    }

    /**
     * Reuses one ProgressDialog, dismissing it first if it is showing. It is not cancelable, so
     * the user cannot close it while an upload or release is in progress.
     */
    private void showWaitingDialog() {
        if (waitingDialog == null) {
            waitingDialog = new ProgressDialog(this);
        }
        if (waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }

        waitingDialog.setMessage("发布中...");
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);
        waitingDialog.show();
    }
}
