/*
 * Web-view screen that also listens for a local broadcast asking it to open the homework detail
 * screen. Job-detail button clicks are routed to that same screen. The receiver is registered in
 * onCreate and unregistered in onDestroy, so it only fires while this activity exists. Both paths
 * start the detail activity with the target address in the web_site extra.
 */
package com.mirodor.classmate.zuoye.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.constants.Constants;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.UserInfo;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.Debuger;
import com.mirodor.classmate.zuoye.utils.HeadbarUtils;

import java.util.List;

public class HomeWoekToStudyReport_P extends WebViewActivityFill {
	
	/**
	 * On the broadcast, titleBar is reset to 0 and the homework detail URL is built. It uses the
	 * stored paperId and subjectId (0 and "" if never stored) and the first class of the current
	 * user (no class: an empty classId).
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Debuger.d( "TAG_H5跳原生");
			 SharedPrefManager.getInstance().putInt("titleBar", 0);
			 List<UserInfo.ClassInfo> classes = UserManager.getInstance().get().getUserClassroomVo();
			 String site = "http://web.example/fheb_exerciseBook_app/WebContent/smHomeworkInfo.html"
					 +"?userId="+UserManager.getInstance().get().getUserId()
					 +"&paperId="+SharedPrefManager.getInstance().getInt("paperId", 0)
					 +"&classId="+(classes == null || classes.isEmpty() ? "" : classes.get(0).getClassId())
					 +"&subjectId="+SharedPrefManager.getInstance().getString("subjectId","");
	           // The built address and a fixed header title travel as extras to the detail
	           // activity.
	           Intent detailIntent =new Intent(HomeWoekToStudyReport_P.this,HomeWorkDetialActivity_P.class);
	           detailIntent.putExtra("web_site", site); 
	           detailIntent.putExtra("title", "作业详情"); 
	           startActivity(detailIntent);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		 HeadbarUtils.setColor(this,getResources().getColor(R.color.app_color));
		// Local broadcasts stay inside this app's process, and the matching unregister in
		// onDestroy keeps the receiver from outliving the activity.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(Constants.REPORT_TO_DETIAL));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
	
	@Override
	protected boolean onJobDetailButtonClick(String url) {
		// Unlike the broadcast path, this passes only the address with no title extra, and returns
		// true after starting the activity.
		Intent intent =new Intent(this,HomeWorkDetialActivity_P.class);
		intent.putExtra("web_site", url);
		startActivity(intent); 
		return true;
	}
}
