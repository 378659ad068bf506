/*
 * Lists the entries of Contants.SPORT_TYPE so the user can pick a sport for the date passed in the
 * "date" extra. Tapping a row starts AddSportDataDetailActivity for a result, passing the chosen
 * type and the same date. When that screen returns RESULT_OK, this one finishes as well, so both
 * close together.
 */
package com.telvovan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvovan.bean.Contants;

public class AddSportDataActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_add_sport_data);
		((TextView)findViewById(R.id.tv_title)).setText("添加我的运动");
		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Without extras the list gets no adapter and stays empty.
		if (getIntent().getExtras() != null){
			String date = (String) getIntent().getExtras().get("date");
			ListView lv = (ListView) findViewById(R.id.lv_sport_type);
			lv.setAdapter(new ChoseSportTypeAdapter(this, date));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any child that returns RESULT_OK closes this screen.
		switch (resultCode) {
		case Activity.RESULT_OK:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Rows map one-to-one to SPORT_TYPE entries by position, and getItemId returns 0 for every
	 * row.
	 */
	public class ChoseSportTypeAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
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
			return 0;
		}

		@Override
		public View getView(final int arg0, View convertView, ViewGroup arg2) {
			// A row is inflated only when no recycled view is supplied; text and click listener
			// are rebound on every call, so a reused row opens the type at its current position.
			if (convertView == null){
				convertView = mInflater.inflate(R.layout.layout_add_sport_choose_type_item, null);
			}
			((TextView)convertView.findViewById(R.id.tv_item)).setText(Contants.SPORT_TYPE[arg0]);
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, AddSportDataDetailActivity.class);
					intent.putExtra("type", Contants.SPORT_TYPE[arg0]);
					intent.putExtra("date", mDate);
					// Started through the hosting activity with request code 0, so that activity's
					// onActivityResult receives the reply.
					mContext.startActivityForResult(intent, 0);
				}
			});
			return convertView;
		}
	}
}
