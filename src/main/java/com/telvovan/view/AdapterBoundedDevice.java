/*
 * Lists bound devices from a list of string-keyed maps, one row per map, and lets the user start a
 * manual connection to a row's device. Rows are reused through a holder stored as the view tag.
 * Each bind sets the texts and a fresh click listener that logs an analytics event and opens the
 * connect screen with the row's address.
 */
package com.telvovan.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telvovan.R;
import com.telvovan.bound.ActivityConnectDevice;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class AdapterBoundedDevice extends BaseAdapter {

	private LayoutInflater layoutInflater;

	private Context context;

	private List<Map<String, Object>> data;

	public AdapterBoundedDevice(Context context,
			List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates and caches the three child views only when no recycled row is passed in. A recycled
	 * row's holder comes from its tag, so every inflated row gets its tag set here.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		Zujian zujian = null;
		if (convertView == null) {
			zujian = new Zujian();
			// 获得组件，实例化组件
			convertView = layoutInflater.inflate(
					R.layout.layout_bounded_device_list_item, null);
			zujian.title = (TextView) convertView.findViewById(R.id.id_xlh);
			zujian.info = (TextView) convertView
					.findViewById(R.id.id_last_bound);
			zujian.mButton = (Button) convertView.findViewById(R.id.id_bound);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		// 绑定数据
		zujian.title.setText((String) data.get(position).get("xlh"));
		zujian.info.setText((String) data.get(position).get("lastboundtime"));

		// Replaced on every bind so that a recycled button opens the device for the current
		// position, not the one the row first showed.
		zujian.mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "ManBon");//手动绑定

				Intent intent = new Intent(context,
						ActivityConnectDevice.class);
				intent.putExtra("address",
						"123#"
								+ (String) data.get(position).get("btadd"));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	public final class Zujian {
		public TextView title;
		public TextView info;
		public Button mButton;
	}

}
