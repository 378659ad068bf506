/*
 * Grades a body-temperature reading against thresholds parsed once from the body_temperature.json
 * asset into a shared singleton. getInstance creates it on first use; processByValue then rounds
 * the reading to one decimal and copies the matching entry's Value, Color, Comment and Level into
 * the inherited fields.
 */
package com.telvovan.param.threshold.model;

import android.graphics.Color;

import com.telvovan.AppContext;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 体温等级
 * 
 */
public class TemperatureModle extends EnvLevelModel
{
	private JSONArray mJsonArray;
	private static TemperatureModle mTemperatureModle;
	private String TAG = TemperatureModle.class.getSimpleName();

	public TemperatureModle()
	{
		try
		{
			InputStream is = AppContext.getInstance().getApplicationContext().getResources().getAssets().open("body_temperature.json");
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			// 利用编码构造字符串对象
			String json = new String(buffer, "utf-8");
			mJsonArray = new JSONArray(json);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static TemperatureModle getInstance()
	{
		if (mTemperatureModle == null)
			mTemperatureModle = new TemperatureModle();
		return mTemperatureModle;
		
	}

	@Override
	public void processByValue(float pValue)
	{
		// Readings under 30 return before any field is set, so the previous result survives.
		if (pValue < 30)
			return;
		try
		{
			DecimalFormat decimalFormat = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.US));// 保留一位小数
			String p = decimalFormat.format(pValue);// format 返回的是字符串
			mResultValue = Float.parseFloat(p);
			if (mJsonArray != null)
			{
				for (int i = 0; i < mJsonArray.length(); i++)
				{
					JSONObject _obj = mJsonArray.getJSONObject(i);
					mValue = _obj.getInt("Value");
					mColor = Color.parseColor(_obj.getString("Color"));
					mContent = _obj.getString("Comment");
					mLevelStr = _obj.getString("Level");
					// For example, with Values 36, 38 and 40 and a reading of 37.2: 37.2 < 36
					// fails, 37.2 < 38 breaks, so the 38 entry is kept.
					if (pValue < mValue)
					{
						break;
					}
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
