/*
 * A PopupWindow whose Builder collects the layout id, size, dim level, animation, outside-touch
 * flag and a binding callback; create() applies them to a new focusable window. showAtLocation()
 * dims the host by setting its Activity window's alpha, and dismiss() resets it. Dimming works
 * only when the Context is an Activity. Other show methods are not overridden, so they don't dim,
 * though dismiss() still resets alpha to 1.0.
 */
package com.mirodor.classmate.zuoye.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow built from a layout. The Builder inflates the layout and hands it to the
 * ViewInterface once, in create(), so the caller binds its views there. While shown, the host
 * Activity window is dimmed to the background level; dismiss() sets it back to 1.0.
 */
public class CommonPopupWindow extends PopupWindow {

    private final Context mContext;
    /**
     * Copied from the Builder in create(); 1.0 means no dimming.
     */
    private float mBackGroundLevel = 1.0f;

    private CommonPopupWindow(Context context, View contentView, int width, int height) {
        // The final true makes the popup focusable, so it receives key events such as Back.
        super(contentView, width, height, true);
        mContext = context;
    }

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Skips the window update when no dimming was asked for.
        if (mBackGroundLevel < 1.0f) {
            setWindowAlpha(mBackGroundLevel);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resets even when the level was 1.0, so the host always ends up fully opaque.
        setWindowAlpha(1.0f);
    }

    private void setWindowAlpha(float level) {
        // A non-Activity context has no window to change, so both dimming and restoring are
        // skipped.
        if (!(mContext instanceof Activity)) {
            return;
        }
        Window window = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Alpha ranges from 0.0 to 1.0; 0.5, for example, shows the host at half opacity behind
        // the popup.
        params.alpha = level;
        window.setAttributes(params);
    }

    public static class Builder {
        private final Context mContext;
        private int mLayoutResId;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private float mBackGroundLevel = 1.0f;
        /**
         * -1 means the window keeps its default animation.
         */
        private int mAnimationStyle = -1;
        /**
         * By default a touch outside the popup closes it.
         */
        private boolean mOutsideTouchable = true;
        private ViewInterface mViewInterface;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setView(int layoutResId) {
            // Must be set before create(), which inflates this id; the default of 0 names no
            // layout.
            mLayoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        /** 0.0 (dark) to 1.0 (not dimmed): the host window's alpha while the popup shows. */
        public Builder setBackGroundLevel(float level) {
            mBackGroundLevel = level;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            mAnimationStyle = animationStyle;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface viewInterface) {
            mViewInterface = viewInterface;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            mOutsideTouchable = touchable;
            return this;
        }

        public CommonPopupWindow create() {
            // Inflated with no parent, so the root's layout_ attributes are not applied; the size
            // comes from setWidthAndHeight.
            View view = LayoutInflater.from(mContext).inflate(mLayoutResId, null);
            CommonPopupWindow window = new CommonPopupWindow(mContext, view, mWidth, mHeight);
            window.mBackGroundLevel = mBackGroundLevel;
            if (mAnimationStyle != -1) {
                window.setAnimationStyle(mAnimationStyle);
            }
            // A background is needed for outside touches and Back to close the popup.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setOutsideTouchable(mOutsideTouchable);
            if (mViewInterface != null) {
                // Runs once per create(), after the window exists, so listeners bound here act on
                // this popup's own view.
                mViewInterface.getChildView(view, mLayoutResId);
            }
            return window;
        }
    }
}
