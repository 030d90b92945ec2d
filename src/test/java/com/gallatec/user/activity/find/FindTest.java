/*
 * Drives the Find tab with a location fix injected as application meta-data. The tab's map gets a
 * position marker plus one marker for each server shop near the fix. Clicking a shop marker fills
 * a panel that opens that shop, and the search button opens search. Each case sets the fix and
 * then builds a new MainActivity2.
 */
package com.gallatec.user.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.gallatec.user.AppTest;
import com.gallatec.user.activity.MainActivity2;
import com.gallatec.user.activity.find.bean.FindBean;
import com.gallatec.user.activity.home.SearchActivity;
import com.gallatec.user.activity.home.ShopDetailActivity;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

/** The Find tab: FindFragment in MainActivity2, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class FindTest extends AppTest {
	private MainActivity2 main;

	/** Sets the location setting to the given fix ("city,lat,lng"). */
	private static void fix(String fix) {
		// Edits the meta-data in the package info that Robolectric serves for this app; every test
		// here sets it before building the activity.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
				RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData
				.putString("com.baidu.location.FIX", fix);
	}

	/** Opens the Find tab with the location setting at the given fix. */
	private BaiduMap findTab(String fix) {
		fix(fix);
		main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		main.findViewById(R.id.tab_find).performClick();
		// The wait covers the map view not yet being in the window when the click returns.
		waitFor(() -> main.findViewById(R.id.mTexturemap) != null);
		return ((TextureMapView) main.findViewById(R.id.mTexturemap)).getMap();
	}

	/** The shop markers (the position marker carries no shop). */
	private static List<Marker> shops(BaiduMap map) {
		List<Marker> shops = new ArrayList<Marker>();
		for (Marker marker : map.getMarkers()) {
			// The position marker is told apart by having no extra bundle; shop markers carry
			// their FindBean.Finds under "find".
			if (marker.getExtraInfo() != null) {
				shops.add(marker);
			}
		}
		return shops;
	}

	private static FindBean.Finds shop(Marker marker) {
		return (FindBean.Finds) marker.getExtraInfo().getSerializable("find");
	}

	@Test
	public void marksTheNearestShopsAndOpensOne() {
		BaiduMap map = findTab("北京市,39.915,116.404");
		waitFor(() -> !shops(map).isEmpty());
		List<Marker> shops = shops(map);
		assertEquals(7, shops.size()); // the Beijing shops; Shanghai's is too far
		assertEquals("2", shop(shops.get(0)).shopid);
		// Order follows the map's marker list: here the shop with id 2 comes first and the shop
		// with id 4 comes last.
		assertEquals("4", shop(shops.get(6)).shopid);

		assertEquals(View.GONE, main.findViewById(R.id.layout_shop).getVisibility());
		// The second marker belongs to shop 3, as the started intent confirms below, and the panel
		// shows that shop's name and address.
		map.performMarkerClick(shops.get(1));
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_shop).getVisibility());
		assertEquals("丽人美容(西单店)", ((TextView) main.findViewById(R.id.iv_name)).getText().toString());
		assertEquals("北京市西城区西单北大街120号", ((TextView) main.findViewById(R.id.iv_address)).getText().toString());

		main.findViewById(R.id.layout_shop).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("shopid"));

		main.findViewById(R.id.iv_search).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("2", search.getStringExtra("isShop"));
	}

	@Test
	public void openedBeforeAnyPositionIsSavedMarksTheShopsOfTheFix() {
		fix("北京市,39.915,116.404");
		main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		// Clearing the stored position after setup but before the tab opens leaves the fragment
		// only the fix to work from, and it still marks all seven shops.
		SharedPreferencesUtils.saveString(main, "mLatitude", "");
		SharedPreferencesUtils.saveString(main, "mLongitude", "");
		main.findViewById(R.id.tab_find).performClick();
		waitFor(() -> main.findViewById(R.id.mTexturemap) != null);
		BaiduMap map = ((TextureMapView) main.findViewById(R.id.mTexturemap)).getMap();
		waitFor(() -> !shops(map).isEmpty());
		assertEquals(7, shops(map).size());
	}

	@Test
	public void noShopNearShowsOnlyThePosition() {
		BaiduMap map = findTab("南海,10.5,115.0");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // FIND has answered
		// A single marker with no extra bundle can only be the position marker, and the fix's
		// latitude is still saved as mLatitude.
		assertEquals(1, map.getMarkers().size());
		assertNull(map.getMarkers().get(0).getExtraInfo());
		assertEquals("10.5", SharedPreferencesUtils.getString(main, "mLatitude", ""));
	}
}
