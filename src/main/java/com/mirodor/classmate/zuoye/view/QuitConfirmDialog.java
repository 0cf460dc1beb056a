/*
 * Builds a two-button confirm dialog from a fixed layout. The Builder keeps up to two click
 * listeners, and create() inflates the layout and wires its confirm and cancel text views to them.
 * Neither tap closes the dialog by itself, so any closing is left to the listener, which receives
 * the dialog.
 */
package com.mirodor.classmate.zuoye.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.mirodor.classmate.zuoye.R;

/**
 * Asks to confirm logging out; the buttons hand the dialog itself to the listeners.
 */
public class QuitConfirmDialog extends Dialog {

    public QuitConfirmDialog(Context context) {
        super(context, R.style.dialog);
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            negativeListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog. The click handlers read the Builder's listener fields when
         * tapped, so listeners set after create() still take effect.
         */
        public QuitConfirmDialog create() {
            final QuitConfirmDialog dialog = new QuitConfirmDialog(context);
            // This must come before setContentView, because Android refuses window features once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_quit_confirm);
            dialog.findViewById(R.id.tv_quit_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, the tap does nothing and the dialog stays open.
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            dialog.findViewById(R.id.tv_quit_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
            return dialog;
        }
    }
}
