/*
 * Teacher's "me" tab. initialWidget looks up the rows, routes their clicks to onClick and hands
 * the name text to TchRealNamePresenter. onClick opens the info, about and FAQ screens, opens the
 * dialer, or asks before logging out. The presenter is created once for each fragment instance but
 * bound again every time the view is created, because the tab's views are new each time.
 * onRoleChanged binds it again to the current name view.
 */
package com.mirodor.classmate.zuoye.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.AboutAppActivity;
import com.mirodor.classmate.zuoye.activity.CommonQuestions;
import com.mirodor.classmate.zuoye.activity.LoginActivity;
import com.mirodor.classmate.zuoye.activity.TchUserInfoActivity;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.ActivityController;
import com.mirodor.classmate.zuoye.view.QuitConfirmDialog;

/**
 * 老师的我的：姓名（没有时是“添加姓名”链接），个人信息（可切换角色），关于我们，常见问题，联系客服，退出
 */
public class MyCenterTFragment extends AbstractFragment implements View.OnClickListener {

    private TextView tv_user_name;
    /**
     * Created and attached only once per fragment instance, then kept across view rebuilds.
     */
    private TchRealNamePresenter mRealNamePresenter;

    @Override
    protected int getFragmetLayout() {
        return R.layout.fragment_my_center_t;
    }

    @Override
    protected void initialWidget() {
        tv_user_name = (TextView) view_root.findViewById(R.id.tv_user_name);
        ((RelativeLayout) view_root.findViewById(R.id.rl_my_info)).setOnClickListener(this);
        ((RelativeLayout) view_root.findViewById(R.id.rl_about_us)).setOnClickListener(this);
        ((RelativeLayout) view_root.findViewById(R.id.rl_question)).setOnClickListener(this);
        ((RelativeLayout) view_root.findViewById(R.id.rl_contact_customer_service)).setOnClickListener(this);
        ((RelativeLayout) view_root.findViewById(R.id.rl_quit)).setOnClickListener(this);

        // 姓名：有则显示，没有则显示“添加姓名”，点开TchSetNameActivity，结果回到这个presenter
        if (mRealNamePresenter == null) {
            mRealNamePresenter = new TchRealNamePresenter();
            mRealNamePresenter.addToFragment(this);
        }
        // Runs on every view creation, because tv_user_name is a new view each time.
        mRealNamePresenter.init(tv_user_name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_my_info:
                TchUserInfoActivity.route(this);
                break;
            case R.id.rl_about_us:
                SharedPrefManager.getInstance().putInt("titleBar", 1);
                Intent intent = new Intent(getActivity(), AboutAppActivity.class);
                intent.putExtra("web_site", "http://app.example/fheb_exerciseBook_app/WebContent/aboutUs.html?");
                intent.putExtra("title", "关于我们");
                startActivity(intent);
                break;
            case R.id.rl_question:
                Intent questionsIntent = new Intent(getActivity(), CommonQuestions.class);
                questionsIntent.putExtra("web_site", "http://app.example/fheb_exerciseBook_app/WebContent/commonProblem.html");
                questionsIntent.putExtra("title", "常见问题");
                startActivity(questionsIntent);
                break;
            case R.id.rl_contact_customer_service:
                // ACTION_DIAL only fills the number into the dialer; the user still places the
                // call, so no call permission is needed.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.customer_service_number)));
                // Starts the dialer in its own task.
                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialIntent);
                break;
            case R.id.rl_quit:
                showQuitConfirmDialog();
                break;
        }
    }

    private void showQuitConfirmDialog() {
        QuitConfirmDialog.Builder builder = new QuitConfirmDialog.Builder(getActivity());
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                // Clears the cached user and then saves, so the cleared state is the one
                // persisted.
                UserManager.getInstance().clear();
                UserManager.getInstance().save();
                // The tracked screens are finished before LoginActivity starts, so the login
                // screen can't be among the screens being finished.
                ActivityController.finishAll();
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 切换角色后，缓存的用户已换成服务器返回的，重新显示姓名
     */
    public void onRoleChanged() {
        // Skipped while no view has been created; otherwise the presenter exists too, because
        // initialWidget sets tv_user_name and the presenter together.
        if (tv_user_name != null) {
            mRealNamePresenter.init(tv_user_name);
        }
    }
}
