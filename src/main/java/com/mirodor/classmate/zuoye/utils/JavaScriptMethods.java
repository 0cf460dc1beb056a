/*
 * Links a WebView page to the app. The page calls invokeMethods with a JSON string, which is
 * parsed into a JsActionModel, saved field by field in SharedPrefManager, and then routed to one
 * of three listeners. The host must set those listeners through the setters before the page
 * triggers the matching action. callbackJs runs a named JavaScript function in the WebView with a
 * JSON argument, posted through a Handler.
 */
package com.mirodor.classmate.zuoye.utils;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.mirodor.classmate.zuoye.model.JsActionModel;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;

import org.json.JSONObject;

public class JavaScriptMethods {

    private static final String TAG = "JavaScriptMethods";
    private WebView mWebView;
    private Activity mActivity;
    private JumpToCorrectActivityListener jumpListener;
    private UploadPicListener uploadPicListener;
    private CheckNetListener checkNetListener;


    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * callbackJs runs on that thread.
     */
    private Handler mHandler = new Handler();

    public JavaScriptMethods() {

    }

    public JavaScriptMethods(Activity activity, WebView wv) {
        mActivity = activity;
        mWebView = wv;
    }


    /**
     * The annotation exposes this method to page scripts. WebView calls it on its own background
     * thread, not the main thread.
     */
    @JavascriptInterface
    public void invokeMethods(String json) {
        Debuger.d("TAG_questionId" + json);
        JsActionModel jsActionModel = JSONUtil.gson.fromJson(json, JsActionModel.class);
        // All values are stored before any routing, so they are already saved when a listener acts
        // on them.
        SharedPrefManager.getInstance().putInt("quesId", jsActionModel.getQuesId());
        SharedPrefManager.getInstance().putString("questionId", jsActionModel.getQuestionId());
        SharedPrefManager.getInstance().putInt("nowSeq", jsActionModel.getNowSeq());
        SharedPrefManager.getInstance().putInt("total", jsActionModel.getTotal());
        SharedPrefManager.getInstance().putInt("paperKindCode", jsActionModel.getPaperKindCode());
        SharedPrefManager.getInstance().putInt("paperCheckKindId", jsActionModel.getPaperCheckKindId());
        Debuger.d("TAG_questionId=" + jsActionModel.getQuesId());
        //open字段是判断是否要打开“上传照片”功能
        if ("open".equals(jsActionModel.getOpen())) {
            // A positive total is also saved as total_pic before the picker opens. A total of 0 or
            // less only shows a toast.
            if (jsActionModel.getTotal() > 0) {
                SharedPrefManager.getInstance().putInt("total_pic", jsActionModel.getTotal());
                uploadPicListener.jumpToSelectPicture();
            } else {
                ToastUtil.showShort("最多只能上传5张");
            }

        } else if ("jump".equals(jsActionModel.getOpen())) {
            // The paper answer id and the paper id from the same message are passed together to
            // the listener.
            jumpListener.jumpToCorrect(jsActionModel.getPaperAnsId(), jsActionModel.getPaperId());
        }
        // The offline check is separate from the open check, so one message can both route and
        // report the network as off.
        if ("offline".equals(jsActionModel.getOffline())) {
            checkNetListener.showNetOff();
        }
    }

    private void callbackJs(final String callback, final JSONObject json) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // With callback "cb" and JSON {"a":1}, the page runs javascript:cb({"a":1}).
                mWebView.loadUrl("javascript:"
                        + callback + "("
                        + json.toString()
                        + ")");
            }
        });
    }


    public void setJumpListener(JumpToCorrectActivityListener jumpListener) {
        this.jumpListener = jumpListener;
    }

    public void setUpPicListener(UploadPicListener uploadPicListener) {
        this.uploadPicListener = uploadPicListener;
    }

    public void setCheckNetListener(CheckNetListener checkNetListener) {
        this.checkNetListener = checkNetListener;
    }

    public interface JumpToCorrectActivityListener {
        void jumpToCorrect(int paperAnsId, int paperId);
    }

    public interface UploadPicListener {
        void jumpToSelectPicture();
    }

    public interface CheckNetListener {
        void showNetOff();
    }

}
