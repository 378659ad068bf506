/*
 * Stores and reads rows of the notifications table through the database returned by
 * DBHelper.getDatabase(), turns a MessageBean into a BeanNotifyListAdapterItem for the
 * notification list, and checks vital-sign readings against alarm limits kept in the app's
 * SharedPreferences. Rows come back from findAllNotify newest first, and the creater* methods then
 * fill title, content text, icon and the visibility flags from the bean's time, value and level. A
 * friend request row carries notify_del 17 until hadAccpetByTime or changeRequestByFriendUid sets
 * it to 16, and both findRequestNotify and createrRequestAdpater read that value. Each database
 * method wraps its SQL in a try block that prints and swallows exceptions.
 */
package com.telvovan.data.local;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.data.model.BeanNotifyListAdapterItem;
import com.telvovan.data.model.message.MessageBean;
import com.telvovan.support.utils.CalculationUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DataBaseManager4Notify {

	private static String TAG = DataBaseManager4Notify.class.getSimpleName();

	/**
	 * Copies the bean's ten notify fields into the matching columns. Returns false for a null
	 * bean, for a failed insert or for any exception. Because notify_uid is declared not null, a
	 * null NOTIFY_UID makes the insert fail and the method return false.
	 */
	public static boolean instertOneNotifycation(MessageBean pMessageBean) {
		boolean b = false;

		if (pMessageBean != null) {

			SQLiteDatabase db = DBHelper.getDatabase();

			try {
				ContentValues values = new ContentValues();
				values.put("notify_uid", pMessageBean.NOTIFY_UID);
				values.put("friend_uid", pMessageBean.NOTIFY_FRIEND_UID);
				values.put("notify_int_value", pMessageBean.NOTIFY_INT_VALUE);
				values.put("notify_float_value", pMessageBean.NOTITY_FLOAT_VALUE);
				values.put("notify_del", pMessageBean.NOTIFY_DEL);
				values.put("notify_level", pMessageBean.NOTIFY_LEVEL);
				values.put("notify_time", pMessageBean.NOTIFY_TIME);
				values.put("notify_type", pMessageBean.NOTIFY_TYPE);
				values.put("notify_friend_face", pMessageBean.NOTIFY_FRIEND_FACE);
				values.put("notify_friend_name", pMessageBean.NOTIFY_FRIEND_NAME);
				// insert returns the new row id, or -1 on a constraint or other SQL error.
				// Autoincrement ids start at 1, so a result above 0 means the row was stored.
				if (db.insert("notifications", null, values) > 0)
					b = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return b;
	}

	/**
	 * Reads every notification stored for pUid into new MessageBean objects, newest notify_time
	 * first. The list is empty when nothing matches. If an exception is thrown partway through the
	 * loop, the rows read before it are still returned.
	 */
	public static ArrayList<MessageBean> findAllNotify(String pUid) {
		SQLiteDatabase db = DBHelper.getDatabase();

		ArrayList<MessageBean> _datas = new ArrayList<MessageBean>();

		try {
			String _sql = "select" + " * from notifications" + "  where notify_uid = ?" + "  order  by  "
					+ "notify_time" + "  DESC";

			// pUid is bound as a parameter, so it is never parsed as SQL text.
			Cursor _cursor = db.rawQuery(_sql, new String[] { pUid });
			while (_cursor.moveToNext()) {
				MessageBean _Message_Bean = new MessageBean();

				int _del = _cursor.getInt(_cursor.getColumnIndex("notify_del"));
				_Message_Bean.NOTIFY_DEL = _del;

				float _tempValue = _cursor.getFloat(_cursor.getColumnIndex("notify_float_value"));
				_Message_Bean.NOTITY_FLOAT_VALUE = _tempValue;

				int _intValue = _cursor.getInt(_cursor.getColumnIndex("notify_int_value"));
				_Message_Bean.NOTIFY_INT_VALUE = _intValue;

				String _friendUid = _cursor.getString(_cursor.getColumnIndex("friend_uid"));
				_Message_Bean.NOTIFY_FRIEND_UID = _friendUid;

				int _level = _cursor.getInt(_cursor.getColumnIndex("notify_level"));
				_Message_Bean.NOTIFY_LEVEL = _level;

				long _time = _cursor.getLong(_cursor.getColumnIndex("notify_time"));
				_Message_Bean.NOTIFY_TIME = _time;

				int _type = _cursor.getInt(_cursor.getColumnIndex("notify_type"));
				_Message_Bean.NOTIFY_TYPE = _type;

				String _uid = _cursor.getString(_cursor.getColumnIndex("notify_uid"));
				_Message_Bean.NOTIFY_UID = _uid;

				String _friend_face = _cursor.getString(_cursor.getColumnIndex("notify_friend_face"));
				_Message_Bean.NOTIFY_FRIEND_FACE = _friend_face;

				String _friend_name = _cursor.getString(_cursor.getColumnIndex("notify_friend_name"));
				_Message_Bean.NOTIFY_FRIEND_NAME = _friend_name;

				_datas.add(_Message_Bean);

			}
			_cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return _datas;
	}

	/**
	 * Returns true when no pending request row (notify_del 17) from pFrendUid exists for pUid, so
	 * a caller can avoid storing a duplicate. Only the row count is used. An exception leaves the
	 * count at 0, which also yields true.
	 */
	public static boolean findRequestNotify(String pUid, String pFrendUid) {
		SQLiteDatabase db = DBHelper.getDatabase();

		int _x = 0;

		try {
			String _sql = "select" + " * from notifications" + "  where notify_uid = ? and friend_uid= ?"
					+ "  and " + " notify_del=17";
			Cursor _cursor = db.rawQuery(_sql, new String[] { pUid, pFrendUid });
			_x = _cursor.getCount();
			_cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return (_x == 0);
	}

	/**
	 * Builds a heart-rate alarm item. The content is the notify time formatted as month-day
	 * hour:min. Level 15 picks the low icon and text and level 14 the high ones, with the int
	 * value filling the format string. Any other level leaves title and icon unset. A null bean
	 * yields an empty item, not null.
	 */
	public static BeanNotifyListAdapterItem createrHeartRateAdpater(MessageBean pMessageBean) {
		BeanNotifyListAdapterItem _item = new BeanNotifyListAdapterItem();
		if (pMessageBean != null) {
			long _time = pMessageBean.NOTIFY_TIME;
			String _timeStr = CalculationUtils.getStringDateBySecond(_time, CalculationUtils.MINUS_MONTH_DAY_HOUR_MIN);
			_item.setmContent(_timeStr);

			int _value = pMessageBean.NOTIFY_INT_VALUE;
			int _level = pMessageBean.NOTIFY_LEVEL;
			if (_level == 15) {
				_item.setmIcon(R.drawable.img_notify_low);
				String _descript = AppContext.getInstance().getResources().getString(R.string.string_heart_rate_low);
				_descript = String.format(_descript, _value);
				_item.setmTitle(_descript);
			} else if (_level == 14) {
				_item.setmIcon(R.drawable.img_notify_hi);
				String _descript = AppContext.getInstance().getResources().getString(R.string.string_heart_rate_hi);
				_descript = String.format(_descript, _value);
				_item.setmTitle(_descript);
			}
			_item.setmShowButton(8);
		}

		return _item;
	}

	/**
	 * Follows the same steps as createrHeartRateAdpater, using the respiratory-rate strings.
	 */
	public static BeanNotifyListAdapterItem createrRespriatoryRateAdpater(MessageBean pMessageBean) {
		BeanNotifyListAdapterItem _item = new BeanNotifyListAdapterItem();
		if (pMessageBean != null) {
			long _time = pMessageBean.NOTIFY_TIME;
			String _timeStr = CalculationUtils.getStringDateBySecond(_time, CalculationUtils.MINUS_MONTH_DAY_HOUR_MIN);
			_item.setmContent(_timeStr);

			int _value = pMessageBean.NOTIFY_INT_VALUE;
			int _level = pMessageBean.NOTIFY_LEVEL;
			if (_level == 15) {
				_item.setmIcon(R.drawable.img_notify_low);
				String _descript = AppContext.getInstance().getResources().getString(R.string.string_res_rate_low);
				_descript = String.format(_descript, _value);
				_item.setmTitle(_descript);
			} else if (_level == 14) {
				_item.setmIcon(R.drawable.img_notify_hi);
				String _descript = AppContext.getInstance().getResources().getString(R.string.string_res_rate_hi);
				_descript = String.format(_descript, _value);
				_item.setmTitle(_descript);
			}
			_item.setmShowButton(8);
		}

		return _item;
	}

	/**
	 * 创建spo2报警信息
	 * 
	 * @param pMessageBean
	 * @return
	 */
	public static BeanNotifyListAdapterItem createrSpo2Adpater(MessageBean pMessageBean) {
		BeanNotifyListAdapterItem item = new BeanNotifyListAdapterItem();
		if (pMessageBean != null) {
			long time = pMessageBean.NOTIFY_TIME;
			String timeStr = CalculationUtils.getStringDateBySecond(time, CalculationUtils.MINUS_MONTH_DAY_HOUR_MIN);
			item.setmContent(timeStr);

			int value = pMessageBean.NOTIFY_INT_VALUE;
			int level = pMessageBean.NOTIFY_LEVEL;
			// Only level 15 gets an icon and title; any other level leaves both unset. The value
			// is passed as text with a percent sign, so 88 becomes "88%".
			if (level == 15) {
				item.setmIcon(R.drawable.img_notify_low);
				String descript = AppContext.getInstance().getResources().getString(R.string.string_spo_low);
				descript = String.format(descript, value + "%");
				item.setmTitle(descript);
			}
			item.setmShowButton(8);
		}

		return item;
	}

	/**
	 * 智能温宝手腕界显示信息（温度过低和过高）
	 * 
	 * @param temperatureBraceletBean
	 * @return
	 */
	public static BeanNotifyListAdapterItem createTemperatureBraceletAdapter(MessageBean temperatureBraceletBean) {
		BeanNotifyListAdapterItem itemAdapter = new BeanNotifyListAdapterItem();
		if (temperatureBraceletBean != null) {
			long notifyTime = temperatureBraceletBean.NOTIFY_TIME;
			String timeStr = CalculationUtils.getStringDateBySecond(notifyTime, CalculationUtils.MINUS_MONTH_DAY_HOUR_MIN);
			itemAdapter.setmContent(timeStr);

			float value = temperatureBraceletBean.NOTITY_FLOAT_VALUE;
			int level = temperatureBraceletBean.NOTIFY_LEVEL;
			// The child name comes from the baby_name preference and is empty when it was never
			// stored.
			String childName = AppContext.getSharedPreferences().getString("baby_name", "");
			String description = "";
			// 低温预警
			if (level == 15) {
				description = AppContext.getInstance().getResources().getString(R.string.string_temperature_bracelet_low);
				itemAdapter.setmIcon(R.drawable.img_notify_low);
			} else {
				itemAdapter.setmIcon(R.drawable.img_notify_hi);
				// 高温预警
				description = AppContext.getInstance().getResources().getString(R.string.string_temperature_bracelet_high);
			}
			// The value is formatted with "#.0", so 36.78 becomes "36.8" and 0.5 becomes ".5". "@"
			// is replaced before "#", so an "@" inside the child name is left as it is.
			description = description.replace("@", String.valueOf(new DecimalFormat("#.0").format(value)))
					.replace("#", childName);
			itemAdapter.setmTitle(description);
			itemAdapter.setmShowButton(8);

		} else {
			// Unlike the other builders, a null bean returns null here, so callers must check the
			// result.
			itemAdapter = null;
		}

		return itemAdapter;
	}

	/**
	 * 温度预警
	 * 
	 * @param pMessageBean
	 * @return
	 */
	public static BeanNotifyListAdapterItem createrTempAdpater(MessageBean pMessageBean) {
		BeanNotifyListAdapterItem _item = new BeanNotifyListAdapterItem();
		if (pMessageBean != null) {
			long _time = pMessageBean.NOTIFY_TIME;
			String _timeStr = CalculationUtils.getStringDateBySecond(_time, CalculationUtils.MINUS_MONTH_DAY_HOUR_MIN);
			_item.setmContent(_timeStr);

			// Temperature uses the float value, so the format string receives a float rather than
			// the int used for heart rate.
			float _value = pMessageBean.NOTITY_FLOAT_VALUE;
			int _level = pMessageBean.NOTIFY_LEVEL;
			if (_level == 15) {
				_item.setmIcon(R.drawable.img_notify_low);
				String _descript = AppContext.getInstance().getResources().getString(R.string.string_temp_low);
				_descript = String.format(_descript, _value);
				_item.setmTitle(_descript);
			} else if (_level == 14) {
				_item.setmIcon(R.drawable.img_notify_hi);
				String _descript = AppContext.getInstance().getResources().getString(R.string.string_temp_hi);
				_descript = String.format(_descript, _value);
				_item.setmTitle(_descript);
			}

			_item.setmShowButton(8);
		}

		return _item;
	}

	/**
	 * 智能温宝和手腕连接断开
	 * 
	 * @param messageBean
	 * @return
	 */
	public static BeanNotifyListAdapterItem createrTemperatureBraceletConnectionBrokenAdpater(MessageBean messageBean) {
		BeanNotifyListAdapterItem item = new BeanNotifyListAdapterItem();
		if (messageBean != null) {
			long time = messageBean.NOTIFY_TIME;
			String timeStr = CalculationUtils.getStringDateBySecond(time, CalculationUtils.MINUS_MONTH_DAY_HOUR_MIN);
			item.setmContent(timeStr);

			int value = messageBean.NOTIFY_INT_VALUE;
			// Only value 1 gets a title: a fixed text naming the hour and minute of the
			// disconnect. The error icon is set for every value.
			if (value == 1) {
				String msg_content = "抱歉, 由于通信异常, 手环于"
						+ CalculationUtils.getStringDateBySecond(time, CalculationUtils.CHARACTER_HOUR_MIN) + "断开连接";
				item.setmTitle(msg_content);
			}
			item.setmIcon(R.drawable.img_data_error);
			item.setmShowButton(8);
		}

		return item;
	}

	/**
	 * 接受邀请
	 * 
	 * @param pMessageBean
	 * @return
	 */
	public static BeanNotifyListAdapterItem createrRequestAdpater(MessageBean pMessageBean) {
		BeanNotifyListAdapterItem _item = new BeanNotifyListAdapterItem();
		if (pMessageBean != null) {
			// notify_del 17 marks a request not yet accepted, so the button flag gets 0 and the
			// accepted flag gets 8. Once hadAccpetByTime or changeRequestByFriendUid has set 16,
			// the two flags swap.
			if (pMessageBean.NOTIFY_DEL == 17) {
				_item.setmShowButton(0);
				_item.setmShowHadAccpt(8);
			} else {
				_item.setmShowButton(8);
				_item.setmShowHadAccpt(0);
			}
			String _face = pMessageBean.NOTIFY_FRIEND_FACE;
			String _name = pMessageBean.NOTIFY_FRIEND_NAME;
			_item.setmTitle(_name);
			_item.setmContent(AppContext.getInstance().getString(R.string.string_notify_request));
			// Only an empty face string sets the default head icon; a non-empty face leaves the
			// icon unset here.
			if (_face.equals("")) {
				_item.setmIcon(R.drawable.icon_head_small);
			}
		}

		return _item;
	}

	/**
	 * Deletes every row in the table, for all users.
	 */
	public static void delAll() {
		SQLiteDatabase db = DBHelper.getDatabase();
		try {
			String _sqlString = "delete " + " from " + "notifications";
			db.execSQL(_sqlString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void delByTime(long pTime) {
		SQLiteDatabase db = DBHelper.getDatabase();
		try {
			// Removes every row with exactly this notify_time, whatever its notify_uid. The long
			// is written straight into the SQL text.
			String _sqlString = "delete " + " from " + "notifications" + " where notify_time= " + pTime;
			db.execSQL(_sqlString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets notify_del to 16 on every row with this notify_time. Such rows then stop matching the
	 * notify_del=17 filter in findRequestNotify. Returns true when at least one row changed, and
	 * false when none matched or an exception occurred.
	 */
	public static boolean hadAccpetByTime(long pTime) {
		boolean b = false;
		int rowNums = 0;
		SQLiteDatabase db = DBHelper.getDatabase();
		try {
			ContentValues conval = new ContentValues();
			conval.put("notify_del", 16);
			rowNums = db.update("notifications", conval, "notify_time = " + pTime, null);
			if (rowNums > 0) {
				b = true;
			} else {
				b = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	public static void delRequestByFriendUid(int pFriendUid) {
		SQLiteDatabase db = DBHelper.getDatabase();

		try {
			// friend_uid is a text column, so the int is quoted and compared as text; 42 matches
			// '42'. Every notification type tied to that friend is removed, not only requests.
			String _sqlString = "delete " + " from " + "notifications" + " where " + " friend_uid= '" + pFriendUid + "'";
			db.execSQL(_sqlString);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Marks all rows for this friend with notify_del 16, so findRequestNotify no longer counts
	 * them as pending.
	 */
	public static void changeRequestByFriendUid(int pFriendUid) {
		SQLiteDatabase db = DBHelper.getDatabase();

		try {
			ContentValues conval = new ContentValues();
			conval.put("notify_del", 16);

			db.update("notifications", conval, "friend_uid = '" + pFriendUid + "'", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 手动创建adapter
	 * 
	 * @param pMessageBean
	 * @return
	 */
	public static BeanNotifyListAdapterItem createrDataErrorAdpater(MessageBean pMessageBean) {
		// Builds a fixed data-error item: title from the string resource, the formatted time as
		// content, the error icon, and both visibility flags set to 8.
		BeanNotifyListAdapterItem _item = new BeanNotifyListAdapterItem();

		if (pMessageBean != null) {
			long _time = pMessageBean.NOTIFY_TIME;
			_item.setmTitle(AppContext.getInstance().getApplicationContext().getString(R.string.string_notify_data_error));
			String _timeStr = CalculationUtils.getStringDateBySecond(_time, CalculationUtils.MINUS_MONTH_DAY_HOUR_MIN);
			_item.setmContent(_timeStr);
			_item.setmIcon(R.drawable.img_data_error);

			_item.setmShowButton(8);
			_item.setmShowHadAccpt(8);
		}

		return _item;
	}

	/**
	 * 平静心率是否报警
	 * 
	 * @param pValue
	 * @return 0=不报警1=报警
	 */
	public static int HeartRateisAlarm(int pValue) {
		SharedPreferences sp = AppContext.getSharedPreferences();
		int lowValue = sp.getInt("default_low_warning_hr", 40);
		// The default upper limit is 220 minus the stored age (25 when unset, giving 195). An age
		// above 220 makes it negative, so 180 is used instead.
		int highValue = 220 - sp.getInt("age", 25);
		if (highValue < 0) {
			highValue = 180;
		}
		// A stored default_high_warning_hr replaces the computed limit. With no stored limits and
		// age 30: the upper limit is 190, so 191 alarms and 190 does not; 39 alarms against the
		// low limit of 40.
		highValue = sp.getInt("default_high_warning_hr", highValue);

		return (pValue < lowValue || pValue > highValue) ? 1 : 0;
	}

	/**
	 * 呼吸率是否报警
	 * 
	 * @param pValue
	 * @return
	 */
	public static int RespiratoryisAlarm(int pValue) {
		int lowRA;
		int highRA;
		SharedPreferences _sp = AppContext.getSharedPreferences();
		lowRA = _sp.getInt("default_low_warning_ra", 12);
		highRA = _sp.getInt("default_high_warning_ra", 40);

		// Both limits alarm inclusively: with the defaults, 12 and 40 return 1, while 13 and 39
		// return 0.
		return (pValue <= lowRA || pValue >= highRA) ? 1 : 0;
	}

	/**
	 * 血氧是否报警
	 * 
	 * @param pValue
	 * @return
	 */
	public static int spoisAlarm(int pValue) {
		SharedPreferences _sp = AppContext.getSharedPreferences();
		int lowSPO = _sp.getInt("default_low_warning_spo2", 90);
		// Only a low limit is checked. With the default of 90, a reading of 90 alarms and 91 does
		// not.
		return (pValue <= lowSPO) ? 1 : 0;
	}

	/**
	 * 体温是否报警
	 * 
	 * @param pfloat
	 * @return
	 */
	public static int tempisAlarm(float pfloat) {
		float _low, _hi;

		SharedPreferences _sp = AppContext.getSharedPreferences();

		_low = _sp.getFloat("default_low_warning_temperature", (float) 35);
		_hi = _sp.getFloat("default_high_warning_temperature", (float) 39.5);

		// The normal range is [low, hi): with the defaults, 35.0 returns 0 and 39.5 returns 1.
		return (pfloat < _hi && pfloat >= _low) ? 0 : 1;

	}

}
