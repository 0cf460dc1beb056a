/*
 * Checks the name typed into an EditText. hasInput trims the text, rejects an empty value, then
 * matches it against REGULAR_NAME, showing a toast for whichever check fails.
 */
package com.mirodor.classmate.zuoye.activity.register;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.mirodor.classmate.zuoye.utils.ToastUtil;

import java.util.regex.Pattern;

public class NameInputPresenter {

    // 1 to 16 Latin letters, Chinese characters or spaces
    private static final String REGULAR_NAME = "^[a-zA-Z\\u4e00-\\u9fa5 ]{1,16}$";

    private Activity mActivity;
    private EditText mEtName;

    public NameInputPresenter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Must be called before hasInput or getName, both of which read mEtName.
     */
    public void init(EditText etName) {
        mEtName = etName;
    }

    /**
     * Both checks use the trimmed text, so outer spaces are dropped but inner ones count toward
     * the 16; e.g. "Ann Lee" passes, while "Ann2" fails the pattern.
     */
    public boolean hasInput() {
        if (TextUtils.isEmpty(getName())) {
            ToastUtil.showShort("请输入姓名");
            return false;
        } else if (!Pattern.compile(REGULAR_NAME).matcher(getName()).matches()) {
            ToastUtil.showShort("真实姓名为中文汉字！");
            return false;
        } else {
            return true;
        }
    }

    public String getName() {
        return mEtName.getText().toString().trim();
    }

}
