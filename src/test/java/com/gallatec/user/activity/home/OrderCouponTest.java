/*
 * Checks the order form's coupon picker for user 2: a coupon that applies goes back to the order,
 * and one whose minimum spend the order does not reach is refused. Setup logs in and marks the
 * seeded coupons whose ids start with 90 as unused, so a coupon taken in one test is offered again
 * in the next. picker, tap and shown find rows by their description text, and toast is also used
 * by ActivitiesTest.
 */
package com.gallatec.user.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.gallatec.user.AppTest;
import com.gallatec.user.activity.home.bean.CouponBean;
import com.rndchina.duomeitaouser.R;

/** The coupon picker of the order form: PAYORDER_COUPON lists, PAYORDER_COUPON_USE checks the tap. */
@RunWith(RobolectricTestRunner.class)
public class OrderCouponTest extends AppTest {

	@Before
	public void userTwoWithFreshCoupons() throws Exception {
		loginAs("13800000002", "654321");
		for (Map<String, Object> held : server.table("usercoupons")) {
			// Ids are compared as text, whatever type they are stored as.
			if (String.valueOf(held.get("id")).startsWith("90")) {
				held.put("state", "unused");
			}
		}
	}

	@Test
	public void pickedCouponGoesBackToTheOrder() {
		OrderMeitaojuanActivity picker = picker("6");
		// Coupon 900, worth 20.00, comes back with RESULT_OK inside a bundle extra named coupon
		// under the key coupon, and the picker then finishes.
		tap(picker, "全场通用立减券");
		waitFor(picker::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		CouponBean.Coupons.Coupon coupon = (CouponBean.Coupons.Coupon) shadowOf(picker).getResultIntent()
				.getBundleExtra("coupon").get("coupon");
		assertEquals("900", coupon.couponid);
		assertEquals("20.00", coupon.coupon_price);
	}

	@Test
	public void couponBelowItsMinimumSpendIsRefused() {
		OrderMeitaojuanActivity picker = picker("2");
		// The shop-only coupon named here is not listed for this order.
		assertFalse(shown(picker, "悦享养生门店专用"));
		tap(picker, "满300元减50元");
		// Project 2 at quantity 1 stays under the 300 minimum, so the tap is refused with a toast
		// and the picker stays open.
		waitFor(() -> "订单满300.00元才能使用该美淘券".equals(toast()));
		assertFalse(picker.isFinishing());
	}

	/** The picker for a project at shop 1, once its list has arrived. */
	static OrderMeitaojuanActivity picker(String projectid) {
		Intent intent = new Intent().putExtra("projectid", projectid).putExtra("shopid", "1").putExtra("num", "1");
		OrderMeitaojuanActivity picker = Robolectric.buildActivity(OrderMeitaojuanActivity.class, intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.can_content_view);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return picker;
	}

	static void tap(Activity picker, String name) {
		ListView list = (ListView) picker.findViewById(R.id.can_content_view);
		int row = position(list, name);
		// A coupon that is not listed fails the test with its name as the message.
		assertTrue(name, row >= 0);
		list.performItemClick(null, row, row);
	}

	static boolean shown(Activity picker, String name) {
		return position((ListView) picker.findViewById(R.id.can_content_view), name) >= 0;
	}

	private static int position(ListView list, String name) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Each row is inflated afresh from the adapter and matched on its description, which
			// carries the 说明: prefix; the method returns -1 when no row matches or no adapter is
			// set.
			TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_content);
			if (text.getText().toString().equals("说明:" + name)) {
				return i;
			}
		}
		return -1;
	}

	static String toast() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}
}
