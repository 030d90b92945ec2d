/*
 * Tests the shop detail screens. It checks the counts of projects, comments and chain shops, and
 * that a favourite changes both the server's collections and the icon. It also checks the login
 * prompt when logged out, the message for an unknown shop and how many comment pictures are shown.
 * The helpers come from ShopsTest.
 */
package com.gallatec.user.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.gallatec.user.activity.login.LoginActivity;
import com.rndchina.duomeitaouser.R;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest extends ShopsTest {
	@Test
	public void showsTheShopWithItsProjectsCommentsAndChainShops() {
		ShopDetailActivity shop = open(ShopDetailActivity.class, "shopid", "1");
		waitForText(shop, R.id.shop_name, "丽人美容(国贸店)");
		// its four projects after the activities it takes part in
		long acts = server.table("activities").stream().filter(a -> ((List<?>) a.get("shopids")).contains("1")).count();
		// For example, a shop taking part in two activities shows 项目(6).
		assertEquals("项目(" + (acts + 4) + ")", text(shop, R.id.tv_pro));
		assertEquals("评价列表(" + comments("shopid", "1") + ")", text(shop, R.id.tv_pingjia));
		assertEquals("其他连锁店(4)", text(shop, R.id.tv_shop));
		// Two of the four chain shops appear inline; the list screen opened from tv_shop shows all
		// four.
		assertEquals(2, ((ViewGroup) shop.findViewById(R.id.vertical_list)).getChildCount());
		assertEquals(R.drawable.collect_no, icon(shop));

		shop.findViewById(R.id.tv_shop).performClick();
		Intent all = shadowOf(shop).getNextStartedActivity();
		ShopDetailLsitActivity list = Robolectric.buildActivity(ShopDetailLsitActivity.class, all).setup().get();
		assertEquals(4, ((ViewGroup) list.findViewById(R.id.vertical_list)).getChildCount());
	}

	@Test
	public void favouriteThenUnfavouriteChangesTheServerAndTheIcon() throws Exception {
		loginAs("13800000002", "654321");
		ShopDetailOneActivity shop = open(ShopDetailOneActivity.class, "shopid", "3");
		waitForText(shop, R.id.shop_name, "丽人美容(西单店)");

		assertEquals(R.drawable.collect_no, icon(shop));
		shop.findViewById(R.id.iv_collect).performClick();
		waitFor(() -> icon(shop) == R.drawable.collect_yes);
		assertTrue(collected("2", "shopid", "3"));
		// The server's success message is shown once the favourite is stored.
		assertEquals("收藏成功", toast());

		shop.findViewById(R.id.iv_collect).performClick();
		waitFor(() -> icon(shop) == R.drawable.collect_no);
		assertFalse(collected("2", "shopid", "3"));
	}

	@Test
	public void favouriteWhenLoggedOutOpensLogin() {
		// Not logged in here, so the favourite tap opens login instead of calling the server.
		ShopDetailOneActActivity shop = open(ShopDetailOneActActivity.class, "shopid", "2", "activityid", "1");
		waitForText(shop, R.id.shop_name, "丽人美容(王府井店)");
		shop.findViewById(R.id.iv_collect).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUnknownShopShowsTheServerMessage() {
		open(ShopDetailActivity.class, "shopid", "999");
		waitFor(() -> "门店不存在".equals(toast()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aFirstCommentWithFivePicturesShowsFour() throws Exception {
		// Keeps the current shop/detail handler, then wraps it to give the first comment five
		// picture links. The finally puts the kept handler back so later tests see unchanged data.
		StubServer.Api detail = server.route("shop/detail");
		server.route("shop/detail", call -> {
			Map<String, Object> data = (Map<String, Object>) detail.handle(call);
			((List<Map<String, Object>>) data.get("commentList")).get(0).put("picurls",
					Arrays.asList(server.url("img/p1.png"), server.url("img/p2.png"), server.url("img/p3.png"),
							server.url("img/p4.png"), server.url("img/p5.png")));
			return data;
		});
		try {
			ShopDetailActivity shop = open(ShopDetailActivity.class, "shopid", "1");
			waitForText(shop, R.id.shop_name, "丽人美容(国贸店)");
			// The fourth picture slot is shown although five pictures came.
			assertEquals(View.VISIBLE, shop.findViewById(R.id.iv_4).getVisibility());
		} finally {
			server.route("shop/detail", detail);
		}
	}

	@Test
	public void buyingBeforeTheShopDetailHasComeOpensNothing() throws Exception {
		loginAs("13800000002", "654321");
		ShopDetailOneActivity shop = open(ShopDetailOneActivity.class, "shopid", "999", "projectid", "1");
		ShopDetailOneActActivity act = open(ShopDetailOneActActivity.class, "shopid", "999", "activityid", "1");
		// Shop 999 is unknown to both screens; one toast each shows both requests have failed
		// before buy is tapped.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		shop.findViewById(R.id.btn_buy).performClick();
		assertNull(shadowOf(shop).getNextStartedActivity());
		act.findViewById(R.id.btn_buy).performClick();
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}
