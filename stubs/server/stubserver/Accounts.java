/*
 * Part of the backend replacement (see StubServer): accounts. Users log in with mobile and
 * password and get a ticket; USERINFO answers the user with counts computed from the state.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import stubserver.StubServer.Failure;

class Accounts {
	static void register(final StubServer s) {
		s.route("user/login", call -> {
			Map<String, Object> user = s.find("users", "mobile", call.param("mobile"));
			if (user == null) {
				throw new Failure("1", "该手机号未注册");
			}
			if (!call.param("password").equals(user.get("password"))) {
				throw new Failure("1", "密码错误");
			}
			return login(s, user, call);
		});
		s.route("user/info", call -> userData(s, call.user()));
	}

	/** Issues a new ticket, keeps the device, and answers the user. */
	static Map<String, Object> login(StubServer s, Map<String, Object> user, StubServer.Call call) {
		user.put("ticket", UUID.randomUUID().toString().replace("-", ""));
		user.put("device", call.param("device"));
		return userData(s, user);
	}

	/** The user as UserBean.User reads it, with its counts. */
	static Map<String, Object> userData(StubServer s, Map<String, Object> user) {
		Map<String, Object> config = s.table("config").get(0);
		String id = (String) user.get("id");
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		for (String field : new String[] { "id", "ticket", "name", "headimg", "mobile", "gender", "is_message",
				"lnvitation_user_code", "erweima" }) {
			data.put(field, user.get(field) == null ? "" : user.get(field));
		}
		data.put("order_num", String.valueOf(count(s, "orders", id)));
		data.put("coupon_num", String.valueOf(count(s, "usercoupons", id)));
		data.put("integral_num", user.get("integral"));
		data.put("collection", String.valueOf(count(s, "collections", id)));
		data.put("helpurl", config.get("helpurl"));
		data.put("abouturl", config.get("abouturl"));
		data.put("downloadurl", config.get("downloadurl"));
		return data;
	}

	/** The rows of a table that belong to the user and are neither deleted nor used. */
	static int count(StubServer s, String table, String userid) {
		int n = 0;
		for (Map<String, Object> row : s.table(table)) {
			if (userid.equals(row.get("userid")) && !"1".equals(row.get("deleted")) && !"used".equals(row.get("state"))) {
				n++;
			}
		}
		return n;
	}
}
