/*
 * Part of the backend replacement (see StubServer): the Me tab lists (messages, points, coupons, collections).
 * Tables: messages (messageid, userid, title, content, ctime, is_read "0"/"1"), points (id, userid,
 * value "+10"/"-100", msg, ctime), coupons (the coupon kinds, as MeitaoBean's rows), usercoupons (id,
 * userid, couponid, state "unused"/"used"), collections (collectionid, userid, type "1" shop / "2"
 * project, shopid, projectid).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Failure;

class Mine {
	static void register(final StubServer s) {
		s.load("seed-mine.json");
		s.route("user/messages", call -> {
			String id = (String) call.user().get("id");
			return StubServer.page(newestFirst(mine(s, "messages", id)), call.intParam("page", 1));
		});
		s.route("user/points", call -> {
			Map<String, Object> user = call.user();
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : newestFirst(mine(s, "points", (String) user.get("id")))) {
				rows.add(StubServer.pick(row, "id", "value", "msg", "ctime"));
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("url", s.table("config").get(0).get("jifenurl"));
			data.put("integral_num", String.valueOf(user.get("integral")));
			data.put("dataList", StubServer.page(rows, call.intParam("page", 1)));
			return data;
		});
		s.route("user/coupon", call -> {
			Map<String, List<Map<String, Object>>> sections = new LinkedHashMap<String, List<Map<String, Object>>>();
			sections.put("usable", new ArrayList<Map<String, Object>>());
			sections.put("used", new ArrayList<Map<String, Object>>());
			sections.put("overdue", new ArrayList<Map<String, Object>>());
			for (Map<String, Object> held : mine(s, "usercoupons", (String) call.user().get("id"))) {
				Map<String, Object> coupon = s.find("coupons", "couponid", (String) held.get("couponid"));
				if (coupon != null) {
					sections.get(couponState(held, coupon)).add(coupon);
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("url", s.table("config").get(0).get("couponurl"));
			data.put("dataList", sections.get("usable"));
			data.put("invalid", sections.get("used"));
			data.put("overdueData", sections.get("overdue"));
			return data;
		});
		s.route("user/collect", call -> {
			String id = (String) call.user().get("id");
			String type = call.param("type").equals("2") ? "2" : "1";
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : mine(s, "collections", id)) {
				if (type.equals(c.get("type"))) {
					Map<String, Object> row = collectRow(s, c, call);
					if (row != null) {
						rows.add(0, row);
					}
				}
			}
			return StubServer.page(rows, call.intParam("page", 1));
		});
		s.route("collect/add", call -> {
			String id = (String) call.user().get("id");
			String shopid = call.param("shopid");
			String projectid = call.param("projectid");
			if (shopid.isEmpty() ? s.find("projects", "projectid", projectid) == null
					: s.find("shops", "shopid", shopid) == null) {
				throw new Failure("1", "收藏的内容不存在");
			}
			Map<String, Object> row = collection(s, id, "", shopid, projectid);
			if (row == null) {
				row = new LinkedHashMap<String, Object>();
				row.put("collectionid", s.newId());
				row.put("userid", id);
				row.put("type", shopid.isEmpty() ? "2" : "1");
				row.put("shopid", shopid);
				row.put("projectid", shopid.isEmpty() ? projectid : "");
				s.table("collections").add(row);
			}
			return StubServer.pick(row, "collectionid");
		});
		s.route("collect/del", call -> {
			Map<String, Object> row = collection(s, (String) call.user().get("id"), call.param("collectionid"),
					call.param("shopid"), call.param("projectid"));
			if (row == null) {
				throw new Failure("1", "收藏不存在");
			}
			s.table("collections").remove(row);
			return "";
		});
	}

	/**
	 * A held coupon's section: "used" once used, else "overdue" after its last day (coupon_btime,
	 * yyyy-MM-dd), else "usable".
	 */
	static String couponState(Map<String, Object> held, Map<String, Object> coupon) {
		if ("used".equals(held.get("state"))) {
			return "used";
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		return today.compareTo(String.valueOf(coupon.get("coupon_btime"))) > 0 ? "overdue" : "usable";
	}

	/** The user's collection with this id, or of this shop, or of this project; null when none. */
	private static Map<String, Object> collection(StubServer s, String userid, String collectionid, String shopid,
			String projectid) {
		for (Map<String, Object> row : mine(s, "collections", userid)) {
			if (!collectionid.isEmpty() ? collectionid.equals(row.get("collectionid"))
					: !shopid.isEmpty() ? shopid.equals(row.get("shopid"))
							: !projectid.isEmpty() && "2".equals(row.get("type")) && projectid.equals(row.get("projectid"))) {
				return row;
			}
		}
		return null;
	}

	/** A collection joined with its shop or project as CollectBean.Collects reads it. */
	private static Map<String, Object> collectRow(StubServer s, Map<String, Object> c, StubServer.Call call) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String f : new String[] { "collectionid", "shopid", "projectid", "title", "picurl", "star", "commentcount",
				"address", "distancestring", "isspecial", "isauthority", "projecttitle", "projectnum", "star1total",
				"classtitle", "iscbc", "projectoprice", "projectnprice", "projectpicurl" }) {
			row.put(f, "");
		}
		row.put("collectionid", c.get("collectionid"));
		if ("1".equals(c.get("type"))) {
			Map<String, Object> shop = s.find("shops", "shopid", (String) c.get("shopid"));
			if (shop == null) {
				return null;
			}
			row.putAll(StubServer.pick(shop, "shopid", "title", "picurl", "star", "address", "isauthority", "iscbc"));
			row.put("commentcount", String.valueOf(count(s, "comments", "shopid", (String) c.get("shopid"))));
			row.put("distancestring", StubServer.distanceString(StubServer.meters(call, shop)));
		} else {
			Map<String, Object> p = s.find("projects", "projectid", (String) c.get("projectid"));
			if (p == null) {
				return null;
			}
			row.putAll(StubServer.pick(p, "projectid", "projecttitle", "projectnum", "classtitle", "isspecial"));
			row.put("projectoprice", p.get("oprice"));
			row.put("projectnprice", p.get("nprice"));
			row.put("projectpicurl", p.get("picurl"));
			row.put("commentcount", String.valueOf(count(s, "comments", "projectid", (String) c.get("projectid"))));
		}
		return row;
	}

	/** The rows of a table that belong to the user, in table order. */
	private static List<Map<String, Object>> mine(StubServer s, String table, String userid) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : s.table(table)) {
			if (userid.equals(row.get("userid"))) {
				rows.add(row);
			}
		}
		return rows;
	}

	private static int count(StubServer s, String table, String field, String value) {
		int n = 0;
		for (Map<String, Object> row : s.table(table)) {
			n += value.equals(row.get(field)) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Newest first by ctime, given as epoch seconds or "yyyy-MM-dd HH:mm:ss"; rows of the same time
	 * latest added first.
	 */
	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		Collections.reverse(rows);
		Collections.sort(rows, Comparator.comparingLong((Map<String, Object> row) -> seconds(row.get("ctime"))).reversed());
		return rows;
	}

	private static long seconds(Object ctime) {
		String t = String.valueOf(ctime);
		try {
			return t.matches("\\d+") ? Long.parseLong(t) : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t).getTime() / 1000;
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

}
