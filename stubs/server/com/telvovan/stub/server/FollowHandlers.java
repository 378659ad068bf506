// Stand-in for the app's backend, which can't be had: following other users (all gateway form
// posts under push/).
package com.telvovan.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A user asks to follow another by phone; the other is told by a "relate" push and accepts. The
 * follower may then read the followed user's measurements. Lists come in pages of 10; page 0 and
 * page 1 both are the first page (the app's lists start at 0 or at 1).
 */
final class FollowHandlers {

	private static final int PAGE_SIZE = 10;

	private final Store store;

	FollowHandlers(Store store) {
		this.store = store;
	}

	/**
	 * push/relate, form token, platform, phone: state 0 when the request is (again) waiting for
	 * the other user, 1 when they already accepted.
	 */
	void relate(Exchange ex) throws IOException {
		Map<String, String> f = ex.form();
		Account me = store.byToken(f.get("token"));
		if (me == null) {
			ex.reply(3001, null);
			return;
		}
		Account other = store.byPhone(f.get("phone"));
		if (other == null) {
			ex.reply(2001, null);
			return;
		}
		if (other == me) {
			ex.reply(3009, null);
			return;
		}
		Follow follow = store.follow(me.id, other.id);
		if (follow == null) {
			follow = new Follow(me.id, other.id);
			store.follows.add(follow);
		}
		if (follow.state == 0) {
			JsonObject extras = new JsonObject();
			extras.addProperty("uid", String.valueOf(me.id));
			extras.addProperty("name", me.name);
			extras.addProperty("face", me.face);
			store.push(other, "relate", extras.toString());
		}
		JsonObject data = new JsonObject();
		data.addProperty("state", follow.state);
		ex.reply(1, data);
	}

	/**
	 * push/relateList, form token, pageNum, type, platform: the users this user asked to follow;
	 * type "0" only those who accepted, type "1" all of them.
	 */
	void relateList(Exchange ex) throws IOException {
		Map<String, String> f = ex.form();
		Account me = store.byToken(f.get("token"));
		if (me == null) {
			ex.reply(3001, null);
			return;
		}
		boolean acceptedOnly = "0".equals(f.get("type"));
		List<Follow> list = new ArrayList<>();
		for (Follow follow : store.follows) {
			if (follow.from == me.id && (!acceptedOnly || follow.state == 1)) {
				list.add(follow);
			}
		}
		ex.reply(1, page(list, true, f.get("pageNum")));
	}

	/** push/otherList, form token, pageNum, platform: the users who asked to follow this user. */
	void otherList(Exchange ex) throws IOException {
		Map<String, String> f = ex.form();
		Account me = store.byToken(f.get("token"));
		if (me == null) {
			ex.reply(3001, null);
			return;
		}
		List<Follow> list = new ArrayList<>();
		for (Follow follow : store.follows) {
			if (follow.to == me.id) {
				list.add(follow);
			}
		}
		ex.reply(1, page(list, false, f.get("pageNum")));
	}

	/** push/agree, form token, uid, platform, type: accepts uid's request to follow this user. */
	void agree(Exchange ex) throws IOException {
		Map<String, String> f = ex.form();
		Account me = store.byToken(f.get("token"));
		if (me == null) {
			ex.reply(3001, null);
			return;
		}
		Follow follow = store.follow(parseId(f.get("uid")), me.id);
		if (follow == null) {
			ex.reply(3011, null);
			return;
		}
		follow.state = 1;
		ex.reply(1, null);
	}

	/** push/remove, form token, uid, platform: this user stops following uid. */
	void remove(Exchange ex) throws IOException {
		Map<String, String> f = ex.form();
		Account me = store.byToken(f.get("token"));
		if (me == null) {
			ex.reply(3001, null);
			return;
		}
		Follow follow = store.follow(me.id, parseId(f.get("uid")));
		if (follow == null) {
			ex.reply(3011, null);
			return;
		}
		store.follows.remove(follow);
		ex.reply(1, null);
	}

	/** {total, users[{uid, name, face, state}]}, where each user is the other side of a follow. */
	private JsonObject page(List<Follow> list, boolean outgoing, String pageNum) {
		int page = Math.max(1, parseId(pageNum));
		JsonArray users = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i < list.size() && i < page * PAGE_SIZE; i++) {
			Follow follow = list.get(i);
			Account other = store.byId(outgoing ? follow.to : follow.from);
			JsonObject o = new JsonObject();
			o.addProperty("uid", other.id);
			o.addProperty("name", other.name);
			o.addProperty("face", other.face);
			o.addProperty("state", follow.state);
			users.add(o);
		}
		JsonObject data = new JsonObject();
		data.addProperty("total", list.size());
		data.add("users", users);
		return data;
	}

	private static int parseId(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
