/*
 * Shows the agreement page bundled in the app's assets in a WebView, with a back button that
 * closes the screen.
 */
package com.telvovan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class ActivityRule extends Activity implements View.OnClickListener {

	private WebView mWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_rule);

		findViewById(R.id.id_back).setOnClickListener(this);

		mWeb = (WebView) findViewById(R.id.webView1);

		// Loaded from the asset folder, so the page needs no network.
		mWeb.loadUrl("file:///android_asset/app-agreement.html");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back:
			finish();
			break;

		default:
			break;
		}
	}

}
