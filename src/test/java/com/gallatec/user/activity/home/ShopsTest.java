/*
 * Shared helpers for the shop and project screen tests. open() builds a screen from key/value
 * extras, and the text, toast, icon and server lookups read what a test asserts. Recorder replaces
 * a stub-server route with one that logs calls and can fail one, and it restores the route on
 * close.
 */
package com.gallatec.user.activity.home;

import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.gallatec.user.App;
import com.gallatec.user.AppTest;
import com.rndchina.duomeitaouser.R;

import stubserver.StubServer;

/** Helpers of the shop and project screen tests. */
public abstract class ShopsTest extends AppTest {
	static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent intent = new Intent(App.getContext(), screen);
		// Extras come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
		// the last key.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the text of a view to become the expected one. */
	static void waitForText(Activity a, int id, String expected) {
		waitFor(() -> expected.equals(text(a, id)));
	}

	/** The text of the last toast (ToastUtil shows its own view). */
	static String toast() {
		// null when no toast has been shown yet.
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	/** Whether the server holds the user's collection of the shop or project. */
	static boolean collected(String userid, String field, String id) {
		return server.table("collections").stream().anyMatch(c -> userid.equals(c.get("userid")) && id.equals(c.get(field)));
	}

	/** How many comments the server holds about the shop or project (other areas add some). */
	static int comments(String field, String id) {
		return (int) server.table("comments").stream().filter(c -> id.equals(c.get(field))).count();
	}

	static int icon(Activity a) {
		// The drawable resource the favourite icon was built from, compared with collect_yes or
		// collect_no.
		return shadowOf(a.findViewById(R.id.iv_collect).getBackground()).getCreatedFromResId();
	}

	/**
	 * Stands in front of a server path until closed: notes the given fields of each call ("1/2"),
	 * and fails the next call once fail is set, as a lost connection does.
	 */
	static class Recorder implements AutoCloseable {
		final List<String> calls = new CopyOnWriteArrayList<String>();
		volatile boolean fail;
		private final String path;
		private final StubServer.Api api;

		Recorder(String path, String... fields) throws Exception {
			this.path = path;
			// The route's current handler, which is called for each call that isn't failed and put
			// back by close().
			api = server.route(path);
			server.route(path, call -> {
				String seen = "";
				for (int i = 0; i < fields.length; i++) {
					// With fields "page" and "size", a call for page 2 of 10 is noted as "2/10".
					seen += (i == 0 ? "" : "/") + call.param(fields[i]);
				}
				calls.add(seen);
				if (fail) {
					// Cleared before throwing, so each setting fails only one call.
					fail = false;
					throw new StubServer.Failure("1", "网络连接失败，请稍后再试");
				}
				return api.handle(call);
			});
		}

		@Override
		public void close() {
			server.route(path, api);
		}
	}

	/** Runs a step and waits until a toast more has been shown. */
	static void toasted(Runnable step) {
		// Counting rather than reading the last toast lets a step that repeats a message still be
		// waited for.
		int shown = ShadowToast.shownToastCount();
		step.run();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
	}
}
