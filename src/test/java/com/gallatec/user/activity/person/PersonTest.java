/*
 * Drives the Me tab's screens under Robolectric against the stub server. Each test logs in through
 * AppTest's loginAs, builds an activity, clicks its views, and then checks the screen text, the
 * latest toast, the intents started and the rows the server holds. send() calls the API the way
 * the screens do, reading the userid and ticket from SharedPreferences, so it uses whatever login
 * or ticket a test stored last. Replies arrive through a callback, so every check that depends on
 * one goes through waitFor.
 */
package com.gallatec.user.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.App;
import com.gallatec.user.AppTest;
import com.gallatec.user.activity.MainActivity2;
import com.gallatec.user.activity.login.LoginActivity;
import com.gallatec.user.activity.login.MissPassActivity;
import com.gallatec.user.activity.person.bean.UserBean;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

/** The Me tab's screens, driven against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PersonTest extends AppTest {
	/**
	 * Holds the reply of the latest send(). It is null while that call is pending, which is what
	 * waitFor watches.
	 */
	private Request done;

	/** Sends a call with the stored login, as the screens do, and waits for its reply. */
	private Request send(ApiType api) {
		// Cleared first so that a reply left over from an earlier call cannot end the wait at
		// once.
		done = null;
		RequestParams params = new RequestParams();
		params.put("userid", SharedPreferencesUtils.getUserid(App.getContext()));
		params.put("ticket", SharedPreferencesUtils.getTicket(App.getContext()));
		Request req = new Request();
		req.setApi(api);
		req.setParams(params);
		req.executeNetworkApi(r -> done = r);
		// Waits until the callback has stored the reply.
		waitFor(() -> done != null);
		return done;
	}

	/** A screen opened with the logged-in user (from USERINFO) as its "user" extra. */
	private <T extends Activity> T open(Class<T> screen) {
		// USERINFO's reply is a UserBean, and its inner data becomes the "user" extra, so the
		// screen shows what the server holds at this moment.
		UserBean.User user = ((UserBean) send(ApiType.USERINFO).getData()).getData();
		// setup() takes the activity through create, start and resume, so its views are filled
		// before the test reads them.
		return Robolectric.buildActivity(screen, new Intent(App.getContext(), screen).putExtra("user", user)).setup().get();
	}

	/** The text of the latest toast (ToastUtil shows it in its own view), or "" before any. */
	static String toast() {
		android.widget.Toast toast = ShadowToast.getLatestToast();
		// The toast uses the app's own layout, so its text is read from R.id.toast_text rather
		// than from the toast itself.
		return toast == null ? "" : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void profileShowsTheUser() throws Exception {
		loginAs("13800000001", "123456");
		PersonInfoActivity info = open(PersonInfoActivity.class);
		// Each expected value is what the stub server holds for user 13800000001.
		assertEquals("小美", text(info, R.id.tv_name));
		assertEquals("13800000001", text(info, R.id.tv_mobile));
		assertEquals("MT0001", text(info, R.id.tv_code));
	}

	@Test
	public void firstShareIsRewardedOnce() throws Exception {
		loginAs("13800000002", "654321");
		PersonInviteActivity invite = open(PersonInviteActivity.class);
		assertEquals("邀请码：MT0002", text(invite, R.id.code));
		// Clicking the WeChat share builds an OnekeyShare; the stub records what was set on it,
		// and lastShown() reads that back.
		invite.findViewById(R.id.share_wx).performClick();
		assertEquals(Wechat.NAME, OnekeyShare.lastShown().get("platform"));
		assertTrue(OnekeyShare.lastShown().get("text").contains("MT0002"));
		String logo = OnekeyShare.lastShown().get("imagePath");
		// The share must carry a local image file that exists and is not empty; the assertion
		// message shows the path when it fails.
		assertTrue(logo, logo != null && new File(logo).length() > 0);
		// Waits for the screen to record the share in preferences before the reward is checked.
		waitFor(() -> SharedPreferencesUtils.getString(invite, "isShare", "0").equals("1"));
		assertEquals("10", server.find("users", "id", "2").get("integral"));
		// A second first-share call answers code 1 and the integral stays at 10, so the reward is
		// given only once.
		Request again = send(ApiType.ISSHAREFIRST);
		assertEquals("1", again.getData().getCode());
		assertEquals("10", server.find("users", "id", "2").get("integral"));
	}

	@Test
	public void shareWithABadTicketIsRefused() throws Exception {
		// Writes the preferences directly instead of logging in, so send() carries user 1 with a
		// ticket the server refuses, and the server answers -2.
		SharedPreferencesUtils.saveString(App.getContext(), "Userid", "1");
		SharedPreferencesUtils.saveString(App.getContext(), "Ticket", "bad");
		assertEquals("-2", send(ApiType.ISSHAREFIRST).getData().getCode());
	}

	@Test
	public void feedbackIsStoredAndEmptyTextRefused() throws Exception {
		loginAs("13800000001", "123456");
		// Built without a "user" extra; this screen needs only the stored login.
		PersonFeekActivity feek = Robolectric.buildActivity(PersonFeekActivity.class).setup().get();
		List<Map<String, Object>> stored = server.table("feedback");
		// Counting rows first lets the test check just the one new row.
		int before = stored.size();
		((EditText) feek.findViewById(R.id.feek)).setText("   ");
		// Text of only spaces is refused before any row is added: a toast shows instead.
		feek.findViewById(R.id.btn_submit).performClick();
		assertEquals("填点是点是不是", toast());
		((EditText) feek.findViewById(R.id.feek)).setText(" 很好用 ");
		feek.findViewById(R.id.btn_submit).performClick();
		// A successful submit finishes the screen, so waiting for that also waits for the reply.
		waitFor(feek::isFinishing);
		assertEquals("反馈成功", toast());
		assertEquals(before + 1, stored.size());
		// The content is stored trimmed, and the row belongs to the logged-in user 1.
		assertEquals("很好用", stored.get(before).get("content"));
		assertEquals("1", stored.get(before).get("userid"));
	}

	@Test
	public void messageSwitchIsSentAndRevertedOnError() throws Exception {
		loginAs("13800000001", "123456");
		SystemActivity system = open(SystemActivity.class);
		CompoundButton button = (CompoundButton) system.findViewById(R.id.button);
		assertTrue(button.isChecked());
		// Turning the switch off stores is_message 2 on the server.
		button.performClick();
		waitFor(() -> "2".equals(server.find("users", "id", "1").get("is_message")));
		waitFor(() -> toast().equals("更改成功"));
		button.performClick();
		waitFor(() -> "1".equals(server.find("users", "id", "1").get("is_message")));
		// Waits for the second change's dialog to close before the next click.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// With a ticket the server refuses, the next change fails.
		SharedPreferencesUtils.saveString(system, "Ticket", "bad");
		button.performClick();
		// The switch flips at once on the click, before any reply arrives.
		assertFalse(button.isChecked());
		// It turns back when the error reply arrives, and the server value stays at 1.
		waitFor(button::isChecked);
		assertEquals("1", server.find("users", "id", "1").get("is_message"));
	}

	@Test
	public void changePasswordAndLogout() throws Exception {
		loginAs("13800000001", "123456");
		// MainActivity2 is created so the test can show that logout finishes it as well as the
		// settings screen.
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		SystemActivity system = open(SystemActivity.class);
		system.findViewById(R.id.layout_mima).performClick();
		Intent change = shadowOf(system).getNextStartedActivity();
		assertEquals(MissPassActivity.class.getName(), change.getComponent().getClassName());
		// The password row opens MissPassActivity with person set to "1".
		assertEquals("1", change.getStringExtra("person"));
		// Logout clears the stored userid and ticket, finishes both screens and starts
		// LoginActivity.
		system.findViewById(R.id.btn_logout).performClick();
		assertEquals("", SharedPreferencesUtils.getUserid(system));
		assertEquals("", SharedPreferencesUtils.getTicket(system));
		assertTrue(main.isFinishing() && system.isFinishing());
		Intent login = shadowOf(system).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The default here is true, so this assertion passes only when isLogin was explicitly set
		// to false.
		assertFalse(login.getBooleanExtra("isLogin", true));
	}
}
