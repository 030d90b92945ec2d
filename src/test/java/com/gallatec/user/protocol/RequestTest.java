/*
 * Checks Request on four paths. A correct login is parsed into the API's bean; a wrong one keeps
 * the server's code and message; a call to a server that is no longer listening gives the global
 * error code; and a FILE-method upload reaches a second server whose route captures what arrived.
 * Tests that point the api.base system property at another server restore the shared server's URL
 * in finally. Otherwise every later test would call a dead or echo server.
 */
package com.gallatec.user.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.AppTest;
import com.gallatec.user.activity.person.bean.UserBean;
import com.gallatec.user.util.Constants;

import stubserver.StubServer;

/** The protocol's rules: success, an error code, a failed connection, and a multipart upload. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest extends AppTest {
	/**
	 * Holds the reply of the latest send(); it is null while that call is pending.
	 */
	private Request done;

	private Request send(ApiType api, RequestParams params) {
		// Cleared so that an earlier reply cannot end the wait at once.
		done = null;
		final Request req = new Request();
		req.setApi(api);
		req.setParams(params);
		req.executeNetworkApi(r -> done = r);
		waitFor(() -> done != null);
		return done;
	}

	private static RequestParams login(String password) {
		RequestParams params = new RequestParams();
		params.put("mobile", "13800000001");
		params.put("password", password);
		return params;
	}

	@Test
	public void successBecomesTheApisBean() {
		// The correct password for 13800000001 gives user 1 with a non-empty ticket.
		Request req = send(ApiType.LOGIN, login("123456"));
		assertTrue(req.isSuccess());
		UserBean.User user = ((UserBean) req.getData()).getData();
		assertEquals("1", user.getId());
		assertFalse(user.getTicket().isEmpty());
	}

	@Test
	public void errorCodeKeepsTheServersMessage() {
		// A wrong password is not a success: it keeps code 1 and the server's own message.
		Request req = send(ApiType.LOGIN, login("wrong"));
		assertFalse(req.isSuccess());
		assertEquals("1", req.getData().getCode());
		assertEquals("密码错误", req.getData().getMessage());
	}

	@Test
	public void failedConnectionGivesTheGlobalErrorCode() throws Exception {
		// Starting a server and stopping it at once gives a base URL with nothing listening.
		StubServer closed = StubServer.start(0);
		closed.stop();
		System.setProperty("api.base", closed.baseUrl());
		try {
			Request req = send(ApiType.LOGIN, login("123456"));
			assertFalse(req.isSuccess());
			// A failed connection gives Constants.CODE, not an answer from any server.
			assertEquals(Constants.CODE, req.getData().getCode());
		} finally {
			System.setProperty("api.base", server.baseUrl());
		}
	}

	@Test
	public void fileMethodSendsFieldsAndFileAsMultipart() throws Exception {
		StubServer echo = StubServer.start(0);
		// A one-slot array lets the route lambda hand back what it saw, since lambdas capture only
		// effectively final locals.
		String[] received = new String[1];
		// Title, file name and file bytes are joined with "|" so that one string checks all three.
		echo.route("forum/send", call -> received[0] = call.param("title") + "|" + call.fileName("pic0") + "|"
				+ new String(call.file("pic0"), java.nio.charset.StandardCharsets.UTF_8));
		File pic = File.createTempFile("pic", ".JPEG");
		Files.write(pic.toPath(), "jpeg-bytes".getBytes("UTF-8"));
		System.setProperty("api.base", echo.baseUrl());
		try {
			RequestParams params = new RequestParams();
			params.put("title", "标题");
			params.putFile("pic0", pic.getPath());
			// The FILE method sends the fields and the file as multipart.
			Request req = send(ApiType.FOURMSEND.setMethod(ApiType.RequestMethod.FILE), params);
			assertTrue(req.isSuccess());
			// For example, a temp file named pic123.JPEG must arrive as
			// "标题|pic123.JPEG|jpeg-bytes".
			assertEquals("标题|" + pic.getName() + "|jpeg-bytes", received[0]);
		} finally {
			System.setProperty("api.base", server.baseUrl());
			echo.stop();
		}
	}
}
