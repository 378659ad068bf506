/*
 * Stores, reads and edits rows of the notifications table, builds list items for them, and checks
 * readings against alarm limits. Each database method opens its own DatabaseHelper and writable
 * database, does one insert, query, update or delete, and closes both in finally, so calls share
 * no open connection and need no set order. The creater methods turn one BeanNotification into a
 * BeanNotifyListAdapterItem, using notify_level 15 or 14 to pick the low or high icon and string,
 * and notify_del 17 or 16 to show or hide request buttons. The isAlarm methods read limits from
 * shared preferences and return 0 when a value is inside them and 1 otherwise.
 */
package com.telvovan.db;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;

import com.telvovan.AppContext;
import com.telvovan.R;
import com.telvovan.bean.BeanNotification;
import com.telvovan.bean.BeanNotifyListAdapterItem;
import com.telvovan.utils.CalculationUtils;

import java.util.ArrayList;

public class DataBaseManager4Notify {
	/**
	 * Log tag for the SQL text that the delete methods print.
	 */
	private static String TAG = DataBaseManager4Notify.class.getSimpleName();

	/**
	 * Copies every bean field into one notifications row. The result is 0 when the bean is null or
	 * an exception is caught; otherwise it is whatever insert returns.
	 */
	public static long instertOneNotifycation(BeanNotification pBeanNotification) {
		long _x = 0;
		if(pBeanNotification != null){
			DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
			SQLiteDatabase db = DBhelper.getWritableDatabase();
			try {
				ContentValues _conval = new ContentValues();
				_conval.put("notify_uid",pBeanNotification.getNOTIFY_UID());
				_conval.put("friend_uid",pBeanNotification.getNOTIFY_FRIEND_UID());
				_conval.put("notify_int_value",pBeanNotification.getNOTIFY_INT_VALUE());
				_conval.put("notify_float_value",pBeanNotification.getNOTITY_FLOAT_VALUE());
				_conval.put("notify_del",pBeanNotification.getNOTIFY_DEL());
				_conval.put("notify_level",pBeanNotification.getNOTIFY_LEVEL());
				_conval.put("notify_time",pBeanNotification.getNOTIFY_TIME());
				_conval.put("notify_type",pBeanNotification.getNOTIFY_TYPE());
				_conval.put("notify_friend_face",pBeanNotification.getNOTIFY_FRIEND_FACE());
				_conval.put("notify_friend_name",pBeanNotification.getNOTIFY_FRIEND_NAME());
				// insert gives the new row id, or -1 if SQLite rejects the row, for example a null
				// face or name against the NOT NULL columns built by
				// DatabaseHelper.notifyString().
				_x = db.insert("notifications", null, _conval);
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				db.close();
				DBhelper.close();
			}
		}
		return _x;
	}

	/**
	 * Returns every notification for one user, newest first, mapping each column back through the
	 * matching bean setter. The list is never null; it is empty when nothing matches.
	 */
	public static ArrayList<BeanNotification> findAllNotify(String pUid){
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		ArrayList<BeanNotification> _datas = new ArrayList<BeanNotification>();
		try{
		
			String _sqlString =  "select * from notifications  where notify_uid = ?  order  by  notify_time  DESC";
			// String.valueOf turns a null uid into the text "null", so such a call matches only
			// rows stored with that literal text.
			Cursor _cursor = db.rawQuery(_sqlString, new String[]{String.valueOf(pUid)});
			while(_cursor.moveToNext()){
				
				BeanNotification _BeanNotification = new BeanNotification();
				int _del = _cursor.getInt(_cursor.getColumnIndex("notify_del"));
				_BeanNotification.setNOTIFY_DEL(_del);
				float _tempValue = _cursor.getFloat(_cursor.getColumnIndex("notify_float_value"));
				_BeanNotification.setNOTITY_FLOAT_VALUE(_tempValue);
				
				int _intValue = _cursor.getInt(_cursor.getColumnIndex("notify_int_value"));
				_BeanNotification.setNOTIFY_INT_VALUE(_intValue);
				
				String _friendUid = _cursor.getString(_cursor.getColumnIndex("friend_uid"));
				_BeanNotification.setNOTIFY_FRIEND_UID(_friendUid);
				
				int _level = _cursor.getInt(_cursor.getColumnIndex("notify_level"));
				_BeanNotification.setNOTIFY_LEVEL(_level);
				long _time = _cursor.getLong(_cursor.getColumnIndex("notify_time"));
				_BeanNotification.setNOTIFY_TIME(_time);
				int _type = _cursor.getInt(_cursor.getColumnIndex("notify_type"));
				_BeanNotification.setNOTIFY_TYPE(_type);
				String _uid = _cursor.getString(_cursor.getColumnIndex("notify_uid"));
				_BeanNotification.setNOTIFY_UID(_uid);
				
				String _friend_face = _cursor.getString(_cursor.getColumnIndex("notify_friend_face"));
				_BeanNotification.setNOTIFY_FRIEND_FACE(_friend_face);
				String _friend_name = _cursor.getString(_cursor.getColumnIndex("notify_friend_name"));
				_BeanNotification.setNOTIFY_FRIEND_NAME(_friend_name);
				
				
				
				
				_datas.add(_BeanNotification);
			}
			_cursor.close();
			// Returning inside try still runs finally, so the database is closed before the caller
			// receives the list.
			return _datas;
		
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
		
			
			db.close();
			DBhelper.close();
			
			
		}
		
		
		// Reached only after an exception; the list then holds the rows added before the failure.
		return _datas;
	}
	
	
	/**
	 * Returns true when the user has no pending request row from this friend, which callers can
	 * use to avoid storing a duplicate. It also returns true if the query throws, because the
	 * count stays 0.
	 */
	public static boolean findRequestNotify(String pUid,String pFrendUid){
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		int _x =0;
		try{
		
			// 17 marks a request that has not been handled yet
			String _sqlString =  "select * from notifications  where notify_uid = ? and friend_uid= ?  and  notify_del=17";
			Cursor _cursor = db.rawQuery(_sqlString, new String[]{String.valueOf(pUid), String.valueOf(pFrendUid)});
			 _x = _cursor.getCount();
			 _cursor.close();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
		
			
			db.close();
			DBhelper.close();
			
			
		}
		return  _x == 0;
	}
	

	
	/**
	 * Fills the time text for every non-null bean. Only levels 15 and 14 get an icon and a
	 * formatted title; any other level leaves both unset. A null bean yields an empty item.
	 */
	public static BeanNotifyListAdapterItem createrHeartRateAdpater(BeanNotification pBeanNotification){
		BeanNotifyListAdapterItem _item = new BeanNotifyListAdapterItem();
		if(pBeanNotification != null){
			long _time = pBeanNotification.getNOTIFY_TIME();
			_item.setmContent(CalculationUtils.getDateForMMddHHmm(_time));
			int _value = pBeanNotification.getNOTIFY_INT_VALUE();
			int _level = pBeanNotification.getNOTIFY_LEVEL();
			if(_level == 15){
				_item.setmIcon(R.drawable.img_notify_low);
				String _descript = AppContext.getInstance().getResources().getString(R.string.string_heart_rate_low);
				_descript = String.format(_descript, _value);
				_item.setmTitle(_descript);
			}else if(_level == 14){
				_item.setmIcon(R.drawable.img_notify_hi);
				String _descript = AppContext.getInstance().getResources().getString(R.string.string_heart_rate_hi);
				_descript = String.format(_descript, _value);
				_item.setmTitle(_descript);
			}
			// Alert rows never show the accept buttons.
			_item.setmShowButton(View.GONE);
		}
		
		return _item;
	}
	
	public static BeanNotifyListAdapterItem createrRespriatoryRateAdpater(BeanNotification pBeanNotification){
		BeanNotifyListAdapterItem _item = new BeanNotifyListAdapterItem();
		if(pBeanNotification != null){
			long _time = pBeanNotification.getNOTIFY_TIME();
			_item.setmContent(CalculationUtils.getDateForMMddHHmm(_time));
			int _value = pBeanNotification.getNOTIFY_INT_VALUE();
			int _level = pBeanNotification.getNOTIFY_LEVEL();
			if(_level == 15){
				_item.setmIcon(R.drawable.img_notify_low);
				String _descript = AppContext.getInstance().getResources().getString(R.string.string_res_rate_low);
				_descript = String.format(_descript, _value);
				_item.setmTitle(_descript);
			}else if(_level == 14){
				_item.setmIcon(R.drawable.img_notify_hi);
				String _descript = AppContext.getInstance().getResources().getString(R.string.string_res_rate_hi);
				_descript = String.format(_descript, _value);
				_item.setmTitle(_descript);
			}
			_item.setmShowButton(View.GONE);
		}
		
		return _item;
	}
	
	
	/**
	 * Only level 15 is handled here; any other level gets the time text but no icon or title.
	 */
	public static BeanNotifyListAdapterItem createrSpo2Adpater(BeanNotification pBeanNotification){
		BeanNotifyListAdapterItem _item = new BeanNotifyListAdapterItem();
		if(pBeanNotification != null){
			long _time = pBeanNotification.getNOTIFY_TIME();
			_item.setmContent(CalculationUtils.getDateForMMddHHmm(_time));
			int _value = pBeanNotification.getNOTIFY_INT_VALUE();
			if(pBeanNotification.getNOTIFY_LEVEL() == 15){
				_item.setmIcon(R.drawable.img_notify_low);
				String _descript = AppContext.getInstance().getResources().getString(R.string.string_spo_low);
				// The value is passed as text with a percent sign, so 88 is formatted as "88%".
				_descript = String.format(_descript, _value+"%");
				_item.setmTitle(_descript);
			}
			_item.setmShowButton(View.GONE);
		}
		
		return _item;
	}
	
	/**
	 * Uses the float column instead of the int one, so the low and high strings must take a
	 * floating-point argument.
	 */
	public static BeanNotifyListAdapterItem createrTempAdpater(BeanNotification pBeanNotification){
		BeanNotifyListAdapterItem _item = new BeanNotifyListAdapterItem();
		if(pBeanNotification != null){
			long _time = pBeanNotification.getNOTIFY_TIME();
			_item.setmContent(CalculationUtils.getDateForMMddHHmm(_time));
			float _value = pBeanNotification.getNOTITY_FLOAT_VALUE();
			int _level = pBeanNotification.getNOTIFY_LEVEL();
			if(_level == 15){
				_item.setmIcon(R.drawable.img_notify_low);
				String _descript = AppContext.getInstance().getResources().getString(R.string.string_temp_low);
				_descript = String.format(_descript, _value);
				_item.setmTitle(_descript);
			}else if(_level == 14){
				_item.setmIcon(R.drawable.img_notify_hi);
				String _descript = AppContext.getInstance().getResources().getString(R.string.string_temp_hi);
				_descript = String.format(_descript, _value);
				_item.setmTitle(_descript);
			}
			_item.setmShowButton(View.GONE);
		}
		
		return _item;
		
	}
	
	/**
	 * notify_del 17 (pending) shows the action buttons and hides the accepted marker; any other
	 * value does the reverse. The title is the friend's name and the content is a fixed request
	 * string.
	 */
	public static BeanNotifyListAdapterItem createrRequestAdpater(BeanNotification pBeanNotification){
		BeanNotifyListAdapterItem _item = new BeanNotifyListAdapterItem();
		if(pBeanNotification != null){
			if(pBeanNotification.getNOTIFY_DEL() == 17){
				_item.setmShowButton(View.VISIBLE);
				_item.setmShowHadAccpt(View.GONE);
			}else{
				_item.setmShowButton(View.GONE);
				_item.setmShowHadAccpt(View.VISIBLE);
			}
			String _face = pBeanNotification.getNOTIFY_FRIEND_FACE();
			String _name = pBeanNotification.getNOTIFY_FRIEND_NAME();
			_item.setmTitle(_name);
			_item.setmContent(AppContext.getInstance().getString(R.string.string_notify_request));
			// The default head icon is set only for an empty face string; a non-empty face leaves
			// the icon unset.
			if(_face.equals("")){
				_item.setmIcon(R.drawable.icon_head_small);
			}
		}
		
		return _item;
	}
	
	/**
	 * Removes every notification for every user.
	 */
	public static void delAll() {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		try{
			String _sqlString =  "delete  from notifications";
			db.execSQL(_sqlString);
			Log.e(TAG, _sqlString);
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			
			db.close();
			DBhelper.close();
			
		}
	}

	/**
	 * Deletes every row whose notify_time equals the argument, so the time acts as the row key
	 * here and in hadAccpetByTime.
	 */
	public static void delByTime(long notify_TIME) {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		try{
			String _sqlString =  "delete  from notifications where notify_time= "+notify_TIME;
			Log.e(TAG, _sqlString);
			db.execSQL(_sqlString);
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			
			db.close();
			DBhelper.close();
			
		}
	}

	/**
	 * Marks rows as accepted (notify_del 16) by their time. Returns true if at least one row
	 * changed. It returns false when nothing matched or the update threw.
	 */
	public static boolean hadAccpetByTime(long notify_TIME) {
		int _x = 0;
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		try{
			// 16 marks a request that has been accepted
			ContentValues _conval = new ContentValues();
			_conval.put("notify_del",16);
			_x = db.update("notifications", _conval, "notify_time = "+notify_TIME, null);
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			
			db.close();
			DBhelper.close();
			
			
		}
		return _x > 0;
	}



	/**
	 * The int is quoted so it compares as text against the varchar column, for example 42 becomes
	 * friend_uid= '42'. This removes that friend's rows of every type, not only requests.
	 */
	public static void delRequestByFriendUid(int pFriendUid) {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		try{
			String _sqlString =  "delete  from notifications where  friend_uid= '"+pFriendUid + "'";
			Log.e(TAG, _sqlString);
			db.execSQL(_sqlString);
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			
			db.close();
			DBhelper.close();
			
		}
		
	}

	/**
	 * Sets notify_del to 16 on every row with this friend uid, regardless of type, so a later
	 * findRequestNotify no longer counts them as pending.
	 */
	public static void changeRequestByFriendUid(int pFriendUid) {
		DatabaseHelper DBhelper = new DatabaseHelper(AppContext.getInstance());
		SQLiteDatabase db = DBhelper.getWritableDatabase();
		try{
			ContentValues _conval = new ContentValues();
			_conval.put("notify_del", 16);
			db.update("notifications", _conval, "friend_uid = '" + pFriendUid + "'", null);
		}catch (Exception e) {
			e.printStackTrace();
		}finally{

			db.close();
			DBhelper.close();


		}

	}

	/**
	 * Gives a fixed title, the formatted time and the data-error icon, with both button areas
	 * hidden.
	 */
	public static BeanNotifyListAdapterItem createrDataErrorAdpater(BeanNotification pBeanNotification) {

		BeanNotifyListAdapterItem _item = new BeanNotifyListAdapterItem();
		if(pBeanNotification != null){
			long _time = pBeanNotification.getNOTIFY_TIME();
			_item.setmTitle(AppContext.getInstance().getApplicationContext().getString(R.string.string_notify_data_error));
			_item.setmContent(CalculationUtils.getDateForMMddHHmm(_time));
			_item.setmIcon(R.drawable.img_data_error);
			_item.setmShowButton(View.GONE);
			_item.setmShowHadAccpt(View.GONE);
		}

		return _item;
	}


	/**
	 * The upper limit defaults to 200 minus age. With the default age of 25 it is 175, so with the
	 * default low limit of 40 a value of 180 returns 1 and a value of 40 returns 0.
	 */
	public static int HeartRateisAlarm(int pValue) {
		SharedPreferences sp = AppContext.getSharedPreferences();
		int _Age = sp.getInt("age", 25);
		int _low_value = sp.getInt("DEFAULT_LOW_HEARTRATE", 40);
		int _hi_value = 200 - _Age;
		// An age above 200 would give a negative limit, so 180 is used instead.
		if(_hi_value < 0 ){
			_hi_value = 180;
		}
		// A stored DEFAULT_HI_HEARTRATE replaces the age-based default.
		_hi_value = sp.getInt("DEFAULT_HI_HEARTRATE", _hi_value);

		return pValue >= _low_value && pValue <= _hi_value ? 0 : 1;
	}

	/**
	 * The low limit is inclusive and the high limit exclusive. With the defaults, 12 returns 0 and
	 * 40 returns 1.
	 */
	public static int RespiratoryisAlarm(int pValue) {
		SharedPreferences _sp = AppContext.getSharedPreferences();
		int _Low = _sp.getInt("DEFAULT_LOW_RESPIRATORY", 12);
		int _hi =  _sp.getInt("DEFAULT_HI_RESPIRATORY", 40);
		return pValue >= _Low && pValue < _hi ? 0 : 1;
	}

	/**
	 * Only values strictly above the limit pass: with the default of 90, a value of 90 returns 1
	 * and 91 returns 0.
	 */
	public static int spoisAlarm(int pValue) {
		int _Low = AppContext.getSharedPreferences().getInt("DEFAULT_LOW_SPO", 90);
		return pValue > _Low ? 0 : 1 ;
	}

	/**
	 * The low limit is inclusive and the high limit exclusive. With the defaults, 35.0 returns 0
	 * and 39.5 returns 1.
	 */
	public static int tempisAlarm(float pfloat) {

		SharedPreferences _sp = AppContext.getSharedPreferences();
		float _low = _sp.getFloat("DEFAULT_LOW_TEMP", 35);
		float _hi = _sp.getFloat("DEFAULT_HI_TEMP", (float) 39.5);
		return pfloat< _hi  && pfloat >= _low ? 0 : 1 ;
	}
}
