package com.telvovan.data.model.message;

import java.io.Serializable;

/**
 * 好友请求
 */
public class FriendRequestMessageBean implements Serializable {
	/**
	 * Renaming this field breaks reading back instances serialized before.
	 */
	public String friendRequestoCntent;
}
