/*
 * Grades a heart-rate reading against thresholds parsed once from the heart_rate_modle.json asset
 * into a shared singleton that getInstance creates on first use. processByValue rounds the reading
 * and then overwrites the inherited fields on each call.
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
 * 心率的阈值标准
 * 
 */
public class HeartRateModle extends EnvLevelModel
{
	private JSONArray mJsonArray;
	private static HeartRateModle mHeartRateModle;
	private String TAG = HeartRateModle.class.getSimpleName();

	public HeartRateModle()
	{
		try
		{
			// If reading or parsing fails, mJsonArray stays null, and grading then sets only
			// mResultValue.
			InputStream is = AppContext.getInstance().getApplicationContext().getResources().getAssets().open("heart_rate_modle.json");
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			String json = new String(buffer, "utf-8");
			mJsonArray = new JSONArray(json);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static HeartRateModle getInstance()
	{
		if (mHeartRateModle == null)
			mHeartRateModle = new HeartRateModle();
		return mHeartRateModle;
	}

	@Override
	public void processByValue(float pValue)
	{
		// Readings under 60 return early, so every field keeps the value from the previous call.
		if (pValue < 60)
			return;
		try
		{
			DecimalFormat decimalFormat = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));// 保留一位小数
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
					// Fields are copied before this test, so the loop keeps the first entry whose
					// Value exceeds the reading, or the last entry if none does.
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
