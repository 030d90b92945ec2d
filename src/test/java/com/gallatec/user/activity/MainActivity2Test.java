/*
 * Checks the main screen right after setup: the four-tab bar with the home tab chosen, and the
 * location, city and screen width it has already written to settings.
 */
package com.gallatec.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gallatec.user.AppTest;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test extends AppTest {
	@Test
	public void startsOnTheTabBarWithTheLocationStored() {
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tabs);
		assertEquals(4, tabs.getChildCount());
		assertEquals("我的", ((RadioButton) tabs.getChildAt(3)).getText().toString());
		assertEquals(R.id.tab_home, tabs.getCheckedRadioButtonId());
		assertEquals("39.915", SharedPreferencesUtils.getLat(main));
		assertEquals("北京市", SharedPreferencesUtils.getString(main, "mCity", ""));
		// screeWidth is the key name exactly as stored; only a positive value is checked, not the
		// configured width.
		assertTrue(SharedPreferencesUtils.getInt(main, "screeWidth", 0) > 0);
	}
}
