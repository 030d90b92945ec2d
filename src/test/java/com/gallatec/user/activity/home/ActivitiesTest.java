/*
 * Drives the activity screens under Robolectric against the test server, from the list through
 * details, buying at a shop, company, store and project lists, banner pages and the home tab's
 * entry points. Each test builds a screen with setup() and waits with waitFor for the asynchronous
 * replies to reach its views. It then reads those views, or clicks and takes the Intent the screen
 * started. That Intent is usually handed to buildActivity for the next screen, so a test follows
 * the same path a user takes. The helpers open, next and text keep these steps short.
 */
package com.gallatec.user.activity.home;

import static com.gallatec.user.activity.home.OrderCouponTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallatec.linerlistview.LinearListView;
import com.gallatec.user.AppTest;
import com.gallatec.user.activity.MainActivity2;
import com.gallatec.user.activity.login.LoginActivity;
import com.rndchina.duomeitaouser.R;

/** From the home tab: the activity list and details, banner campaigns with their companies, stores and projects. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest extends AppTest {

	@Test
	public void listsActivitiesAndShowsARunningOneWithItsCountdown() {
		// setup() runs the activity through create, start and resume, so its first request is
		// already under way; the list is read only after waitFor sees all three seeded activities.
		ActActivity list = Robolectric.buildActivity(ActActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.can_content_view);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		// Rows are inflated straight from the adapter with no recycled view, so each check sees a
		// freshly bound row: row 0 is running, row 1 has not started, and row 2 is over, with its
		// over layer shown.
		View running = lv.getAdapter().getView(0, null, lv);
		assertEquals("春季美容节·补水护理特惠", text(running, R.id.tv_name));
		assertTrue(text(running, R.id.tv_time).startsWith("还剩"));
		assertEquals("未开始", text(lv.getAdapter().getView(1, null, lv), R.id.tv_time));
		assertEquals(View.VISIBLE, lv.getAdapter().getView(2, null, lv).findViewById(R.id.layout_over).getVisibility());
		// The picture is taken from the real child on screen, not an inflated copy, because that
		// child is the one laid out; after a layout request and an idle main looper its drawable
		// must still be there.
		ImageView picture = (ImageView) lv.getChildAt(0).findViewById(R.id.iv_act);
		waitFor(() -> picture.getDrawable() != null);
		picture.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(picture.getDrawable());

		// Clicking the running row must start the detail screen with the activity id as a string
		// extra, and that very Intent is used to build the detail screen.
		lv.performItemClick(running, 0, 0);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals("1", next.getStringExtra("activityid"));
		ActDelActivity del = Robolectric.buildActivity(ActDelActivity.class, next).setup().get();
		// An empty name means the detail reply has not been bound yet.
		waitFor(() -> text(del, R.id.act_name).length() > 0);
		assertEquals("¥99.00", text(del, R.id.tv_nprice));
		assertEquals("评价列表(2)", text(del, R.id.tv_comm));
		assertEquals("商家列表(3)", text(del, R.id.tv_shop));
		// Two comment rows appear in the vertical list, matching the count in the comment heading.
		assertEquals(2, ((LinearListView) del.findViewById(R.id.vertical_list)).getChildCount());
		// about five days left, counting down as HH:MM:SS
		assertTrue(text(del, R.id.cv_time).matches("1[12]\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void aFailedPageOfActivitiesIsAskedAgain() throws Exception {
		// The recorder notes the page parameter of every activity/list request, and is closed when
		// the try block ends; fail is set only after the first page has loaded, so only the
		// load-mores meet a failing server.
		try (ShopsTest.Recorder pages = new ShopsTest.Recorder("activity/list", "page")) {
			ActActivity list = Robolectric.buildActivity(ActActivity.class).setup().get();
			ListView lv = (ListView) list.findViewById(R.id.can_content_view);
			waitFor(() -> lv.getAdapter() != null);
			pages.fail = true;
			ShopsTest.toasted(list::onLoadMore);
			ShopsTest.toasted(list::onLoadMore);
			// Trace: the first load asks for page 1, the failed load-more asks for page 2, and the
			// next load-more asks for page 2 again, because a failed page does not advance the
			// page number.
			assertEquals(java.util.Arrays.asList("1", "2", "2"), pages.calls);
		}
	}

	@Test
	public void anEndedActivityShowsNoCountdown() {
		ActDelActivity del = Robolectric.buildActivity(ActDelActivity.class,
				new Intent().putExtra("activityid", "3")).setup().get();
		// The title changes to the ended label only once the reply is bound, so it also serves as
		// the wait condition.
		waitFor(() -> "已结束".equals(text(del, R.id.tv_title)));
		assertEquals(View.GONE, del.findViewById(R.id.cv_time).getVisibility());
		assertEquals("冬季纤体季", text(del, R.id.act_name));
	}

	@Test
	public void buyingAtAShopNeedsALogin() throws Exception {
		Intent intent = new Intent().putExtra("activityid", "1").putExtra("shopid", "1");
		ActDelShopActivity shop = Robolectric.buildActivity(ActDelShopActivity.class, intent).setup().get();
		waitFor(() -> "丽人美容(国贸店)".equals(text(shop, R.id.tv_shop)));
		// When logged out, buying sends the user to the login screen and not to the order form.
		shop.Clickbuy(null);
		assertEquals(LoginActivity.class.getName(), next(shop).getComponent().getClassName());
		// After loginAs the same screen, not rebuilt, must now open the order form with type 3 and
		// the shop id passed through.
		loginAs("13800000001", "123456");
		shop.Clickbuy(null);
		Intent order = next(shop);
		assertEquals(OrderSubmitActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("3", order.getStringExtra("type"));
		assertEquals("1", order.getStringExtra("shopid"));
	}

	@Test
	public void aShopThatDidNotLoadOpensNoComments() {
		Intent intent = new Intent().putExtra("activityid", "1").putExtra("shopid", "999");
		ActDelShopActivity shop = Robolectric.buildActivity(ActDelShopActivity.class, intent).setup().get();
		// Shop 999 is not part of activity 1, so the screen reports this in a toast and shows no
		// shop.
		waitFor(() -> "该门店未参加此活动".equals(toast()));
		shop.findViewById(R.id.tv_comm).performClick();
		// With no shop loaded, tapping the comments heading starts nothing.
		assertNull(next(shop));
	}

	@Test
	public void companiesLeadToTheirStoresAndProjectsToTheirDetails() {
		// Campaign 1 lists two companies.
		ActShopActivity companies = open(ActShopActivity.class, "1");
		ListView lv = (ListView) companies.findViewById(R.id.listView1);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		// A null view is passed, so the item is chosen by position alone; the second company's
		// store list has three stores.
		lv.performItemClick(null, 1, 1);
		ActShopStoreActivity stores = Robolectric.buildActivity(ActShopStoreActivity.class, next(companies)).setup().get();
		ListView sv = (ListView) stores.findViewById(R.id.listView1);
		waitFor(() -> sv.getAdapter() != null);
		assertEquals(3, sv.getAdapter().getCount());
		assertEquals("悦享养生(三里屯店)", text(sv.getAdapter().getView(0, null, sv), R.id.tv_title));
		sv.performItemClick(null, 0, 0);
		// The first store of that list carries shop id 5.
		assertEquals("5", next(stores).getStringExtra("shopid"));

		// Campaign 2's projects sit in a grid, read through AbsListView; the third one is project
		// 4.
		ActShopitemActivity items = open(ActShopitemActivity.class, "2");
		AbsListView grid = (AbsListView) items.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 2, 2);
		assertEquals("4", next(items).getStringExtra("projectid"));
	}

	@Test
	public void aBannerPageOpensWhatItsCampaignHolds() {
		Intent intent = new Intent().putExtra("url", server.url("page/banner3")).putExtra("actid", "1");
		HomeBannerActivity page = Robolectric.buildActivity(HomeBannerActivity.class, intent).setup().get();
		// The WebView must load the page URL exactly as it was passed.
		assertEquals(server.url("page/banner3"), shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_home_banner_info)).getLastLoadedUrl());
		Button buy = (Button) page.findViewById(R.id.btn_buy);
		// The buy button is clicked inside waitFor, so clicks made before the campaign reply
		// arrives are simply retried until one starts a screen.
		waitFor(() -> buy.performClick() && shadowOf(page).peekNextStartedActivity() != null);
		assertEquals(ActShopActivity.class.getName(), next(page).getComponent().getClassName());

		// The same Intent is reused with campaign 2; its further page must lead to the project
		// grid with the campaign id forwarded.
		intent.putExtra("actid", "2");
		BannerMoreActivity more = Robolectric.buildActivity(BannerMoreActivity.class, intent).setup().get();
		waitFor(() -> {
			more.onSubmit(null);
			return shadowOf(more).peekNextStartedActivity() != null;
		});
		Intent items = next(more);
		assertEquals(ActShopitemActivity.class.getName(), items.getComponent().getClassName());
		assertEquals("2", items.getStringExtra("actid"));
	}

	@Test
	public void theHomeTabsMenuAndBannersLeadHere() {
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		// The banner pager is the first child of the play view container, so it is found by
		// position, not by id.
		ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.playView)).getChildAt(0);
		ViewPager menus = (ViewPager) main.findViewById(R.id.gridViewPager);
		// Both the banner adapter and the first menu page must exist before they are clicked.
		waitFor(() -> banners.getAdapter() != null && menus.getChildCount() > 0);
		((GridView) menus.getChildAt(0)).performItemClick(null, 1, 1);
		// Menu cell 1 opens the activity list.
		assertEquals(ActActivity.class.getName(), next(main).getComponent().getClassName());
		((View) banners.getAdapter().instantiateItem(banners, 0)).performClick();
		// instantiateItem returns the banner's view, which is clicked directly: banner 0 opens the
		// detail of activity 1, and banner 2 opens the banner page for campaign 1.
		Intent detail = next(main);
		assertEquals(ActDelActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("activityid"));
		((View) banners.getAdapter().instantiateItem(banners, 2)).performClick();
		Intent page = next(main);
		assertEquals(HomeBannerActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("1", page.getStringExtra("actid"));
	}

	private static <T extends Activity> T open(Class<T> screen, String actid) {
		return Robolectric.buildActivity(screen, new Intent().putExtra("actid", actid)).setup().get();
	}

	/**
	 * Takes the next started Intent off the shadow's queue, so two calls return two different
	 * starts and an empty queue gives null.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
