// Stand-in for the app's backend, which can't be had: one request and its reply.
package com.telvovan.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps an HttpExchange. Replies to the app are JSON envelopes {success, code, data}, where
 * success is code == 1.
 */
final class Exchange {

	private static final Gson GSON = new Gson();

	final String method;
	final String path;
	private final HttpExchange http;
	private final Map<String, String> pathParams = new HashMap<>();
	private byte[] body;
	private boolean sent;

	Exchange(HttpExchange http) {
		this.http = http;
		this.method = http.getRequestMethod();
		this.path = http.getRequestURI().getRawPath();
	}

	/** Matches a pattern such as "/health/info/{token}" and keeps the {names} it captures. */
	boolean matches(String pattern) {
		String[] want = pattern.split("/", -1);
		String[] got = path.split("/", -1);
		if (want.length != got.length) {
			return false;
		}
		Map<String, String> found = new HashMap<>();
		for (int i = 0; i < want.length; i++) {
			if (want[i].startsWith("{") && want[i].endsWith("}")) {
				found.put(want[i].substring(1, want[i].length() - 1), decode(got[i]));
			} else if (!want[i].equals(got[i])) {
				return false;
			}
		}
		pathParams.clear();
		pathParams.putAll(found);
		return true;
	}

	String pathParam(String name) {
		return pathParams.get(name);
	}

	int pathInt(String name) {
		return Integer.parseInt(pathParams.get(name));
	}

	byte[] body() throws IOException {
		if (body == null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = http.getRequestBody();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			body = out.toByteArray();
		}
		return body;
	}

	/** Query parameters, then url-encoded form fields from the body. */
	Map<String, String> form() throws IOException {
		Map<String, String> fields = new HashMap<>();
		parse(http.getRequestURI().getRawQuery(), fields);
		String type = http.getRequestHeaders().getFirst("Content-Type");
		if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body(), StandardCharsets.UTF_8), fields);
		}
		return fields;
	}

	JsonObject json() throws IOException {
		String text = new String(body(), StandardCharsets.UTF_8).trim();
		return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
	}

	void reply(int code, JsonElement data) throws IOException {
		JsonObject o = new JsonObject();
		o.addProperty("success", code == 1);
		o.addProperty("code", code);
		if (data != null) {
			o.add("data", data);
		}
		send(200, "application/json;charset=UTF-8", GSON.toJson(o));
	}

	void replyHtml(int status, String html) throws IOException {
		send(status, "text/html;charset=UTF-8", html);
	}

	void replyStatus(int status) throws IOException {
		if (!sent) {
			sent = true;
			http.sendResponseHeaders(status, -1);
		}
	}

	private void send(int status, String contentType, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		sent = true;
		http.getResponseHeaders().set("Content-Type", contentType);
		http.sendResponseHeaders(status, bytes.length);
		OutputStream out = http.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static long num(JsonObject o, String key, long otherwise) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? otherwise : e.getAsLong();
	}

	private static void parse(String encoded, Map<String, String> into) {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			} else if (!pair.isEmpty()) {
				into.put(decode(pair), "");
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
