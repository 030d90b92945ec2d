package com.gallatec.user.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.ListView;
import android.widget.TextView;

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
		waitFor(() -> "暂无数据".equals(toast()));
		assertEquals(5, list.getAdapter().getCount());

		android.view.View row = list.getAdapter().getView(4, null, list);
		assertEquals("丽人美容(徐家汇店)", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		row.findViewById(R.id.btn_buy).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(shops).getNextStartedActivity().getComponent().getClassName());
	}
}
