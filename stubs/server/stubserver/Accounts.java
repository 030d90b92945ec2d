/*
 * Part of the backend replacement (see StubServer): accounts. SMS codes (table codes: mobile, type
 * "1" register / "5" forgot password and WeChat bind, code) are printed to the console instead of
 * being sent, and each is good for one use. Users register with a code, log in with mobile and
 * password, or with a code plus their WeChat profile, and get a ticket; USERINFO answers the user
 * with counts computed from the state.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import stubserver.StubServer.Failure;

class Accounts {
	static void register(final StubServer s) {
		s.route("user/code", call -> {
			String mobile = call.param("mobile");
			if (call.param("type").equals("1") && s.find("users", "mobile", mobile) != null) {
				throw new Failure("1", "该手机号已注册");
			}
			String code = String.valueOf(100000 + new Random().nextInt(900000));
			s.table("codes").removeIf(row -> mobile.equals(row.get("mobile")) && call.param("type").equals(row.get("type")));
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("mobile", mobile);
			row.put("type", call.param("type"));
			row.put("code", code);
			s.table("codes").add(row);
			System.out.println("[stub] SMS code for " + mobile + " (type " + call.param("type") + "): " + code);
			return "";
		});
		s.route("user/register", call -> {
			if (s.find("users", "mobile", call.param("mobile")) != null) {
				throw new Failure("1", "该手机号已注册");
			}
			useCode(s, call, "1");
			Map<String, Object> user = newUser(s, call.param("mobile"));
			user.put("name", call.param("name"));
			user.put("password", call.param("password"));
			Map<String, Object> inviter = s.find("users", "lnvitation_user_code", call.param("lnvitationcode"));
			user.put("inviter_id", inviter == null || call.param("lnvitationcode").isEmpty() ? "" : inviter.get("id"));
			return login(s, user, call);
		});
		// By password when one is sent (or no code is); else by SMS code, binding the WeChat profile
		// sent with it and creating the user when the mobile is new.
		s.route("user/login", call -> {
			Map<String, Object> user = s.find("users", "mobile", call.param("mobile"));
			if (!call.param("password").isEmpty() || call.param("code").isEmpty()) {
				if (user == null) {
					throw new Failure("1", "该手机号未注册");
				}
				if (!call.param("password").equals(user.get("password"))) {
					throw new Failure("1", "密码错误");
				}
				return login(s, user, call);
			}
			useCode(s, call, "5");
			if (user == null) {
				user = newUser(s, call.param("mobile"));
				user.put("name", call.param("mobile"));
			}
			for (String field : new String[] { "unionid", "headimg", "name", "gender" }) {
				if (!call.param(field).isEmpty()) {
					user.put(field, call.param(field));
				}
			}
			// WeChat's sex: 1 male, 2 female.
			user.put("gender", user.get("gender").equals("1") ? "男" : user.get("gender").equals("2") ? "女" : user.get("gender"));
			return login(s, user, call);
		});
		// The same for a forgotten password and for a change from the settings.
		s.route("user/forget", call -> {
			Map<String, Object> user = s.find("users", "mobile", call.param("mobile"));
			if (user == null) {
				throw new Failure("1", "该手机号未注册");
			}
			useCode(s, call, "5");
			user.put("password", call.param("password"));
			return "";
		});
		s.route("user/info", call -> userData(s, call.user()));
	}

	/** Checks the SMS code of the call's mobile for the type and uses it up. */
	static void useCode(StubServer s, StubServer.Call call, String type) {
		for (Map<String, Object> row : s.table("codes")) {
			if (row.get("mobile").equals(call.param("mobile")) && row.get("type").equals(type)
					&& row.get("code").equals(call.param("code"))) {
				s.table("codes").remove(row);
				return;
			}
		}
		throw new Failure("1", "验证码错误");
	}

	/** A new user with the mobile, a fresh invitation code and placeholder pictures. */
	static Map<String, Object> newUser(StubServer s, String mobile) {
		String id = s.newId();
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		for (String field : new String[] { "name", "password", "gender", "unionid", "device", "inviter_id" }) {
			user.put(field, "");
		}
		user.put("id", id);
		user.put("mobile", mobile);
		user.put("headimg", s.url("img/user" + id + ".png"));
		user.put("is_message", "1");
		user.put("lnvitation_user_code", "MT" + id);
		user.put("erweima", s.url("img/qr" + id + ".png"));
		user.put("integral", "0");
		s.table("users").add(user);
		return user;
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
		int coupons = 0;
		for (Map<String, Object> held : s.table("usercoupons")) {
			Map<String, Object> coupon = s.find("coupons", "couponid", (String) held.get("couponid"));
			if (id.equals(held.get("userid")) && coupon != null && "usable".equals(Mine.couponState(held, coupon))) {
				coupons++;
			}
		}
		data.put("coupon_num", String.valueOf(coupons));
		data.put("integral_num", user.get("integral"));
		data.put("collection", String.valueOf(count(s, "collections", id)));
		data.put("helpurl", config.get("helpurl"));
		data.put("abouturl", config.get("abouturl"));
		data.put("downloadurl", config.get("downloadurl"));
		return data;
	}

	/** The rows of a table that belong to the user and are not deleted. */
	static int count(StubServer s, String table, String userid) {
		int n = 0;
		for (Map<String, Object> row : s.table(table)) {
			if (userid.equals(row.get("userid")) && !"1".equals(row.get("deleted"))) {
				n++;
			}
		}
		return n;
	}
}
