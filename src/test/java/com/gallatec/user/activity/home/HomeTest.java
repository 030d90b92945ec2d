package com.gallatec.user.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.gallatec.user.AppTest;
import com.rndchina.duomeitaouser.R;

/** The home tab: its page, sign-in and the city picker. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {
	@Test
	public void cityPickerListsTheServersCitiesAndReturnsTheChoice() {
		CityActivity city = Robolectric.buildActivity(CityActivity.class, new Intent().putExtra("Nowcity", "北京市")).setup()
				.get();
		ListView cities = (ListView) city.findViewById(R.id.lv_city);
		waitFor(() -> cities.getAdapter() != null);
		assertEquals(3, cities.getAdapter().getCount());
		assertEquals("当前城市-北京市", ((TextView) city.findViewById(R.id.tv_title)).getText().toString());
		shadowOf(cities).performItemClick(1);
		ShadowActivity shadow = shadowOf(city);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("3", shadow.getResultIntent().getBundleExtra("city_data").getString("cityid"));
		assertEquals("上海市", shadow.getResultIntent().getBundleExtra("city_data").getString("cityname"));
	}
}
