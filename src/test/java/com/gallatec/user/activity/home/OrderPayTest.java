/*
 * Drives the order flow for user 2 through real activities against the stub server. The order form
 * prices project 6 at shop 1 and submits an order, then hands it to the pay screen in the
 * InsertOrder extra. The pay screen can pay through WeChat, UnionPay, the web channel or Alipay.
 * The private helpers chain in that order: form() waits for the price, submit() taps order and
 * reads the order from the next intent without taking it, buy() may apply a coupon and then opens
 * BuyActivity, and pay() picks a channel and taps pay. Assertions check both the screens and the
 * server's orders, users and usercoupons rows.
 */
package com.gallatec.user.activity.home;

import static com.gallatec.user.activity.home.OrderCouponTest.tap;
import static com.gallatec.user.activity.home.OrderCouponTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.gallatec.user.AppTest;
import com.gallatec.user.activity.home.bean.InsertOrderBean;
import com.gallatec.user.activity.login.LoginActivity;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;
import com.rndchina.duomeitaouser.pay.AliPayAgent;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.unionpay.uppay.PayActivity;

/** Order form (CREATEORDER, INSERTORDER), then paying (PAYORDER) through each channel's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest extends AppTest {

	@Before
	public void userTwoWithPointsAndCoupons() throws Exception {
		// Reuses OrderCouponTest's setup of user 2 and that user's coupons, then grants 1000
		// points, which the form shows as available.
		new OrderCouponTest().userTwoWithFreshCoupons();
		server.find("users", "id", "2").put("integral", "1000");
	}

	@Test
	public void orderIsPricedAndCreated() {
		OrderSubmitActivity form = form();
		assertEquals("¥480.00", text(form, R.id.tv_allprice));
		assertEquals("可用积分:1000", text(form, R.id.tv_jifen));
		EditText points = (EditText) form.findViewById(R.id.et_jifen);
		// A value past any point balance is refused: a toast is shown and the field is emptied.
		points.setText("99999999999999999999");
		assertEquals("你输入的积分已超出范围", toast());
		assertEquals("", points.getText().toString());
		// Raises the quantity from 1 to 2. With 400 points the total is 2 × 480.00 − 0.40 =
		// 959.60, so 1000 points count for one yuan.
		form.findViewById(R.id.num_jia).performClick();
		points.setText("400");
		assertEquals("¥959.60", text(form, R.id.tv_allprice));
		InsertOrderBean.InsertOrder order = submit(form);
		assertEquals("959.60", order.payablemoney);
		Map<String, Object> row = server.find("orders", "trade_sn", order.trade_sn);
		assertEquals("unpay", row.get("status"));
		assertEquals("2", row.get("num"));
		// The points are taken when the order is created: 1000 − 400 = 600.
		assertEquals("600", server.find("users", "id", "2").get("integral"));
	}

	@Test
	public void buyOnAFormTheServerWouldNotPriceDoesNothing() {
		// Project 999 isn't offered at shop 1, so the form gets no price and the server answers
		// with the toast awaited below.
		Intent intent = new Intent().putExtra("shopid", "1").putExtra("projectid", "999").putExtra("type", "1");
		OrderSubmitActivity form = Robolectric.buildActivity(OrderSubmitActivity.class, intent).setup().get();
		waitFor(() -> "该门店没有此项目".equals(toast()));
		form.findViewById(R.id.btn_order).performClick();
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void couponLowersThePayableAmount() {
		// The 20.00 coupon brings 480.00 down to 460.00 and marks user coupon 900 as used.
		InsertOrderBean.InsertOrder order = order(buy("全场通用立减券"));
		assertEquals("460.00", order.payablemoney);
		assertEquals("20.00", order.couponmoney);
		assertEquals("used", server.find("usercoupons", "id", "900").get("state"));
	}

	@Test
	public void zeroAmountOrderIsPaidAndSuccessShown() throws Exception {
		BuyActivity buy = buy("腹部瘦身塑形体验券");
		assertEquals("¥0", text(buy, R.id.tv_money));
		// With nothing to pay, the pay button completes the order at once and opens the success
		// screen instead of a channel.
		buy.findViewById(R.id.btn_order).performClick();
		waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
		Intent next = shadowOf(buy).getNextStartedActivity();
		assertEquals(BuySuccActivity.class.getName(), next.getComponent().getClassName());
		String sn = order(buy).trade_sn;
		assertEquals("succ", server.find("orders", "trade_sn", sn).get("status"));
		// As Android 14 does for an app that targets it: a receiver must say whether it is exported.
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
		BuySuccActivity succ;
		try {
			// Under that check, building the screen throws if its receiver is registered without
			// an export flag, so getting past this line proves the flag is given.
			succ = Robolectric.buildActivity(BuySuccActivity.class, next).setup().get();
		} finally {
			System.clearProperty("robolectric.validateReceiverExportFlags");
		}
		assertEquals("订单编号：" + sn, text(succ, R.id.sn));
		// Below Android 14 the receiver takes only broadcasts from holders of the app's signature permission.
		int sdk = Build.VERSION.SDK_INT;
		// Pretends to run on Android 13 so the screen takes its older registration path; the
		// finally restores the real level for later tests.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.TIRAMISU);
		try {
			succ = Robolectric.buildActivity(BuySuccActivity.class, next).setup().get();
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		assertEquals("订单编号：" + sn, text(succ, R.id.sn));
		String permission = null;
		// The last registered receiver that listens for "order" supplies the permission checked
		// below.
		for (ShadowApplication.Wrapper receiver : shadowOf(succ.getApplication()).getRegisteredReceivers()) {
			permission = receiver.intentFilter.hasAction("order") ? receiver.broadcastPermission : permission;
		}
		assertEquals(PermissionInfo.PROTECTION_SIGNATURE, succ.getPackageManager().getPermissionInfo(permission, 0).protectionLevel);
	}

	@Test
	public void paidChannelsAnswerUnpaid() {
		// No coupon, so the order keeps its full amount and each channel must really be paid.
		BuyActivity buy = buy(null);
		String sn = order(buy).trade_sn;
		buy.findViewById(R.id.btn_order).performClick();
		// The first tap, made before the test picks any channel, ends in the failure toast.
		waitFor(() -> "支付失败".equals(toast()));
		pay(buy, R.id.layout_weixin);
		// WeChat opens no screen, so pay() returns null. The request handed to the WeChat API
		// carries the prepay id "wx" plus the order number.
		waitFor(() -> IWXAPI.lastReq() instanceof PayReq && ("wx" + sn).equals(((PayReq) IWXAPI.lastReq()).prepayId));
		Intent union = pay(buy, R.id.layout_yinlian);
		// Runs the UnionPay screen the intent names and feeds its result back to the pay screen,
		// which reports the cancel as a toast.
		Activity plugin = Robolectric.buildActivity(PayActivity.class, union).setup().get();
		shadowOf(buy).receiveResult(union, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
		assertEquals("用户取消了支付", toast());
		Intent web = pay(buy, R.id.layout_xintongbao);
		XinPayActivity page = Robolectric.buildActivity(XinPayActivity.class, web).setup().get();
		// The web channel loads the server's pay page for this order, and none of the channels so
		// far has moved the order out of unpay.
		assertEquals(server.url("page/xinpay/" + sn), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals("unpay", server.find("orders", "trade_sn", sn).get("status"));
		// Makes the next Alipay answer a payment, so the pay screen moves on to the success
		// screen.
		AliPayAgent.setNextPaid();
		assertEquals(BuySuccActivity.class.getName(), pay(buy, R.id.layout_zhi).getComponent().getClassName());
	}

	@Test
	public void loggedOutPayOpensLogin() {
		BuyActivity buy = buy(null);
		// An empty Userid counts as logged out, so paying opens login.
		SharedPreferencesUtils.saveString(buy, "Userid", "");
		buy.findViewById(R.id.btn_order).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
	}

	/** The order form as a project's shop row opens it (project 6 at shop 1), once priced. */
	private static OrderSubmitActivity form() {
		Intent intent = new Intent().putExtra("shopid", "1").putExtra("projectid", "6")
				.putExtra("shopcname", "丽人美容(国贸店)").putExtra("title", "丽人美容(国贸店)").putExtra("type", "1");
		OrderSubmitActivity form = Robolectric.buildActivity(OrderSubmitActivity.class, intent).setup().get();
		// The price comes back from the server later, so callers get the form only once the total
		// is shown.
		waitFor(() -> !text(form, R.id.tv_allprice).isEmpty());
		return form;
	}

	private static InsertOrderBean.InsertOrder submit(OrderSubmitActivity form) {
		form.findViewById(R.id.btn_order).performClick();
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		// Peeks rather than takes the started intent, so buy() can still take it to build
		// BuyActivity.
		return (InsertOrderBean.InsertOrder) shadowOf(form).peekNextStartedActivity().getSerializableExtra("InsertOrder");
	}

	/** Orders project 6 with the named coupon (or none) and opens the pay screen. */
	private static BuyActivity buy(String coupon) {
		OrderSubmitActivity form = form();
		if (coupon != null) {
			// The tap starts OrderMeitaojuanActivity. The test builds it from that intent, taps
			// the named coupon once it is listed, and hands the picker's result back to the form
			// as onActivityResult would.
			form.findViewById(R.id.layout_meitaojuan).performClick();
			Intent ask = shadowOf(form).getNextStartedActivity();
			OrderMeitaojuanActivity picker = Robolectric.buildActivity(OrderMeitaojuanActivity.class, ask).setup().get();
			waitFor(() -> OrderCouponTest.shown(picker, coupon));
			tap(picker, coupon);
			waitFor(picker::isFinishing);
			shadowOf(form).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		}
		submit(form);
		return Robolectric.buildActivity(BuyActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
	}

	/** Picks a pay method, pays, and answers the screen the channel opens (null for none). */
	private static Intent pay(BuyActivity buy, int method) {
		buy.findViewById(method).performClick();
		buy.findViewById(R.id.btn_order).performClick();
		// WeChat starts no activity, so for it the wait ends at once and the helper returns null.
		waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null || method == R.id.layout_weixin);
		return shadowOf(buy).getNextStartedActivity();
	}

	private static InsertOrderBean.InsertOrder order(BuyActivity buy) {
		// The order the form passed on, read back from the pay screen's own intent.
		return (InsertOrderBean.InsertOrder) buy.getIntent().getSerializableExtra("InsertOrder");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
