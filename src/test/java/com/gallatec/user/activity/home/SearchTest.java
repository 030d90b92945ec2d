/*
 * Tests searching. SearchActivity takes typed words and opens a project or shop result screen
 * depending on its isShop extra. Each result screen lists matches from the server, and earlier
 * searches come back as suggestions in the search field.
 */
package com.gallatec.user.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.gallatec.user.AppTest;
import com.gallatec.user.activity.home.bean.ProjectlistBean;
import com.gallatec.user.activity.home.bean.Shoplist;
import com.rndchina.duomeitaouser.R;

/** Searching projects and shops by words, and the kept history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTest {
	/** Types the words into the search screen and taps search; answers the screen it opens. */
	private Intent search(String isShop, String words) {
		// isShop "1" searches projects and "2" searches shops, as the result screens checked below
		// show.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("isShop", isShop))
				.setup().get();
		((AutoCompleteTextView) search.findViewById(R.id.et_search_content)).setText(words);
		search.findViewById(R.id.iv_serch).performClick();
		// null when the tap opened nothing, as for blank words.
		return shadowOf(search).getNextStartedActivity();
	}

	/** Opens the result screen and waits for its list. */
	private AdapterView<?> results(Class<? extends Activity> screen, Intent intent) {
		// Fails early if the search opened some other screen.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		AdapterView<?> list = (AdapterView<?>) Robolectric.buildActivity(screen, intent).setup().get()
				.findViewById(R.id.can_content_view);
		// Results come from the server later; the adapter is set once they arrive.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void findsProjectsAndShopsByWordsAndKeepsTheHistory() {
		AdapterView<?> projects = results(SearchResaltProActivity.class, search("1", "补水"));
		assertEquals(1, projects.getAdapter().getCount());
		assertEquals("玻尿酸补水护理", ((ProjectlistBean.Project) projects.getAdapter().getItem(0)).projecttitle);
		// Two words, both of which shop 6 matches.
		AdapterView<?> shops = results(SearchResaltShoActivity.class, search("2", "悦享 望京"));
		assertEquals(1, shops.getAdapter().getCount());
		assertEquals("6", ((Shoplist) shops.getAdapter().getItem(0)).shopid);
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("isShop", "1")).setup()
				.get();
		AutoCompleteTextView field = (AutoCompleteTextView) again.findViewById(R.id.et_search_content);
		// Both searches are kept, newest first, followed by the entry that clears the history.
		assertEquals(3, field.getAdapter().getCount());
		assertEquals("悦享 望京", field.getAdapter().getItem(0));
		assertEquals("清除搜索记录", field.getAdapter().getItem(2));
	}

	@Test
	public void emptySearchOnlyAsksForWords() {
		// Words made only of spaces count as empty, so no result screen opens.
		assertNull(search("1", "  "));
		assertEquals("请填写搜索的内容", HomeTest.toast());
	}
}
