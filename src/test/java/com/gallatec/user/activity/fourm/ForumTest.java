package com.gallatec.user.activity.fourm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.gallatec.user.AppTest;
import com.gallatec.user.activity.login.LoginActivity;
import com.rndchina.duomeitaouser.R;

@RunWith(RobolectricTestRunner.class)
public class ForumTest extends AppTest {
	private static ForumDelActivity openPost(String id) {
		Intent intent = new Intent().putExtra("posts_id", id);
		ForumDelActivity del = Robolectric.buildActivity(ForumDelActivity.class, intent).setup().get();
		waitFor(() -> text(del, R.id.posts_title).length() > 0);
		return del;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the last toast (ToastUtil shows its own view). */
	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	/** The user's mark on the post in a forum table, or null. */
	private static Map<String, Object> mark(String table, String userid, String postid) {
		for (Map<String, Object> row : server.table(table)) {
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
		int before = replies.getChildCount();
		EditText et = (EditText) del.findViewById(R.id.forum_et);
		et.setText("我也想试试");
		et.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor(() -> replies.getChildCount() == before + 1);
		TextView last = (TextView) replies.getChildAt(before).findViewById(R.id.tv_content);
		assertEquals("我也想试试", last.getText().toString());
		assertEquals("", et.getText().toString());

		del.findViewById(R.id.ib_xihuan).performClick();
		waitFor(() -> text(del, R.id.tv_size).equals("1"));
		assertNotNull(mark("praises", "1", "4"));
		del.onCP(null);
		waitFor(() -> mark("concerns", "1", "4") != null);

		del.findViewById(R.id.forum_weixin).performClick();
		Map<String, String> share = OnekeyShare.lastShown();
		assertEquals(Wechat.NAME, share.get("platform"));
		assertEquals(server.url("share/forum/4"), share.get("url"));
	}

	@Test
	public void loggedOutDetailAsksForLoginAndEmptyReplyToasts() {
		ForumDelActivity del = openPost("6");
		del.findViewById(R.id.ib_xihuan).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(del).getNextStartedActivity().getComponent().getClassName());
		((EditText) del.findViewById(R.id.forum_et)).onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals("多少写点~", toast());
	}
}
