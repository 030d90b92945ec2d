/*
 * Part of the backend replacement (see StubServer): shop and project details, comments, shop lists.
 * Stars and comment counts come from the stored comments, distances from the lat/lng sent, and
 * "is collected" from the collections table.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Shops {
	static void register(final StubServer s) {
		s.load("seed-shops.json");
		s.route("shop/detail", call -> shopDetail(s, call));
		s.route("shop/detailact", call -> shopDetail(s, call));
		s.route("project/detail", call -> {
			Map<String, Object> project = s.require("projects", "projectid", call.param("projectid"), "项目不存在");
			Map<String, Object> data = projectData(s, call, project, "");
			List<Map<String, Object>> shops = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> shop : s.table("shops")) {
				if (offers(s, shop, project.get("projectid")) && inCity(shop, call.param("cityid"))) {
					shops.add(shopRow(s, shop, call));
				}
			}
			data.put("shop", byDistance(shops));
			data.put("shopnum", String.valueOf(shops.size()));
			data.put("projectfprice", project.get("fprice"));
			return data;
		});
		s.route("project/detailone", call -> {
			Map<String, Object> project = s.require("projects", "projectid", call.param("projectid"), "项目不存在");
			Map<String, Object> shop = s.require("shops", "shopid", call.param("shopid"), "门店不存在");
			Map<String, Object> data = projectData(s, call, project, call.param("shopid"));
			data.put("shop1", shopRow(s, shop, call));
			return data;
		});
		s.route("comment/list", call -> {
			List<Map<String, Object>> rows = comments(s, call.param("shopid"), call.param("projectid"),
					call.param("activityid"));
			return StubServer.page(rows, call.intParam("page", 1));
		});
		s.route("shop/listinfo", call -> {
			String projectid = call.param("projectid");
			String activityid = call.param("activityid");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			Map<String, Object> activity = s.find("activities", "id", activityid);
			for (Map<String, Object> shop : s.table("shops")) {
				if ((!projectid.isEmpty() || !activityid.isEmpty()) && inCity(shop, call.param("cityid"))
						&& (projectid.isEmpty() || offers(s, shop, projectid))
						&& (activityid.isEmpty() || activity != null && inActivity(activity, shop))) {
					rows.add(shopRow(s, shop, call));
				}
			}
			return StubServer.page(byDistance(rows), call.intParam("page", 1));
		});
	}

	/** SHOPDETAILBEAN and SHOPDETAILACTBEAN: the shop, its activities, projects, comments and chain shops. */
	private static Map<String, Object> shopDetail(StubServer s, StubServer.Call call) {
		Map<String, Object> shop = s.require("shops", "shopid", call.param("shopid"), "门店不存在");
		Map<String, Object> data = shopRow(s, shop, call);
		data.put("webviewurl", shop.get("webviewurl"));
		collected(s, call, data, "1", "shopid", shop.get("shopid"));
		long now = System.currentTimeMillis() / 1000;
		List<Map<String, Object>> acts = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : s.table("activities")) {
			if (inActivity(a, shop)) {
				Map<String, Object> row = StubServer.pick(a, "id", "title", "prcurl", "description", "atime", "btime", "oprice",
						"nprice", "issystem");
				row.put("picurl", a.get("picurl") == null ? row.get("prcurl") : a.get("picurl"));
				row.put("isactivity", "1");
				// "1" running, "0" ended, "2" not started
				row.put("timein", now > seconds(a.get("btime")) ? "0" : now < seconds(a.get("atime")) ? "2" : "1");
				acts.add(row);
			}
		}
		List<Map<String, Object>> pros = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : s.table("projects")) {
			if (offers(s, shop, p.get("projectid"))) {
				Map<String, Object> row = StubServer.pick(p, "picurl", "oprice", "nprice", "eprice", "isspecial", "classtitle",
						"tid", "tprice");
				row.put("id", p.get("projectid"));
				row.put("title", p.get("projecttitle"));
				row.put("isactivity", "0");
				row.put("star1total", stars(comments(s, "", (String) p.get("projectid"), ""), "0.0"));
				pros.add(row);
			}
		}
		List<Map<String, Object>> comments = comments(s, (String) shop.get("shopid"), "", "");
		for (Map<String, Object> c : comments) {
			List<?> pics = (List<?>) c.get("picurls");
			c.put("picurls", pics.subList(0, Math.min(4, pics.size())));
		}
		List<Map<String, Object>> chain = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> other : s.table("shops")) {
			if (other.get("companyid").equals(shop.get("companyid")) && other != shop) {
				chain.add(shopRow(s, other, call));
			}
		}
		data.put("actList", acts);
		data.put("ProList", pros);
		data.put("commentList", comments);
		data.put("shopList", byDistance(chain));
		return data;
	}

	/** The fields PROJECTDETAILS and PROJECTDEONE share; comments counted at shopid when given. */
	private static Map<String, Object> projectData(StubServer s, StubServer.Call call, Map<String, Object> p,
			String shopid) {
		Map<String, Object> data = StubServer.pick(p, "projectid", "description", "matters", "gender", "projecttitle", "shortname",
				"webviewurl", "companyid", "shareurl", "rnum", "serve", "projectnum", "use", "tid", "tprice", "atime",
				"btime");
		for (String price : new String[] { "rprice", "nprice", "oprice", "eprice" }) {
			data.put("project" + price, p.get(price));
		}
		List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
		for (Object url : (List<?>) p.get("picArr")) {
			Map<String, Object> pic = new LinkedHashMap<String, Object>();
			pic.put("picurl", url);
			pics.add(pic);
		}
		data.put("picArr", pics);
		// a running flash sale of the home tab makes this a flash-sale project
		long now = System.currentTimeMillis() / 1000;
		for (Map<String, Object> deal : s.table("timelimits")) {
			if (p.get("projectid").equals(deal.get("projectid")) && seconds(deal.get("btime")) > now) {
				data.putAll(StubServer.pick(deal, "tid", "tprice", "atime", "btime"));
			}
		}
		data.put("tpaynum", "0");
		List<Map<String, Object>> comments = comments(s, shopid, (String) p.get("projectid"), "");
		data.put("commentnum", String.valueOf(comments.size()));
		String star = stars(comments, "0.0");
		for (int i = 1; i <= 4; i++) {
			data.put("star" + i + "total", star);
		}
		collected(s, call, data, "2", "projectid", p.get("projectid"));
		return data;
	}

	/** A shop as the list beans read it (Shoplist / ShopLists / Shops), with stars, comment count and distance. */
	static Map<String, Object> shopRow(StubServer s, Map<String, Object> shop, StubServer.Call call) {
		Map<String, Object> row = StubServer.pick(shop, "shopid", "title", "address", "tel", "tel2", "lat", "lng", "picurl",
				"picurls", "companyid", "reco", "expert", "iscbc", "isauthority", "sellnum");
		List<Map<String, Object>> comments = comments(s, (String) shop.get("shopid"), "", "");
		row.put("commentcount", String.valueOf(comments.size()));
		row.put("star", stars(comments, (String) shop.get("star")));
		long m = StubServer.meters(call, shop);
		row.put("dist", String.valueOf(Math.max(m, 0)));
		row.put("distancestring", StubServer.distanceString(m));
		return row;
	}

	/** Comments matching every non-empty id, newest first, as CommentBean and ShopDetail read them. */
	private static List<Map<String, Object>> comments(StubServer s, String shopid, String projectid, String activityid) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : s.table("comments")) {
			if ((shopid.isEmpty() || shopid.equals(c.get("shopid"))) && (projectid.isEmpty() || projectid.equals(c.get("projectid")))
					&& (activityid.isEmpty() || activityid.equals(c.get("activityid")))) {
				Map<String, Object> row = StubServer.pick(c, "commentid", "ctime", "headimg", "name", "mobile", "content", "star1total",
						"shopcname");
				List<?> pics = c.get("picurls") == null ? new ArrayList<Object>() : (List<?>) c.get("picurls");
				row.put("picurls", pics);
				row.put("thumb", pics);
				row.put("picurl", pics);
				row.put("replyList", new ArrayList<Object>());
				rows.add(row);
			}
		}
		rows.sort(Comparator.comparing((Map<String, Object> r) -> (String) r.get("ctime")).reversed());
		return rows;
	}

	/** The average star1total of the comments, "4.5"; the default when there are none. */
	private static String stars(List<Map<String, Object>> comments, String none) {
		double sum = 0;
		for (Map<String, Object> c : comments) {
			sum += Double.parseDouble((String) c.get("star1total"));
		}
		return comments.isEmpty() ? none : String.format("%.1f", sum / comments.size());
	}

	/** Puts iscollection ("1"/"0") and collectionid of the user that userid names (no ticket needed). */
	private static void collected(StubServer s, StubServer.Call call, Map<String, Object> data, String type, String field,
			Object id) {
		Map<String, Object> user = call.userOrNull();
		String collectionid = "";
		for (Map<String, Object> c : s.table("collections")) {
			if (user != null && user.get("id").equals(c.get("userid")) && type.equals(c.get("type")) && id.equals(c.get(field))) {
				collectionid = String.valueOf(c.get("collectionid"));
			}
		}
		data.put("iscollection", collectionid.isEmpty() ? "0" : "1");
		data.put("collectionid", collectionid);
	}

	private static boolean offers(StubServer s, Map<String, Object> shop, Object projectid) {
		for (Map<String, Object> offer : s.table("offers")) {
			if (shop.get("shopid").equals(offer.get("shopid")) && projectid.equals(offer.get("projectid"))) {
				return true;
			}
		}
		return false;
	}

	private static boolean inActivity(Map<String, Object> activity, Map<String, Object> shop) {
		return activity.get("shopids") instanceof List && ((List<?>) activity.get("shopids")).contains(shop.get("shopid"));
	}

	private static boolean inCity(Map<String, Object> shop, String cityid) {
		return cityid.isEmpty() || cityid.equals(shop.get("cityid"));
	}

	/** Nearest first when a position was sent (dist is "0" for every row otherwise). */
	private static List<Map<String, Object>> byDistance(List<Map<String, Object>> rows) {
		rows.sort(Comparator.comparing((Map<String, Object> r) -> Long.parseLong((String) r.get("dist"))));
		return rows;
	}

	private static long seconds(Object time) {
		try {
			return Long.parseLong(String.valueOf(time));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

}
