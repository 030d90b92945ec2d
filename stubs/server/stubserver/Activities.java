/*
 * Part of the backend replacement (see StubServer): activities, banner pages and promotions.
 * Tables (seed-activities.json): activities (id, title, prcurl, picArr, atime/btime, prices, num,
 * cityid, companyid, shopids = the shops taking part), campaigns (the banner pages ACTSHOP answers:
 * type "1" lists companyids, "2" projectids), feidunitems (promotion items with shopids) and
 * feidunprices (their price tiers), stations (STATION's saved positions). Activity comments join the
 * shared comments table; shops are shown as Shops.shopRow gives them. atime/btime are kept in the
 * seed as seconds from now, so one activity is always running, one not started and one ended.
 *
 * The promotion web pages (FeiDunActivity's brand pages, which call window.testform.send) are not
 * served: the app loads them from a fixed outside host, and non-/api paths here answer StubServer's
 * plain page. The bridge is reached in the tests through the WebView's JavaScript interface.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer.Failure;

class Activities {
	static void register(final StubServer s) {
		s.load("seed-activities.json");
		long now = System.currentTimeMillis() / 1000;
		for (String table : new String[] { "activities", "campaigns" }) {
			for (Map<String, Object> row : s.table(table)) {
				row.put("atime", String.valueOf(now + Long.parseLong((String) row.get("atime"))));
				row.put("btime", String.valueOf(now + Long.parseLong((String) row.get("btime"))));
			}
		}
		s.table("comments").addAll(s.table("actcomments"));

		s.route("activity/list", call -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : s.table("activities")) {
				if (call.param("cityid").isEmpty() || call.param("cityid").equals(a.get("cityid"))) {
					Map<String, Object> row = StubServer.pick(a, "id", "title", "description", "prcurl", "atime", "btime", "issystem");
					row.put("timein", timein(a));
					rows.add(row);
				}
			}
			return StubServer.page(rows, call.intParam("page", 1));
		});
		s.route("activity/info", call -> {
			Map<String, Object> a = s.require("activities", "id", call.param("activityid"), "活动不存在");
			Map<String, Object> data = StubServer.pick(a, "id", "title", "description", "atime", "btime", "companyid", "matters",
					"nprice", "oprice", "num", "projecttitle", "webviewurl");
			List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
			for (Object url : (List<?>) a.get("picArr")) {
				Map<String, Object> pic = new LinkedHashMap<String, Object>();
				pic.put("picurl", url);
				pics.add(pic);
			}
			List<Map<String, Object>> shops = new ArrayList<Map<String, Object>>();
			for (Object shopid : (List<?>) a.get("shopids")) {
				shops.add(Shops.shopRow(s, s.find("shops", "shopid", (String) shopid), call));
			}
			shops.sort(Comparator.comparing((Map<String, Object> r) -> Long.parseLong((String) r.get("dist"))));
			List<Map<String, Object>> comments = comments(s, a, "");
			data.put("picArr", pics);
			data.put("shopList", shops);
			data.put("commentList", comments);
			data.put("commentCount", String.valueOf(comments.size()));
			return data;
		});
		s.route("activity/shopinfo", call -> {
			Map<String, Object> a = s.require("activities", "id", call.param("activityid"), "活动不存在");
			Map<String, Object> shop = s.find("shops", "shopid", call.param("shopid"));
			if (shop == null || !((List<?>) a.get("shopids")).contains(call.param("shopid"))) {
				throw new Failure("1", "该门店未参加此活动");
			}
			Map<String, Object> data = Shops.shopRow(s, shop, call);
			data.put("shopname", shop.get("title"));
			data.put("webviewurl", a.get("webviewurl"));
			data.putAll(StubServer.pick(a, "id", "title", "atime", "btime", "matters", "description", "nprice", "oprice", "num",
					"projecttitle", "companyid"));
			data.put("atitle", a.get("title"));
			data.put("picurls", a.get("picArr"));
			data.put("commentList", comments(s, a, call.param("shopid")));
			return data;
		});
		s.route("activity/shop", call -> {
			Map<String, Object> c = s.require("campaigns", "id", call.param("actid"), "活动不存在");
			Map<String, Object> data = StubServer.pick(c, "id", "type", "title", "description", "content", "atime", "btime");
			List<Map<String, Object>> companys = new ArrayList<Map<String, Object>>();
			for (Object id : (List<?>) c.get("companyids")) {
				companys.add(StubServer.pick(s.find("companies", "id", (String) id), "id", "fullname", "shortname"));
			}
			List<Map<String, Object>> projects = new ArrayList<Map<String, Object>>();
			for (Object id : (List<?>) c.get("projectids")) {
				Map<String, Object> p = s.find("projects", "projectid", (String) id);
				Map<String, Object> row = StubServer.pick(p, "classid", "classtitle", "projectid", "projecttitle", "fprice", "tid",
						"tprice", "projectnum", "rnum", "shortname");
				row.put("projectpicurl", p.get("picurl"));
				for (String price : new String[] { "nprice", "oprice", "rprice", "eprice" }) {
					row.put("project" + price, p.get(price));
				}
				row.put("star1total", stars(s, "projectid", (String) id));
				projects.add(row);
			}
			data.put("companys", companys);
			data.put("projects", projects);
			return data;
		});
		s.route("activity/store", call -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> shop : s.table("shops")) {
				if (call.param("companyid").equals(shop.get("companyid"))) {
					Map<String, Object> row = Shops.shopRow(s, shop, call);
					row.put("id", shop.get("shopid"));
					rows.add(StubServer.pick(row, "id", "title", "address", "picurl", "commentcount", "isauthority", "star", "companyid"));
				}
			}
			return rows;
		});
		s.route("feidun/items", call -> {
			Map<String, Object> item = s.find("feidunitems", "itemsid", call.param("itemsid"));
			Map<String, Object> shop = s.find("shops", "shopid", call.param("shopid"));
			if (item == null || shop == null || !((List<?>) item.get("shopids")).contains(call.param("shopid"))) {
				throw new Failure("1", "该门店没有此商品");
			}
			Map<String, Object> data = StubServer.pick(item, "title", "num", "desc", "picurl", "star1", "content");
			Map<String, Object> shopData = StubServer.pick(shop, "tel", "tel2", "address");
			shopData.put("shopcname", shop.get("title"));
			List<Map<String, Object>> prices = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> tier : s.table("feidunprices")) {
				if (item.get("itemsid").equals(tier.get("itemsid"))) {
					prices.add(tier);
				}
			}
			data.put("shopData", shopData);
			data.put("priceData", prices);
			return data;
		});
		// The page's last known position of the user (userid optional, no ticket).
		s.route("feidun/station", call -> {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (String field : new String[] { "userid", "lat", "lng", "cityid" }) {
				row.put(field, call.param(field));
			}
			s.table("stations").add(row);
			return "";
		});
	}

	/** "1" running, "0" ended, "2" not started. */
	private static String timein(Map<String, Object> a) {
		long now = System.currentTimeMillis() / 1000;
		return now > Long.parseLong((String) a.get("btime")) ? "0" : now < Long.parseLong((String) a.get("atime")) ? "2" : "1";
	}

	/** The activity's comments (at one shop when shopid is given), newest first. */
	private static List<Map<String, Object>> comments(StubServer s, Map<String, Object> a, String shopid) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : s.table("comments")) {
			if (a.get("id").equals(c.get("activityid")) && (shopid.isEmpty() || shopid.equals(c.get("shopid")))) {
				rows.add(StubServer.pick(c, "commentid", "content", "ctime", "headimg", "mobile", "name", "star1total", "shopcname",
						"picurls"));
			}
		}
		rows.sort(Comparator.comparing((Map<String, Object> r) -> (String) r.get("ctime")).reversed());
		return rows;
	}

	/** The average star1total of the comments whose field matches, "0.0" when there are none. */
	private static String stars(StubServer s, String field, String id) {
		double sum = 0;
		int n = 0;
		for (Map<String, Object> c : s.table("comments")) {
			if (id.equals(c.get(field))) {
				sum += Double.parseDouble((String) c.get("star1total"));
				n++;
			}
		}
		return n == 0 ? "0.0" : String.format(Locale.ROOT, "%.1f", sum / n);
	}

}
