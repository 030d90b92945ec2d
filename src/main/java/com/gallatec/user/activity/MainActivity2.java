/*
 * Saves the screen width and starts a Baidu location client; every fix it receives writes city,
 * longitude and latitude into shared preferences under fixed keys. The tab bar's radio group
 * drives onCheckedChanged, which maps the checked id to an index and keeps one fragment per tab in
 * tabs. Each tab is added on first selection and afterwards only hidden and shown. Checking the
 * home tab at the end of OnActCreate triggers the first transaction, so the home fragment appears
 * without a separate call.
 */
package com.gallatec.user.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.gallatec.protocol.Request;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.find.FindFragment;
import com.gallatec.user.activity.fourm.ForumFragment;
import com.gallatec.user.activity.home.HomeFragment;
import com.gallatec.user.activity.person.PersonFragment;
import com.gallatec.user.util.ScreenUtils;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

/**
 * The first screen: the four tabs (home, find, forum, me) behind a tab bar. It stores the screen
 * width and the location fix that the tabs read.
 */
public class MainActivity2 extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Indexed 0 home, 1 find, 2 forum, 3 me; a slot stays null until its tab is first chosen, then
	 * holds the same fragment for the screen's life.
	 */
	private final Fragment[] tabs = new Fragment[4];
	private Fragment current;

	@Override
	public int getLayoutId() {
		return R.layout.activity_main2;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		SharedPreferencesUtils.saveInt(this, "screeWidth", ScreenUtils.getScreenWidth(this));
		LocationClient locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				SharedPreferencesUtils.saveString(MainActivity2.this, "mCity", location.getCity());
				// Coordinates are stored as strings built by concatenation, e.g. a longitude of
				// 116.4 becomes "116.4".
				SharedPreferencesUtils.saveString(MainActivity2.this, "mLongitude", location.getLongitude() + "");
				SharedPreferencesUtils.saveString(MainActivity2.this, "mLatitude", location.getLatitude() + "");
			}
		});
		locationClient.start();
		RadioGroup group = (RadioGroup) findViewById(R.id.main_tabs);
		group.setOnCheckedChangeListener(this);
		group.check(R.id.tab_home);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than find, forum or person maps to 0, so an unknown id shows the home tab.
		int index = checkedId == R.id.tab_find ? 1 : checkedId == R.id.tab_forum ? 2 : checkedId == R.id.tab_person ? 3 : 0;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Hiding rather than removing keeps each tab's state when the user comes back to it.
		if (current != null) {
			transaction.hide(current);
		}
		if (tabs[index] == null) {
			tabs[index] = newTab(index);
			if (tabs[index] != null) {
				transaction.add(R.id.main_content, tabs[index]);
			}
		} else {
			transaction.show(tabs[index]);
		}
		current = tabs[index];
		transaction.commit();
	}

	/** The fragment of a tab: 0 home, 1 find, 2 forum, 3 me. */
	private Fragment newTab(int index) {
		switch (index) {
		case 0: return new HomeFragment();
		case 1: return new FindFragment();
		case 2: return new ForumFragment();
		case 3: return new PersonFragment();
		default:
			return null;
		}
	}

	@Override
	public void onResponsed(Request req) {
	}
}
