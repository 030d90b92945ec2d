/*
 * Part of the backend replacement (see StubServer): the forum (posts, replies, likes, collections, new posts).
 * Tables: posts, replies (posts_id, userid, replycontent), praises and concerns ((userid, posts_id) pairs);
 * the counts are computed from them.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Failure;

/**
 * Serves the forum routes from in-memory tables. Each route finds its post through post(), changes
 * the posts, replies, praises or concerns tables, and builds answers through rows() and row().
 * Reply, like and collection counts are recounted on every request by scanning those tables, so
 * nothing is cached.
 */
class Forum {
	static void register(final StubServer s) {
		s.load("seed-forum.json");
		// Hot first: most replies and likes, then newest.
		s.route("forum/list", call -> {
			List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>(s.table("posts"));
			// List.sort is stable, so reversing the copy first keeps posts of equal heat
			// newest-first, because forum/send appends new posts at the end. Sorting the copy
			// leaves the shared table's order alone.
			Collections.reverse(posts);
			// Descending heat: a post with 5 replies and likes is placed before one with 3. Each
			// comparison scans the replies and praises tables again.
			posts.sort((a, b) -> heat(s, b) - heat(s, a));
			return rows(s, posts, call);
		});
		// Collected posts, last collected first.
		s.route("forum/collect", call -> {
			String userid = (String) call.user().get("id");
			List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : s.table("concerns")) {
				if (userid.equals(c.get("userid"))) {
					// Inserting at the front reverses the order of the concerns table, where
					// forum/change appends each new collection.
					posts.add(0, s.find("posts", "posts_id", (String) c.get("posts_id")));
				}
			}
			return rows(s, posts, call);
		});
		s.route("forum/detail", call -> {
			Map<String, Object> post = post(s, call);
			// browsenum is stored as a string and bumped before the row is built, so this answer
			// already counts the view. For example, "7" becomes "8".
			post.put("browsenum", String.valueOf(Integer.parseInt((String) post.get("browsenum")) + 1));
			// The flags come from the userid parameter, not from the ticket.
			Map<String, Object> data = row(s, post, call.param("userid"));
			data.put("posts_content", post.get("posts_content"));
			data.put("isshare", s.url("share/forum/" + post.get("posts_id")));
			List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
			// Replies keep their table order, oldest first as forum/reply appended them.
			for (Map<String, Object> r : of(s, "replies", post)) {
				Map<String, Object> reply = new LinkedHashMap<String, Object>();
				reply.put("replyid", r.get("replyid"));
				reply.put("userid", r.get("userid"));
				reply.put("replycontent", r.get("replycontent"));
				reply.put("ctime", r.get("ctime"));
				author(s, (String) r.get("userid"), reply);
				replies.add(reply);
			}
			data.put("replyList", replies);
			List<String> likers = new ArrayList<String>();
			for (Map<String, Object> p : of(s, "praises", post)) {
				// A fresh map is used only to read the liker's avatar. An unknown liker gives "".
				likers.add(author(s, (String) p.get("userid"), new LinkedHashMap<String, Object>()).get("headimg").toString());
			}
			// This replaces the author avatar that row() put under the same key with the list of
			// liker avatars.
			data.put("headimg", likers);
			return data;
		});
		s.route("forum/reply", call -> {
			Map<String, Object> user = call.user();
			Map<String, Object> post = post(s, call);
			// The post is looked up before the content check, so an unknown post is refused first.
			if (call.param("content").isEmpty()) {
				throw new Failure("1", "请输入回复内容");
			}
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			reply.put("replyid", s.newId());
			reply.put("posts_id", post.get("posts_id"));
			reply.put("userid", user.get("id"));
			reply.put("replycontent", call.param("content"));
			reply.put("ctime", StubServer.now());
			s.table("replies").add(reply);
			return null;
		});
		// Type 1 collects (again is no change: the app has no un-collect); type 3 likes or takes the like back.
		s.route("forum/change", call -> {
			String userid = (String) call.user().get("id");
			Map<String, Object> post = post(s, call);
			// Any type other than "1" or "3" maps to null and is refused below.
			String table = call.param("type").equals("1") ? "concerns" : call.param("type").equals("3") ? "praises" : null;
			if (table == null) {
				throw new Failure("1", "操作类型错误");
			}
			Map<String, Object> mine = mark(s, table, userid, post);
			// A row is added only when none exists, so each user has at most one row per post in
			// each table.
			if (mine == null) {
				mine = new LinkedHashMap<String, Object>();
				mine.put("userid", userid);
				mine.put("posts_id", post.get("posts_id"));
				s.table(table).add(mine);
			} else if (table.equals("praises")) {
				s.table(table).remove(mine);
			}
			return null;
		});
		s.route("forum/send", call -> {
			Map<String, Object> user = call.user();
			if (call.param("title").isEmpty() || call.param("content").isEmpty()) {
				throw new Failure("1", "请输入标题和内容");
			}
			byte[] pic = call.file("pic0");
			// Only the pic0 upload is read. A missing or empty file leaves both picture fields as
			// "".
			String url = pic == null || pic.length == 0 ? "" : s.keepUpload(call.fileName("pic0"), pic);
			Map<String, Object> post = new LinkedHashMap<String, Object>();
			post.put("posts_id", s.newId());
			post.put("userid", user.get("id"));
			post.put("posts_title", call.param("title"));
			post.put("posts_content", call.param("content"));
			post.put("picurl", url);
			post.put("thumb_pic", url);
			post.put("typename", "小区版");
			post.put("ctime", StubServer.now());
			// Kept as a string because forum/detail parses and rewrites it.
			post.put("browsenum", "0");
			s.table("posts").add(post);
			return null;
		});
	}

	/** The post postsid names, or a refusal. */
	private static Map<String, Object> post(StubServer s, StubServer.Call call) {
		// The request names the post "postsid", while the tables use "posts_id".
		Map<String, Object> post = s.find("posts", "posts_id", call.param("postsid"));
		if (post == null) {
			throw new Failure("1", "帖子不存在");
		}
		return post;
	}

	/** A page of posts as FourmBean reads them, with the flags for userid. */
	private static List<Map<String, Object>> rows(StubServer s, List<Map<String, Object>> posts, StubServer.Call call) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// Paging happens before row(), so counts are computed only for the posts on the requested
		// page.
		for (Map<String, Object> post : StubServer.page(posts, call.intParam("page", 1))) {
			rows.add(row(s, post, call.param("userid")));
		}
		return rows;
	}

	private static Map<String, Object> row(StubServer s, Map<String, Object> post, String userid) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String field : new String[] { "posts_id", "posts_title", "picurl", "thumb_pic", "typename", "ctime", "browsenum" }) {
			row.put(field, post.get(field));
		}
		author(s, (String) post.get("userid"), row);
		row.put("replynum", String.valueOf(of(s, "replies", post).size()));
		row.put("praisenum", String.valueOf(of(s, "praises", post).size()));
		row.put("concernnum", String.valueOf(of(s, "concerns", post).size()));
		// With userid "", these flags are "1" only if a stored row also has userid "".
		row.put("isconcern", mark(s, "concerns", userid, post) == null ? "0" : "1");
		row.put("ispraise", mark(s, "praises", userid, post) == null ? "0" : "1");
		boolean replied = false;
		for (Map<String, Object> r : of(s, "replies", post)) {
			// Every reply is checked, and any one by userid sets the flag.
			replied |= userid.equals(r.get("userid"));
		}
		row.put("isreply", replied ? "1" : "0");
		return row;
	}

	/** Puts the name and avatar of a user (blank for an unknown one) into the row. */
	private static Map<String, Object> author(StubServer s, String userid, Map<String, Object> row) {
		Map<String, Object> user = s.find("users", "id", userid);
		row.put("name", user == null ? "" : user.get("name"));
		row.put("headimg", user == null ? "" : user.get("headimg"));
		return row;
	}

	/** The rows of a table that belong to the post. */
	private static List<Map<String, Object>> of(StubServer s, String table, Map<String, Object> post) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : s.table(table)) {
			if (post.get("posts_id").equals(row.get("posts_id"))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The user's like or collection of the post, or null. */
	private static Map<String, Object> mark(StubServer s, String table, String userid, Map<String, Object> post) {
		// Returns the first matching row.
		for (Map<String, Object> row : of(s, table, post)) {
			if (userid.equals(row.get("userid"))) {
				return row;
			}
		}
		return null;
	}

	private static int heat(StubServer s, Map<String, Object> post) {
		// Collections do not add to heat. A post with 2 replies and 1 like scores 3, however many
		// users collected it.
		return of(s, "replies", post).size() + of(s, "praises", post).size();
	}

}
