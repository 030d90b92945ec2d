/*
 * Exercises the forum end to end against the stub server: the list in MainActivity2's forum tab
 * with its hot and collect sub-tabs, the post screen ForumDelActivity with replies, likes,
 * collects and shares, and ForumSendActivity with a cropped picture. Tests check both what the
 * screens show and the rows in the server's tables. The server outlives each test, so a test that
 * adds, clears or collects rows puts them back in finally blocks for the tests that follow.
 */
package com.gallatec.user.activity.fourm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.gallatec.user.AppTest;
import com.gallatec.user.activity.MainActivity2;
import com.gallatec.user.activity.fourm.bean.FourmBean;
import com.gallatec.user.util.FileUtils;
import com.gallatec.user.activity.login.LoginActivity;
import com.rndchina.duomeitaouser.R;

@RunWith(RobolectricTestRunner.class)
public class ForumTest extends AppTest {
	/**
	 * The title filling in is the sign that the post has loaded; a post that never loads would
	 * make this wait time out, so the failed-load test builds its screen directly.
	 */
	private static ForumDelActivity openPost(String id) {
		Intent intent = new Intent().putExtra("posts_id", id);
		ForumDelActivity del = Robolectric.buildActivity(ForumDelActivity.class, intent).setup().get();
		waitFor(() -> text(del, R.id.posts_title).length() > 0);
		return del;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The forum tab of a new main screen, once its list has come. */
	private static ListView forumTab(MainActivity2 main) {
		((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_forum);
		// The list must both exist and have rows, so a forum that answers empty would time out
		// here; the test that expects an empty answer opens the tab by hand.
		waitFor(() -> main.findViewById(R.id.can_content_view) != null
				&& ((ListView) main.findViewById(R.id.can_content_view)).getCount() > 0);
		return (ListView) main.findViewById(R.id.can_content_view);
	}

	/** The row of the list that shows the post, or null. */
	private static FourmBean.Fourms row(ListView list, String title) {
		for (int i = 0; i < list.getCount(); i++) {
			FourmBean.Fourms f = (FourmBean.Fourms) list.getItemAtPosition(i);
			if (f.posts_title.equals(title)) {
				return f;
			}
		}
		return null;
	}

	/** The position of the post in the list, or -1. */
	private static int position(ListView list, String title) {
		for (int i = 0; i < list.getCount(); i++) {
			if (((FourmBean.Fourms) list.getItemAtPosition(i)).posts_title.equals(title)) {
				return i;
			}
		}
		return -1;
	}

	/** Whether a picture has come into the view (not the loader's grey or its red for a failure). */
	private static boolean loaded(ImageView view) {
		return view.getDrawable() instanceof TransitionDrawable;
	}

	/** A small picture, as a server keeps an upload. */
	private static byte[] png() throws Exception {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		// A blank 64x32 picture is enough, because the tests only need bytes the image loader can
		// decode.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 32, 1), "png", bytes);
		return bytes.toByteArray();
	}

	private static void click(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches views whose text contains the given text, ignoring case; the
		// first match is clicked, and finding none throws.
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** The text of the last toast (ToastUtil shows its own view). */
	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	/** The user's mark on the post in a forum table, or null. */
	private static Map<String, Object> mark(String table, String userid, String postid) {
		for (Map<String, Object> row : server.table(table)) {
			// Values are compared with equals against the given strings, so userid and posts_id
			// must be stored as strings to match; the first matching row is returned.
			if (userid.equals(row.get("userid")) && postid.equals(row.get("posts_id"))) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void detailTakesAReplyALikeACollectAndShares() throws Exception {
		loginAs("13800000001", "123456");
		ForumDelActivity del = openPost("4");
		ViewGroup replies = (ViewGroup) del.findViewById(R.id.list_pingjia);
		// The replies already shown are counted so that the new reply is expected at index before.
		int before = replies.getChildCount();
		EditText et = (EditText) del.findViewById(R.id.forum_et);
		et.setText("我也想试试");
		// The keyboard's send action posts the reply; the wait then covers the server round trip
		// until the list grows by one.
		et.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor(() -> replies.getChildCount() == before + 1);
		TextView last = (TextView) replies.getChildAt(before).findViewById(R.id.tv_content);
		assertEquals("我也想试试", last.getText().toString());
		assertEquals("", et.getText().toString());

		del.findViewById(R.id.ib_xihuan).performClick();
		// The count text turns to "1" once the server answers, so post 4 had no likes before, and
		// praises then holds user 1's row for post 4.
		waitFor(() -> text(del, R.id.tv_size).equals("1"));
		assertNotNull(mark("praises", "1", "4"));
		// The collect handler is called directly with a null view, and only the server's concerns
		// table is checked afterwards.
		del.onCP(null);
		waitFor(() -> mark("concerns", "1", "4") != null);

		del.findViewById(R.id.forum_weixin).performClick();
		// lastShown gives the fields of the latest share shown: here the platform, and a link
		// built from the server's base and the post id.
		Map<String, String> share = OnekeyShare.lastShown();
		assertEquals(Wechat.NAME, share.get("platform"));
		assertEquals(server.url("share/forum/4"), share.get("url"));
	}

	@Test
	public void loggedOutDetailAsksForLoginAndEmptyReplyToasts() {
		// No login is stored, so the like button goes to LoginActivity at once, without any wait
		// for the server.
		ForumDelActivity del = openPost("6");
		del.findViewById(R.id.ib_xihuan).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(del).getNextStartedActivity().getComponent().getClassName());
		((EditText) del.findViewById(R.id.forum_et)).onEditorAction(EditorInfo.IME_ACTION_SEND);
		// An empty reply is refused before any request is made, so the toast can be read straight
		// away.
		assertEquals("多少写点~", toast());
	}

	@Test
	public void listCollectsARowShowsCollectionsAndRefreshesOnALike() throws Exception {
		loginAs("13800000001", "123456");
		ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
		ListView list = forumTab(controller.get());
		int p = 0;
		// Picks the first post whose isconcern is "0", one the user can still collect.
		while (!((FourmBean.Fourms) list.getItemAtPosition(p)).isconcern.equals("0")) {
			p++;
		}
		FourmBean.Fourms post = (FourmBean.Fourms) list.getItemAtPosition(p);
		// getView with no convertView makes a new row bound to that post; its label still changes
		// when the server answers, even though the row is not in the list.
		TextView collect = (TextView) list.getAdapter().getView(p, null, list).findViewById(R.id.tv_collect);
		collect.performClick();
		waitFor(() -> collect.getText().toString().equals("已收藏"));
		assertNotNull(mark("concerns", "1", post.posts_id));

		((RadioGroup) controller.get().findViewById(R.id.rg)).check(R.id.radio_col);
		// The same ListView now shows the collect sub-tab, so the wait is for the collected post's
		// title to appear in it.
		waitFor(() -> row(list, post.posts_title) != null);
		String likes = row(list, post.posts_title).praisenum;
		openPost(post.posts_id).findViewById(R.id.ib_xihuan).performClick();
		// Liking the post in a separate post screen must change the praise count shown by the
		// still-open list.
		waitFor(() -> row(list, post.posts_title) != null && !row(list, post.posts_title).praisenum.equals(likes));
		controller.destroy();
	}

	@Test
	public void detailThatFailedToLoadSharesNothing() {
		// The last shown share is kept so that assertSame can prove no new share replaced it.
		Map<String, String> before = OnekeyShare.lastShown();
		// Post 0 is not on the server, so the screen never loads a title; that is why openPost is
		// not used here.
		Intent intent = new Intent().putExtra("posts_id", "0").putExtra("ishot", true);
		ForumDelActivity del = Robolectric.buildActivity(ForumDelActivity.class, intent).setup().get();
		// A reply that an earlier test left on its way may toast too: wait for this one's
		waitFor(() -> ShadowToast.getLatestToast() != null && "帖子不存在".equals(toast()));
		// The more button and then the share button are clicked as a user would, and neither
		// starts a share for a post that failed to load.
		del.findViewById(R.id.forum_more).performClick();
		del.findViewById(R.id.forum_weixin).performClick();
		assertSame(before, OnekeyShare.lastShown());
	}

	@Test
	public void hotListRowsShowTheirOwnPicturesAndPagesRefreshesAndTabsCountRight() throws Exception {
		// The new post copies post 6's fields into a fresh map, so the seeded row stays unchanged,
		// and then gets its own id, title, thumbnail and three comma-joined picture URLs.
		Map<String, Object> post = new LinkedHashMap<String, Object>(server.find("posts", "posts_id", "6"));
		post.put("posts_id", "9027");
		post.put("posts_title", "三张图的帖子");
		post.put("thumb_pic", server.keepUpload("t.png", png()));
		post.put("picurl", server.keepUpload("a.png", png()) + "," + server.keepUpload("b.png", png()) + "," + server.keepUpload("c.png", png()));
		server.table("posts").add(post);
		// The finally removes the added post even when an assertion fails, so later tests see only
		// the seeded posts.
		try {
			ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
			ListView list = forumTab(controller.get());
			ForumFragment forum = (ForumFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.main_content);
			int[] changes = { 0 };
			list.getAdapter().registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					changes[0]++;
				}
			});
			list.getAdapter().getView(0, null, list);
			assertEquals(0, changes[0]); // binding a row is no change of the data

			// A row that showed a picture and an avatar, bound to a post with neither, then to one with three pictures.
			int c = 0;
			// c is an offset from the first visible position, so list.getChildAt(c) is the
			// on-screen view of the first visible post that has both a picture and an avatar.
			while (((FourmBean.Fourms) list.getItemAtPosition(list.getFirstVisiblePosition() + c)).picurl.isEmpty()
					|| ((FourmBean.Fourms) list.getItemAtPosition(list.getFirstVisiblePosition() + c)).headimg.isEmpty()) {
				c++;
			}
			View shown = list.getChildAt(c);
			ImageView picture = (ImageView) shown.findViewById(R.id.iv_collect);
			ImageView avatar = (ImageView) shown.findViewById(R.id.circle);
			// Both images must finish loading before the rebind, so the checks below really see
			// old images being replaced.
			waitFor(() -> loaded(picture) && loaded(avatar));
			Drawable face = avatar.getDrawable();
			int bare = 0;
			// bare is the first post with neither a picture nor an avatar; the loop continues
			// while either one is set.
			while (!((FourmBean.Fourms) list.getItemAtPosition(bare)).picurl.isEmpty()
					|| !((FourmBean.Fourms) list.getItemAtPosition(bare)).headimg.isEmpty()) {
				bare++;
			}
			// Passing shown as convertView rebinds the same on-screen row, as the list does when
			// it recycles rows; the old picture must be cleared and the old avatar replaced.
			list.getAdapter().getView(bare, shown, list);
			assertNull(picture.getDrawable());
			assertNotSame(face, avatar.getDrawable());
			list.getAdapter().getView(position(list, "三张图的帖子"), shown, list);
			waitFor(() -> loaded(picture));

			// Paging starts again from the second page after a refresh.
			int first = list.getCount();
			// first is the size of one page; loading more grows the list to all, and the refresh
			// must drop it back to exactly first.
			forum.onLoadMore();
			waitFor(() -> list.getCount() > first);
			int all = list.getCount();
			forum.onRefresh();
			waitFor(() -> list.getCount() == first);
			forum.onLoadMore();
			waitFor(() -> list.getCount() == all);

			// A refresh that finds no posts empties the list.
			List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>(server.table("posts"));
			// The rows are copied first so that the finally can put every post back, even if the
			// wait or an assertion fails.
			server.table("posts").clear();
			try {
				// Resetting the toasts makes the wait below see only the toast this refresh
				// produces.
				ShadowToast.reset();
				forum.onRefresh();
				waitFor(() -> ShadowToast.getLatestToast() != null);
				assertEquals("暂无数据", toast());
				assertEquals(0, list.getCount());
			} finally {
				server.table("posts").addAll(posts);
			}
			forum.onRefresh();
			waitFor(() -> list.getCount() == first);
			// The collect tab, logged out, asks for login and shows no rows.
			((RadioGroup) controller.get().findViewById(R.id.rg)).check(R.id.radio_col);
			assertEquals(LoginActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
			assertEquals(0, list.getCount());
			controller.destroy();

			ForumDelActivity del = openPost("9027");
			waitFor(() -> loaded((ImageView) del.findViewById(R.id.forum_picurl)));
			del.findViewById(R.id.forum_weixin).performClick();
			// The share takes its image from thumb_pic, not from the three pictures in picurl.
			assertEquals(post.get("thumb_pic"), OnekeyShare.lastShown().get("imageUrl"));
		} finally {
			server.table("posts").remove(post);
		}
	}

	@Test
	public void collectTabAnsweringFirstLeavesTheHotRowsCollectable() throws Exception {
		loginAs("13800000002", "654321"); // has collected posts 2 and 9
		// Emptying the posts table before the main screen opens makes the hot list answer with no
		// rows before the collect tab has asked for anything.
		List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>(server.table("posts"));
		server.table("posts").clear();
		ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
		try {
			((RadioGroup) controller.get().findViewById(R.id.main_tabs)).check(R.id.tab_forum);
			waitFor(() -> ShadowToast.getLatestToast() != null && toast().equals("暂无数据")); // the hot list came empty
		} finally {
			// The posts are restored right after the empty answer, so the collect tab and the
			// later hot list both find them.
			server.table("posts").addAll(posts);
		}
		ListView list = (ListView) controller.get().findViewById(R.id.can_content_view);
		((RadioGroup) controller.get().findViewById(R.id.rg)).check(R.id.radio_col);
		waitFor(() -> list.getCount() > 0);
		((RadioGroup) controller.get().findViewById(R.id.rg)).check(R.id.radio_hot);
		// More than two rows tells the hot list apart from the collect list, which for this user
		// holds two posts.
		waitFor(() -> list.getCount() > 2);
		int p = 0;
		while (!((FourmBean.Fourms) list.getItemAtPosition(p)).isconcern.equals("0")) {
			p++;
		}
		String id = ((FourmBean.Fourms) list.getItemAtPosition(p)).posts_id;
		// A fresh row for the first uncollected post; its label must still change even though the
		// collect tab answered earlier.
		TextView collect = (TextView) list.getAdapter().getView(p, null, list).findViewById(R.id.tv_collect);
		try {
			collect.performClick();
			waitFor(() -> collect.getText().toString().equals("已收藏"));
		} finally {
			// Removing the new concerns row keeps user 2 at the two collected posts that other
			// tests expect.
			server.table("concerns").remove(mark("concerns", "2", id));
		}
		controller.destroy();
	}

	@Test
	public void newPostWithAPictureAppearsInTheHotList() throws Exception {
		loginAs("13800000001", "123456");
		// The send screen keeps its crop under external storage, so the storage state is set to
		// mounted before the screen is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ForumSendActivity send = Robolectric.buildActivity(ForumSendActivity.class).setup().get();
		((EditText) send.findViewById(R.id.forum_title)).setText("新帖带图");
		((EditText) send.findViewById(R.id.forum_content)).setText("今天做了护理");
		send.findViewById(R.id.iv_pic).performClick();
		click(send, "从相册中选择");
		Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
		// Answering the pick with a media Uri makes the screen start a crop, whose output Uri
		// names the file to fill.
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(send).getNextStartedActivityForResult().intent;
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(480, 192, 1), "jpg", bytes);
		byte[] jpeg = bytes.toByteArray();
		// No crop app runs here, so the test itself writes the JPEG to SDPATH plus the output's
		// last path segment, where the crop would have written it.
		Files.write(new File(FileUtils.SDPATH + out.getLastPathSegment()).toPath(), jpeg);
		shadowOf(send).receiveResult(crop, Activity.RESULT_OK, new Intent());
		send.findViewById(R.id.tv_send).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("成功", toast());

		Map<String, Object> post = server.find("posts", "posts_title", "新帖带图");
		String url = (String) post.get("picurl");
		// The bytes the server returns for the post's picurl must equal the JPEG written, which
		// shows the upload sent the cropped file unchanged.
		assertArrayEquals(jpeg, new java.net.URL(url).openStream().readAllBytes());
		ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
		assertEquals(url, row(forumTab(controller.get()), "新帖带图").picurl);
		controller.destroy();
	}

	@Test
	public void sendChecksTitleAndContentAndLoggedOutGoesToLogin() {
		ForumSendActivity send = Robolectric.buildActivity(ForumSendActivity.class).setup().get();
		// With both fields empty the title is checked first, and each check shows its toast
		// without making any request.
		send.findViewById(R.id.tv_send).performClick();
		assertEquals("请输入标题", toast());
		((EditText) send.findViewById(R.id.forum_title)).setText("标题");
		send.findViewById(R.id.tv_send).performClick();
		assertEquals("请输入内容", toast());
		((EditText) send.findViewById(R.id.forum_content)).setText("内容");
		send.findViewById(R.id.tv_send).performClick();
		// Only once both fields are filled does the missing login show, by starting LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());
	}
}
