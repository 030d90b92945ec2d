/*
 * Tests the promotion page and its order form. The page's WebView exposes a "testform" bridge
 * whose send() takes a comma-separated string and opens the promotion order form, or login when
 * logged out. Only pages from the stub server get the bridge, and foreign links leave the app. The
 * form lists price tiers from the server, reprices on the chosen tier and the points entered, and
 * creates a type "4" order that leads to the pay screen.
 */
package com.gallatec.user.activity.home.feidun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.gallatec.linerlistview.LinearListView;
import com.gallatec.user.AppTest;
import com.gallatec.user.activity.home.BuyActivity;
import com.gallatec.user.activity.login.LoginActivity;
import com.rndchina.duomeitaouser.R;

/** The promotion page's bridge to the order form, and a promotion order (type "4"). */
@RunWith(RobolectricTestRunner.class)
public class FeiDunTest extends AppTest {

	@Test
	public void thePageOpensTheOrderFormOnlyForALoggedInUser() throws Exception {
		FeiDunActivity page = Robolectric.buildActivity(FeiDunActivity.class).setup().get();
		FeiDunActivity.WebAppInterface bridge = (FeiDunActivity.WebAppInterface) shadowOf(
				(WebView) page.findViewById(R.id.webView)).getJavascriptInterface("testform");
		// Logged out, the bridge opens login instead of the form.
		bridge.send("1,4,1");
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		loginAs("13800000001", "123456");
		bridge.send("1,4,1");
		Intent form = shadowOf(page).getNextStartedActivity();
		assertEquals(FeiDunSubmitActivity.class.getName(), form.getComponent().getClassName());
		// The type and itemid on the form intent come from the string given to the bridge.
		assertEquals("4", form.getStringExtra("type"));
		assertEquals("1", form.getStringExtra("itemid"));
	}

	@Test
	public void onlyTheAppsOwnPagesGetTheBridgeAndStayInThePage() {
		Intent ad = new Intent().putExtra("id", "6");
		FeiDunActivity own = Robolectric.buildActivity(FeiDunActivity.class,
				new Intent(ad).putExtra("url", server.url("Weixin/Gift/index"))).setup().get();
		WebView web = (WebView) own.findViewById(R.id.webView);
		assertNotNull(shadowOf(web).getJavascriptInterface("testform"));
		// Returning true keeps a foreign link out of the WebView; the screen hands it to an
		// outside viewer instead, as the next two assertions show.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/promo"));
		assertNull(shadowOf(web).getLastLoadedUrl());
		assertEquals("http://other.example/promo", shadowOf(own).getNextStartedActivity().getDataString());
		FeiDunActivity other = Robolectric.buildActivity(FeiDunActivity.class,
				new Intent(ad).putExtra("url", "http://other.example/promo")).setup().get();
		// A page from elsewhere gets no bridge.
		assertNull(shadowOf((WebView) other.findViewById(R.id.webView)).getJavascriptInterface("testform"));
	}

	@Test
	public void onlyTheBackKeyLeavesThePage() {
		FeiDunActivity page = Robolectric.buildActivity(FeiDunActivity.class).setup().get();
		// A key other than back is ignored and the page stays open.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(page.isFinishing());
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}

	@Test
	public void theFormShowsTheItemAndPricesTheChosenTier() throws Exception {
		FeiDunSubmitActivity form = openForm();
		assertEquals("丽人美容(国贸店)", text(form, R.id.shopcname));
		// Ordering before a tier is chosen only asks for a choice.
		form.onCreatOrder(null);
		assertEquals("选择一下", toast());
		((LinearListView) form.findViewById(R.id.vertical_list)).getChildAt(1).performClick();
		assertEquals("¥880.00", text(form, R.id.tv_allprice));
		// The available points arrive later than the tiers.
		waitFor(() -> text(form, R.id.tv_jifen).length() > 0);
		EditText points = (EditText) form.findViewById(R.id.et_jifen);
		points.setText("400");
		// 400 points take 0.40 off: 880.00 − 0.40 = 879.60.
		assertEquals("¥879.60", text(form, R.id.tv_allprice));
		// Clearing the field restores the full price.
		points.setText("");
		assertEquals("¥880.00", text(form, R.id.tv_allprice));
		points.setText("99999999999");
		assertEquals("你输入的积分已超出范围", toast());
		// Refused points leave the price untouched.
		assertEquals("¥880.00", text(form, R.id.tv_allprice));
	}

	@Test
	public void aPromotionOrderReachesTheBuyScreen() throws Exception {
		FeiDunSubmitActivity form = openForm();
		waitFor(() -> text(form, R.id.tv_jifen).length() > 0);
		((LinearListView) form.findViewById(R.id.vertical_list)).getChildAt(0).performClick();
		form.onCreatOrder(null);
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		assertEquals(BuyActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		// The only order on the server is the one just created.
		Map<String, Object> order = server.table("orders").get(0);
		assertEquals("4", order.get("type"));
		assertEquals("11", order.get("priceid"));
		assertEquals("199.00", order.get("payablemoney"));
	}

	/** The order form of item 1 at shop 1 for user 1, once its price tiers are shown. */
	private static FeiDunSubmitActivity openForm() throws Exception {
		loginAs("13800000001", "123456");
		Intent intent = new Intent().putExtra("shopid", "1").putExtra("type", "4").putExtra("itemid", "1");
		FeiDunSubmitActivity form = Robolectric.buildActivity(FeiDunSubmitActivity.class, intent).setup().get();
		// The two tiers come from the server, so the form is ready only when both rows exist.
		waitFor(() -> ((LinearListView) form.findViewById(R.id.vertical_list)).getChildCount() == 2);
		return form;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// Assumes a toast has been shown; unlike ShopsTest.toast() it does no null check.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}
}
