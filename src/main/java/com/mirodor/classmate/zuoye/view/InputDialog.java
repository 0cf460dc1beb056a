/*
 * Shows a titleless dialog with a text field, an OK button and a close icon, and passes the
 * trimmed entry to an InputClickListener when OK is tapped. A blank entry shows a toast instead
 * and keeps the dialog open. The close icon simply dismisses the dialog.
 */
package com.mirodor.classmate.zuoye.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirodor.classmate.zuoye.R;

/**
 * @Desc 说明：输入框dialog
 */

public class InputDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView mTvTitle;
    private EditText etValue;
    private TextView tvOk;

    public InputDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        mContext = context;
        init();
    }

    /**
     * this(context) runs init first, so mTvTitle is already bound when the title text is set.
     */
    public InputDialog(@NonNull Context context, String title) {
        this(context);
        mTvTitle.setText(title);
    }

    /**
     * Returns the raw text without trimming, unlike the value that okClick receives.
     */
    public String getValue() {
        return etValue.getText().toString();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_active);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        etValue = (EditText) findViewById(R.id.etValue);
        tvOk = (TextView) findViewById(R.id.tvOk);
        tvOk.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tvOk:
                // Because of the trim, input made only of spaces counts as empty and is rejected
                // with the toast.
                String liveCode = etValue.getText().toString().trim();
                if (TextUtils.isEmpty(liveCode)) {
                    Toast.makeText(mContext,"没有输入激活码",Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no listener set, OK does nothing further and the dialog stays open.
                if (listener != null) {
                    listener.okClick(liveCode);
                    dismiss();
                }
                break;
        }
    }

    private InputClickListener listener;

    public void setListener(InputClickListener listener) {
        this.listener = listener;
    }

    public interface InputClickListener {
        void okClick(String code); //激活码
    }
}
