/*
 * Opens MainActivity2 on its person tab, logging in through loginAs where a user is needed, and
 * checks what the tab shows. That includes the server's name and points for the user and a
 * collection count that a simulated pull raises. It also checks the login prompt when no user is
 * saved or the saved ticket is refused.
 */
package com.gallatec.user.activity.person;

import static com.gallatec.user.activity.person.PersonTest.text;
import static com.gallatec.user.activity.person.PersonTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gallatec.user.App;
import com.gallatec.user.AppTest;
import com.gallatec.user.activity.MainActivity2;
import com.gallatec.user.activity.login.LoginActivity;
import com.gallatec.user.activity.person.bean.UserBean;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

/** The Me tab: PersonFragment in MainActivity2, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends AppTest {
	/**
	 * Each call builds a new MainActivity2 and clicks tab_person, so the tab's first server
	 * requests start here.
	 */
	private MainActivity2 meTab() {
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		main.findViewById(R.id.tab_person).performClick();
		return main;
	}

	private static void touch(View v, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant and x stays at 100; only y differs between
		// the calls that make up one drag.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
	}

	@Test
	public void showsTheUserAndPullRefreshesTheCounts() throws Exception {
		loginAs("13800000001", "123456");
		MainActivity2 main = meTab();
		waitFor(() -> text(main, R.id.tv_name).equals("小美"));
		// lets the second USERINFO (onResume) arrive before the state changes
		long settled = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > settled);
		// The points shown must equal the integral field of user 1's row.
		assertEquals(server.find("users", "id", "1").get("integral"), text(main, R.id.jifen_num));
		// The count is read before a collection row is added, so only a refresh can raise it.
		int collections = Integer.parseInt(text(main, R.id.collect_num));
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("collectionid", server.newId());
		row.put("userid", "1");
		row.put("type", "1");
		row.put("shopid", "1");
		server.table("collections").add(row);
		try {
			ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_content);
			// The last child of main_content is taken as the person tab's page, and frame is the
			// view the drag is sent to.
			View frame = tabs.getChildAt(tabs.getChildCount() - 1).findViewById(R.id.frame);
			touch(frame, MotionEvent.ACTION_DOWN, 100);
			touch(frame, MotionEvent.ACTION_MOVE, 400);
			touch(frame, MotionEvent.ACTION_MOVE, 700);
			// Mid-drag the content has already moved down, so the pull is being tracked before the
			// finger lifts.
			assertTrue(((ViewGroup) frame).getChildAt(0).getTranslationY() > 0);
			touch(frame, MotionEvent.ACTION_UP, 700);
			// After the release the tab reloads and counts the added row, giving one more than
			// before.
			waitFor(() -> text(main, R.id.collect_num).equals(String.valueOf(collections + 1)));
		} finally {
			// The row is removed even when a check fails, so later tests see only user 1's seeded
			// collections.
			server.table("collections").remove(row);
		}
		main.findViewById(R.id.head).performClick();
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonInfoActivity.class.getName(), profile.getComponent().getClassName());
		// The profile screen receives the whole user object as the "user" extra.
		assertEquals("小美", ((UserBean.User) profile.getSerializableExtra("user")).name);
	}

	@Test
	public void loggedOutTapsOpenLogin() {
		MainActivity2 main = meTab();
		waitFor(() -> toast().equals("请先登录"));
		// With no login, tapping the counts row starts the login screen.
		main.findViewById(R.id.ll_num).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void badTicketIsRefused() {
		// Saves user 1's id with a ticket the server does not accept, under the Userid and Ticket
		// keys.
		SharedPreferencesUtils.saveString(App.getContext(), "Userid", "1");
		SharedPreferencesUtils.saveString(App.getContext(), "Ticket", "bad");
		MainActivity2 main = meTab();
		waitFor(() -> toast().equals("请先登录"));
		// The refused ticket must not let user 1's name appear.
		assertNotEquals("小美", text(main, R.id.tv_name));
	}
}
