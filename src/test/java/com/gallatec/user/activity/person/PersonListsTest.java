/*
 * Tests the person screens' lists of messages, points records and coupons, against the server's
 * seeded rows or rows added for a user of the test's own. Its static helpers are shared with the
 * other person tests. pull() fakes a drag on a refresh frame to reload the list or load the next
 * page, while toast(), clickText(), row() and text() read or click views.
 */
package com.gallatec.user.activity.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallatec.user.App;
import com.gallatec.user.AppTest;
import com.gallatec.user.activity.home.ADActivity;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

/** Messages, points and coupons of the Me tab, as the logged-in user sees them. */
@RunWith(RobolectricTestRunner.class)
public class PersonListsTest extends AppTest {

	@Test
	public void messagesArePagedUntilAnEmptyPageSaysNoData() throws Exception {
		loginAs("13800000001", "123456");
		PersonMessageActivity screen = Robolectric.buildActivity(PersonMessageActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.can_content_view);
		waitFor(() -> list.getAdapter() != null);
		// The first page holds 10 messages.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("系统通知", text(row(list, 0), R.id.title));
		assertEquals("2024-05-12", text(row(list, 0), R.id.ctime));
		View frame = screen.findViewById(R.id.frame);
		// Pulling up loads the next page, which adds the remaining 2, so the list grows from 10 to
		// 12.
		pull(list, frame, -600);
		waitFor(() -> list.getAdapter().getCount() == 12);
		pull(list, frame, -600);
		// A further page comes back empty, shows 暂无数据 and leaves the 12 rows in place.
		waitFor(() -> "暂无数据".equals(toast()));
		assertEquals(12, list.getAdapter().getCount());
		// Back at the top, a downward pull reloads only the first page.
		list.setSelection(0);
		pull(list, frame, 600);
		waitFor(() -> list.getAdapter().getCount() == 10);
	}

	@Test
	public void pointsShowTheBalanceAndRecordsAndTheRulesPage() throws Exception {
		loginAs("13800000001", "123456");
		PersonJiActivity screen = Robolectric.buildActivity(PersonJiActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.can_content_view);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(server.find("users", "id", "1").get("integral"), text(screen.getWindow().getDecorView(), R.id.integral_num));
		assertEquals(10, list.getAdapter().getCount());
		clickText(screen, "积分规则");
		Intent rules = shadowOf(screen).getNextStartedActivity();
		assertEquals(ADActivity.class.getName(), rules.getComponent().getClassName());
		// The rules link points at the server's page/pointsrules URL.
		assertEquals(server.url("page/pointsrules"), rules.getStringExtra("url"));
	}

	@Test
	public void couponsAreSortedIntoUsableUsedAndOverdue() throws Exception {
		String id = newUser("13800000501");
		held(id, "4", "used");
		held(id, "5", "unused");
		held(id, "1", "unused");
		MeitaojuanActivity screen = Robolectric.buildActivity(MeitaojuanActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.pinnedListView);
		waitFor(() -> list.getAdapter() != null);
		// The three held coupons come out as six rows, because the group headings, such as those
		// at 0 and 2, are rows of the list too.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("可使用美淘劵", text(row(list, 0), R.id.tv_text));
		assertEquals("说明:新用户专享，全场通用", text(row(list, 1), R.id.tv_content));
		assertEquals("已使用美淘劵", text(row(list, 2), R.id.tv_text));
		assertEquals("已使用", text(row(list, 3), R.id.day));
		assertEquals("已过期", text(row(list, 5), R.id.day));
	}

	@Test
	public void aLoggedOutUserIsToldToLogIn() {
		loginAsNobody();
		Robolectric.buildActivity(PersonMessageActivity.class).setup();
		waitFor(() -> "请先登录".equals(toast()));
	}

	/** A user of this test's own (no other area's seed rows), logged in; answers its id. */
	static String newUser(String mobile) throws Exception {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("id", server.newId());
		// The row carries only these four fields; loginAs then logs in with the same number and
		// password.
		user.put("mobile", mobile);
		user.put("password", "555555");
		user.put("integral", "0");
		server.table("users").add(user);
		loginAs(mobile, "555555");
		return (String) user.get("id");
	}

	private static void held(String userid, String couponid, String state) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userid", userid);
		row.put("couponid", couponid);
		row.put("state", state);
		server.table("usercoupons").add(row);
	}

	static void loginAsNobody() {
		// Empty Userid and Ticket preferences leave the app with no one logged in, which is what
		// makes it ask for a login.
		SharedPreferencesUtils.saveString(App.getContext(), "Userid", "");
		SharedPreferencesUtils.saveString(App.getContext(), "Ticket", "");
	}

	/** A finger's pull on the refresh layout: down (dy > 0) at the list's top, up at its end. */
	static void pull(ListView list, View frame, int dy) {
		if (dy < 0) {
			// An upward pull only loads more from the list's end, so the last item is selected
			// first.
			list.setSelection(list.getAdapter().getCount() - 1);
		}
		// Runs pending work so the selection and layout are done before the touches.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// Downward drags start near the top at y 100, upward ones lower down at y 700.
		int y = dy > 0 ? 100 : 700;
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 10 ms apart each add a tenth of dy: for dy 600 from y 100, y goes 160, 220
			// and so on up to 700.
			frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y + dy * i / 10, 0));
		}
		// The finger lifts 120 ms after the down, at y + dy.
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y + dy, 0));
	}

	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : text(toast.getView(), R.id.toast_text);
	}

	/** Clicks the shown view with this text, as a finger would. */
	static void clickText(Activity screen, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Collects every view under the window that renders this text.
		screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// The last match is clicked; with no match, get throws.
		found.get(found.size() - 1).performClick();
	}

	static View row(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		// Builds a new row view on each call, not one that is on screen.
		return adapter.getView(position, null, list);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

}
