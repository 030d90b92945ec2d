/*
 * Part of the backend replacement (see StubServer): the Me tab (MESSAGE, FEEK, ISSHAREFIRST).
 * USERINFO is answered by Accounts.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer.Failure;

class Profile {
	/** Points given for a user's first share. */
	static final int SHARE_POINTS = 10;

	static void register(final StubServer s) {
		s.route("user/message", call -> {
			Map<String, Object> user = call.user();
			String on = call.param("is_message");
			if (!on.equals("1") && !on.equals("2")) {
				throw new Failure("1", "参数错误");
			}
			user.put("is_message", on);
			return "";
		});
		s.route("user/feedback", call -> {
			if (call.userOrNull() == null) {
				throw new Failure("-2", "请先登录");
			}
			if (call.param("content").isEmpty()) {
				throw new Failure("1", "请填写反馈内容");
			}
			s.table("feedback").add(row(s, call.param("userid"), "type", call.param("type"), "content", call.param("content")));
			return "";
		});
		s.route("user/share", call -> {
			Map<String, Object> user = call.user();
			String id = (String) user.get("id");
			if (s.find("shares", "userid", id) != null) {
				throw new Failure("1", "已领取过首次分享奖励");
			}
			s.table("shares").add(row(s, id));
			user.put("integral", String.valueOf(Integer.parseInt(String.valueOf(user.get("integral"))) + SHARE_POINTS));
			s.table("points").add(row(s, id, "value", "+" + SHARE_POINTS, "msg", "首次分享奖励"));
			return "";
		});
	}

	/** A new row with an id, the user, the time (epoch seconds) and the given field/value pairs. */
	private static Map<String, Object> row(StubServer s, String userid, String... fields) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", s.newId());
		row.put("userid", userid);
		row.put("ctime", String.valueOf(System.currentTimeMillis() / 1000));
		for (int i = 0; i < fields.length; i += 2) {
			row.put(fields[i], fields[i + 1]);
		}
		return row;
	}
}
