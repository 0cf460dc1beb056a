/*
 * Headless fragment that ties a role-changed receiver to an activity's lifetime through
 * LocalBroadcastManager. The static changeRole sends the role-changed action to every receiver
 * registered in the process. The receiver must be set before addToActivity, because registration
 * happens in onActivityCreated; a receiver set later is never registered.
 */
package com.mirodor.classmate.zuoye.activity.teacher;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

public class RoleChangePresenter extends Fragment {

    /**
     * Action used by the sender, the intent filter and the receiver's own check.
     */
    private static final String ROLE_CHANGED = "ROLE_CHANGED";

    private RoleChangedReceiver mRoleChangedReceiver;
    private IntentFilter mIntentFilter;

    /**
     * Static so any code with a Context can announce a change without holding a presenter.
     */
    public static void changeRole(Context context) {
        Intent intent = new Intent(ROLE_CHANGED);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void setRoleChangedReceiver(RoleChangedReceiver roleChangedReceiver) {
        mRoleChangedReceiver = roleChangedReceiver;
    }

    public void addToActivity(Activity activity) {
        if (activity != null) {
            // Adds this fragment with no view under a fixed tag. Allowing state loss lets the add
            // go through even after the activity saved its state; a null activity is ignored.
            activity.getFragmentManager().beginTransaction().add(this, "teacherUserInfo").commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here is paired with unregistering in onDestroy.
        registerRoleChangedReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterRoleChangedReceiver();
    }

    /**
     * Subclasses implement only onRoleChanged. onReceive checks the action again and ignores a
     * null intent.
     */
    public static abstract class RoleChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && ROLE_CHANGED.equals(intent.getAction())) {
                onRoleChanged();
            }
        }

        protected abstract void onRoleChanged();
    }


    private void unregisterRoleChangedReceiver() {
        if (mRoleChangedReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRoleChangedReceiver);
        }
    }

    private void registerRoleChangedReceiver() {
        if (mRoleChangedReceiver != null) {
            // The filter is built on first registration and reused on later ones.
            if (mIntentFilter == null) {
                mIntentFilter = new IntentFilter();
                mIntentFilter.addAction(ROLE_CHANGED);
            }
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRoleChangedReceiver, mIntentFilter);
        }
    }

}
