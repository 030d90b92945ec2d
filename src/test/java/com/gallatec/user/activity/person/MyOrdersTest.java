/*
 * Tests a logged-in user 1's orders, building each screen from an intent that carries an order
 * number (tn) or from the intent the previous screen started. Booking sets a day and slot through
 * a picker whose result is handed back by hand. Refunding is refused for an unpaid order and
 * accepted for a paid one, and a review is accepted only once per order. The static helpers for
 * clicking, typing, finding a view by its text and reading toasts are also used by OrderListTest.
 */
package com.gallatec.user.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gallatec.user.AppTest;
import com.rndchina.duomeitaouser.R;

/** My orders: booking, refund and review, against user 1's seeded orders. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest extends AppTest {
	/**
	 * Order numbers of user 1's seeded orders, one for each state the tests need; OrderListTest
	 * reuses them.
	 */
	static final String UNPAID = "2024060110001001", PAID = "2024060210001002", PAID_WITH_COUPON = "2024060310001003",
			CONSUMED = "2024060410001004";

	@Before
	public void login() throws Exception {
		loginAs("13800000001", "123456");
	}

	@Test
	public void booksADayAndSlot() {
		OrderDelActivity detail = Robolectric.buildActivity(OrderDelActivity.class, new Intent().putExtra("tn", PAID)).setup().get();
		// The button label only appears once the order has arrived from the server.
		waitFor(() -> "去预约".equals(text(detail.findViewById(R.id.btn_))));
		clickText(detail, "去预约");
		AppointDelActivity book = Robolectric.buildActivity(AppointDelActivity.class, shadowOf(detail).getNextStartedActivity())
				.setup().get();
		type(book, R.id.name, "小美");
		type(book, R.id.phone, "13800000001");
		type(book, R.id.num, "2");
		click(book, R.id.submit);
		// Submitting without a time is refused at once, before any request.
		assertEquals("请选择时间", toast());
		click(book, R.id.time);
		Intent pick = shadowOf(book).getNextStartedActivity();
		// The picker is built but not set up, so its calendar field can be set before the screen
		// is created.
		ActivityController<AppointTimeActivity> picker = Robolectric.buildActivity(AppointTimeActivity.class, pick);
		// Pins the picker's today to the last day of a year, so tomm lands on the first of the
		// next year whatever the real date is, and the text checked below stays fixed.
		ReflectionHelpers.<Calendar>getField(picker.get(), "calendar").set(2030, Calendar.DECEMBER, 31);
		AppointTimeActivity times = picker.setup().get();
		click(times, R.id.tomm);
		GridView pm = (GridView) times.findViewById(R.id.gv_pm);
		pm.performItemClick(pm.getAdapter().getView(2, null, pm), 2, 2);
		click(times, R.id.submit);
		// The result is not delivered by itself, so the picker's result intent is handed to the
		// booking screen as the answer to pick.
		shadowOf(book).receiveResult(pick, Activity.RESULT_OK, shadowOf(times).getResultIntent());
		assertEquals("2031-1-1 13:00", ((TextView) book.findViewById(R.id.time)).getText().toString());
		click(book, R.id.submit);
		waitFor(book::isFinishing);
		assertEquals("预约成功", toast());
		Map<String, Object> order = server.find("orders", "trade_sn", PAID);
		assertEquals("1", order.get("booking_status"));
		// The server stores month and day zero-padded, while the time field shows them without
		// padding.
		assertEquals("2031-01-01 13:00", order.get("booking_time"));
		assertEquals("2", order.get("booking_num"));
	}

	@Test
	public void refundsAPaidOrderOnly() {
		PersonMoney unpaid = refund(new Intent().putExtra("tn", UNPAID).putExtra("type", ""));
		// The server refuses the unpaid order, and the refund screen stays open.
		waitFor(() -> "未支付的订单不能退款".equals(toast()));
		assertFalse(unpaid.isFinishing());
		Map<String, Object> user = server.find("users", "id", "1");
		// user is the table's live row, so its integral can be read again after the refund.
		int points = Integer.parseInt((String) user.get("integral"));
		OrderDelActivity detail = Robolectric.buildActivity(OrderDelActivity.class, new Intent().putExtra("tn", PAID_WITH_COUPON))
				.setup().get();
		waitFor(() -> "申请退款".equals(text(detail.findViewById(R.id.btn_shanchu))));
		click(detail, R.id.btn_shanchu);
		PersonMoney paid = refund(shadowOf(detail).getNextStartedActivity());
		waitFor(paid::isFinishing);
		assertEquals("申请成功", toast());
		assertEquals("refunding", server.find("orders", "trade_sn", PAID_WITH_COUPON).get("status"));
		assertEquals("就是任性，不想要了", server.find("orders", "trade_sn", PAID_WITH_COUPON).get("info"));
		// The refund also returns usercoupon 911 to unused and adds 200 points; with 300 points
		// before, "500" would be expected.
		assertEquals("unused", server.find("usercoupons", "id", "911").get("state"));
		assertEquals(String.valueOf(points + 200), user.get("integral"));

		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.can_content_view);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The list marks the refunding order 退款中, and a seeded refunded order shows 已退款 with its
		// delete button visible.
		int refunding = OrderListTest.row(list, PAID_WITH_COUPON);
		assertEquals("退款中", text(list.getAdapter().getView(refunding, null, list).findViewById(R.id.order_state)));
		View refunded = list.getAdapter().getView(OrderListTest.row(list, "2024060710001007"), null, list);
		assertEquals("已退款", text(refunded.findViewById(R.id.order_state)));
		assertEquals(View.VISIBLE, refunded.findViewById(R.id.btn_shanchu).getVisibility());
		// A null view is enough for the item click to start that order's detail screen.
		list.performItemClick(null, refunding, refunding);
		OrderDelActivity after = Robolectric.buildActivity(OrderDelActivity.class, shadowOf(orders).getNextStartedActivity())
				.setup().get();
		waitFor(() -> "退款中".equals(text(after.findViewById(R.id.btn_))));
	}

	@Test
	public void reviewsAConsumedOrderOnce() {
		PingjiaActivity review = review();
		assertEquals("玻尿酸补水护理", ((TextView) review.findViewById(R.id.tv_name)).getText().toString());
		((RatingBar) review.findViewById(R.id.rb_star)).setRating(4);
		type(review, R.id.et_content, "手法专业，环境安静");
		clickText(review, "提交评价");
		waitFor(review::isFinishing);
		Map<String, Object> comment = server.find("comments", "content", "手法专业，环境安静");
		try {
			// The rating of 4 reaches the server as a float's text, 4.0.
			assertEquals("4.0", comment.get("star1total"));
			assertEquals("1", comment.get("shopid"));
			assertEquals("1", comment.get("projectid"));
			assertEquals("1", server.find("orders", "trade_sn", CONSUMED).get("iscomment"));
			PingjiaActivity again = review();
			((RatingBar) again.findViewById(R.id.rb_star)).setRating(5);
			type(again, R.id.et_content, "再评一次");
			clickText(again, "提交评价");
			// A second review of the same order is refused by the server and stores no comment.
			waitFor(() -> "该订单已评价".equals(toast()));
			assertEquals(null, server.find("comments", "content", "再评一次"));
		} finally {
			// other screens' tests count shop 1's and project 1's comments
			server.table("comments").remove(comment);
		}
	}

	private static PersonMoney refund(Intent intent) {
		// Chooses the first reason, whose text the server then saves as the order's info, and
		// submits through the 申请退款 button, found by its text.
		PersonMoney screen = Robolectric.buildActivity(PersonMoney.class, intent).setup().get();
		click(screen, R.id.radio1);
		clickText(screen, "申请退款");
		return screen;
	}

	private static PingjiaActivity review() {
		// Gives the review screen the order number, title, price and a picture URL on the server.
		Intent intent = new Intent().putExtra("tn", CONSUMED).putExtra("title", "玻尿酸补水护理").putExtra("money", "500.00")
				.putExtra("prcurl", server.url("img/project1.png"));
		return Robolectric.buildActivity(PingjiaActivity.class, intent).setup().get();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the clickable view showing the text (buttons without an id, AlertView buttons). */
	static void clickText(Activity a, String text) {
		// The text doubles as the assertion's message, so a failure names the text that was not
		// found.
		assertTrue(text, clickText(a.getWindow().getDecorView(), text));
	}

	private static boolean clickText(View v, String text) {
		// Depth-first search: the first clickable TextView (Buttons included) whose text equals
		// the argument exactly is clicked, and its performClick result is passed up.
		if (v instanceof TextView && v.isClickable() && text.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		// A view that is not a group ends the loop at once; a group is searched child by child
		// until one click succeeds.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (clickText(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** The text of the last toast (the app's toasts have their own view). */
	static String toast() {
		// Null until the first toast; the app's toast layout holds the text in toast_text.
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}
}
