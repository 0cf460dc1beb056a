/*
 * Base for the app's screens: onCreate sets up a title-less portrait window over a shared
 * container layout and registers the activity with ActivityController. It then inflates the
 * subclass's content into that container and looks up the optional header views. Subclasses supply
 * the layout id and fill in initView, initData and initListener, which run in that order at the
 * end of onCreate. A tap on the header back icon finishes the activity through onClick.
 */
package com.mirodor.classmate.zuoye.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.utils.ActivityController;
import com.mirodor.classmate.zuoye.utils.HeadbarUtils;
import com.mirodor.classmate.zuoye.utils.ViewFinder;

public abstract class BaseActivity extends Activity implements View.OnClickListener {
    protected LayoutInflater layoutInflater;// 系统布局生成
    public LinearLayout view_root;// 显示页面容器

    // 标题相关控件
    protected View view_head;
    // 标题名称
    protected TextView txt_headTitle, tv_head_right, tv_head_left;
    // 头部图标
    protected ImageView img_headLeft, img_headRight;

    protected ViewFinder viewFinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* 去掉标题栏 */
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置布局
        setContentView(R.layout.xui_activity_container);
        // 设置状态栏
        HeadbarUtils.setColor(this, getResources().getColor(R.color.xui_white));
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Registers the activity and marks it current before any subclass hook runs.
        ActivityController.addActivity(this);
        // init
        ActivityController.setCurrentActivity(this);
        layoutInflater = LayoutInflater.from(this);
        view_root = (LinearLayout) this.findViewById(R.id.xui_container);
        viewFinder = new ViewFinder(view_root);
        int t_contentViewId = getContentLayout();
        // A layout id of 0 or less skips inflation, and then every header field stays null; the
        // null checks in setTitle cover that case.
        if (t_contentViewId > 0) {
            // Inflated without a parent and added with match-parent params so the content fills
            // the container.
            View t_contentView = layoutInflater.inflate(t_contentViewId, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            view_root.addView(t_contentView, params);
            view_head = viewFinder.findViewById(R.id.view_head);

            txt_headTitle = (TextView) viewFinder.findViewById(R.id.txt_head_title);
            img_headLeft = (ImageView) viewFinder.findViewById(R.id.img_head_left);
            img_headRight = (ImageView) viewFinder.findViewById(R.id.img_head_right);
            tv_head_right = (TextView) viewFinder.findViewById(R.id.tv_head_right);
            tv_head_left = (TextView) viewFinder.findViewById(R.id.tv_head_left);

            // Each header view is optional in a subclass layout, so listeners go only on those
            // found; onClick here acts on the left icon alone.
            if (img_headLeft != null) {
                img_headLeft.setOnClickListener(this);
            }
            if (tv_head_left != null){
                tv_head_left.setOnClickListener(this);
            }
            if (tv_head_right != null){
                tv_head_right.setOnClickListener(this);
            }
        }

        // Subclass hooks run after the header fields are set, so they can use txt_headTitle and
        // the other header views.
        initView();
        initData();
        initListener();
    }

    protected abstract int getContentLayout();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * Writes the title into the header text view instead of the window title; does nothing when
     * the layout has no title view.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (txt_headTitle != null) {
            txt_headTitle.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (txt_headTitle != null) {
            txt_headTitle.setText(titleId);
        }
    }

    /**
     * Replaces any filters already on the field with a single length limit; a null field or a
     * limit below 1 leaves the field unchanged.
     */
    protected void setMaxInputLength(EditText edt, int maxLength) {
        if (edt == null || maxLength < 1)
            return;
        edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * A subclass overriding this must call super for the back icon to keep finishing the activity.
     */
    @Override
    public void onClick(View v) {
        if(v == img_headLeft){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
