/*
 * Stand-in for cn.bingoogolapple.qrcode's QRCodeView (not served on Maven Central). A camera
 * stand-in: there is no camera preview and no decoder; the view shows the scan box with its tip on
 * a dark background, and a text that reaches handleResult() while spotting is on goes to the
 * delegate as a scan result, as a decoded code would.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {
    private final ScanBoxView mScanBoxView;
    private Delegate mDelegate;
    private boolean mPreviewing;
    private boolean mSpotting;
    private final Runnable mStartSpot = new Runnable() {
        @Override
        public void run() {
            startSpot();
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mScanBoxView = new ScanBoxView(context);
        mScanBoxView.setVisibility(View.GONE);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    /** Opens the preview (none here). */
    public void startCamera() {
        mPreviewing = true;
    }

    /** Closes the preview, hides the box and stops spotting. */
    public void stopCamera() {
        stopSpotAndHiddenRect();
        mPreviewing = false;
    }

    private void startSpot() {
        if (mPreviewing) {
            mSpotting = true;
        }
    }

    public void startSpotDelay(int delay) {
        removeCallbacks(mStartSpot);
        postDelayed(mStartSpot, delay);
    }

    public void startSpotAndShowRect() {
        startSpot();
        mScanBoxView.setVisibility(View.VISIBLE);
    }

    private void stopSpotAndHiddenRect() {
        removeCallbacks(mStartSpot);
        mSpotting = false;
        mScanBoxView.setVisibility(View.GONE);
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /**
     * A recognised code: while spotting, spotting stops (startSpotDelay re-arms it) and the
     * delegate gets the text.
     */
    public void handleResult(String result) {
        if (mSpotting && mDelegate != null) {
            mSpotting = false;
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
