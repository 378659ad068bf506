/*
 * Handles JPush custom-message broadcasts and branches on the message text. "logout" signs the
 * user out when the extra payload contains the stored token. "relate" forwards the extra payload
 * as a friend-request broadcast. Any text containing "update" is parsed as version JSON, and an
 * update notification is raised when its code is newer than the installed build.
 */
package com.telvovan.service.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.telvovan.AppContext;
import com.telvovan.data.model.Version;
import com.telvovan.data.model.message.FriendRequestMessageBean;
import com.telvovan.support.utils.NotificationUtils;
import com.telvovan.support.utils.Tools;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		// Only ACTION_MESSAGE_RECEIVED with a non-null extras bundle is handled; every other
		// action arriving here is ignored.
		if(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && bundle != null){

			Log.e("cim", "[JPushReceiver] 接收到推送下来的自定义消息: " + JPushInterface.ACTION_MESSAGE_RECEIVED + "\n"
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE) + "\n" + bundle.getString(JPushInterface.EXTRA_EXTRA));

			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String update_str = bundle.getString(JPushInterface.EXTRA_EXTRA);

			Log.e("cim", "update_str:" + message + "-" + update_str);

			if (!TextUtils.isEmpty(message)) {
				// The exact matches for "logout" and "relate" are tested before the
				// contains("update") check, so those two words never reach the update path.
				if (message.equals("logout")) {
					String token = AppContext.getSharedPreferences().getString("token", "");
					// Both emptiness checks matter because contains("") is always true: without
					// them, an empty stored token would match every logout payload.
					if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(update_str)) {
						if (update_str.contains(token)) {
							Tools.handlerLogoutFromPush();
						}
					}
				} else if (message.equals("relate")) {
					processCustomMessage(bundle);
				} else if (message.contains("update")) {
					processUpdate(context, bundle);
				}
			}

		}

	}

	private void processUpdate(Context context, Bundle bundle) {
		// Reads EXTRA_MESSAGE rather than EXTRA_EXTRA, so the same text that matched "update" must
		// itself be the Version JSON; unparsable text is logged and dropped.
		String update_str = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		Version version = null;
		Version.Data data = null;
		if (!TextUtils.isEmpty(update_str)) {
			try {
				version = new Gson().fromJson(update_str, Version.class);
			} catch (JsonParseException e) {
				Log.e("cim", "update message is not version JSON", e);
				return;
			}
			data = version.getExtras();
			if (null != data) {
				Log.e("cim", version.toString());
				// Example: a pushed code of 12 against an installed versionCode of 11 notifies,
				// while 11 against 11 does nothing. If the package lookup failed, getVersion gives
				// 0 and any positive code notifies.
				if (data.code > getVersion(context)) {
					String version_name = data.getVersion();
					String url = data.getUrl();
					NotificationUtils.getInstance().notificationUpdate(version_name, url);
				}
			}
		}
	}

	/**
	 * 获取App版本号
	 */
	private int getVersion(Context context) {
		// Stays 0 when the package lookup throws, and that 0 is what gets returned.
		int versionCode = 0;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode  = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}


	private void processCustomMessage(Bundle bundle) {
		// The raw extra string is passed on untouched; MessageManagerReceiver picks up this
		// FRIEND_REQUEST action and hands it to friendRequestMessage.
		FriendRequestMessageBean mFriendRequestMessageBean = new FriendRequestMessageBean();
		mFriendRequestMessageBean.friendRequestoCntent = bundle.getString(JPushInterface.EXTRA_EXTRA);

		AppContext.getInstance().getMessageCenterPresenter().sendNotificationBroad(mFriendRequestMessageBean, "com.telvovan.action.FRIEND_REQUEST");
	}

}
