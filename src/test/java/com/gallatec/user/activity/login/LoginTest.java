/*
 * Robolectric tests that drive the login screen and the screens it opens (registration, password
 * reset, WeChat binding, agreement pages) by clicking views and typing into fields. Each test then
 * checks toasts, started screens, saved preferences and the rows left in the server's tables.
 * Steps that reach the server are followed by waitFor on a condition, while checks made on the
 * device are asserted at once. A screen opened from the login screen is built from the very intent
 * the login screen started, so it receives that intent's extras.
 */
package com.gallatec.user.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gallatec.user.AppTest;
import com.gallatec.user.activity.MainActivity2;
import com.gallatec.user.activity.home.ADActivity;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;
import com.tencent.mm.sdk.openapi.IWXAPI;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {
	/**
	 * JUnit makes a new instance for each test, so every test starts on a freshly created and
	 * resumed login screen; weChatSignInBindsAPhone also drives that screen's lifecycle through
	 * this controller.
	 */
	private ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
	private LoginActivity login = screen.get();

	@Test
	public void logsInWithPhoneAndPassword() {
		// With both fields empty the refusal toast is asserted without waiting, so it has to be
		// shown before any request is made.
		click(login, R.id.btn_login);
		assertEquals("请输入手机号和密码", toast());
		type(login, R.id.et_phonenum, "13800000001");
		type(login, R.id.et_password, "wrong1");
		click(login, R.id.btn_login);
		// The server refuses a wrong password, so this toast arrives later and has to be polled
		// for.
		waitFor(() -> "密码错误".equals(toast()));
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		// A successful login finishes the screen and saves user 1's id together with the ticket
		// stored in that user's row.
		assertEquals("1", SharedPreferencesUtils.getUserid(login));
		assertEquals(server.find("users", "id", "1").get("ticket"), SharedPreferencesUtils.getTicket(login));
	}

	@Test
	public void registersWithThePrintedCode() {
		RegisterActivity reg = (RegisterActivity) open(R.id.tv_register);
		click(reg, R.id.btn_zhuce);
		assertEquals("看看您是不是漏填了神马呢", toast());
		type(reg, R.id.et_phonenum, "13800000001");
		click(reg, R.id.btn_code);
		// Asking for a code for a number that already has an account is refused.
		waitFor(() -> "该手机号已注册".equals(toast()));
		type(reg, R.id.et_phonenum, "13900000003");
		type(reg, R.id.et_name, "新人");
		type(reg, R.id.et_pass, "abcdef");
		// Going by the inviter check at the end of the test, this et_code value makes user 1 the
		// new user's inviter.
		type(reg, R.id.et_code, "MT0001");
		// This is not the code the server sent, so the first submit fails with a code error.
		type(reg, R.id.et_phonecode, "000000");
		click(reg, R.id.btn_code);
		// The code row has to exist before code() reads it, because a missing row makes that
		// helper throw.
		waitFor(() -> server.find("codes", "mobile", "13900000003") != null);
		click(reg, R.id.btn_zhuce);
		waitFor(() -> "验证码错误".equals(toast()));
		type(reg, R.id.et_phonecode, code("13900000003"));
		click(reg, R.id.btn_zhuce);
		waitFor(() -> started(reg, MainActivity2.class));
		Map<String, Object> user = server.find("users", "mobile", "13900000003");
		assertEquals(user.get("id"), SharedPreferencesUtils.getUserid(reg));
		assertEquals("新人", user.get("name"));
		assertEquals("1", user.get("inviter_id"));
	}

	@Test
	public void forgotPasswordResetsItAndLogsIn() {
		// The new user copies user 1's row so it has all its fields, with only the id and mobile
		// changed. The map added is the table's own row, so the password change the server makes
		// shows up in user.
		Map<String, Object> user = new HashMap<String, Object>(server.find("users", "id", "1"));
		user.put("id", "forgot1");
		user.put("mobile", "13900000004");
		server.table("users").add(user);
		MissPassActivity miss = (MissPassActivity) open(R.id.tv_forget);
		assertNull(miss.getIntent().getStringExtra("person"));
		type(miss, R.id.et_phonenum, "13900000004");
		click(miss, R.id.btn_code);
		waitFor(() -> server.find("codes", "mobile", "13900000004") != null);
		type(miss, R.id.et_phonecode, code("13900000004"));
		// On this screen et_name takes the new password.
		type(miss, R.id.et_name, "newpass");
		click(miss, R.id.btn_submit);
		waitFor(() -> started(miss, MainActivity2.class));
		assertEquals("newpass", user.get("password"));
		assertEquals("forgot1", SharedPreferencesUtils.getUserid(miss));
	}

	@Test
	public void weChatSignInBindsAPhone() {
		click(login, R.id.btn_weixin);
		assertEquals("微信登录失败，请确认已安装并登录微信", toast());
		// Without this call the click above fails. With it, the nickname becomes the user's name
		// and sex "2" is stored as 女, as the checks below show.
		IWXAPI.setNextUser("{\"openid\":\"o9\",\"unionid\":\"u9\",\"nickname\":\"Ann\",\"headimgurl\":\"h9\",\"sex\":\"2\"}");
		WinXinPassActivity bind = (WinXinPassActivity) open(R.id.btn_weixin);
		type(bind, R.id.et_phonenum, "13900000005");
		click(bind, R.id.btn_code);
		waitFor(() -> server.find("codes", "mobile", "13900000005") != null);
		type(bind, R.id.et_phonecode, code("13900000005"));
		click(bind, R.id.btn_submit);
		waitFor(() -> !SharedPreferencesUtils.getUserid(bind).isEmpty());
		assertTrue(bind.isFinishing());
		Map<String, Object> user = server.find("users", "unionid", "u9");
		assertEquals("13900000005", user.get("mobile"));
		assertEquals("Ann", user.get("name"));
		assertEquals("女", user.get("gender"));
		// Once a user id is saved, a pause and resume makes the login screen finish as well.
		screen.pause().resume();
		assertTrue(login.isFinishing());
		WinXinPassActivity back = Robolectric.buildActivity(WinXinPassActivity.class).setup().get();
		click(back, R.id.iv_miss);
		assertTrue(back.isFinishing());
	}

	@Test
	public void agreementsOpen() {
		assertTrue(open(R.id.tv_protocol) instanceof UserProtocolActivity);
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Ticking the agreement box on the registration screen starts ADActivity, which is
		// recognised by the title it shows.
		click(reg, R.id.cb_login_check);
		Intent intent = shadowOf(reg).getNextStartedActivity();
		ADActivity ad = Robolectric.buildActivity(ADActivity.class, intent).setup().get();
		assertEquals("注册协议", ((TextView) ad.findViewById(R.id.tv_title)).getText().toString());
	}

	/** Clicks a view of the login screen and starts the screen it opens. */
	private Activity open(int id) {
		click(login, id);
		// getNextStartedActivity consumes the intent, so each call of open() sees the screen that
		// its own click started.
		Intent intent = shadowOf(login).getNextStartedActivity();
		return (Activity) Robolectric.buildActivity(intentClass(intent), intent).setup().get();
	}

	/**
	 * Turns the intent's target class name into a class; a missing class fails the test with an
	 * AssertionError instead of a checked exception.
	 */
	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> intentClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static boolean started(Activity from, Class<?> screen) {
		// Peeks without consuming, so waitFor can ask repeatedly; only the next queued started
		// intent is compared with the class.
		Intent next = shadowOf(from).peekNextStartedActivity();
		return next != null && next.getComponent().getClassName().equals(screen.getName());
	}

	private static String code(String mobile) {
		// Reads the code the server stored for this number; callers wait for that row first, since
		// a missing row makes this throw.
		return (String) server.find("codes", "mobile", mobile).get("code");
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The text of the last toast (the app's toasts have their own view). */
	private static String toast() {
		// Answers null before any toast has been shown, which the tests' constant-first equals
		// calls inside waitFor accept.
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}
}
