/*
 * Shows the linked-account screen: it sets the title, closes on the back button, and fills the
 * content area with one of two fragments chosen by the stored "follow" flag, which it also copies
 * into AppContext.hasFollowData. The activity registers with ActivityManager when created, and on
 * destroy it unregisters and sets AppContext.isNeedRefreshFollowData.
 */
package com.telvovan.view.activity.follow;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.device.senior.ActivityManager;
import com.telvovan.view.activity.base.BaseFragmentActivity;
import com.telvovan.view.fragment.follow.FollowAccountGuideFragment;
import com.telvovan.view.fragment.follow.FollowAccountListFragment;

/**
 * 关联账号
 */
public class FollowAccountActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_follow_account);
		ActivityManager.getInstance().pushActivity(this);
		
		TextView tv = (TextView)findViewById(R.id.tv_title);
		tv.setText(R.string.string_relevance);
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		// The flag defaults to false, so when nothing is stored the guide fragment is shown
		// instead of the list.
		AppContext.hasFollowData = AppContext.getSharedPreferences().getBoolean("follow", false);
		if (!AppContext.hasFollowData) {
			getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, new FollowAccountGuideFragment()).commit();	
		}else {
			getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, new FollowAccountListFragment()).commit();
		}
		
	}

	@Override
	public void onClick(View view) {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.isNeedRefreshFollowData = true;
		ActivityManager.getInstance().popActivity(this);
	}
	

}
