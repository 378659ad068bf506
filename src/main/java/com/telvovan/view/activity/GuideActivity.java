/*
 * Runs a three-page onboarding pager. ViewFlow takes its pages from ImageAdapter, and a
 * CircleFlowIndicator tracks the current page. The start button on the last page stores the
 * "splash" preference as true, opens MainActivity and closes the guide.
 */
package com.telvovan.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.view.activity.base.BaseActivity;
import com.telvovan.view.widget.CircleFlowIndicator;
import com.telvovan.view.widget.ViewFlow;

public class GuideActivity extends BaseActivity {

	private ViewFlow viewFlow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_guide);

		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		// The page count comes from the adapter's ids array, which has length 3.
		viewFlow.setAdapter(new ImageAdapter(this));

		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
	}

	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ImageAdapter(Context context) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return ids.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * convertView is never reused; every call inflates a fresh page. Position 0 maps to item1,
		 * 1 to item3 and 2 to item2. Any other position returns convertView unchanged, which the
		 * count of 3 keeps from happening.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position == 0) {
				convertView = mInflater.inflate(R.layout.layout_guide_item1,
						null);
			} else if (position == 1) {
				convertView = mInflater.inflate(R.layout.layout_guide_item3,
						null);
			} else if (position == 2) {
				convertView = mInflater.inflate(R.layout.layout_guide_item2,
						null);

				Button btn_start = (Button) convertView.findViewById(R.id.btn_start);
				btn_start.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// commit writes the flag synchronously, before the next activity starts.
						AppContext.getSharedPreferences().edit().putBoolean("splash", true).commit();
						startActivity(new Intent(GuideActivity.this, MainActivity.class));
						// Finishing removes the guide from the back stack, so pressing back in
						// MainActivity does not return to it.
						finish();
					}
				});
			}

			return convertView;
		}

		// only the length is used, as the page count
		private final int[] ids = new int[3];

	}

}
