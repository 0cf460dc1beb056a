/*
 * Builds a popup with three rows that is anchored to the bottom of the screen, and forwards row
 * taps to an OnMediaClick callback. When no popup exists, showPop creates and shows one and dims
 * the host Activity window. When a popup already exists, showPop dismisses it, so repeated calls
 * toggle it. Each dismissal ends in onDismiss, which restores full window opacity and clears
 * mPopupWindow, so the next showPop builds a fresh popup. The context passed in must be an
 * Activity, because the dimming step casts it to one.
 */
package com.mirodor.classmate.zuoye.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.mirodor.classmate.zuoye.R;

public class CommonMediaPop implements View.OnClickListener, View.OnTouchListener, PopupWindow.OnDismissListener {

    /**
     * This is null whenever no popup exists; onDismiss and onTouch reset it, and showPop checks it
     * for null to choose between creating and dismissing.
     */
    private PopupWindow mPopupWindow;

    private Context mContext;

    public CommonMediaPop(Context context) {
        mContext = context;
    }


    @Override
    public void onClick(View v) {
        // Dismissal happens before the listener check, so a tap on any row closes the popup even
        // when no OnMediaClick is set.
        mPopupWindow.dismiss();

        if(mOnMediaClick==null)
            return;
        switch (v.getId()) {
            case R.id.rl_select_phonto:
                mOnMediaClick.onSelectPhotoClick();
                break;
            case R.id.rl_select_album:
                mOnMediaClick.onTakePhotoClick();
                break;
            case R.id.rl_cancle:
                mOnMediaClick.onCancleClick();
                break;
        }
    }

    public interface OnMediaClick {
        void onSelectPhotoClick();

        void onTakePhotoClick();

        void onCancleClick();
    }

    private OnMediaClick mOnMediaClick;

    public void setOnMediaClick(OnMediaClick onMediaClick) {
        mOnMediaClick = onMediaClick;
    }

    /**
     * Any touch on the content view closes the popup and clears the field; returning false leaves
     * the event unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        return false;
    }

    /**
     * Inflates the menu layout, wires all three rows to this class's onClick, and shows a
     * focusable popup that spans the full width, takes the height of its content and sits at the
     * bottom of v's window.
     */
    private void init(View v) {
        View convertView = LayoutInflater.from(mContext)
                .inflate(R.layout.view_popmenu_select_phone, null);
        RelativeLayout rl_select_phonto = (RelativeLayout) convertView.findViewById(R.id.rl_select_phonto);
        RelativeLayout rl_select_album = (RelativeLayout) convertView.findViewById(R.id.rl_select_album);
        RelativeLayout rl_cancle = (RelativeLayout) convertView.findViewById(R.id.rl_cancle);
        rl_select_phonto.setOnClickListener(this);
        rl_select_album.setOnClickListener(this);
        rl_cancle.setOnClickListener(this);
        mPopupWindow = new PopupWindow(convertView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        convertView.setOnTouchListener(this);
        mPopupWindow.setAnimationStyle(R.style.animation_bottom_fade);
        // Registering this class as the dismiss listener is what brings the window opacity back to
        // 1.0 however the popup closes.
        mPopupWindow.setOnDismissListener(this);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Returns this so calls can be chained; the 0.6 dim is applied only when a popup is created,
     * and the dismiss branch relies on onDismiss to undo it.
     */
    public CommonMediaPop showPop(View v) {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        } else {
            init(v);
            setBackGroundLevel(0.6f);
        }
        return this;
    }


    /**
     * 功  能： 消失弹窗
     * 参  数：无
     * 返  回： 没有弹窗返回false .有返回true
     */
    public boolean disMissPop() {
        // isShowing is read before dismiss, because dismissing changes the answer; with no popup
        // the result stays false.
        boolean isshowing = false;
        if (mPopupWindow != null) {
            isshowing = mPopupWindow.isShowing();
            mPopupWindow.dismiss();
        }

        return isshowing;

    }


    /**
     * 功  能： 设置窗口的背景透明度
     */
    void setBackGroundLevel(float level) {
        // Sets alpha for the whole Activity window, from 0 (transparent) to 1 (opaque); for
        // example it is 0.6 while the popup shows.
        Window window = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams layoutParams
                = window.getAttributes();
        layoutParams.alpha = level;
        window.setAttributes(layoutParams);
    }


    @Override
    public void onDismiss() {
        setBackGroundLevel(1.0f);
        mPopupWindow = null;
    }
}
