/*
 * Every test logs in as user 1 and opens MyOrderActivity, whose OrderBean.Orders rows row() finds
 * by trade_sn. Tests open an order's detail from the intent a row click starts and delete orders
 * from a row or from the detail through a confirm dialog. They also pay an unpaid order through
 * AliPayAgent and add copies of the unpaid order to check row states, empty refreshes and reused
 * row views. Rows a test adds to or changes in the server's tables are undone in finally blocks.
 */
package com.gallatec.user.activity.person;

import static com.gallatec.user.activity.person.MyOrdersTest.click;
import static com.gallatec.user.activity.person.MyOrdersTest.clickText;
import static com.gallatec.user.activity.person.MyOrdersTest.toast;
import static com.gallatec.user.activity.person.PersonListsTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallatec.user.AppTest;
import com.gallatec.user.activity.home.BuySuccActivity;
import com.gallatec.user.activity.person.bean.OrderBean;
import com.rndchina.duomeitaouser.R;
import com.rndchina.duomeitaouser.pay.AliPayAgent;

/** My orders list, an order's detail, deleting, and paying an unpaid order later. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest extends AppTest {
	/**
	 * open() sets both fields before each test; list is the orders screen's can_content_view.
	 */
	private MyOrderActivity orders;
	private ListView list;

	@Before
	public void open() throws Exception {
		loginAs("13800000001", "123456");
		orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		list = (ListView) orders.findViewById(R.id.can_content_view);
		// Tests may assume the first page is already shown.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
	}

	@Test
	public void listsTheTabsAndOpensAnOrder() {
		int booked = row(list, "2024060910001009");
		// A booked order reads 预约处理中 both in the list and on its detail's button.
		assertEquals("预约处理中", text(list.getAdapter().getView(booked, null, list), R.id.order_state));
		list.performItemClick(null, booked, booked);
		OrderDelActivity detail = detail();
		assertEquals("预约处理中", text(detail, R.id.btn_));
		assertEquals("丽人美容(中关村店)", text(detail, R.id.tv_titlle));
		assertEquals("验证码83720009", text(detail, R.id.tv_yzm));
		// The radio_good tab holds a single order.
		click(orders, R.id.radio_good);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("2024060810001008", ((OrderBean.Orders) list.getAdapter().getItem(0)).trade_sn);
	}

	@Test
	public void deletesFromTheRowAndFromTheDetail() {
		int done = row(list, "2024060510001005");
		// The delete button of a row built by getView works without the row being on screen, and
		// it asks for confirmation first.
		list.getAdapter().getView(done, null, list).findViewById(R.id.btn_shanchu).performClick();
		clickText(orders, "确定");
		waitFor(() -> row(list, "2024060510001005") < 0);
		int unpaid = row(list, "2024061010001010");
		list.performItemClick(null, unpaid, unpaid);
		OrderDelActivity detail = detail();
		click(detail, R.id.btn_shanchu);
		clickText(detail, "确定");
		waitFor(detail::isFinishing);
		// Once the detail has finished, the deleted order is already gone from the list.
		assertEquals(-1, row(list, "2024061010001010"));
		// Deleting marks the server row with deleted "1" and leaves the row in the table.
		assertEquals("1", server.find("orders", "trade_sn", "2024060510001005").get("deleted"));
		assertEquals("1", server.find("orders", "trade_sn", "2024061010001010").get("deleted"));
	}

	@Test
	public void paysLaterAndTheSuccessPageNamesThatOrder() {
		int unpaid = row(list, MyOrdersTest.UNPAID);
		list.getAdapter().getView(unpaid, null, list).findViewById(R.id.btn_pingjia).performClick();
		// The pay screen is started later, so the test waits for its intent.
		waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
		OrderBuyActivity buy = Robolectric.buildActivity(OrderBuyActivity.class, shadowOf(orders).getNextStartedActivity())
				.setup().get();
		assertEquals("¥168.00", text(buy, R.id.tv_money));
		click(buy, R.id.btn_order);
		// Without setNextPaid the payment fails: nothing is started and the order stays unpay.
		waitFor(() -> "支付失败".equals(toast()));
		assertNull(shadowOf(buy).getNextStartedActivity());
		assertEquals("unpay", server.find("orders", "trade_sn", MyOrdersTest.UNPAID).get("status"));
		// After this call the next payment succeeds and starts the success page for this order.
		AliPayAgent.setNextPaid();
		click(buy, R.id.btn_order);
		waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
		BuySuccActivity succ = Robolectric.buildActivity(BuySuccActivity.class, shadowOf(buy).getNextStartedActivity()).setup().get();
		assertEquals("订单编号：" + MyOrdersTest.UNPAID, text(succ, R.id.sn));
		assertEquals("商品名称：深层清洁面部护理", text(succ, R.id.name));
		assertEquals("商户名称：丽人美容(国贸店)", text(succ, R.id.shop));
		assertEquals("支付金额：168.00元", text(succ, R.id.money));
	}

	@Test
	public void anEmptyRefreshEmptiesTheList() {
		List<Map<String, Object>> hidden = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : server.table("orders")) {
			// Gathers the orders the list shows for user 1: its own orders, not of type "4" and
			// not already deleted.
			if ("1".equals(o.get("userid")) && !"4".equals(o.get("type")) && !"1".equals(o.get("deleted"))) {
				hidden.add(o);
			}
		}
		try {
			hidden.forEach(o -> o.put("deleted", "1"));
			pull(list, orders.findViewById(R.id.frame), 600);
			waitFor(() -> list.getAdapter().getCount() == 0);
			// Idling the main looper lays the list out, so no stale row view may remain once the
			// adapter is empty.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, list.getChildCount());
		} finally {
			// Removes the deleted key again so that other tests see these orders.
			hidden.forEach(o -> o.remove("deleted"));
		}
	}

	@Test
	public void aRecycledRowShowsItsOwnOrder() {
		List<Map<String, Object>> added = new ArrayList<Map<String, Object>>();
		added.add(copy("2099010110009000"));
		// Copies in states whose rows look different: refunding, booked and succeeded, refunded,
		// and calcel.
		added.add(copy("2099010110009001", "status", "refunding", "isbooking", ""));
		added.add(copy("2099010110009002", "status", "succ", "isbooking", "1", "booking_status", "1"));
		added.add(copy("2099010110009003", "status", "refund", "isbooking", "1"));
		added.add(copy("2099010110009004", "status", "calcel"));
		try {
			pull(list, orders.findViewById(R.id.frame), 600);
			waitFor(() -> row(list, "2099010110009004") >= 0);
			// One view is reused for every row, as a ListView reuses views, so nothing from the
			// order shown before may remain in it.
			View view = list.getAdapter().getView(row(list, "2099010110009000"), null, list);
			for (String tn : new String[] { "2099010110009001", "2099010110009002" }) {
				list.getAdapter().getView(row(list, tn), view, list);
				// After the view shows a refunding or booked order, its btn_pingjia must no longer
				// react.
				assertFalse(tn, view.findViewById(R.id.btn_pingjia).isClickable());
			}
			list.getAdapter().getView(row(list, "2099010110009003"), view, list);
			assertEquals("已退款", text(view, R.id.order_state));
			assertEquals(View.GONE, view.findViewById(R.id.btn_pingjia).getVisibility());
			list.getAdapter().getView(row(list, "2099010110009004"), view, list);
			assertEquals("支付取消", text(view, R.id.order_state));
			assertEquals(View.GONE, view.findViewById(R.id.btn_pingjia).getVisibility());
			// The reused view's delete button acts on the order it shows last, the calcel copy
			// held in added.get(4).
			view.findViewById(R.id.btn_shanchu).performClick();
			clickText(orders, "确定");
			waitFor(() -> "1".equals(added.get(4).get("deleted")));
		} finally {
			server.table("orders").removeAll(added);
		}
	}

	/** The detail's buttons open nothing before the order arrives, nor where its status leads nowhere. */
	@Test
	public void detailButtonsWithNothingToOpen() {
		synchronized (server) { // the server waits for its tables, so the order comes late
			// While the test holds the server's lock the order has not arrived, and none of these
			// clicks starts a screen.
			OrderDelActivity early = Robolectric.buildActivity(OrderDelActivity.class, new Intent().putExtra("tn", MyOrdersTest.UNPAID))
					.setup().get();
			click(early, R.id.btn_shanchu);
			click(early, R.id.btn_);
			click(early, R.id.layout_address);
			assertNull(shadowOf(early).getNextStartedActivity());
		}
		OrderDelActivity detail = Robolectric.buildActivity(OrderDelActivity.class, new Intent().putExtra("tn", "2024060610001006"))
				.setup().get();
		// A refunding order's button leads nowhere.
		waitFor(() -> "退款中".equals(text(detail, R.id.btn_)));
		clickText(detail, "退款中");
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void paysAZeroAmountOrderAtOnce() {
		Map<String, Object> free = copy("2099010110009005", "payablemoney", "0");
		try {
			OrderDelActivity detail = Robolectric.buildActivity(OrderDelActivity.class,
					new Intent().putExtra("tn", "2099010110009005")).setup().get();
			waitFor(() -> "去支付".equals(text(detail, R.id.btn_)));
			clickText(detail, "去支付");
			OrderBuyActivity buy = Robolectric.buildActivity(OrderBuyActivity.class, shadowOf(detail).getNextStartedActivity())
					.setup().get();
			// With nothing to pay the purchase succeeds without AliPayAgent: the success page
			// starts and the live row becomes succ.
			click(buy, R.id.btn_order);
			waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
			assertEquals(BuySuccActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
			assertEquals("购买成功", toast());
			assertEquals("succ", free.get("status"));
		} finally {
			server.table("orders").remove(free);
		}
	}

	/** A copy of the unpaid order under another number, listed first, with these fields changed. */
	private static Map<String, Object> copy(String tn, String... fields) {
		// Copies the unpaid order's row so every other field stays as seeded; the far later ctime
		// is what puts the copy at the top.
		Map<String, Object> order = new LinkedHashMap<String, Object>(server.find("orders", "trade_sn", MyOrdersTest.UNPAID));
		order.put("trade_sn", tn);
		order.put("ctime", "2099-01-01 10:00:00");
		// fields holds name and value pairs, so copy(tn, "status", "refund", "isbooking", "1")
		// sets two fields; an odd count throws.
		for (int i = 0; i < fields.length; i += 2) {
			order.put(fields[i], fields[i + 1]);
		}
		// The map goes into the table itself, so the caller must remove it and sees the server's
		// changes to it.
		server.table("orders").add(order);
		return order;
	}

	/** The detail screen the last row click opened, once its order has arrived. */
	private OrderDelActivity detail() {
		OrderDelActivity detail = Robolectric.buildActivity(OrderDelActivity.class, shadowOf(orders).getNextStartedActivity())
				.setup().get();
		// An empty order number field means the order has not arrived yet.
		waitFor(() -> text(detail, R.id.tv_bianhao).length() > 0);
		return detail;
	}

	/** The position of the order in the list, or -1. */
	static int row(ListView list, String tn) {
		// Linear scan by trade_sn; -1 is the value that the delete checks wait for.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (tn.equals(((OrderBean.Orders) list.getAdapter().getItem(i)).trade_sn)) {
				return i;
			}
		}
		return -1;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Looks up the view from the activity window's decor view.
		return text(a.getWindow().getDecorView(), id);
	}
}
