/*
 * Reads stored notifications for one user from the notifications table, either as a page sorted by
 * newest notify_time or as a total count. Each row's notify_* and friend columns are copied into
 * the public fields of a MessageBean. The count takes the user id from the token preference, so it
 * matches the page query when mUid comes from that same preference.
 */
package com.telvovan.data.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvovan.AppContext;
import com.telvovan.data.model.message.MessageBean;

import java.util.ArrayList;

public class NotificationDatabaseManager {

    /**
     * firstResult is the offset and pageSize the row limit, bound in that order to limit ?,?. For
     * example, pageSize 20 with firstResult 40 returns rows 41 to 60 of the user's notifications
     * by descending notify_time. On failure the list holds whatever rows were read before the
     * exception.
     */
    public static ArrayList<MessageBean> getAllItemFromDB(int pageSize, int firstResult, String mUid) {
        SQLiteDatabase db = DBHelper.getDatabase();
        String sql = "select * from notifications " + " where notify_uid = ? "
                + " order  by  " + "notify_time" + "  DESC "
                + " limit ?,?";
        ArrayList<MessageBean> _datas = new ArrayList<MessageBean>();
        try {
            // Every argument is bound as a string, and String.valueOf turns a null mUid into the
            // text "null".
            Cursor c = db.rawQuery(sql, new String[]{String.valueOf(mUid), String.valueOf(firstResult), String.valueOf(pageSize)});
            while (c.moveToNext()) {
                MessageBean _Message_Bean = new MessageBean();

                int _del = c.getInt(c.getColumnIndex("notify_del"));
                _Message_Bean.NOTIFY_DEL = _del;
                float _tempValue = c.getFloat(c.getColumnIndex("notify_float_value"));
                _Message_Bean.NOTITY_FLOAT_VALUE = _tempValue;
                int _intValue = c.getInt(c.getColumnIndex("notify_int_value"));

                _Message_Bean.NOTIFY_INT_VALUE = _intValue;
                String _friendUid = c.getString(c.getColumnIndex("friend_uid"));
                _Message_Bean.NOTIFY_FRIEND_UID = _friendUid;
                int _level = c.getInt(c.getColumnIndex("notify_level"));
                _Message_Bean.NOTIFY_LEVEL = _level;
                long _time = c.getLong(c.getColumnIndex("notify_time"));
                _Message_Bean.NOTIFY_TIME = _time;
                int _type = c.getInt(c.getColumnIndex("notify_type"));

                _Message_Bean.NOTIFY_TYPE = _type;
                String _uid = c.getString(c.getColumnIndex("notify_uid"));
                _Message_Bean.NOTIFY_UID = _uid;

                String _friend_face = c.getString(c.getColumnIndex("notify_friend_face"));
                _Message_Bean.NOTIFY_FRIEND_FACE = _friend_face;
                String _friend_name = c.getString(c.getColumnIndex("notify_friend_name"));
                _Message_Bean.NOTIFY_FRIEND_NAME = _friend_name;

                _datas.add(_Message_Bean);
            }
            c.close();

        } catch (Exception e) {
            db.close();

            e.printStackTrace();
        }
        return _datas;
    }

    /**
     * Counts the notifications whose notify_uid equals the id stored under the token preference,
     * and returns 0 if the query fails.
     */
    public static int getNotifyListSize() {
        SQLiteDatabase db = DBHelper.getDatabase();
        int length = 0;
        try {
            String mUid = AppContext.getSharedPreferences().getString("token", "");
            String sql = "select count(*) from notifications where notify_uid=?";
            Cursor c = db.rawQuery(sql, new String[]{String.valueOf(mUid)});
            if (c.moveToFirst()) {
                // The count is read by column position because the aggregate is not aliased.
                length = c.getInt(0);
            }
            c.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }

        return length;
    }

}
