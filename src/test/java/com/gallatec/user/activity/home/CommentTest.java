/*
 * Follows shop 1's comments through paging and into the photo viewer, using the helpers inherited
 * from ShopsTest.
 */
package com.gallatec.user.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.rndchina.duomeitaouser.R;

@RunWith(RobolectricTestRunner.class)
public class CommentTest extends ShopsTest {
	@Test
	public void commentsArePagedAndAPictureOpensThePhotos() {
		CommentActivity comments = open(CommentActivity.class, "shopid", "1");
		ListView list = (ListView) comments.findViewById(R.id.can_content_view);
		// The first page holds ten comments, and one load-more brings the rest, up to the count
		// given for shop 1; a further load-more only toasts that there is no data and leaves the
		// count unchanged.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		comments.onLoadMore();
		waitFor(() -> list.getAdapter().getCount() == comments("shopid", "1"));
		comments.onLoadMore();
		waitFor(() -> "暂无数据".equals(toast()));
		assertEquals(comments("shopid", "1"), list.getAdapter().getCount());

		// a comment with three pictures
		GridView photos = null;
		// Rows are inflated from the adapter one at a time until a row's photo grid holds three
		// pictures.
		for (int i = 0; photos == null || photos.getAdapter().getCount() != 3; i++) {
			photos = (GridView) list.getAdapter().getView(i, null, list).findViewById(R.id.gv_photo);
		}
		photos.performItemClick(null, 1, 1);
		Intent intent = shadowOf(comments).getNextStartedActivity();
		// Tapping the second picture hands all three picture addresses to the viewer, not just the
		// tapped one.
		assertEquals(3, intent.getStringArrayListExtra("list").size());

		CommentPhotosActivity viewer = Robolectric.buildActivity(CommentPhotosActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_photos);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// On the third page the counter shows the position plus one over the total; tapping a page
		// closes the viewer.
		assertEquals("3/3", text(viewer, R.id.tv_count));
		pager.getChildAt(0).performClick();
		assertTrue(viewer.isFinishing());
	}
}
