/*
 * Runs a ZBar camera scanner screen and hands each decoded string to QcodeScanPresenter, which
 * decides where to go next. The scanner runs while the activity is started. Each result is logged,
 * confirmed by a short vibration and passed on. The delegate also edits the scan box tip text to
 * warn when the scene is too dark.
 */
package com.mirodor.classmate.zuoye.activity.qcode;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.BaseActivity;

/**
 * 二维码扫描
 */
public class QcodeScanActivity extends BaseActivity {
    private static final String TAG = QcodeScanActivity.class.getSimpleName();

    private ZBarView mZBarView;
    private QcodeScanPresenter mQcodeScanPresenter;

    /**
     * Starts the scanner from a fragment, using the fragment's host activity as the intent's
     * context.
     */
    public static void route(Fragment fragment) {
        fragment.startActivity(new Intent(fragment.getActivity(), QcodeScanActivity.class));
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_qcode_scan;
    }

    @Override
    protected void initView() {
        mZBarView = (ZBarView) findViewById(R.id.zbarview);
        mZBarView.setDelegate(mQrCodeDelegate);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        mQcodeScanPresenter = new QcodeScanPresenter(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        mZBarView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        mZBarView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    protected void onStop() {
        // Stopping here releases the camera whenever the screen is hidden, and onStart reopens it,
        // so scanning restarts on each return.
        mZBarView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZBarView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }

    private QRCodeView.Delegate mQrCodeDelegate = new QRCodeView.Delegate() {
        @Override
        public void onScanQRCodeSuccess(String result) {
            Log.i(TAG, "result:" + result);
            vibrate();
            // Schedules recognition to resume after 3000 ms, so scanning carries on when the
            // presenter keeps this screen open, e.g. for a non-web scheme or a failed request.
            mZBarView.startSpotDelay(3000);
            mQcodeScanPresenter.handleScanResult(result);
        }

        @Override
        public void onCameraAmbientBrightnessChanged(boolean isDark) {
            // 通过修改提示文案来展示环境是否过暗的状态
            String tip = mZBarView.getScanBoxView().getTipText();
            String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
            if (isDark) {
                // Appends the warning only once: tip "T" becomes "T\n环境过暗，请打开闪光灯", and a repeated
                // dark event leaves it unchanged.
                if (!tip.contains(ambientBrightnessTip)) {
                    mZBarView.getScanBoxView().setTipText(tip + ambientBrightnessTip);
                }
            } else {
                if (tip.contains(ambientBrightnessTip)) {
                    // Cuts the tip back to the text before the warning, restoring "T" in the
                    // example above.
                    tip = tip.substring(0, tip.indexOf(ambientBrightnessTip));
                    mZBarView.getScanBoxView().setTipText(tip);
                }
            }
        }

        @Override
        public void onScanQRCodeOpenCameraError() {
            Log.e(TAG, "打开相机出错");
        }
    };

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 200 ms as feedback for a decoded code.
        vibrator.vibrate(200);
    }
}
