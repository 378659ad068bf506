/*
 * Lets the user pick a sport type for a given day. Each row of a list built from
 * Contants.SPORT_TYPE opens AddSportDataDetailActivity with the chosen type and the "date" extra.
 * This screen closes when that detail screen returns RESULT_OK. If there are no extras, the list
 * gets no adapter and stays empty.
 */
package com.telvovan.view.activity.sport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.data.model.Contants;
import com.telvovan.view.activity.base.BaseActivity;

public class AddSportDataActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_add_sport_data);

		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("添加我的运动");

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AddSportDataActivity.this.finish();
			}
		});
		if (getIntent().getExtras() != null) {
			// The value is cast to String, so the caller must put "date" as a String extra.
			String date = (String) getIntent().getExtras().get("date");
			ListView lv = (ListView) findViewById(R.id.lv_sport_type);
			lv.setAdapter(new ChoseSportTypeAdapter(this, date));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK finishes this screen; any other result, such as backing out of the detail
		// screen, keeps the list open. The request code is ignored.
		switch (resultCode) {
			case Activity.RESULT_OK:
				this.finish();
				break;
		}
	}

	public class ChoseSportTypeAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Typed as Activity because startActivityForResult is needed to route the detail screen's
		 * result back to onActivityResult above.
		 */
		private Activity mContext;
		private String mDate;

		public ChoseSportTypeAdapter(Activity context, String date) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mContext = context;
			mDate = date;
		}

		@Override
		public int getCount() {
			return Contants.SPORT_TYPE.length;
		}

		@Override
		public Object getItem(int arg0) {
			return Contants.SPORT_TYPE[arg0];
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0; rows are told apart only by position.
			return 0;
		}

		@Override
		public View getView(final int arg0, View convertView, ViewGroup arg2) {
			// Row views are recycled, so the text and click listener are set on each bind to match
			// the current position's type.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_add_sport_choose_type_item, null);
			}
			((TextView) convertView.findViewById(R.id.tv_item)).setText(Contants.SPORT_TYPE[arg0]);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, AddSportDataDetailActivity.class);
					intent.putExtra("type", Contants.SPORT_TYPE[arg0]);
					intent.putExtra("date", mDate);
					mContext.startActivityForResult(intent, 0);
				}

			});
			return convertView;
		}
	}
}
