/*
 * Routes a scanned string either into app screens or to a web browser. Strings carrying the
 * bookId, catalogId and sysCode=fheb markers have their query parameters parsed, and a server
 * lookup is made through Actions; the returned data type then picks a target. Most targets open as
 * a two-activity stack with the lesson detail page beneath the target, and the scanner activity is
 * then finished. Other strings are opened in a browser, but only for http or https. Failures show
 * a toast and leave the scanner open.
 */
package com.mirodor.classmate.zuoye.activity.qcode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.AboutAppActivity;
import com.mirodor.classmate.zuoye.activity.DoHomeWorkActivity_P;
import com.mirodor.classmate.zuoye.activity.HomeWoekToStudyReport_P;
import com.mirodor.classmate.zuoye.activity.HomeWorkCorrectActivity_P;
import com.mirodor.classmate.zuoye.activity.LessonDetialNewActivity;
import com.mirodor.classmate.zuoye.activity.VideoPlayH5Activity;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.QrCodeInfo;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码扫描Presenter
 */
public class QcodeScanPresenter {

    /**
     * The scanner activity, used both to launch screens and to finish itself after navigating.
     */
    private Activity mActivity;
    /**
     * Built lazily by showHomeWorkCorrectDialog and never reset, so it exists at most once per
     * presenter.
     */
    private Dialog mHomeWorkCorrectDialog;

    public QcodeScanPresenter(Activity activity) {
        mActivity = activity;
    }


    /**
     * 处理扫描结果
     *
     * @param result
     */
    public void handleScanResult(String result) {
        // Empty or null results are ignored, and scanning simply resumes.
        if (!TextUtils.isEmpty(result)) {
            if (isCurrentAppPageUrl(result)) {
                gotoAppPage(result);
            } else {
                gotoMobileBrowser(result);
            }
        }
    }


    /**
     * 是否App内部页面
     *
     * @param url
     * @return
     */
    private boolean isCurrentAppPageUrl(String url) {
        if (url.contains("bookId=") && url.contains("catalogId=") && url.contains("sysCode=fheb")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 跳转App页面
     *
     * @param url
     */
    private void gotoAppPage(String url) {
        Map<String, String> params = urlSplit(url);
        // A key absent from the query yields null here, and that null is passed on to the request
        // unchanged.
        String bookId = params.get("bookId");
        String catalogId = params.get("catalogId");
        requestQrCodeInfo(bookId, catalogId);
    }


    /**
     * 跳转浏览器
     *
     * @param url
     */
    private void gotoMobileBrowser(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        // Non-web schemes return without launching or finishing, so the scanner stays open.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing the component keeps the intent implicit, so the system resolves any activity
        // that handles browsable http or https links.
        intent.setComponent(null);
        mActivity.startActivity(intent);
        mActivity.finish();
    }


    /**
     * 获取二维码信息
     *
     * @param bookId
     * @param catalogId
     */
    private void requestQrCodeInfo(String bookId, String catalogId) {
        // The request is keyed by the current user's id, and its callbacks run later, after this
        // method has returned.
        Actions.getInstance().getQrCodeInfo(UserManager.getInstance().get().getUserId(), bookId, catalogId, new IRequestListener<QrCodeInfo>() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.showShort(message);
            }

            @Override
            public void onReceive(QrCodeInfo response) {
                // Success is checked at two levels, the response envelope and its inner data, and
                // the toast shows the message of whichever level failed.
                if (response.isSuccess()) {
                    if (response.getData().isSuccess()) {
                        gotoTargetPage(response);
                    } else {
                        ToastUtil.showShort(response.getData().getMsg());
                    }
                } else {
                    ToastUtil.showShort(response.getMsg());
                }
            }
        });
    }


    /**
     * 跳转到目标页面
     *
     * @param qrCodeInfo
     */
    private void gotoTargetPage(QrCodeInfo qrCodeInfo) {
        final QrCodeInfo.QrCodeData data = qrCodeInfo.getData();

        // Checks run in this order and the first true predicate wins, so if data reports more than
        // one type, the earlier branch is taken.
        if (data.isVideo()) {
            gotoVideoPlay(data);
        } else if (data.isHomeWork()) {
            gotoHomeWork(data);
        } else if (data.isHomeWorkCorrect()) {
            gotoHomeWorkCorrect(data);
        } else if (data.isHomeWorkReport()) {
            gotoHomeWorkReport(data);
        } else if (data.isDocument()) {
            gotoDocument(data);
        } else if (data.isHomeWorkCorrect2()) {
            showHomeWorkCorrectDialog(data);
        } else {
            // Unrecognised types fall back to the browser with the server-supplied URL, still
            // limited to http or https.
            gotoMobileBrowser(data.getUrl());
        }
    }



    /**
     * 视频播放
     *
     * @param data
     */
    private void gotoVideoPlay(QrCodeInfo.QrCodeData data) {
        Intent[] intents = new Intent[2];
        intents[0] = new Intent(mActivity, LessonDetialNewActivity.class);
        intents[0].putExtra("book", data.getBookDetail());
        intents[1] = new Intent(mActivity, VideoPlayH5Activity.class);
        intents[1].putExtra("web_site", data.getUrl());

        // startActivities puts intents[1] on top with the lesson detail beneath it, so Back from
        // the player returns to the lesson rather than to the finished scanner.
        mActivity.startActivities(intents);
        mActivity.finish();
    }


    /**
     * 去做作业
     *
     * @param data
     */
    private void gotoHomeWork(QrCodeInfo.QrCodeData data) {
        // 上传照片后按这些重新打开本作业（与课程页相同）
        Map<String, String> params = urlSplit(data.getUrl());
        // These preferences are written before launch, e.g. a URL ending
        // "?paperId=12&paperAnsId=x" stores paperId 12 and paperAnsId 0 through toInt.
        SharedPrefManager.getInstance().putInt("fromFlag", 1);
        SharedPrefManager.getInstance().putInt("paperId", toInt(params.get("paperId")));
        SharedPrefManager.getInstance().putInt("paperAnsId", toInt(params.get("paperAnsId")));
        SharedPrefManager.getInstance().putString("paperName", data.getResourceName());
        Intent[] intents = new Intent[2];
        intents[0] = new Intent(mActivity, LessonDetialNewActivity.class);
        intents[0].putExtra("book", data.getBookDetail());
        intents[1] = new Intent(mActivity, DoHomeWorkActivity_P.class);
        intents[1].putExtra("web_site", data.getUrl());
        intents[1].putExtra("title", data.getResourceName());

        mActivity.startActivities(intents);
        mActivity.finish();
    }


    /**
     * 作业订正
     *
     * @param data
     */
    private void gotoHomeWorkCorrect(QrCodeInfo.QrCodeData data) {
        Intent[] intents = new Intent[2];
        intents[0] = new Intent(mActivity, LessonDetialNewActivity.class);
        intents[0].putExtra("book", data.getBookDetail());
        intents[1] = new Intent(mActivity, HomeWorkCorrectActivity_P.class);
        intents[1].putExtra("web_site", data.getUrl());
        // The title is a fixed string, not the resource name.
        intents[1].putExtra("title", "课程-作业详情-自评");

        mActivity.startActivities(intents);
        mActivity.finish();
    }


    /**
     * 作业报告
     *
     * @param data
     */
    private void gotoHomeWorkReport(QrCodeInfo.QrCodeData data) {
        Intent[] intents = new Intent[2];
        intents[0] = new Intent(mActivity, LessonDetialNewActivity.class);
        intents[0].putExtra("book", data.getBookDetail());
        intents[1] = new Intent(mActivity, HomeWoekToStudyReport_P.class);
        intents[1].putExtra("web_site", data.getUrl());

        mActivity.startActivities(intents);
        mActivity.finish();
    }


    /**
     * 课堂资料
     *
     * @param data
     */
    private void gotoDocument(QrCodeInfo.QrCodeData data) {
        Intent[] intents = new Intent[2];
        intents[0] = new Intent(mActivity, LessonDetialNewActivity.class);
        intents[0].putExtra("book", data.getBookDetail());
        intents[1] = new Intent(mActivity, AboutAppActivity.class);
        intents[1].putExtra("title", data.getResourceName());
        intents[1].putExtra("web_site", data.getUrl());

        mActivity.startActivities(intents);
        mActivity.finish();
    }


    /**
     * 作业订正
     *
     * @param data
     */
    private void showHomeWorkCorrectDialog(final QrCodeInfo.QrCodeData data) {
        // The dialog is built and shown only while the field is null; once it is set, later calls
        // do nothing, and the buttons keep the data from the first call.
        if (mHomeWorkCorrectDialog == null) {

            mHomeWorkCorrectDialog = new Dialog(mActivity, R.style.dialog);
            View view = View.inflate(mActivity, R.layout.dialog_zuoye_correct, null);
            mHomeWorkCorrectDialog.setContentView(view);
            mHomeWorkCorrectDialog.setCanceledOnTouchOutside(false);
            // With both cancel paths disabled, the user has to press OK or Cancel to leave the
            // dialog.
            mHomeWorkCorrectDialog.setCancelable(false);

            view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHomeWorkCorrectDialog.dismiss();
                    gotoHomeWorkCorrect2(data);
                }
            });

            view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHomeWorkCorrectDialog.dismiss();
                    mActivity.finish();
                }
            });

            Window dialogWindow = mHomeWorkCorrectDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);

            WindowManager m = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
            Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参值
            // Width is 80% of the default display width, e.g. 1080 px gives 864 px.
            p.width = (int) (d.getWidth() * 0.80); //宽度为屏幕的80%
            dialogWindow.setAttributes(p);

            mHomeWorkCorrectDialog.show();
        }
    }


    private void gotoHomeWorkCorrect2(QrCodeInfo.QrCodeData data) {
        // Unlike gotoHomeWorkCorrect, this launches the correction page alone, with no lesson
        // detail page beneath it.
        Intent intent = new Intent(mActivity, HomeWorkCorrectActivity_P.class);
        intent.putExtra("web_site", data.getUrl());
        intent.putExtra("title", "课程-作业详情-自评");
        mActivity.startActivity(intent);
        mActivity.finish();
    }


    /**
     * Splits the query into pairs on '&' and then '='. For example, "?bookId=5&catalogId=7" gives
     * {bookId=5, catalogId=7}. Values are not URL-decoded, and a repeated key keeps its last
     * value.
     */
    private static Map<String, String> urlSplit(String URL) {
        Map<String, String> mapRequest = new HashMap<String, String>();

        String[] arrSplit;

        String strUrlParam = truncateUrlPage(URL);
        // A URL without a usable query gives an empty map, so every lookup in it returns null.
        if (strUrlParam == null) {
            return mapRequest;
        }
        //每个键值为一组
        arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            arrSplitEqual = strSplit.split("[=]");

            //解析出键值
            if (arrSplitEqual.length > 1) {
                //正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

            } else {
                // Empty segments such as those from "&&" are skipped. A bare "flag" or "flag="
                // maps to an empty string, because split drops the trailing empty part.
                if (!"".equals(arrSplitEqual[0])) {
                    //只有参数没有值
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }


    private static int toInt(String value) {
        try {
            // A missing value (null) and non-numeric text both raise NumberFormatException, so
            // both become 0.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }


    /**
     * Returns the text after the last '?' in the trimmed URL, e.g. "a?b?c" gives "c". It returns
     * null when there is no '?', when the URL ends in '?' (split drops the trailing empty part),
     * or when the trimmed text is at most one character long.
     */
    private static String truncateUrlPage(String strURL) {
        String strAllParam = null;
        String[] arrSplit = null;

        strURL = strURL.trim();

        arrSplit = strURL.split("[?]");
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                for (int i = 1; i < arrSplit.length; i++) {
                    strAllParam = arrSplit[i];
                }
            }
        }

        return strAllParam;
    }
}
