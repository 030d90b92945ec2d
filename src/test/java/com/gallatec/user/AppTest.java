/*
 * Shares one stub server among all test classes through a static field, and gives tests a polling
 * wait plus a direct login that fills the same settings the app reads.
 */
package com.gallatec.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;

import android.os.Looper;

import com.gallatec.user.util.SharedPreferencesUtils;

import stubserver.StubServer;

/** Base of the app's tests: the stub server runs, and the app is pointed at it. */
public abstract class AppTest {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			// Port 0 lets the server take any free port; the null check keeps one server for the
			// whole run, while the property is set again for each class.
			server = StubServer.start(0);
		}
		System.setProperty("api.base", server.baseUrl());
	}

	/** Runs the main thread until the condition holds, as replies arrive from the server. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling the main looper runs the callbacks that background replies have queued; the
			// 20 ms sleep gives those threads time, and after 10 s the test fails with "timed
			// out".
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Logs a seeded user in on the server and stores its id and ticket as the login screens do. */
	protected static void loginAs(String mobile, String password) throws Exception {
		java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "user/login")
				.openConnection();
		// Turning on output makes this request a POST; the form values are sent unencoded, so
		// mobile and password must be plain characters.
		conn.setDoOutput(true);
		conn.getOutputStream().write(("mobile=" + mobile + "&password=" + password).getBytes("UTF-8"));
		String reply = new String(conn.getInputStream().readAllBytes(), "UTF-8");
		com.google.gson.JsonObject data = com.google.gson.JsonParser.parseString(reply).getAsJsonObject()
				.getAsJsonObject("data");
		SharedPreferencesUtils.saveString(App.getContext(), "Userid", data.get("id").getAsString());
		SharedPreferencesUtils.saveString(App.getContext(), "Ticket", data.get("ticket").getAsString());
	}
}
