// Stand-in for the app's backend, which can't be had: SMS codes, registration, login, password
// reset, the profile, the child band profile and feedback.
package com.telvovan.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

final class AccountHandlers {

	private final Store store;

	AccountHandlers(Store store) {
		this.store = store;
	}

	/** POST /users/code, form phone, type "register" or "reset". */
	void sendCode(Exchange ex) throws IOException {
		Map<String, String> f = ex.form();
		String phone = f.get("phone");
		String type = f.get("type");
		if (!"register".equals(type) && !"reset".equals(type)) {
			ex.reply(4004, null);
		} else if ("register".equals(type) && store.byPhone(phone) != null) {
			ex.reply(2003, null);
		} else if ("reset".equals(type) && store.byPhone(phone) == null) {
			ex.reply(2001, null);
		} else {
			store.newCode(phone, type);
			ex.reply(1, null);
		}
	}

	/** POST /users/checkCode, form phone, code, type. */
	void checkCode(Exchange ex) throws IOException {
		Map<String, String> f = ex.form();
		ex.reply(store.codeMatches(f.get("phone"), f.get("type"), f.get("code")) ? 1 : 3003, null);
	}

	/** POST /user/register, JSON {phone, password, code, platform, imei, type}. */
	void register(Exchange ex) throws IOException {
		JsonObject req = ex.json();
		String phone = Exchange.str(req, "phone");
		String password = Exchange.str(req, "password");
		if (store.byPhone(phone) != null) {
			ex.reply(2003, null);
		} else if (password == null || password.isEmpty()) {
			ex.reply(1002, null);
		} else if (!store.codeMatches(phone, "register", Exchange.str(req, "code"))) {
			ex.reply(3003, null);
		} else {
			store.dropCode(phone, "register");
			Account a = store.register(phone, password);
			JsonObject data = new JsonObject();
			data.addProperty("token", a.token);
			ex.reply(1, data);
		}
	}

	/** POST /users/resetPassword, form phone, password, code, platform. */
	void resetPassword(Exchange ex) throws IOException {
		Map<String, String> f = ex.form();
		Account a = store.byPhone(f.get("phone"));
		String password = f.get("password");
		if (a == null) {
			ex.reply(2001, null);
		} else if (password == null || password.isEmpty()) {
			ex.reply(1002, null);
		} else if (!store.codeMatches(a.phone, "reset", f.get("code"))) {
			ex.reply(3003, null);
		} else {
			store.dropCode(a.phone, "reset");
			a.password = password;
			ex.reply(1, null);
		}
	}

	/**
	 * POST /user/login, JSON {phone, password, ...}. Each login gets a new token; a device still
	 * holding the old one is told by a "logout" push whose extras carry that token.
	 */
	void login(Exchange ex) throws IOException {
		JsonObject req = ex.json();
		Account a = store.byPhone(Exchange.str(req, "phone"));
		if (a == null) {
			ex.reply(2001, null);
			return;
		}
		if (!a.password.equals(Exchange.str(req, "password"))) {
			ex.reply(3002, null);
			return;
		}
		String old = a.token;
		store.newToken(a);
		if (old != null) {
			JsonObject extras = new JsonObject();
			extras.addProperty("token", old);
			store.push(a, "logout", extras.toString());
		}
		JsonObject data = new JsonObject();
		data.addProperty("token", a.token);
		if (a.joinTime != null) {
			data.addProperty("sht", a.joinTime);
		}
		data.add("user", a.userJson());
		JsonArray devices = new JsonArray();
		for (BoundDevice d : a.devices.values()) {
			JsonObject o = new JsonObject();
			o.addProperty("type", d.type);
			o.addProperty("address", d.address);
			o.addProperty("name", d.name);
			o.addProperty("version", d.version);
			devices.add(o);
		}
		data.add("devices", devices);
		if (a.babyProfile != null) {
			data.add("childBandProfile", a.babyProfile);
		}
		ex.reply(1, data);
	}

	/**
	 * POST users/edit, form token, nickname, datebirth (yyyyMMdd), sex, stature, weight, platform,
	 * face.
	 */
	void editProfile(Exchange ex) throws IOException {
		Map<String, String> f = ex.form();
		Account a = store.byToken(f.get("token"));
		if (a == null) {
			ex.reply(3001, null);
			return;
		}
		a.name = f.containsKey("nickname") ? f.get("nickname") : a.name;
		a.birthday = f.containsKey("datebirth") ? f.get("datebirth") : a.birthday;
		a.face = f.containsKey("face") ? f.get("face") : a.face;
		a.sex = f.containsKey("sex") ? Integer.parseInt(f.get("sex")) : a.sex;
		a.stature = f.containsKey("stature") ? Integer.parseInt(f.get("stature")) : a.stature;
		a.weight = f.containsKey("weight") ? Float.parseFloat(f.get("weight")) : a.weight;
		ex.reply(1, userInfo(a));
	}

	/** POST users/info on the gateway, form token, platform. */
	void info(Exchange ex) throws IOException {
		Account a = store.byToken(ex.form().get("token"));
		if (a == null) {
			ex.reply(3001, null);
		} else {
			ex.reply(1, userInfo(a));
		}
	}

	/** POST /childBand/profile, JSON {token, profile{name, birthday, sex, warningLowTemp, ...}}. */
	void childProfile(Exchange ex) throws IOException {
		JsonObject req = ex.json();
		Account a = store.byToken(Exchange.str(req, "token"));
		if (a == null) {
			ex.reply(3001, null);
		} else if (!req.has("profile") || !req.get("profile").isJsonObject()) {
			ex.reply(1009, null);
		} else {
			a.babyProfile = req.getAsJsonObject("profile");
			ex.reply(1, null);
		}
	}

	/** POST /user/feedback, JSON {contact, content, token}. */
	void feedback(Exchange ex) throws IOException {
		JsonObject req = ex.json();
		Account a = store.byToken(Exchange.str(req, "token"));
		if (a == null) {
			ex.reply(3001, null);
			return;
		}
		store.feedback.add(new String[] {String.valueOf(a.id), Exchange.str(req, "contact"),
				Exchange.str(req, "content"), String.valueOf(Times.now())});
		ex.reply(1, null);
	}

	private static JsonObject userInfo(Account a) {
		JsonObject data = new JsonObject();
		data.add("userInfo", a.userJson());
		return data;
	}
}
