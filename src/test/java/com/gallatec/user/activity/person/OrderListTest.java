package com.gallatec.user.activity.person;

import static com.gallatec.user.activity.person.MyOrdersTest.click;
import static com.gallatec.user.activity.person.MyOrdersTest.clickText;
import static com.gallatec.user.activity.person.MyOrdersTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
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
	private MyOrderActivity orders;
	private ListView list;

	@Before
	public void open() throws Exception {
		loginAs("13800000001", "123456");
		orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		list = (ListView) orders.findViewById(R.id.can_content_view);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
	}

	@Test
	public void listsTheTabsAndOpensAnOrder() {
		int booked = row(list, "2024060910001009");
		assertEquals("预约处理中", text(list.getAdapter().getView(booked, null, list), R.id.order_state));
		list.performItemClick(null, booked, booked);
		OrderDelActivity detail = detail();
		assertEquals("预约处理中", text(detail, R.id.btn_));
		assertEquals("丽人美容(中关村店)", text(detail, R.id.tv_titlle));
		assertEquals("验证码83720009", text(detail, R.id.tv_yzm));
		click(orders, R.id.radio_good);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("2024060810001008", ((OrderBean.Orders) list.getAdapter().getItem(0)).trade_sn);
	}

	@Test
	public void deletesFromTheRowAndFromTheDetail() {
		int done = row(list, "2024060510001005");
		list.getAdapter().getView(done, null, list).findViewById(R.id.btn_shanchu).performClick();
		clickText(orders, "确定");
		waitFor(() -> row(list, "2024060510001005") < 0);
		int unpaid = row(list, "2024061010001010");
		list.performItemClick(null, unpaid, unpaid);
		OrderDelActivity detail = detail();
		click(detail, R.id.btn_shanchu);
		clickText(detail, "确定");
		waitFor(detail::isFinishing);
		assertEquals(-1, row(list, "2024061010001010"));
		assertEquals("1", server.find("orders", "trade_sn", "2024060510001005").get("deleted"));
		assertEquals("1", server.find("orders", "trade_sn", "2024061010001010").get("deleted"));
	}

	@Test
	public void paysLaterAndTheSuccessPageNamesThatOrder() {
		int unpaid = row(list, MyOrdersTest.UNPAID);
		list.getAdapter().getView(unpaid, null, list).findViewById(R.id.btn_pingjia).performClick();
		waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
		OrderBuyActivity buy = Robolectric.buildActivity(OrderBuyActivity.class, shadowOf(orders).getNextStartedActivity())
				.setup().get();
		assertEquals("¥168.00", text(buy, R.id.tv_money));
		click(buy, R.id.btn_order);
		waitFor(() -> "支付失败".equals(toast()));
		assertNull(shadowOf(buy).getNextStartedActivity());
		assertEquals("unpay", server.find("orders", "trade_sn", MyOrdersTest.UNPAID).get("status"));
		AliPayAgent.setNextPaid();
		click(buy, R.id.btn_order);
		waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
		BuySuccActivity succ = Robolectric.buildActivity(BuySuccActivity.class, shadowOf(buy).getNextStartedActivity()).setup().get();
		assertEquals("订单编号：" + MyOrdersTest.UNPAID, text(succ, R.id.sn));
		assertEquals("商品名称：深层清洁面部护理", text(succ, R.id.name));
		assertEquals("商户名称：丽人美容(国贸店)", text(succ, R.id.shop));
		assertEquals("支付金额：168.00元", text(succ, R.id.money));
	}

	/** The detail screen the last row click opened, once its order has arrived. */
	private OrderDelActivity detail() {
		OrderDelActivity detail = Robolectric.buildActivity(OrderDelActivity.class, shadowOf(orders).getNextStartedActivity())
				.setup().get();
		waitFor(() -> text(detail, R.id.tv_bianhao).length() > 0);
		return detail;
	}

	/** The position of the order in the list, or -1. */
	static int row(ListView list, String tn) {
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
		return text(a.getWindow().getDecorView(), id);
	}
}
