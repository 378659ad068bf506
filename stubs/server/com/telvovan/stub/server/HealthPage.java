// Stand-in for the app's backend, which can't be had: the health-management web page that
// HealthManagementActivity opens at SERVER_HEALTHMANAGER_ADDRESS + "?token=".
package com.telvovan.stub.server;

import java.io.IOException;

final class HealthPage {

	private final Store store;

	HealthPage(Store store) {
		this.store = store;
	}

	/** GET /?token=: a plain page naming the user. */
	void show(Exchange ex) throws IOException {
		Account a = store.byToken(ex.form().get("token"));
		if (a == null) {
			ex.replyHtml(401, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>健康管理</title></head>"
					+ "<body><p>登录已失效，请重新登录</p></body></html>");
			return;
		}
		ex.replyHtml(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>健康管理</title></head>"
				+ "<body><h1>健康管理</h1><p>" + escape(a.name.isEmpty() ? a.phone : a.name) + "</p></body></html>");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
