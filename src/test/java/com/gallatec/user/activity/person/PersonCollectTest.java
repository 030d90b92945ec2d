/*
 * Logs in as a fresh user, adds one project collection and one shop collection for it, then drives
 * PersonCollectActivity's two tabs. The test covers the hint overlay, a long-press delete
 * confirmed on the server, opening a shop, and the screen after recreation. list() returns
 * whichever tab's list is visible once the main looper has run.
 */
package com.gallatec.user.activity.person;

import static com.gallatec.user.activity.person.PersonListsTest.clickText;
import static com.gallatec.user.activity.person.PersonListsTest.text;
import static com.gallatec.user.activity.person.PersonListsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.gallatec.user.AppTest;
import com.gallatec.user.activity.home.ShopDetailActivity;
import com.rndchina.duomeitaouser.R;

/** My collections: projects and shops listed from the server, a long press deletes one there. */
@RunWith(RobolectricTestRunner.class)
public class PersonCollectTest extends AppTest {

	@Test
	public void listsBothKindsAndDeletesOnALongPress() throws Exception {
		// A user of its own, so only the two rows added below are listed.
		String id = PersonListsTest.newUser("13800000502");
		// As the checks show, type "2" with project 3 is listed on the project tab, and type "1"
		// with shop 2 on the shop tab.
		Map<String, Object> project = collect(id, "2", "", "3");
		collect(id, "1", "2", "");
		// The controller is kept for recreate() at the end.
		ActivityController<PersonCollectActivity> controller = Robolectric.buildActivity(PersonCollectActivity.class).setup();
		PersonCollectActivity screen = controller.get();
		AbsListView grid = list(screen);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(1, grid.getAdapter().getCount());
		// getChildAt(0) is the row on screen, whose picture loads from the server.
		ImageView picture = (ImageView) grid.getChildAt(0).findViewById(R.id.prject_iv);
		waitFor(() -> picture.getDrawable() != null);
		View door = screen.findViewById(R.id.pullView);
		// The pullView overlay is shown first, and 知道了 hides it.
		assertEquals(View.VISIBLE, door.getVisibility());
		clickText(screen, "知道了");
		assertEquals(View.GONE, door.getVisibility());
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("光子嫩肤美白", text(row, R.id.projecttitle));
		// The long-press listener is called directly with a row built by getView.
		grid.getOnItemLongClickListener().onItemLongClick(grid, row, 0, 0);
		clickText(screen, "确定");
		waitFor(() -> "删除成功".equals(toast()));
		assertEquals(0, grid.getAdapter().getCount());
		// The delete also takes the row out of the server's collections table.
		assertFalse(server.table("collections").contains(project));

		clickText(screen, "商户");
		// Each tab has its own list, so the list is found again after the switch.
		AbsListView shops = list(screen);
		waitFor(() -> shops.getAdapter() != null);
		assertEquals("丽人美容(王府井店)", text(shops.getAdapter().getView(0, null, shops), R.id.tv_titile));
		shops.performItemClick(null, 0, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("shopid"));

		// After recreation the shop tab is still shown, and the layout still has two children.
		PersonCollectActivity turned = controller.recreate().get();
		AbsListView again = list(turned);
		assertEquals(2, ((ViewGroup) turned.findViewById(R.id.layout)).getChildCount());
		waitFor(() -> again.getAdapter() != null);
		assertEquals("丽人美容(王府井店)", text(again.getAdapter().getView(0, null, again), R.id.tv_titile));
	}

	/** The shown tab's list: the one can_content_view that is on screen. */
	private static AbsListView list(PersonCollectActivity screen) {
		// Runs pending main-thread work so that a tab switch has taken effect before visibility is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ViewGroup layout = (ViewGroup) screen.findViewById(R.id.layout);
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i).getVisibility() == View.VISIBLE) {
				return (AbsListView) layout.getChildAt(i).findViewById(R.id.can_content_view);
			}
		}
		throw new AssertionError("no tab shown");
	}

	private static Map<String, Object> collect(String userid, String type, String shopid, String projectid) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		// Each row gets a fresh collectionid; the row is returned so the test can check that it
		// was removed.
		row.put("collectionid", server.newId());
		row.put("userid", userid);
		row.put("type", type);
		row.put("shopid", shopid);
		row.put("projectid", projectid);
		server.table("collections").add(row);
		return row;
	}
}
