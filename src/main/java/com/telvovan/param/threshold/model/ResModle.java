/*
 * Grades a respiration reading against thresholds parsed once from the respiration_modle.json
 * asset. The thresholds live in a lazily created singleton, and each processByValue call
 * overwrites its inherited fields. Unlike the heart-rate and temperature models, no lower bound
 * skips grading.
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

public class ResModle extends EnvLevelModel
{
	private JSONArray mJsonArray;
	private static ResModle mResModle;
	private String TAG = HeartRateModle.class.getSimpleName();
	public ResModle()
	{
		try
		{
			InputStream is = AppContext.getInstance().getApplicationContext().getResources().getAssets().open("respiration_modle.json");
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

	public static ResModle getInstance()
	{
		if (mResModle == null)
			mResModle = new ResModle();
		return mResModle;
	}

	@Override
	public void processByValue(float pValue)
	{
		try
		{
			// US symbols force a '.' decimal separator so that Float.parseFloat can read the text
			// back; for example, 16.24 becomes "16.2".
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
					// The match is the first entry whose Value exceeds the reading, so the array
					// must be sorted ascending by Value; above every Value, the last entry's
					// fields stay.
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
