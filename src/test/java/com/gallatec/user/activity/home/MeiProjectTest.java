package com.gallatec.user.activity.home;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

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
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object row = adapter.getItem(i);
			shown.add(row instanceof Shoplist ? ((Shoplist) row).shopid : ((ProjectlistBean.Project) row).projecttitle);
		}
		return shown;
	}

	@Test
	public void categoryAndSortsChangeTheProjects() {
		open();
		waitFor(() -> rows().size() == 6);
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
		tapAndExpect(0, "2", "3", "5", "1", "7", "6", "4");
		tapAndExpect(R.id.rl_xialiang, "7", "2", "4", "6", "1", "3", "5");
		tapAndExpect(R.id.rl_xingji, "3", "1", "5", "2", "6", "4", "7");
		SharedPreferencesUtils.saveString(screen, "cityid", "3");
		open();
		screen.findViewById(R.id.radio_store).performClick();
		tapAndExpect(0, "8");
	}
}
