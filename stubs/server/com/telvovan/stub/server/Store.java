// Stand-in for the app's backend, which can't be had: the server's whole state, in memory only.
package com.telvovan.stub.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/** Accounts, SMS codes, follow requests, the push outbox and feedback. */
final class Store {

	private final Map<String, Account> byPhone = new HashMap<>();
	private final Map<String, Account> byToken = new HashMap<>();
	private final Map<Integer, Account> byId = new HashMap<>();
	/** "register:phone" or "reset:phone" to the code sent for it. */
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, String> lastCodes = new HashMap<>();
	private final Map<Integer, List<PushMessage>> outbox = new HashMap<>();
	private final Random random = new Random();
	private int nextUserId = 10001;
	private int nextId = 1;

	final List<Follow> follows = new ArrayList<>();
	/** {uid, contact, content, time} per feedback sent. */
	final List<String[]> feedback = new ArrayList<>();

	Account byPhone(String phone) {
		return phone == null ? null : byPhone.get(phone);
	}

	Account byToken(String token) {
		return token == null ? null : byToken.get(token);
	}

	Account byId(long id) {
		return byId.get((int) id);
	}

	Account register(String phone, String password) {
		Account a = new Account(nextUserId++, phone, password);
		byPhone.put(phone, a);
		byId.put(a.id, a);
		newToken(a);
		return a;
	}

	/** Gives the account a fresh token; its old one stops working. */
	String newToken(Account a) {
		if (a.token != null) {
			byToken.remove(a.token);
		}
		a.token = UUID.randomUUID().toString().replace("-", "");
		byToken.put(a.token, a);
		return a.token;
	}

	/** Makes a 4-digit code for the phone and logs it instead of sending a text message. */
	String newCode(String phone, String type) {
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(type + ":" + phone, code);
		lastCodes.put(phone, code);
		System.out.println("[stub server] SMS code for " + phone + " (" + type + "): " + code);
		return code;
	}

	boolean codeMatches(String phone, String type, String code) {
		return code != null && code.equals(codes.get(type + ":" + phone));
	}

	void dropCode(String phone, String type) {
		codes.remove(type + ":" + phone);
	}

	String lastCode(String phone) {
		return lastCodes.get(phone);
	}

	int nextId() {
		return nextId++;
	}

	Follow follow(int from, int to) {
		for (Follow f : follows) {
			if (f.from == from && f.to == to) {
				return f;
			}
		}
		return null;
	}

	/** me itself for uid -1, or the user me follows (accepted), else null. */
	Account readable(Account me, long uid) {
		if (uid == -1 || uid == me.id) {
			return me;
		}
		Follow f = follow(me.id, (int) uid);
		return f != null && f.state == 1 ? byId(uid) : null;
	}

	void push(Account to, String message, String extras) {
		PushMessage m = new PushMessage(alias(to), message, extras);
		outbox.computeIfAbsent(to.id, k -> new ArrayList<>()).add(m);
		System.out.println("[stub server] push to " + to.phone + ": " + m);
	}

	List<PushMessage> outbox(Account a) {
		List<PushMessage> list = outbox.get(a.id);
		return list == null ? new ArrayList<PushMessage>() : new ArrayList<>(list);
	}

	/** The alias the app sets for a user on the dev line: md5("t_" + uid) in lower-case hex. */
	static String alias(Account a) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(("t_" + a.id).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
