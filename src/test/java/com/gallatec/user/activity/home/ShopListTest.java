/*
 * Tests the paged shop list of a project. A single page of five shops isn't grown by load-more,
 * and the buy button needs login. A failed refresh or load-more keeps the shops already listed.
 */
package com.gallatec.user.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.ListView;
import android.widget.TextView;

import com.gallatec.canrefrsh.CanRefreshLayout;
import com.gallatec.user.activity.login.LoginActivity;
import com.rndchina.duomeitaouser.R;

@RunWith(RobolectricTestRunner.class)
public class ShopListTest extends ShopsTest {
	@Test
	public void theShopsOfAProjectArePagedAndBuyAsksForLogin() {
		ShopListAllActivity shops = open(ShopListAllActivity.class, "projectid", "1");
		ListView list = (ListView) shops.findViewById(R.id.can_content_view);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(5, list.getAdapter().getCount());
		shops.onLoadMore();
		// A second page holds nothing, so the toast comes and the count stays at five.
		waitFor(() -> "暂无数据".equals(toast()));
		assertEquals(5, list.getAdapter().getCount());

		// Builds the fifth row through the adapter to tap its buy button while logged out.
		android.view.View row = list.getAdapter().getView(4, null, list);
		assertEquals("丽人美容(徐家汇店)", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		row.findViewById(R.id.btn_buy).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(shops).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFailedRefreshOrLoadMoreLosesNoShops() throws Exception {
		// Six more shops offer project 1, so its shops take two pages (ten and one).
		List<Map<String, Object>> added = new ArrayList<Map<String, Object>>();
		for (int i = 91; i <= 96; i++) {
			// A copy of shop 1 under a new id, plus a row that makes it offer project 1.
			Map<String, Object> shop = new HashMap<String, Object>(server.find("shops", "shopid", "1"));
			shop.put("shopid", String.valueOf(i));
			Map<String, Object> offer = new HashMap<String, Object>();
			offer.put("shopid", String.valueOf(i));
			offer.put("projectid", "1");
			added.add(shop);
			added.add(offer);
			server.table("shops").add(shop);
			server.table("offers").add(offer);
		}
		try (Recorder pages = new Recorder("shop/listinfo", "page")) {
			// Both list screens are run through the same steps, each with a fresh call log.
			for (Class<? extends android.app.Activity> screen : Arrays.asList(ShopListActivity.class, ShopListAllActivity.class)) {
				pages.calls.clear();
				android.app.Activity shops = open(screen, "projectid", "1");
				ListView list = (ListView) shops.findViewById(R.id.can_content_view);
				waitFor(() -> list.getAdapter() != null);
				assertEquals(10, list.getAdapter().getCount());
				// Recorder resets fail after one failure, so it is set again before each step that
				// must fail.
				pages.fail = true;
				toasted(((CanRefreshLayout.OnRefreshListener) shops)::onRefresh);
				pages.fail = true;
				toasted(((CanRefreshLayout.OnLoadMoreListener) shops)::onLoadMore);
				((CanRefreshLayout.OnLoadMoreListener) shops).onLoadMore();
				// Pages requested: 1 on opening, 1 by the failed refresh, 2 by the failed
				// load-more and 2 by the retry.
				waitFor(() -> pages.calls.size() == 4 && (list.getAdapter().getCount() != 10 || toast().equals("暂无数据")));
				assertEquals(Arrays.asList("1", "1", "2", "2"), pages.calls);
				assertEquals(11, list.getAdapter().getCount());
			}
		} finally {
			// added holds both shops and offers; each removeAll drops the ones that table holds.
			server.table("shops").removeAll(added);
			server.table("offers").removeAll(added);
		}
	}
}
