/*
 * Shows the user agreement page bundled in the app's assets in a WebView, with a back button that
 * closes the screen. onDestroy destroys the WebView and drops the reference.
 */
package com.telvovan.view.activity.user;

import android.webkit.WebView;

import com.telvovan.R;
import com.telvovan.view.activity.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.layout_activity_rule)
public class RuleActivity extends BaseActivity {
	@ViewById(R.id.wv_rule)
	WebView mWeb;

	@AfterViews
	void initView() {
		mWeb.loadUrl("file:///android_asset/app-agreement.html");
	}

	@Click(R.id.back)
	void back() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWeb != null) {
			mWeb.destroy();
			mWeb = null;
		}
	}
}
