/*
 * Holds app-wide string keys, broadcast names, an intent action and external-storage paths. The
 * paths call Environment when the class is first loaded, so they stay fixed for the life of the
 * process.
 */
package com.mirodor.classmate.zuoye.constants;

import android.os.Environment;

public class Constants {
    public static final String APP_TAG = "yzyt-";

    public static final String ACTION_GO_TO_SELECT = "com.mirodor.classmate.zuoye.constants.action.go.to.select";

    /**
     * 存储路径
     */
    public static final String SDCARD_PATH = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();

    //我的个人信息，登陆成功保存
    public static final String USER_INFO = "user_info";

    //教材信息，跳转时保存
    public static final String SUBJECT_INFO = "subject_info";

    public static final String DATA_CONFIG = "data_config";

    //重新刷新  作业列表
    public static final String REFRESH_HWM_LIST = "refresh_hwm_list";

    //页面之间传递的参数
    public static final String REPORT_TO_DETIAL = "report_to_work_detial_activiry";
    /**
     * Same string as REPORT_TO_DETIAL, so a value stored under either key is read back under the
     * other.
     */
    public static final String REPORT_TO_DETIAL_T = "report_to_work_detial_activiry";

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String GRADE_INFO = "grade_info";

    /**
     * 下载更新时存储临时文件的目录
     */
    public static final String UPDATE_DOWNLOAD_PATH = SDCARD_PATH + "/.ClassMate/zuoye/update/";
    //应用下载的存储位置
    public static final String APK_SAVE_FILE_PATH = UPDATE_DOWNLOAD_PATH + "yuoye.apk";

    /**
     * 系统根目录的名字
     */
    public static final String ROOT_FILE_PATH = Environment.getExternalStorageDirectory() + "/UStudy/";

    /**
     * 切换答案cid的广播name
     */
    public static final String CHANGE_QUESTION = "change_question";

    /**
     * 切换type的广播Name
     */
    public static final String CHANGE_STUDYREPORT_TYPE = "change_studyreport_type";


    /**
     * Broadcast name in the same family as CHANGE_QUESTION and CHANGE_STUDYREPORT_TYPE; sender and
     * receiver must use this exact string.
     */
    public static final String CHANGE_STUDYREPORT_URL = "change_studyreport_url";

}
