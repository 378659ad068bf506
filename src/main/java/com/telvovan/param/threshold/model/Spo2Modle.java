/*
 * Grades an SpO2 reading against thresholds parsed once from the spo2_modle.json asset into a
 * singleton created on the first getInstance call. Every reading, however low, is graded and
 * overwrites the shared fields.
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

public class Spo2Modle extends EnvLevelModel
{
	private JSONArray mJsonArray;
	private static Spo2Modle mSpo2Modle;
	private String TAG = HeartRateModle.class.getSimpleName();
	public Spo2Modle()
	{
		try
		{
			
			// The whole asset is read into a buffer sized by available(); any failure leaves
			// mJsonArray null.
			InputStream is = AppContext.getInstance().getApplicationContext().getResources().getAssets().open("spo2_modle.json");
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

	public static Spo2Modle getInstance()
	{
		if (mSpo2Modle == null)
		{
			mSpo2Modle = new Spo2Modle();
		}
		return mSpo2Modle;
		
	}

	@Override
	public void processByValue(float pValue)
	{
		try
		{
			DecimalFormat decimalFormat = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.US));// 保留一位小数
			String p = decimalFormat.format(pValue);// format 返回的是字符串
			// mResultValue is set before the table is checked, so it updates even when mJsonArray
			// is null.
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
					// Each field is assigned before this check, so an exception from a malformed
					// entry leaves the fields already copied from earlier entries in place.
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
