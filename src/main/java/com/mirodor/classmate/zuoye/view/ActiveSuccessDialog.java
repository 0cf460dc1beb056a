/*
 * Shows a titleless dialog, styled with R.style.dialog, whose content is the dialog_active_sucess
 * layout and which is built as soon as it is constructed; a caller may register an
 * InputClickListener with a single okClick callback.
 */
package com.mirodor.classmate.zuoye.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Window;

import com.mirodor.classmate.zuoye.R;

public class ActiveSuccessDialog extends Dialog {
    private Context mContext;

    public ActiveSuccessDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        mContext = context;
        init();
    }

    private void init() {
        // The no-title feature has to be requested before setContentView, which is why init runs
        // these two steps in this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_active_sucess);
    }

    private InputClickListener listener;

    public void setListener(InputClickListener listener) {
        this.listener = listener;
    }

    public interface InputClickListener {
        void okClick();
    }
}
