/*
 * Opens ShopMapActivity with a stored position and a list of shops passed as a serializable extra.
 * It then checks the markers drawn and that clicking the shop's marker, then its panel, leads to
 * that shop's detail screen.
 */
package com.gallatec.user.activity.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.gallatec.user.App;
import com.gallatec.user.AppTest;
import com.gallatec.user.activity.home.ShopDetailActivity;
import com.gallatec.user.activity.home.bean.Shoplist;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

@RunWith(RobolectricTestRunner.class)
public class ShopMapTest extends AppTest {
	@Test
	public void showsTheShopsMarkerAndOpensTheShop() {
		// The position is saved before the activity is built, so it is in place while the screen
		// sets itself up.
		SharedPreferencesUtils.saveString(App.getContext(), "mLatitude", "39.915");
		SharedPreferencesUtils.saveString(App.getContext(), "mLongitude", "116.404");
		Shoplist shop = new Shoplist();
		shop.shopid = "2";
		shop.title = "丽人美容(王府井店)";
		shop.address = "北京市东城区王府井大街88号";
		shop.lat = "39.914";
		shop.lng = "116.411";
		List<Shoplist> shops = new ArrayList<Shoplist>();
		shops.add(new Shoplist()); // a shop with no position, drawn as no marker
		shops.add(shop);
		// ArrayList is Serializable, so the whole list travels as one extra under "list"; the cast
		// selects the Serializable overload of putExtra.
		Intent intent = new Intent(App.getContext(), ShopMapActivity.class).putExtra("list", (java.io.Serializable) shops);
		ShopMapActivity map = Robolectric.buildActivity(ShopMapActivity.class, intent).setup().get();

		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		List<Marker> markers = baiduMap.getMarkers();
		// The blank shop adds no marker, so the second of the two markers is the real shop's, at
		// latitude 39.914 parsed from its string; the 1e-9 tolerance allows only rounding.
		assertEquals(2, markers.size());
		assertEquals(39.914, markers.get(1).getPosition().latitude, 1e-9);
		baiduMap.performMarkerClick(markers.get(1));
		assertEquals("丽人美容(王府井店)", ((TextView) map.findViewById(R.id.iv_name)).getText().toString());
		map.findViewById(R.id.layout_shop).performClick();
		// The panel click starts ShopDetailActivity with the shop's own id, not its position in
		// the list.
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("shopid"));
	}
}
