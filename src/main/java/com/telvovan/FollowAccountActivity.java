/*
 * Chooses what the follow-account screen shows from the "follow" shared-preference flag. It caches
 * that flag in AppContext.hasFollowData, then loads the guide fragment if it is false or the list
 * fragment if it is true. On destroy it sets AppContext.isNeedRefreshFollowData so that follow
 * data is refreshed later.
 */
package com.telvovan;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telvovan.fragment.FollowAccountGuideFragment;
import com.telvovan.fragment.FollowAccountListFragment;

public class FollowAccountActivity extends FragmentActivity implements View.OnClickListener {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_follow_account);
        
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.string_relevance);
        findViewById(R.id.btn_back).setOnClickListener(this);
        
        // The preference defaults to false, so a user with no stored flag sees the guide.
        AppContext.hasFollowData = AppContext.getSharedPreferences().getBoolean("follow", false);
        Log.e("cim", AppContext.hasFollowData+"");
        if(!AppContext.hasFollowData) {
        	getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, new FollowAccountGuideFragment()).commit();
        } else {
        	getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, new FollowAccountListFragment()).commit();
        }
    }

    @Override
    public void onClick(View view) {
        // Any registered click finishes the activity; only the back button is registered here.
        finish();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	AppContext.isNeedRefreshFollowData = true;
    }
}
