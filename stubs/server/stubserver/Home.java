/*
 * Part of the backend replacement (see StubServer): the home tab (cities, banners, home sections, categories, project and shop lists, sign-in).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Failure;

class Home {
	static void register(final StubServer s) {
		s.load("seed-home.json");
		// Deal times are kept in the seed as seconds from now, so the countdowns always run.
		long now = System.currentTimeMillis() / 1000;
		for (Map<String, Object> deal : s.table("timelimits")) {
			deal.put("atime", String.valueOf(now + Long.parseLong((String) deal.get("atime"))));
			deal.put("btime", String.valueOf(now + Long.parseLong((String) deal.get("btime"))));
		}
		s.route("home/city", call -> s.table("cities"));
		s.route("home/banner", call -> {
			List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>(s.table("banners"));
			banners.sort(Comparator.comparing(b -> Integer.parseInt((String) b.get("orderby"))));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("bannerList", banners);
			return data;
		});
		s.route("home/allport", call -> {
			List<Map<String, Object>> reco = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> shop : s.table("shops")) {
				if ("1".equals(shop.get("reco"))) {
					reco.add(StubServer.pick(shop, "picurl", "shopid"));
				}
			}
			List<Map<String, Object>> deals = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> deal : s.table("timelimits")) {
				Map<String, Object> row = StubServer.pick(s.find("projects", "projectid", (String) deal.get("projectid")), "projectid",
						"oprice", "picurl");
				row.put("title", s.find("projects", "projectid", (String) deal.get("projectid")).get("projecttitle"));
				row.putAll(StubServer.pick(deal, "tprice", "atime", "btime"));
				deals.add(row);
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("html", s.table("htmls"));
			data.put("menu", s.table("menus"));
			data.put("reco", reco);
			data.put("timelimit", deals);
			return data;
		});
		s.route("home/youlike", call -> youLike(s, call));
		s.route("home/category", call -> {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			String[] tops = { "meirong", "2", "xianti", "3", "yangsheng", "4", "zuliao", "5", "texiang", "6" };
			for (int i = 0; i < tops.length; i += 2) {
				List<Map<String, Object>> subs = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c : s.table("categories")) {
					if (tops[i + 1].equals(c.get("pid"))) {
						subs.add(c);
					}
				}
				data.put(tops[i], subs);
			}
			return data;
		});
		s.route("project/list", call -> StubServer.page(projects(s, call), call.intParam("page", 1)));
		s.route("shop/list", call -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> shop : s.table("shops")) {
				if (inCity(shop, call.param("cityid"))
						&& hasWords(shop.get("title") + " " + shop.get("address"), call.param("q"))) {
					rows.add(shopRow(s, shop, call));
				}
			}
			String order = call.param("order");
			if (order.equals("2")) {
				rows.sort(Comparator.comparing(r -> -Integer.parseInt((String) r.get("sellnum"))));
			} else if (order.equals("3")) {
				rows.sort(Comparator.comparing(r -> -Double.parseDouble((String) r.get("star"))));
			} else if (!call.param("lat").isEmpty()) {
				rows.sort(Comparator.comparing(r -> Double.parseDouble((String) r.get("dist"))));
			}
			return StubServer.page(rows, call.intParam("page", 1));
		});
		s.route("shop/reco", call -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> shop : s.table("shops")) {
				if ("1".equals(shop.get("reco"))) {
					rows.add(shopRow(s, shop, call));
				}
			}
			return rows;
		});
		s.route("user/signin", call -> {
			Map<String, Object> user = call.user();
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			for (Map<String, Object> row : s.table("signins")) {
				if (user.get("id").equals(row.get("userid")) && today.equals(row.get("date"))) {
					throw new Failure("1", "今天已经签到过了，明天再来吧");
				}
			}
			Map<String, Object> signin = new LinkedHashMap<String, Object>();
			signin.put("userid", user.get("id"));
			signin.put("date", today);
			s.table("signins").add(signin);
			user.put("integral", String.valueOf(Integer.parseInt((String) user.get("integral")) + SIGNIN_POINTS));
			Map<String, Object> points = new LinkedHashMap<String, Object>();
			points.put("id", s.newId());
			points.put("userid", user.get("id"));
			points.put("value", "+" + SIGNIN_POINTS);
			points.put("msg", "每日签到");
			points.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			s.table("points").add(0, points);
			return s.table("config").get(0).get("signpage");
		});
	}

	static final int SIGNIN_POINTS = 10;

	/**
	 * PROJECTLIST: projects offered in the city, filtered by category (top or sub), current price
	 * range, gender ("通用" fits everyone) and words of the title or class, sorted by order (2 sales, 3 price
	 * up, 4 price down, else as listed).
	 */
	private static List<Map<String, Object>> projects(StubServer s, StubServer.Call call) {
		String category = call.param("categoryid");
		String gender = call.param("gender").equals("通用") ? "" : call.param("gender");
		double low = number(call.param("lprice"), 0);
		double high = number(call.param("bprice"), Double.MAX_VALUE);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : s.table("projects")) {
			double price = Double.parseDouble((String) p.get("nprice"));
			if (offeredIn(s, p, call.param("cityid"))
					&& (category.isEmpty() || category.equals(p.get("topid")) || category.equals(p.get("classid")))
					&& price >= low && price <= high
					&& (gender.isEmpty() || gender.equals(p.get("gender")) || "通用".equals(p.get("gender")))
					&& hasWords(p.get("projecttitle") + " " + p.get("classtitle"), call.param("q"))) {
				Map<String, Object> row = StubServer.pick(p, "orderprice", "classid", "classtitle", "projectid", "projecttitle",
						"projectnum", "rnum", "fprice");
				row.put("projectpicurl", p.get("picurl"));
				for (String price2 : new String[] { "rprice", "eprice", "fprice", "nprice", "oprice" }) {
					row.put("project" + price2, p.get(price2));
				}
				Map<String, Object> deal = s.find("timelimits", "projectid", (String) p.get("projectid"));
				row.put("tid", deal == null ? "" : deal.get("tid"));
				row.put("tprice", deal == null ? "0.00" : deal.get("tprice"));
				row.put("star1total", String.format("%.1f", stars(s, "projectid", (String) p.get("projectid"))));
				rows.add(row);
			}
		}
		String order = call.param("order");
		if (order.equals("2")) {
			rows.sort(Comparator.comparing(r -> -Integer.parseInt((String) r.get("projectnum"))));
		} else if (order.equals("3") || order.equals("4")) {
			int sign = order.equals("3") ? 1 : -1;
			rows.sort(Comparator.comparing(r -> sign * Double.parseDouble((String) r.get("projectnprice"))));
		}
		return rows;
	}

	/**
	 * YOULIKE: each project of the city once, at its shop nearest to lat/lng, best sellers first;
	 * a user's collected projects come before the rest.
	 */
	private static List<Map<String, Object>> youLike(StubServer s, StubServer.Call call) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : s.table("projects")) {
			Map<String, Object> best = null;
			for (Map<String, Object> offer : s.table("offers")) {
				Map<String, Object> shop = s.find("shops", "shopid", (String) offer.get("shopid"));
				if (p.get("projectid").equals(offer.get("projectid")) && inCity(shop, call.param("cityid"))) {
					Map<String, Object> row = shopRow(s, shop, call);
					if (best == null || Double.parseDouble((String) row.get("dist")) < Double.parseDouble((String) best.get("dist"))) {
						best = row;
					}
				}
			}
			if (best == null) {
				continue;
			}
			Map<String, Object> row = StubServer.pick(p, "projectid", "projecttitle", "oprice", "nprice", "eprice", "rprice", "fprice",
					"classtitle", "projectnum", "orderprice");
			row.putAll(StubServer.pick(best, "shopid", "title", "address", "lng", "lat", "star", "isauthority", "commentcount"));
			row.put("projectpicurl", p.get("picurl"));
			row.put("shoppicurl", best.get("picurl"));
			row.put("distance", best.get("distancestring"));
			Map<String, Object> deal = s.find("timelimits", "projectid", (String) p.get("projectid"));
			row.put("tid", deal == null ? "" : deal.get("tid"));
			row.put("tprice", deal == null ? "0.00" : deal.get("tprice"));
			boolean liked = false;
			for (Map<String, Object> c : s.table("collections")) {
				liked |= call.param("userid").equals(c.get("userid")) && p.get("projectid").equals(c.get("projectid"));
			}
			row.put("liked", liked);
			rows.add(row);
		}
		rows.sort(Comparator.comparing((Map<String, Object> r) -> !(Boolean) r.get("liked"))
				.thenComparing(r -> -Integer.parseInt((String) r.get("projectnum"))));
		for (Map<String, Object> row : rows) {
			row.remove("liked");
		}
		return rows;
	}

	/** A shop as Shoplist reads it, with its distance from the caller's lat/lng ("" without one). */
	static Map<String, Object> shopRow(StubServer s, Map<String, Object> shop, StubServer.Call call) {
		Map<String, Object> row = StubServer.pick(shop, "shopid", "title", "lng", "lat", "address", "tel", "tel2", "picurl", "companyid",
				"reco", "expert", "iscbc", "isauthority", "star", "sellnum", "picurls");
		int comments = 0;
		for (Map<String, Object> c : s.table("comments")) {
			comments += shop.get("shopid").equals(c.get("shopid")) ? 1 : 0;
		}
		row.put("commentcount", String.valueOf(comments));
		long m = StubServer.meters(call, shop);
		row.put("dist", String.valueOf(Math.max(m, 0)));
		row.put("distancestring", StubServer.distanceString(m));
		return row;
	}

	/** The mean star1total of the comments on a shop or project, 0 without any. */
	static double stars(StubServer s, String field, String id) {
		double sum = 0;
		int n = 0;
		for (Map<String, Object> c : s.table("comments")) {
			if (id.equals(c.get(field))) {
				sum += number(String.valueOf(c.get("star1total")), 0);
				n++;
			}
		}
		return n == 0 ? 0 : sum / n;
	}

	private static boolean inCity(Map<String, Object> shop, String cityid) {
		return cityid.isEmpty() || cityid.equals(shop.get("cityid"));
	}

	private static boolean offeredIn(StubServer s, Map<String, Object> project, String cityid) {
		for (Map<String, Object> offer : s.table("offers")) {
			if (project.get("projectid").equals(offer.get("projectid"))
					&& inCity(s.find("shops", "shopid", (String) offer.get("shopid")), cityid)) {
				return true;
			}
		}
		return false;
	}

	/** True when every space-separated word of the query occurs in the text. */
	private static boolean hasWords(String text, String query) {
		for (String word : query.split("\\s+")) {
			if (!text.contains(word)) {
				return false;
			}
		}
		return true;
	}

	private static double number(String text, double def) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return def;
		}
	}

}
