/*
 * Stand-in for cn.bingoogolapple.qrcode's ZBarView (not served on Maven Central): the ZBar scanning
 * view. Like QRCodeView it has no camera; see there.
 */
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {
    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
