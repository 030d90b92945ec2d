/*
 * Opens the main screen on its home tab under Robolectric and checks what the server's replies put
 * there: the recommended and time-limited grids, banners, menu, sign-in, city picker and ads.
 * openHome fills the shared main field and must run before tapMenu or text, since both read it.
 * tapMenu clicks a cell on the menu's first page and returns the next started Intent, which is
 * null when the tap only raised a toast. Some tests change the server's tables or the login state
 * and then check what later taps do.
 */
package com.gallatec.user.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallatec.user.AppTest;
import com.gallatec.user.activity.MainActivity2;
import com.gallatec.user.activity.login.LoginActivity;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

/** The home tab: its page, sign-in, the city picker and the recommended shops. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {
	private MainActivity2 main;

	/** Opens the app on the home tab and waits for its three lists. */
	private void openHome() {
		main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		// All three adapters must be set before any test reads them; the banner pager is reached
		// as the first child of the play view.
		waitFor(() -> ((GridView) main.findViewById(R.id.gv_Recommend)).getAdapter() != null
				&& ((GridView) main.findViewById(R.id.gv_time)).getAdapter() != null
				&& ((ViewPager) ((ViewGroup) main.findViewById(R.id.playView)).getChildAt(0)).getAdapter() != null);
	}

	/** Taps a cell of the home page's menu and answers the screen it opens. */
	private Intent tapMenu(int position) {
		GridView page = (GridView) ((ViewPager) main.findViewById(R.id.gridViewPager)).getChildAt(0);
		page.performItemClick(null, position, position);
		// A tap either starts a screen or only shows a toast, as a repeated sign-in does, so
		// either one ends the wait; the started Intent, if any, is then consumed.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null || toast() != null);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void homePageIsFilledFromTheServer() {
		openHome();
		assertEquals(6, ((GridView) main.findViewById(R.id.gv_Recommend)).getAdapter().getCount());
		assertEquals(3, ((GridView) main.findViewById(R.id.gv_time)).getAdapter().getCount());
		assertEquals("距结束", text(R.id.tv_flashsale));
		// The countdown's hour field must be 01 or 02; on failure the actual text is reported as
		// the message.
		assertTrue(text(R.id.cv_time), text(R.id.cv_time).matches("0[12]:\\d\\d:\\d\\d"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_ad).getVisibility());
		assertEquals(5, ((ViewPager) ((ViewGroup) main.findViewById(R.id.playView)).getChildAt(0)).getAdapter().getCount());
		// The image is read from a laid-out child of the grid, and its drawable must survive a
		// layout request and an idle main looper.
		ImageView picture = (ImageView) ((GridView) main.findViewById(R.id.gv_Recommend)).getChildAt(0).findViewById(R.id.prject_iv);
		waitFor(() -> picture.getDrawable() != null);
		picture.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(picture.getDrawable());
		// Menu cell 0 opens the projects screen.
		assertEquals(MeiProjectActivity.class.getName(), tapMenu(0).getComponent().getClassName());
		main.findViewById(R.id.tv_recommend).performClick();
		Intent shops = shadowOf(main).getNextStartedActivity();
		// The recommended-shops link's Intent is built into the shop list, which holds eight rows.
		Home_ShoplistActivity list = Robolectric.buildActivity(Home_ShoplistActivity.class, shops).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.can_content_view);
		waitFor(() -> rows.getAdapter() != null);
		assertEquals(8, rows.getAdapter().getCount());
	}

	@Test
	public void signInAddsPointsOnceADay() throws Exception {
		openHome();
		// Menu cell 2 is sign-in, and while logged out it opens login first.
		assertEquals(LoginActivity.class.getName(), tapMenu(2).getComponent().getClassName());
		loginAs("13800000002", "654321");
		Map<String, Object> user = server.find("users", "id", "2");
		// Points are read after login but before signing in, giving the baseline for the ten-point
		// gain.
		int points = Integer.parseInt((String) user.get("integral"));
		Intent opened = tapMenu(2);
		assertEquals(ADActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://v2.shop.example/Weixin/Sign/index", opened.getStringExtra("url"));
		// A first sign-in opens the sign-in page, adds 10 points to the user row and records +10
		// in the points table; a second one the same day only toasts and leaves the total at the
		// baseline plus 10.
		assertEquals(String.valueOf(points + 10), user.get("integral"));
		assertEquals("+10", server.find("points", "userid", "2").get("value"));
		tapMenu(2);
		assertEquals("今天已经签到过了，明天再来吧", toast());
		assertEquals(String.valueOf(points + 10), user.get("integral"));
	}

	@Test
	public void chosenCityIsKeptForLaterLists() {
		openHome();
		main.findViewById(R.id.tv_city).performClick();
		ShadowActivity shadow = shadowOf(main);
		Intent pick = shadow.getNextStartedActivity();
		CityActivity city = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
		ListView cities = (ListView) city.findViewById(R.id.lv_city);
		waitFor(() -> cities.getAdapter() != null);
		assertEquals(3, cities.getAdapter().getCount());
		// Picking row 1 sets a result on the city screen; receiveResult hands that result back to
		// main by hand, because the two screens were built separately and Robolectric does not
		// pass it between them.
		shadowOf(cities).performItemClick(1);
		shadow.receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		assertEquals("上海市", text(R.id.tv_city));
		// The picked city is shown at once and saved under cityid as city 3.
		assertEquals("3", SharedPreferencesUtils.getString(main, "cityid", ""));
	}

	@Test
	public void threeRecommendedShopsFillTheFirstThreePictures() {
		List<Map<String, Object>> dropped = new ArrayList<Map<String, Object>>();
		// Every recommended shop other than 1, 2 and 3 loses its reco flag and is remembered, so
		// at most those three remain recommended.
		for (Map<String, Object> shop : server.table("shops")) {
			if ("1".equals(shop.get("reco")) && !"1".equals(shop.get("shopid")) && !"2".equals(shop.get("shopid"))
					&& !"3".equals(shop.get("shopid"))) {
				shop.put("reco", "0");
				dropped.add(shop);
			}
		}
		try {
			openHome();
			main.findViewById(R.id.iv_2).performClick();
			// With only those shops recommended, the iv_2 picture opens shop 3.
			assertEquals("3", shadowOf(main).getNextStartedActivity().getStringExtra("shopid"));
		} finally {
			// The flags are restored even when an assertion fails, leaving the shops table as it
			// was.
			for (Map<String, Object> shop : dropped) {
				shop.put("reco", "1");
			}
		}
	}

	@Test
	public void anAdThatNeedsLoginOpensOnlyTheLoginScreen() throws Exception {
		openHome();
		main.findViewById(R.id.iv_ad2).performClick();
		// While logged out, the ad opens login and nothing else, so the queue is empty afterwards.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(main).getNextStartedActivity());
		loginAs("13800000002", "654321");
		main.findViewById(R.id.iv_ad2).performClick();
		assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").endsWith("index#needwxid"));
	}

	/** The text of the latest toast (the app's toasts have their own view). */
	static String toast() {
		// Returns null when no toast has been shown; otherwise it returns the text of the
		// toast_text view inside the toast's custom view.
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
