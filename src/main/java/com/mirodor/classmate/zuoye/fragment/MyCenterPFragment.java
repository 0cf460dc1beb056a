/*
 * Shows the signed-in user's profile tab: it fills in the name, class and app version from the
 * cached UserInfo, routes taps on its rows to other screens or to the dialer, and lets the user
 * pick a new header photo. Tapping the header opens a CommonMediaPop whose callbacks start either
 * a gallery pick or a camera capture. onActivityResult passes either image's Uri to
 * startPhotoZoom, which requests a square crop, and the cropped bitmap from that result is set on
 * the round header view. Logging out goes through a confirm dialog that clears and saves the user,
 * finishes every activity and opens the login screen.
 */
package com.mirodor.classmate.zuoye.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.AboutAppActivity;
import com.mirodor.classmate.zuoye.activity.CommonQuestions;
import com.mirodor.classmate.zuoye.activity.LoginActivity;
import com.mirodor.classmate.zuoye.activity.MyOrderActivity;
import com.mirodor.classmate.zuoye.activity.PersonInfoActivity;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.UserInfo;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.ActivityController;
import com.mirodor.classmate.zuoye.utils.Debuger;
import com.mirodor.classmate.zuoye.view.CommonMediaPop;
import com.mirodor.classmate.zuoye.view.QuitConfirmDialog;
import com.mirodor.classmate.zuoye.view.RoundImageView;

import java.io.File;

public class MyCenterPFragment extends AbstractFragment implements View.OnClickListener, CommonMediaPop.OnMediaClick {

    private TextView tv_user_name;
    private TextView tv_class_name;
    private TextView tv_my_order;
    private TextView tv_about_app;
    /**
     * Read once, when the fragment object is created, so initData shows whatever object
     * UserManager returned at that moment.
     */
    private UserInfo user = UserManager.getInstance().get();
    private RoundImageView img_header_icon;
    private RelativeLayout rl_my_info;
    private RelativeLayout rl_my_order;
    private RelativeLayout rl_about_us;
    private RelativeLayout rl_question;
    private RelativeLayout rl_contact_customer_service;
    private RelativeLayout rl_quit;
    private TextView mTvVersion;
    private TextView tv_get_out;
    private CommonMediaPop mediaPop;

    /**
     * The three request codes let onActivityResult tell the gallery, camera and crop results
     * apart, so they must stay distinct.
     */
    protected static final int CHOOSE_PICTURE = 0;
    protected static final int TAKE_PICTURE = 1;
    /**
     * Static, so it outlives a single call: takePhotoForCamer sets it to the camera output file,
     * and startPhotoZoom then overwrites it with whichever image it is cropping.
     */
    protected static Uri tempUri;
    private static final String PHOTO_FILE_NAME = "image_temp.jpg";
    private static final int CROP_SMALL_PICTURE = 2;

    @Override
    protected int getFragmetLayout() {
        return R.layout.fragment_my_center_p;
    }

    @Override
    protected void initialWidget() {
        initView();
        initData();
    }

    private void initView() {
        tv_user_name = (TextView) view_root.findViewById(R.id.tv_user_name);
        tv_class_name = (TextView) view_root.findViewById(R.id.tv_class_name);
        tv_my_order = (TextView) view_root.findViewById(R.id.tv_my_order);
        tv_about_app = (TextView) view_root.findViewById(R.id.tv_about_app);
        img_header_icon = (RoundImageView) view_root.findViewById(R.id.img_header_icon);

        rl_my_info = (RelativeLayout) view_root.findViewById(R.id.rl_my_info);
        rl_my_order = (RelativeLayout) view_root.findViewById(R.id.rl_my_order);
        rl_about_us = (RelativeLayout) view_root.findViewById(R.id.rl_about_us);
        rl_question = (RelativeLayout) view_root.findViewById(R.id.rl_question);
        rl_contact_customer_service = (RelativeLayout) view_root.findViewById(R.id.rl_contact_customer_service);
        rl_quit = (RelativeLayout) view_root.findViewById(R.id.rl_quit);
        mTvVersion = (TextView) view_root.findViewById(R.id.tv_version);
        tv_get_out = (TextView) view_root.findViewById(R.id.tv_get_out);

        img_header_icon.setOnClickListener(this);
        rl_my_info.setOnClickListener(this);
        rl_my_order.setOnClickListener(this);
        rl_about_us.setOnClickListener(this);
        rl_question.setOnClickListener(this);
        rl_contact_customer_service.setOnClickListener(this);
        rl_quit.setOnClickListener(this);
    }


    private void initData() {
        // Fallback order is real name, then phone, then user name. With an empty real name and a
        // set phone, the phone number is shown. If all three are empty, the layout's own text
        // stays.
        if (null != user.getUserRealName() & !"".equals(user.getUserRealName())) {
            tv_user_name.setText(user.getUserRealName());
        } else if (null != user.getPhone() & !"".equals(user.getPhone())) {
            tv_user_name.setText(user.getPhone());
        } else if (null != user.getUserName() & !"".equals(user.getUserName())) {
            tv_user_name.setText(user.getUserName());
        }
        // Only the first classroom in the user's list is shown.
        tv_class_name.setText(user.getUserClassroomVo().get(0).getClassName());
        mTvVersion.setText(getVersion());
    }


    @Override
    public void onClick(View v) {
        // Ids not listed here fall through and do nothing.
        switch (v.getId()) {
            case R.id.img_header_icon:
                // The popup is built on first use and reused afterwards. Registering this fragment
                // as its OnMediaClick routes the user's choice to the three callbacks below.
                if (mediaPop == null) {
                    mediaPop = new CommonMediaPop(getActivity());
                    mediaPop.setOnMediaClick(this);
                }
                mediaPop.showPop(view_root);
                break;
            case R.id.rl_my_info:
                // Writes 1 under "titleBar" before opening the info, order and about screens. The
                // question and dial rows do not set it.
                SharedPrefManager.getInstance().putInt("titleBar",1);
                startActivity(new Intent(getActivity(),PersonInfoActivity.class));
                break;
            case R.id.rl_my_order:
                SharedPrefManager.getInstance().putInt("titleBar",1);
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
                break;
            case R.id.rl_about_us:
                SharedPrefManager.getInstance().putInt("titleBar",1);
                String site = "http://app.example/fheb_exerciseBook_app/WebContent/aboutUs.html?";
                Intent intent = new Intent(getActivity(), AboutAppActivity.class);
                intent.putExtra("web_site", site);
                intent.putExtra("title", "关于我们");
                startActivity(intent);
                break;
            case R.id.rl_question:
                String questionsSite = "http://app.example/fheb_exerciseBook_app/WebContent/commonProblem.html";
                Intent questionsIntent = new Intent(getActivity(), CommonQuestions.class);
                questionsIntent.putExtra("web_site", questionsSite);
                questionsIntent.putExtra("title", "常见问题");
                startActivity(questionsIntent);
                break;
            case R.id.rl_contact_customer_service:
                // ACTION_DIAL only pre-fills the number from the string resource and leaves it to
                // the user to place the call.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+getResources().getString(R.string.customer_service_number)));
                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialIntent);
                break;
            case R.id.rl_quit:
                // Reset before the dialog appears, so it is reset even if the user then cancels.
                SharedPrefManager.getInstance().putInt("CurrentPage",0);
                showQuitConfirmDialog();
                break;
        }
    }

    private void showQuitConfirmDialog() {
        QuitConfirmDialog.Builder builder = new QuitConfirmDialog.Builder(getActivity());
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Resets the course index that StudyReportPFragment reads, so the next login
                // starts at the first course. The cleared user is saved before the activities are
                // finished, so the logged-out state persists.
                SharedPrefManager.getInstance().putInt("pageSelected",0);
                dialogInterface.dismiss();
                UserManager.getInstance().clear();
                UserManager.getInstance().save();
                ActivityController.finishAll();
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onSelectPhotoClick() {
        // The chosen image's content Uri comes back as data.getData() under CHOOSE_PICTURE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, CHOOSE_PICTURE);
    }

    @Override
    public void onTakePhotoClick() {
        takePhotoForCamer();
    }

    @Override
    public void onCancleClick() {


    }


    /**
     * 调用摄像头拍照片
     */
    private void takePhotoForCamer() {
        // select from camera
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // remember the output file so the crop step can use it
        tempUri = Uri.fromFile(new File(Environment
                .getExternalStorageDirectory(), PHOTO_FILE_NAME));
        // With EXTRA_OUTPUT the camera writes its image to that file, which is why the
        // TAKE_PICTURE case crops tempUri rather than reading the result intent.
        intent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                tempUri);
        startActivityForResult(intent, TAKE_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancel, are ignored entirely, so tempUri keeps
        // its last value.
        super.onActivityResult(requestCode, resultCode, data);
        Debuger.d("TAG_resultCode=" + resultCode + "RESULT_OK=" + Activity.RESULT_OK);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_PICTURE:
                    startPhotoZoom(data.getData());
                    break;
                case TAKE_PICTURE:
                    startPhotoZoom(tempUri); // 当选择拍照时调用
                    break;
                case CROP_SMALL_PICTURE:
                    // The crop result carries the bitmap in its extras because startPhotoZoom asks
                    // for return-data.
                    if (data != null) {
                        setImageToView(data); // 让刚才选择裁剪得到的图片显示在界面上
                    }
                    break;
            }
        }
    }


    /**
     * 保存裁剪之后的图片数据
     */
    protected void setImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            // The bitmap stored under "data" is the 300x300 crop requested in startPhotoZoom. It
            // is only shown on screen here.
            Bitmap photo = extras.getParcelable("data");
            img_header_icon.setImageBitmap(photo);
        }
    }

    /**
     * 裁剪图片方法实现
     */
    protected void startPhotoZoom(Uri uri) {
        if (uri == null) {
            Log.i("tag", "The uri is not exist.");
        }
        // From here on tempUri points to the source image being cropped, whether it came from the
        // gallery or the camera.
        tempUri = uri;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 开启裁剪：打开的Intent所显示的View可裁剪
        intent.putExtra("crop", "true");
        // 裁剪宽高比例
        intent.putExtra("aspectX", 1);
        // A 1:1 ratio together with the 300 by 300 output below yields a square bitmap that suits
        // the round header view.
        intent.putExtra("aspectY", 1);
        // 裁剪后输出的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // 发送数据
        intent.putExtra("return-data", true);
        // The answer returns to onActivityResult under CROP_SMALL_PICTURE.
        startActivityForResult(intent, CROP_SMALL_PICTURE);
    }


    /**
     * Reads the versionName of this app's own package. On any exception, including a missing host
     * activity, it prints the stack trace and returns "2.0.0" instead.
     */
    public String getVersion() {
        String versionName;
        try {
            // ---get the package info---
            PackageManager pm = getActivity().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "2.0.0";
        }
        return versionName;
    }

}
