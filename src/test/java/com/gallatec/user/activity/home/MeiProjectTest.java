/*
 * Exercises the projects and shops screen by reading the rows of whichever tab is shown and
 * waiting until they equal an expected list after each tap. Project rows are compared by title and
 * shop rows by shop id, in order, so sorts are checked as well as filters. The location is saved
 * to shared preferences before each build, so the screen reads it during setup. Recorders from
 * ShopsTest capture the parameters of the category, project and shop requests and can make them
 * fail, so the tests can check that paging recovers.
 */
package com.gallatec.user.activity.home;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.gallatec.user.App;
import com.gallatec.user.AppTest;
import com.gallatec.user.activity.home.bean.ProjectlistBean;
import com.gallatec.user.activity.home.bean.Shoplist;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

/** The projects and shops screen: category, sorts and city change what it lists. */
@RunWith(RobolectricTestRunner.class)
public class MeiProjectTest extends AppTest {
	private MeiProjectActivity screen;

	/** Opens the screen for a user at the seeded location (Wangfujing). */
	private void open() {
		SharedPreferencesUtils.saveString(App.getContext(), "mLatitude", "39.915");
		SharedPreferencesUtils.saveString(App.getContext(), "mLongitude", "116.404");
		screen = Robolectric.buildActivity(MeiProjectActivity.class).setup().get();
	}

	/**
	 * Taps a view and waits until the list shows the given rows (project titles or shop ids); each
	 * step must change the rows, or an earlier reply could pass for this one.
	 */
	private void tapAndExpect(int id, String... rows) {
		// An id of 0 taps nothing and only waits, for clicks made before the call.
		if (id != 0) {
			screen.findViewById(id).performClick();
		}
		List<String> expected = java.util.Arrays.asList(rows);
		waitFor(() -> expected.equals(rows()));
	}

	private List<String> rows() {
		List<String> shown = new ArrayList<String>();
		ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.content);
		// The tab shown last is the content's last child.
		Adapter adapter = ((AdapterView<?>) tabs.getChildAt(tabs.getChildCount() - 1).findViewById(R.id.can_content_view))
				.getAdapter();
		// An adapter that is not yet set gives an empty list, so a wait keeps polling.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object row = adapter.getItem(i);
			// Any row that is not a Shoplist is taken to be a project.
			shown.add(row instanceof Shoplist ? ((Shoplist) row).shopid : ((ProjectlistBean.Project) row).projecttitle);
		}
		return shown;
	}

	@Test
	public void categoryAndSortsChangeTheProjects() {
		open();
		waitFor(() -> rows().size() == 6);
		// The category leaves two projects; a second tap on the price sort reverses their order,
		// and the sales sort gives its own order.
		tapAndExpect(R.id.iv_yangsheng, "全身经络推拿", "艾灸调理套餐");
		tapAndExpect(R.id.tv_jg, "艾灸调理套餐", "全身经络推拿");
		tapAndExpect(R.id.tv_jg, "全身经络推拿", "艾灸调理套餐");
		tapAndExpect(R.id.tv_xl, "艾灸调理套餐", "全身经络推拿");
	}

	@Test
	public void pickedPriceRangeFiltersUnlessPricesAreTyped() {
		open();
		waitFor(() -> rows().size() == 6);
		tapAndExpect(R.id.iv_meirong, "玻尿酸补水护理", "深层清洁面部护理", "光子嫩肤美白");
		// The 1000 range is picked and then applied by the confirm button; typed low and high
		// prices then override it, and 150 to 180 leaves a single project.
		screen.findViewById(R.id.rb_1000).performClick();
		tapAndExpect(R.id.btn_queren, "光子嫩肤美白");
		((EditText) screen.findViewById(R.id.ed_low)).setText("150");
		((EditText) screen.findViewById(R.id.ed_top)).setText("180");
		tapAndExpect(R.id.btn_queren, "深层清洁面部护理");
	}

	@Test
	public void sortsChangeTheShopsOfTheChosenCity() {
		open();
		screen.findViewById(R.id.radio_store).performClick();
		// Opening the stores tab lists seven shops of the default city; each sort yields a
		// different order, so a stale reply cannot match.
		tapAndExpect(0, "2", "3", "5", "1", "7", "6", "4");
		tapAndExpect(R.id.rl_xialiang, "7", "2", "4", "6", "1", "3", "5");
		tapAndExpect(R.id.rl_xingji, "3", "1", "5", "2", "6", "4", "7");
		// City 3 is saved and the screen is rebuilt so that it reads the city again; its store
		// list holds only shop 8.
		SharedPreferencesUtils.saveString(screen, "cityid", "3");
		open();
		screen.findViewById(R.id.radio_store).performClick();
		tapAndExpect(0, "8");
	}

	@Test
	public void categoriesWorkWithoutTheirListAndNewChoicesStartAtPageOne() throws Exception {
		try (ShopsTest.Recorder categories = new ShopsTest.Recorder("home/category");
				ShopsTest.Recorder pages = new ShopsTest.Recorder("project/list", "page")) {
			// The category request fails from the start, yet the projects still load and a
			// network-failure toast appears.
			categories.fail = true;
			open();
			waitFor(() -> rows().size() == 6 && "网络连接失败，请稍后再试".equals(ShopsTest.toast()));
			// The project fragment is looked up in the content container so its paging callbacks
			// can be called directly.
			MeiproFragment_test projects = (MeiproFragment_test) screen.getSupportFragmentManager().findFragmentById(R.id.content);
			ShopsTest.toasted(projects::onLoadMore);
			tapAndExpect(R.id.iv_yangsheng, "全身经络推拿", "艾灸调理套餐");
			ShopsTest.toasted(projects::onLoadMore);
			tapAndExpect(R.id.tv_xl, "艾灸调理套餐", "全身经络推拿");
			((AdapterView<?>) screen.findViewById(R.id.grid_category)).performItemClick(null, 0, 0);
			// The category grid still answers a tap though its request failed, and it shows the
			// chosen category's name.
			assertEquals("美容", ((TextView) screen.findViewById(R.id.tv_content)).getText().toString());

			// load more, a refresh and a load-more that fail, load more
			pages.calls.clear();
			ShopsTest.toasted(projects::onLoadMore);
			pages.fail = true;
			ShopsTest.toasted(projects::onRefresh);
			pages.fail = true;
			ShopsTest.toasted(projects::onLoadMore);
			ShopsTest.toasted(projects::onLoadMore);
			// Trace: the load-more after the sort asks for page 2, the failing refresh asks for
			// page 1, the failing load-more then asks for page 2, and the next one asks for page 2
			// again, so no failure advances the page.
			assertEquals(Arrays.asList("2", "1", "2", "2"), pages.calls);
		}
	}

	@Test
	public void storePagesKeepTheirSortAndAFailedOneIsAskedAgain() throws Exception {
		try (ShopsTest.Recorder shops = new ShopsTest.Recorder("shop/list", "order", "page")) {
			open();
			screen.findViewById(R.id.radio_store).performClick();
			tapAndExpect(0, "2", "3", "5", "1", "7", "6", "4");
			MeistoFragment stores = (MeistoFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content);
			shops.fail = true;
			ShopsTest.toasted(stores::onLoadMore);
			ShopsTest.toasted(stores::onLoadMore);
			// Each entry is order/page: sort 1 page 1, then page 2 twice, the failed page being
			// asked again with the same sort.
			assertEquals(Arrays.asList("1/1", "1/2", "1/2"), shops.calls);
		}
	}

	@Test
	public void aRecreatedScreenKeepsOneFragmentPerTab() {
		ActivityController<MeiProjectActivity> controller = Robolectric.buildActivity(MeiProjectActivity.class).setup();
		controller.get().findViewById(R.id.radio_store).performClick();
		screen = controller.recreate().get();
		ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.content);
		// After recreate the content holds exactly two tab views, with the project one hidden and
		// the store one shown, so restoring state added no duplicate fragment.
		assertEquals(2, tabs.getChildCount());
		assertEquals(View.GONE, tabs.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, tabs.getChildAt(1).getVisibility());
	}
}
