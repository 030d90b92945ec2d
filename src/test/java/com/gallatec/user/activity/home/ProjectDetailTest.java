/*
 * Checks the project detail screens for user 2. The many-shop screen lists the project and its
 * shops and opens either the full shop list or the order form. The one-shop screen toggles a
 * favourite on the server and passes its shop to the order form, and for a missing project its buy
 * button does nothing.
 */
package com.gallatec.user.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.ViewGroup;

import com.rndchina.duomeitaouser.R;

@RunWith(RobolectricTestRunner.class)
public class ProjectDetailTest extends ShopsTest {
	@Test
	public void showsTheProjectAndTheShopsThatOfferIt() throws Exception {
		loginAs("13800000002", "654321");
		ProjectDetailActivity project = open(ProjectDetailActivity.class, "projectid", "1");
		waitForText(project, R.id.tv_title, "补水护理");
		assertEquals("玻尿酸补水护理", text(project, R.id.project_name));
		// The price line for project 1 as the server sends it.
		assertEquals("3次500.00元,优惠94.0元", text(project, R.id.tv_sprice));
		// Other tests add comments, so the expected count comes from the server's table.
		assertEquals("评价列表(" + comments("projectid", "1") + ")", text(project, R.id.tv_pingjia));
		assertEquals("商家列表(4)", text(project, R.id.tv_shop));
		ViewGroup shops = (ViewGroup) project.findViewById(R.id.vertical_list);
		// Four shops offer the project, yet only two rows are shown inline; the rest are behind
		// the shop list opened next.
		assertEquals(2, shops.getChildCount());
		project.findViewById(R.id.tv_shop).performClick();
		Intent all = shadowOf(project).getNextStartedActivity();
		assertEquals(ShopListAllActivity.class.getName(), all.getComponent().getClassName());
		assertEquals("1", all.getStringExtra("projectid"));

		shops.getChildAt(0).findViewById(R.id.btn_buy).performClick();
		Intent buy = shadowOf(project).getNextStartedActivity();
		assertEquals(OrderSubmitActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("1", buy.getStringExtra("projectid"));
	}

	@Test
	public void oneShopsProjectIsFavouritedThenUnfavourited() throws Exception {
		loginAs("13800000002", "654321");
		ProjectDetailOneActivity project = open(ProjectDetailOneActivity.class, "projectid", "2", "shopid", "1");
		waitForText(project, R.id.tv_shop, "丽人美容(国贸店)");
		assertEquals("评价列表(3)", text(project, R.id.tv_pingjia));

		project.findViewById(R.id.iv_collect).performClick();
		// The icon flips only after the server answers, hence the wait before checking the
		// collections table.
		waitFor(() -> icon(project) == R.drawable.collect_yes);
		assertTrue(collected("2", "projectid", "2"));
		project.findViewById(R.id.iv_collect).performClick();
		waitFor(() -> icon(project) == R.drawable.collect_no);
		assertFalse(collected("2", "projectid", "2"));

		project.findViewById(R.id.btn_buy).performClick();
		Intent buy = shadowOf(project).getNextStartedActivity();
		assertEquals("丽人美容(国贸店)", buy.getStringExtra("shopcname"));
		assertEquals("1", buy.getStringExtra("type"));
	}

	@Test
	public void buyingBeforeTheDetailHasComeOpensNothing() throws Exception {
		loginAs("13800000002", "654321");
		ProjectDetailOneActivity project = open(ProjectDetailOneActivity.class, "projectid", "999", "shopid", "1");
		// Project 999 does not exist; the toast shows the detail request has failed, so there is
		// nothing to buy.
		waitFor(() -> "项目不存在".equals(toast()));
		project.findViewById(R.id.btn_buy).performClick();
		assertNull(shadowOf(project).getNextStartedActivity());
	}
}
