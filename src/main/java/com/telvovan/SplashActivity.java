/*
 * Startup screen. If AppContext.isHomeMeasure or isSportMeasure is set, it goes straight to
 * MainActivity without drawing anything. Otherwise it shows the splash layout for 1.5 seconds and
 * then opens MainActivity if the "splash" preference is true, or GuideActivity after calling
 * setmShowNewIcon(true). JPush is told about resume and pause.
 */
package com.telvovan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.telvovan.utils.Tools;

public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (AppContext.isHomeMeasure || AppContext.isSportMeasure) {
			startActivity(new Intent(SplashActivity.this, MainActivity.class));
			finish();
			return;
		}

		setContentView(R.layout.layout_splash_page);

		Handler handler = new Handler();
		// The delayed runnable is posted to a handler on the main thread and always finishes this
		// activity after starting the next one.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				boolean isSpash = AppContext.getSharedPreferences().getBoolean(
						"splash", false);

				if (isSpash) {
					startActivity(new Intent(SplashActivity.this,
							MainActivity.class));
					finish();
				} else {
					AppContext.getInstance().setmShowNewIcon(true);
					startActivity(new Intent(SplashActivity.this,
							GuideActivity.class));
					finish();
				}

			}
		}, 1500);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Back first runs the default handling, then Tools.exit with this activity.
		Tools.exit(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

}
