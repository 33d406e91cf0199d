package com.norrelor.cuiyuan.base;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

/**
 * Makes accounts on the stand-in server the way the app does (a code from user/getVrfcode/, then user/addBusers/ or
 * user/addFacters/), and logs in "on another device", posting the app's own form format.
 */
final class Accounts {

	private Accounts() {
	}

	/** Registers a retail buyer (userType 1) or a factory (2) with password 123456. */
	static void create(StandInServer server, String phone, String name, int userType) {
		post(server, "user/getVrfcode/", "uTelno=" + phone);
		String form = "uName=" + name + "&uPassword=123456&uVrfcode=" + server.lastSmsCode(phone) + "&uRegionid=0&uTelno="
				+ phone + "&uAddress=地址";
		if (userType == 2) {
			post(server, "user/addFacters/", form + "&shopName=" + name + "珠宝&shopInfo=介绍");
		} else {
			post(server, "user/addBusers/", form);
		}
		if (server.userId(phone) < 0) {
			throw new AssertionError("account " + phone + " was not made");
		}
	}

	/** Posts a form body to the server and returns its JSON answer. */
	static String post(StandInServer server, String action, String form) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + action).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					bytes.write(buf, 0, n);
				}
				return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
